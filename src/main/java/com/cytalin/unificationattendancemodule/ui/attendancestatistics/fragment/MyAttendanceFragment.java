/*
 * Shows one member's attendance statistics for a month: a header with name, avatar and attendance
 * group, and an expandable list of check types from the server. onViewCreated binds the views,
 * takes the month from the shared "attend_date" extra or the current month, wires the reload and
 * month-picker handlers, then calls getMyAttInfo. getMyAttInfo builds the query from the month,
 * keyid, the stored identityId and attendGroupId, and sends it to the logged-in user's business
 * gateway. The reply goes to onsuccess, which fills the header, gives memberList to the adapter,
 * expands the group matching index and sets the NetStatusView state.
 */
package com.cytalin.unificationattendancemodule.ui.attendancestatistics.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.SelectYearMonthDateDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.CheckTypeEntity;
import com.cytalin.unificationapilibrary.attendance.entity.StatisticUserDataEntity;
import com.cytalin.unificationapilibrary.attendance.response.StatisticsUserResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationattendancemodule.ui.attendancestatistics.adapter.MyAttendanceAdapter;
import com.cytalin.unificationattendancemodule.ui.daka.fragment.BaseKaoQinFragment;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class MyAttendanceFragment extends BaseKaoQinFragment {

    private TextView text_deparment;
    private TextView text_time, text_name;
    private RoundImageView riv_user_avator;
    /**
     * Inflated once and returned again on later onCreateView calls, so the view and its fields
     * survive view recreation.
     */
    private View rootView;
    private ExpandableListView listview;
    private MyAttendanceAdapter adapter;
    private DbUser user;
    /**
     * Month in yyyy-MM form, sent as strMonth; the month dialog replaces it before each refetch.
     */
    private String date = "";
    private NetStatusView net_status_view;
    /**
     * The value "attend_group_all" is treated like an empty id: no group filter is sent.
     */
    private String attendGroupId;//当前考勤组id

    /**
     * Leaves attendGroupId null, so requests from this instance never carry attendgroupId.
     */
    public MyAttendanceFragment(String title) {
        super(title);
    }


    /**
     * keyid becomes the memberId filter and index picks which check-type group is expanded after
     * loading.
     */
    public MyAttendanceFragment(String title, String keyid, String index, String attendGroupId) {
        super(title, keyid, index);
        this.attendGroupId = attendGroupId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_myattendance, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loaded from the local database by login name and password; getServerUrl reads its
        // gateway URL, so this must be set before getMyAttInfo runs.
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());

        riv_user_avator = view.findViewById(R.id.riv_user_avator);
        text_time = view.findViewById(R.id.text_time);
        text_name = view.findViewById(R.id.text_name);
        text_deparment = view.findViewById(R.id.text_deparment);

        listview = view.findViewById(R.id.ExpandableListView);
        adapter = new MyAttendanceAdapter();
        listview.setAdapter(adapter);

        //如果已选时间值不为空，显示已选时间
        Object attendDate = ExtraDataUtil.getInstance().get("attend_date");
        // A missing extra becomes "", any other object is turned into its string form.
        date = attendDate == null ? "" : "" + attendDate;
        if (StringUtils.isBlank(date)) {
            // With no preselected month, the current month in yyyy-MM form is queried.
            date = CalendarUtil.getCurrentDate("yyyy-MM");
        }
        // The header shows the same month reformatted from yyyy-MM to the yyyy年MM月 pattern.
        text_time.setText(CalendarUtil.StringFormat(date, "yyyy-MM", "yyyy年MM月"));

        //网络状态
        net_status_view = view.findViewById(R.id.net_status_view);
        // Reload switches to the loading state first; onsuccess later replaces it with a success,
        // empty or failed state.
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getMyAttInfo();
            }
        });

        //点击选择更多时间
        text_time.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SelectYearMonthDateDialog(getActivity(), title).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        // The dialog result is read as a yyyy-MM string; the label and date are
                        // both updated before refetching so the request uses the new month.
                        text_time.setText(CalendarUtil.StringFormat(obj.toString(), "yyyy-MM", "yyyy年MM月"));
                        date = obj.toString();
                        getMyAttInfo();
                    }
                });
            }
        }, null));
        getMyAttInfo();
    }

    //获取个人考勤数据
    private void getMyAttInfo() {
        Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
        // LinkedMap keeps the parameters in insertion order.
        Map map = new LinkedMap();

        map.put("strMonth", date);
        // memberId is sent only when keyid is non-empty; otherwise the key is left out.
        if (!StringUtils.isEmpty(keyid)) {
            map.put("memberId", keyid);
        }
        Object identityValue = ExtraDataUtil.getInstance().get("identityId");
        String identityId = identityValue == null ? "" : "" + identityValue;
        if (!StringUtils.isEmpty(identityId)) {
            map.put("identityId", identityId);
        }
        // Both a null or empty id and the "attend_group_all" value leave attendgroupId out of the
        // query.
        if (!StringUtils.isEmpty(attendGroupId)) {
            if (!"attend_group_all".equals(attendGroupId)) {
                map.put("attendgroupId", attendGroupId);
            }
        }

        AttendanceRequestApi.getMemberStatistics(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The URL is read from the user when the request is made, not when the
                // ConfigServer is created.
                return user.getBusinessGatewayUrl();
            }
        }, header, map, new RequestListener<StatisticsUserResponse>() {
            @Override
            public void requestCallBack(StatisticsUserResponse response) {
                onsuccess(response);
            }
        });
    }

    /**
     * A null or invalid response shows NET_FAILD, valid with null data shows NET_SUCCESS_NO_DATA;
     * a null memberInfo skips only the header, the list is still filled.
     */
    private void onsuccess(StatisticsUserResponse response) {
        if (response != null) {
            if (response.isVaild()) {
                StatisticUserDataEntity entity = response.getData();
                if (entity != null) {
                    if (entity.memberInfo != null) {
                        if (!StringUtils.isEmpty(entity.memberInfo.attendgroupName)) {
                            text_deparment.setText("考勤组: " + entity.memberInfo.attendgroupName);
                        } else {
                            text_deparment.setText("暂无考勤组");
                        }
                        text_name.setText(entity.memberInfo.memberName);
                        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(entity.memberInfo.memberPhoto), riv_user_avator, AttendanceApplication.userLogoDisplayImgOption);
                    }

                    adapter.setData(entity.memberList);
                    setGroupExpand(entity.memberList);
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

    /**
     * Keeps the last position whose type equals index, e.g. types [A, B, A] with index A gives pos
     * 2; only that group is expanded and none are collapsed, and with no match nothing changes.
     * index must be non-null.
     */
    public void setGroupExpand(List<CheckTypeEntity> entity) {
        int pos = -1;
        for (int i = 0; i < entity.size(); i++) {
            CheckTypeEntity bean = entity.get(i);
            if (index.equals(bean.type)) {
                pos = i;
            }
        }
        if (pos != -1) {
            listview.expandGroup(pos);
        }
    }

    @Override
    public String getTitle() {
        return title;
    }
}
