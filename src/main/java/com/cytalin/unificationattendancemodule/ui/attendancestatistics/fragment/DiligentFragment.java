/*
 * Shows a monthly ranking for one attendance group or for all groups, sorted by average working
 * hours as its label states. A year-month picker changes the month. Each new month triggers
 * getDiligentList, which sends strMonth and an optional group id to the user's business gateway.
 * The reply goes to onsuccess, which refills the adapter and switches the status view between
 * has-data, no-data and failed. onViewCreated must run first, because it assigns user, adapter and
 * net_status_view, which every later step reads.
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

//勤奋榜
public class DiligentFragment extends BaseKaoQinFragment {
    /**
     * Returned again on view re-creation instead of inflating a fresh layout.
     */
    private View rootView;
    private LeftTxtRightIconView select_time_rank;
    /**
     * Holds the month string, not a day; it is sent as strMonth and shown on the picker.
     */
    private String selectDate;
    private MemberRankListAdapter adapter;
    /**
     * Looked up in onViewCreated; the anonymous ConfigServer reads its gateway URL at request
     * time.
     */
    private DbUser user;
    private NetStatusView net_status_view;

    public DiligentFragment(String keyid, String title, String selectDate) {
        // keyid is stored by the base class; "attend_group_all" there means no group filter is
        // sent.
        super(keyid, title);
        this.selectDate = selectDate;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without attaching, because the fragment framework adds the returned view to
            // the container.
            rootView = inflater.inflate(R.layout.rank_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        net_status_view = (NetStatusView) view.findViewById(R.id.net_status_view);
        select_time_rank = (LeftTxtRightIconView) view.findViewById(R.id.select_time_rank);
        select_time_rank.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggle is undone only by the outside-touch dismiss listener below, so the
                // pair must change together.
                select_time_rank.setSelected(!select_time_rank.isSelected());
                //选择时间
                SelectYearMonthDateDialog dialog = new SelectYearMonthDateDialog(getActivity(), "选择时间");
                dialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object responseObj) {
                        // The chosen value becomes a string that both labels the picker and
                        // replaces strMonth for the next request.
                        selectDate = responseObj.toString();
                        select_time_rank.setTextData(selectDate);
                        getDiligentList();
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
        ListView listview = (ListView) view.findViewById(R.id.listview);
        TextView tv_paixu = (TextView) view.findViewById(R.id.tv_paixu);
        select_time_rank.setTextData(selectDate);
        // The adapter gets only the "diligent" argument, unlike the daily rankings, which pass
        // more.
        adapter = new MemberRankListAdapter(getActivity(), "diligent");
        listview.setAdapter(adapter);
        tv_paixu.setText("按平均工时排序");
        // The initial load leaves the status view as it is; only a reload shows the loading state
        // first.
        getDiligentList();
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // The loading state is later replaced by onsuccess with a result or failure state.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getDiligentList();
            }
        });
    }

    /**
     * 勤奋榜查询
     */
    private void getDiligentList() {
        Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
        // Insertion order is kept, so strMonth always comes first and attendgroupId second when
        // present.
        Map<String, String> param = new LinkedMap();
        param.put("strMonth", selectDate);
        // For example, keyid "attend_group_all" sends only strMonth, while any other keyid, such
        // as "3", adds attendgroupId=3.
        if (!"attend_group_all".equals(keyid)) {
            param.put("attendgroupId", keyid);
        }
        // The reply from this monthly endpoint is passed unchanged to onsuccess.
        AttendanceRequestApi.getRankOver(new ConfigServer() {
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
            // An invalid or null reply leaves the previous rows in place and only marks the view
            // as failed.
            if (response.isVaild()) {
                adapter.clear();
                if (null != response.getData()) {
                    adapter.addData(response.getData().rankList);
                }
                // The count is taken after clearing and refilling, so a valid reply without data
                // shows the no-data state.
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
