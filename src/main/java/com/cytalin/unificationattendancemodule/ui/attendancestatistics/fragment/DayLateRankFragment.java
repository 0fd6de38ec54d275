/*
 * Shows a one-day ranking of late arrivals, either for one attendance group or for all groups. A
 * date picker changes the day, and a status view shows loading, empty and failed states.
 * onViewCreated looks up the current user, wires the picker and the reload button, binds a
 * MemberRankListAdapter and makes the first request. Each request goes through getLateList, whose
 * reply reaches onsuccess; onsuccess refills the adapter and sets the status view. selectDate,
 * user, adapter and net_status_view are shared by these steps.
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
import com.cytalin.unificationapilibrary.attendance.entity.RankDataEntity;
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

public class DayLateRankFragment extends BaseKaoQinFragment {
    /**
     * Sent as strDate and shown on the picker; it starts as the constructor value and is replaced
     * by each picked date.
     */
    private String selectDate;
    /**
     * Cached so the layout is inflated once per fragment instance, even when the fragment's view
     * is re-created.
     */
    private View rootView;
    private LeftTxtRightIconView select_time_rank;
    private MemberRankListAdapter adapter;
    /**
     * Supplies the gateway URL for every request; it is set in onViewCreated, so no request may
     * start before that.
     */
    private DbUser user;
    private NetStatusView net_status_view;

    //日迟到
    public DayLateRankFragment(String keyid, String title, String selectDate) {
        // keyid and title are held by the base class; keyid later decides the group filter and
        // title is returned by getTitle.
        super(keyid, title);
        this.selectDate = selectDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.rank_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user is found by the stored login name and password; its gateway URL is read only
        // when a request asks getServerUrl.
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        ListView listview = (ListView) view.findViewById(R.id.listview);
        net_status_view = (NetStatusView) view.findViewById(R.id.net_status_view);
        TextView tv_paixu = (TextView) view.findViewById(R.id.tv_paixu);
        tv_paixu.setText("按迟到时长排序");
        select_time_rank = (LeftTxtRightIconView) view.findViewById(R.id.select_time_rank);
        select_time_rank.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected state is flipped when the dialog opens and flipped back by the
                // outside-touch dismiss listener, so the two toggles must stay paired.
                select_time_rank.setSelected(!select_time_rank.isSelected());
                NewSelectDateDialog dialog = new NewSelectDateDialog(getActivity(), "选择时间");
                dialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object responseObj) {
                        // The picked value becomes a string that serves as both the label text and
                        // the strDate of the new request.
                        selectDate = responseObj.toString();
                        select_time_rank.setTextData(selectDate);
                        getLateList();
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
        adapter = new MemberRankListAdapter(getActivity(), "late", "statDay");
        listview.setAdapter(adapter);
        // The first load does not switch the status view to loading; only the reload path does.
        getLateList();
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getLateList();
            }
        });
    }


    private void getLateList() {
        Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
        // LinkedMap keeps insertion order, so strDate always comes before attendgroupId.
        Map<String, String> param = new LinkedMap();
        param.put("strDate", selectDate);
        // For example, keyid "attend_group_all" sends only strDate, while keyid "7" also sends
        // attendgroupId=7.
        if (!"attend_group_all".equals(keyid)) {
            param.put("attendgroupId", keyid);
        }
        AttendanceRequestApi.getRankLateDay(new ConfigServer() {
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
            // Only a valid reply clears the list; a null or invalid reply keeps the old rows and
            // just shows the failure state.
            if (response.isVaild()) {
                adapter.clear();
                RankDataEntity data = response.getData();
                if (null != data) {
                    adapter.addData(data.rankList);
                }
                // The status comes from the adapter's count after the refill, so a valid reply
                // with null data or an empty rankList shows the no-data state.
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
        return title;
    }

}
