/*
 * Shows a one-day ranking of early arrivals, sorted by work start time as its label states, for
 * one attendance group or all groups. onViewCreated finds the current user, sets up the adapter
 * and status view, and wires a day picker and a reload button. Each path calls getEarlyList, which
 * sends strDate and an optional group id to the user's business gateway and hands the reply to
 * onsuccess. onsuccess replaces the list contents and chooses the status view state.
 */
package com.cytalin.unificationattendancemodule.ui.attendancestatistics.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.NewSelectDateDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.response.RankDataResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationattendancemodule.ui.attendancestatistics.adapter.MemberRankListAdapter;
import com.cytalin.unificationattendancemodule.ui.daka.fragment.BaseKaoQinFragment;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.LeftTxtRightIconView;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

//早到榜
public class EarlyFragment extends BaseKaoQinFragment {
    /**
     * The day sent as strDate; it starts from the constructor and is overwritten each time a date
     * is picked.
     */
    private String selectDate;
    /**
     * Kept between view re-creations so the layout is inflated only the first time.
     */
    private View rootView;
    private LeftTxtRightIconView select_time_rank;
    private MemberRankListAdapter adapter;
    /**
     * Must be set in onViewCreated before any request, since getServerUrl reads its gateway URL.
     */
    private DbUser user;
    private NetStatusView net_status_view;

    public EarlyFragment(String keyid, String title, String selectDate) {
        // The base class keeps keyid and title; keyid selects the group filter in getEarlyList.
        super(keyid, title);
        this.selectDate = selectDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // attachToRoot is false because the fragment framework attaches the returned view.
            rootView = inflater.inflate(R.layout.rank_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user is found by the stored login name and password from the application object.
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        ListView listview = (ListView) view.findViewById(R.id.listview);
        TextView tv_paixu = (TextView) view.findViewById(R.id.tv_paixu);
        net_status_view = (NetStatusView) view.findViewById(R.id.net_status_view);
        adapter = new MemberRankListAdapter(getActivity(), "early");
        listview.setAdapter(adapter);
        tv_paixu.setText("按上班时间排序");
        select_time_rank = (LeftTxtRightIconView) view.findViewById(R.id.select_time_rank);
        select_time_rank.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipped on open and flipped back when the dialog is dismissed by touching
                // outside; these two calls must stay matched.
                select_time_rank.setSelected(!select_time_rank.isSelected());
                NewSelectDateDialog dialog = new NewSelectDateDialog(getActivity(), "选择时间");
                dialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object responseObj) {
                        // The picked value, turned into a string, becomes both the label text and
                        // the next strDate.
                        selectDate = responseObj.toString();
                        select_time_rank.setTextData(selectDate);
                        getEarlyList();
                    }
                });

                dialog.touchOutSideClose(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        select_time_rank.setSelected(!select_time_rank.isSelected());
                    }
                });
            }
        }, null));
        select_time_rank.setTextData(selectDate);
        listview.setAdapter(adapter);
        // The first request starts without a loading state; the reload listener below sets one.
        getEarlyList();
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // Shows loading until onsuccess sets a result or failure state.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getEarlyList();
            }
        });
    }

    private void getEarlyList() {
        Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
        // LinkedMap keeps strDate ahead of attendgroupId in iteration order.
        Map<String, String> param = new LinkedMap();
        param.put("strDate", selectDate);
        // For example, keyid "attend_group_all" sends only strDate, while keyid "5" also sends
        // attendgroupId=5.
        if (!"attend_group_all".equals(keyid)) {
            param.put("attendgroupId", keyid);
        }
        // The gateway address comes from the user when the call asks for it, and the reply goes
        // straight to onsuccess.
        AttendanceRequestApi.getRankEarly(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, param, new RequestListener<RankDataResponse>() {
            @Override
            public void requestCallBack(RankDataResponse response) {
                onsuccess(response);
            }
        });
    }

    private void onsuccess(RankDataResponse response) {
        if (null != response) {
            // Rows are cleared only for a valid reply; a null or invalid reply keeps the old rows
            // and shows the failed state.
            if (response.isVaild()) {
                adapter.clear();
                if (null != response.getData()) {
                    adapter.addData(response.getData().rankList);
                }
                // The state follows the adapter count after the refill, so a valid reply with null
                // data shows no-data.
                if (adapter.getCount() > 0) {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                } else {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                }
            } else {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
            }
        } else {
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
        }
    }


    @Override
    public String getTitle() {
        // Returns the title that the constructor passed to the base class.
        return title;
    }
}
