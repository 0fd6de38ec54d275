/*
 * Lists the members behind one monthly statistics item, with each member's name, count and detail
 * lines. The intent supplies the item title and head count for the header, plus the month, item
 * type and attendance group for the request. getMembers runs on open and on each reload from the
 * network status view. It queries the logged-in user's business gateway, rewrites the response
 * maps into adapter fields and refills the shared members list.
 */
package com.cytalin.unificationattendancemodule.ui.attendancestatistics.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.response.MouthInfoResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;

import org.apache.commons.collections.map.LinkedMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 月度统计某一项涉及的成员：姓名、次数和明细
 */
public class MonthStaticInfoActivity extends BaseActivity {
    /**
     * The adapter reads this same list; the callback clears and refills it, then notifies the
     * adapter.
     */
    private final List<Map<String, Object>> members = new ArrayList<>();
    private SimpleAdapter adapter;
    private NetStatusView net_status_view;
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.month_static_info_activity);
        setImmergeState(R.id.linear_bar);
        // Example: title "迟到" with count "3" gives the header 迟到（3人）.
        setActionBarTitle(getIntent().getStringExtra("title") + "（" + getIntent().getStringExtra("count") + "人）", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        ListView listView = (ListView) findViewById(R.id.listview);
        // SimpleAdapter binds each map's memberName, countText and detail values to the three text
        // views, in that order.
        adapter = new SimpleAdapter(this, members, R.layout.month_static_info_item, new String[]{"memberName", "countText", "detail"},
                new int[]{R.id.tv_member_name, R.id.tv_member_count, R.id.tv_member_detail});
        listView.setAdapter(adapter);
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // Shows the loading state before asking again; the callback later replaces it with
                // a result or failure state.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getMembers();
            }
        });
        getMembers();
    }

    private void getMembers() {
        // LinkedMap keeps the parameters in insertion order.
        Map<String, String> params = new LinkedMap();
        params.put("strMonth", getIntent().getStringExtra("date"));
        params.put("type", getIntent().getStringExtra("type"));
        String attendGroupId = getIntent().getStringExtra("attendGroupId");
        // The group filter is sent only for a real group; an empty id or the all-groups sentinel
        // queries every group.
        if (!TextUtils.isEmpty(attendGroupId) && !"attend_group_all".equals(attendGroupId)) {
            params.put("attendgroupId", attendGroupId);
        }
        AttendanceRequestApi.getStatisticsMemberListByMonth(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // Read when the request is built, from the user loaded in onCreate.
                return user.getBusinessGatewayUrl();
            }
        }, AttendanceApplication.getAppImp().getHeader(), params, new RequestListener<MouthInfoResponse>() {
            @Override
            public void requestCallBack(MouthInfoResponse response) {
                // On failure the previous list stays in place behind the failure view.
                if (response == null || !response.isVaild()) {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    return;
                }
                members.clear();
                if (response.getData() != null) {
                    for (Map<String, Object> member : response.getData()) {
                        // The unit depends on the item type: count 4 with type "attend" becomes
                        // 4天, and with any other type it becomes 4次.
                        member.put("countText", member.get("count") + ("attend".equals(getIntent().getStringExtra("type")) ? "天" : "次"));
                        Object details = member.get("detailList");
                        // A detailList of ["a", "b"] becomes two lines, a and b; a missing or
                        // non-list value gives an empty detail.
                        member.put("detail", details instanceof List ? TextUtils.join("\n", (List) details) : "");
                        members.add(member);
                    }
                }
                adapter.notifyDataSetChanged();
                // An empty result, including a null data list, shows the no-data state.
                net_status_view.setNetDisConnectView(members.isEmpty() ? NetStatusView.NetStatus.NET_SUCCESS_NO_DATA : NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
            }
        });
    }
}
