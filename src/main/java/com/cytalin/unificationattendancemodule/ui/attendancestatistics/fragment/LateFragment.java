/*
 * Shows members of one attendance group, or of all groups, ranked by how often they were late in a
 * chosen month. onViewCreated loads the logged-in user from the local user database, wires a month
 * picker and a reload handler, then calls getLateList. getLateList sends strMonth and, unless
 * keyid is "attend_group_all", attendgroupId. The reply goes to onsuccess, which refills the
 * adapter and sets the NetStatusView state. selectDate is shared by the picker, the label and the
 * request body.
 */
package com.cytalin.unificationattendancemodule.ui.attendancestatistics.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.SelectYearMonthDateDialog;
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

public class LateFragment extends BaseKaoQinFragment {

    /**
     * Set in onViewCreated. The ConfigServer in getLateList reads its gateway URL only when the
     * request runs, so it must be loaded before any request is made.
     */
    private DbUser user;
    private LeftTxtRightIconView select_time_rank;
    /**
     * Month string sent as strMonth. It starts as the constructor argument and is replaced by each
     * month picked in the dialog.
     */
    private String selectDate = "";
    private MemberRankListAdapter adapter;
    private NetStatusView net_status_view;
    /**
     * Cached so that a later onCreateView returns the hierarchy already inflated instead of
     * building a new one.
     */
    private View rootView;

    /**
     * keyid and title go to the base fragment. keyid later decides whether the request is filtered
     * by group.
     */
    public LateFragment(String keyid, String title, String selectDate) {
        super(keyid, title);
        this.selectDate = selectDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only on the first call, without attaching to container. After that the same
        // view is returned, and onViewCreated runs again on it, rebinding listeners and reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.rank_fragment, container,
                    false);

        }
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Looks up the stored user by the login name and password held by the application object.
        user = DbUserService.getInstance(AttendanceApplication.getAppImp()
                .getApplication(), DbUser.class).getUser(
                AttendanceApplication.getAppImp().getLoginName(),
                AttendanceApplication.getAppImp().getLoginPassword());
        final ListView listview = (ListView) rootView
                .findViewById(R.id.listview);
        net_status_view = (NetStatusView) rootView
                .findViewById(R.id.net_status_view);
        TextView tv_paixu = (TextView) rootView.findViewById(R.id.tv_paixu);
        listview.setAdapter(adapter);
        tv_paixu.setText("按迟到次数排序");
        select_time_rank = (LeftTxtRightIconView) rootView.findViewById(R.id.select_time_rank);
        select_time_rank.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selected state while the dialog is open. The dismiss listener flips it
                // back, so the two toggles pair up.
                select_time_rank.setSelected(!select_time_rank.isSelected());
                SelectYearMonthDateDialog dialog = new SelectYearMonthDateDialog(getActivity(), "选择时间");
                dialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object bean) {
                        // The picked value becomes the new month. It is shown on the selector, and
                        // the list is requested again with it.
                        selectDate = bean.toString();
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
        // The "late" argument is passed to the shared rank adapter.
        adapter = new MemberRankListAdapter(getActivity(), "late");
        listview.setAdapter(adapter);
        // First load, made once the adapter is attached so onsuccess has a list to fill.
        getLateList();

        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // Shows the loading state before asking again, so the failure view is replaced
                // while the request runs.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getLateList();
            }
        });
    }


    private void getLateList() {
        Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
        // LinkedMap keeps insertion order, so strMonth always comes before the optional
        // attendgroupId.
        Map<String, String> body = new LinkedMap();
        body.put("strMonth", selectDate);

        // "attend_group_all" stands for every group, so the group key is left out of the body and
        // the request is not filtered.
        if (!"attend_group_all".equals(keyid)) {
            body.put("attendgroupId", keyid);
        }
        AttendanceRequestApi
                .getRankLate(
                        new ConfigServer() {
                            @Override
                            public String getServerUrl() {
                                return user.getBusinessGatewayUrl();
                            }
                        }, header, body,
                        new RequestListener<RankDataResponse>() {

                            @Override
                            public void requestCallBack(
                                    RankDataResponse response) {
                                // The response may be null; onsuccess handles that case.
                                onsuccess(response);
                            }
                        });

    }


    /**
     * A null or invalid response gives NET_FAILD and leaves the current rows untouched. A valid
     * one clears the adapter, adds rankList if data is present, and picks the state from the row
     * count. For example, valid with null data leaves 0 rows, which gives NET_SUCCESS_NO_DATA.
     */
    private void onsuccess(RankDataResponse response) {
        if (response != null) {
            if (response.isVaild()) {
                adapter.clear();
                if (response.getData() != null) {
                    adapter.addData(((RankDataEntity) response.getData()).rankList);
                }
                if (adapter.getCount() > 0) {
                    net_status_view
                            .setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                } else {
                    net_status_view
                            .setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                }

            } else {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
            }
        } else {
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
        }
    }


    /**
     * Returns the title passed to the constructor.
     */
    @Override
    public String getTitle() {
        return title;
    }

}
