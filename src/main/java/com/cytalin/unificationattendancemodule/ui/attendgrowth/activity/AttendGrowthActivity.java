/*
 * Shows one day's timeline of attendance events for the current user, with a one-line summary of
 * that day's month above it. It starts on today's date and loads both parts. Choosing another date
 * reloads both, while the network status view's retry reloads only the timeline. Timeline rows are
 * server maps bound by a SimpleAdapter to the time, title and content views, and the status view
 * switches between failed, empty and has-data from the timeline reply; all requests go through
 * server() to the user's business gateway.
 */
package com.cytalin.unificationattendancemodule.ui.attendgrowth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.NewSelectDateDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.response.AxisResponse;
import com.cytalin.unificationapilibrary.attendance.response.StatisticsAttendInfoResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;

import org.apache.commons.collections.map.LinkedMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 时间轴：某天打卡、签到、申请按时间排列，上方是当月的出勤概况
 */
public class AttendGrowthActivity extends BaseActivity {
    private TextView tv_growth_date, tv_growth_month;
    private NetStatusView net_status_view;
    /**
     * Final, so it stays the very list the SimpleAdapter was built on; it is refilled in place and
     * never replaced.
     */
    private final List<Map<String, Object>> items = new ArrayList<>();
    private SimpleAdapter adapter;
    /**
     * Selected day as "yyyy-MM-dd"; the month request uses its first seven characters.
     */
    private String strDate;
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attend_growth_activity);
        setImmergeState(R.id.linear_bar);
        setActionBarTitle("时间轴", R.id.title);
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        strDate = CalendarUtil.getCurrentDate("yyyy-MM-dd");
        tv_growth_date = (TextView) findViewById(R.id.tv_growth_date);
        tv_growth_month = (TextView) findViewById(R.id.tv_growth_month);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        ListView listView = (ListView) findViewById(R.id.listview);
        // Each row map's "time", "title" and "content" values fill the three text views in that
        // order, and other keys are ignored.
        adapter = new SimpleAdapter(this, items, R.layout.attend_growth_item, new String[]{"time", "title", "content"},
                new int[]{R.id.tv_axis_time, R.id.tv_axis_title, R.id.tv_axis_content});
        listView.setAdapter(adapter);
        tv_growth_date.setText(strDate);
        tv_growth_date.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NewSelectDateDialog(context, "选择日期", strDate).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object o) {
                        // The picker result is stored as returned, and the month is cut from it by
                        // position, so it must keep the "yyyy-MM-dd" layout.
                        strDate = o.toString();
                        tv_growth_date.setText(strDate);
                        getGrowthList();
                        getMonthInfo();
                    }
                });
            }
        }, null));
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // Shows the loading state before the retry; only the timeline is fetched again,
                // and the month line keeps its text.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getGrowthList();
            }
        });
        getGrowthList();
        getMonthInfo();
    }

    /**
     * Builds a new ConfigServer on each call, reading the user's gateway URL only when a request
     * asks for it.
     */
    private ConfigServer server() {
        return new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        };
    }

    private void getGrowthList() {
        Map<String, String> params = new LinkedMap();
        params.put("strDate", strDate);
        AttendanceRequestApi.getAttendGrowthList(server(), AttendanceApplication.getAppImp().getHeader(), params, new RequestListener<AxisResponse>() {
            @Override
            public void requestCallBack(AxisResponse response) {
                // A failed reply keeps the rows already shown and only switches the status view to
                // its failure state.
                if (response == null || !response.isVaild()) {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    return;
                }
                // Cleared only after a valid reply, then filled in place, so the adapter sees the
                // new rows once notified.
                items.clear();
                if (response.getData() != null) {
                    items.addAll(response.getData());
                }
                adapter.notifyDataSetChanged();
                // An empty or null data list gives the no-data state, and any rows give the
                // has-data state.
                net_status_view.setNetDisConnectView(items.isEmpty() ? NetStatusView.NetStatus.NET_SUCCESS_NO_DATA : NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
            }
        });
    }

    /**
     * 所选日期那个月的出勤天数、迟到、早退、外勤签到次数
     */
    private void getMonthInfo() {
        Map<String, String> params = new LinkedMap();
        // For "yyyy-MM-dd" the first seven characters give "yyyy-MM".
        params.put("strMonth", strDate.substring(0, 7));
        AttendanceRequestApi.getAttendanceInfoByUser(server(), AttendanceApplication.getAppImp().getHeader(), params, new RequestListener<StatisticsAttendInfoResponse>() {
            @Override
            public void requestCallBack(StatisticsAttendInfoResponse response) {
                // On failure the line keeps whatever it showed last, which can be an earlier
                // month's figures.
                if (response != null && response.isVaild() && response.getData() != null) {
                    // Missing values show as 0: attendDays 21, lateCount 2, no earlyCount and
                    // signinCount 1 give "出勤21天，迟到2次，早退0次，外勤签到1次" after the month.
                    Map<String, Object> data = response.getData();
                    tv_growth_month.setText(strDate.substring(0, 7) + " 出勤" + count(data.get("attendDays")) + "天，迟到" + count(data.get("lateCount"))
                            + "次，早退" + count(data.get("earlyCount")) + "次，外勤签到" + count(data.get("signinCount")) + "次");
                }
            }
        });
    }

    /**
     * Anything that is not a Number, including null or a numeric string, becomes 0; fractions are
     * cut toward zero, so 2.9 gives 2.
     */
    private static int count(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
