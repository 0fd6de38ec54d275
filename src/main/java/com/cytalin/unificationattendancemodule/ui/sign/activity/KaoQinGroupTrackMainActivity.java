/*
 * Shows the team's sign-in footprint for one day: members who signed in go in one list, members
 * without a sign-in in another, with a count in each header. markDate is the shared state: it
 * starts as today, the date dialog changes it and reloads, and it is passed to the map screen and
 * to a member's detail screen. Requests go to the logged-in user's business gateway URL, so user
 * must be loaded before the first getTeamSignList. initView must also run first, because the
 * response handler fills its adapters and views.
 */
package com.cytalin.unificationattendancemodule.ui.sign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.NewSelectDateDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.TrackByTeamDataEntity;
import com.cytalin.unificationapilibrary.attendance.response.TrackByTeamResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationattendancemodule.ui.sign.adapter.TrackListNewSignAdapter;
import com.cytalin.unificationattendancemodule.ui.sign.adapter.TrackListNoSignAdapter;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;

import org.apache.commons.collections.map.LinkedMap;

import java.util.Map;

/**
 * 团队足迹：某天团队中已签到的成员（次数、最后地点）和未签到的成员；点成员看其签到历史
 */
public class KaoQinGroupTrackMainActivity extends BaseActivity {
    private TextView tv_track_date, tv_sign_title, tv_nosign_title;
    /**
     * Adapter for the signed-in members; its entries feed the item clicks and the header count.
     */
    private TrackListNewSignAdapter signAdapter;
    private TrackListNoSignAdapter noSignAdapter;
    private NetStatusView net_status_view;
    /**
     * Day being shown, in yyyy-MM-dd form; every request and every screen launched from here uses
     * it.
     */
    private String markDate;
    /**
     * Logged-in user from the local user store; only its business gateway URL is used.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaoqin_group_track_main_activity);
        setImmergeState(R.id.linear_bar);
        setActionBarTitle("足迹", R.id.title);
        // Looked up by the login name and password of the current app session.
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        // The pattern matters: the detail launch takes the first seven characters of this string
        // as the month.
        markDate = CalendarUtil.getCurrentDate("yyyy-MM-dd");
        initView();
        getTeamSignList();
    }

    private void initView() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_track_date = (TextView) findViewById(R.id.tv_track_date);
        tv_sign_title = (TextView) findViewById(R.id.tv_sign_title);
        tv_nosign_title = (TextView) findViewById(R.id.tv_nosign_title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        ListView listview_sign = (ListView) findViewById(R.id.listview_sign);
        ListView listview_nosign = (ListView) findViewById(R.id.listview_nosign);
        signAdapter = new TrackListNewSignAdapter(this);
        noSignAdapter = new TrackListNoSignAdapter(this);
        listview_sign.setAdapter(signAdapter);
        listview_nosign.setAdapter(noSignAdapter);
        tv_track_date.setText(markDate);
        tv_track_date.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the current day. A pick replaces markDate, updates the label
                // and reloads both lists for that day.
                new NewSelectDateDialog(context, "选择日期", markDate).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object o) {
                        markDate = o.toString();
                        tv_track_date.setText(markDate);
                        getTeamSignList();
                    }
                });
            }
        }, null));
        findViewById(R.id.tv_track_map).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(KaoQinGroupTrackMainActivity.this, KaoQinGroupTrackLocationMapActivity.class).putExtra("markDate", markDate));
            }
        }, null));
        listview_sign.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the signed-in list opens a detail screen; the not-signed list has no click
                // handler.
                TrackByTeamDataEntity.SigninList item = signAdapter.getItem(position);
                Intent intent = new Intent(KaoQinGroupTrackMainActivity.this, PersonTrackDetailActivity.class);
                intent.putExtra("memberId", item.memberId);
                intent.putExtra("memberName", item.memberName);
                intent.putExtra("memberPhoto", item.memberPhoto);
                intent.putExtra("title", item.memberName);
                // substring(0, 7) of a yyyy-MM-dd string keeps yyyy-MM, which the detail screen
                // receives as "markMonth"; "currentDay" carries the full day.
                intent.putExtra("markMonth", markDate.substring(0, 7));
                intent.putExtra("currentDay", markDate);
                startActivity(intent);
            }
        });
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // Shows the loading state before retrying, so the failure view is replaced while
                // the request runs.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getTeamSignList();
            }
        });
    }

    private void getTeamSignList() {
        // LinkedMap keeps insertion order; the only parameter is the day, sent as "strDate".
        Map<String, String> params = new LinkedMap();
        params.put("strDate", markDate);
        AttendanceRequestApi.getSignFootMarkList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The server comes from the user loaded in onCreate, which is why that lookup
                // comes before the first request.
                return user.getBusinessGatewayUrl();
            }
        }, AttendanceApplication.getAppImp().getHeader(), params, new RequestListener<TrackByTeamResponse>() {
            @Override
            public void requestCallBack(TrackByTeamResponse response) {
                // A null, invalid or data-less response only shows the failure view; both lists
                // and headers keep what they showed before.
                if (response == null || !response.isVaild() || response.getData() == null) {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    return;
                }
                TrackByTeamDataEntity data = response.getData();
                // Both adapters are emptied first, so a reload or a new day replaces the old
                // entries instead of adding to them. A null list from the server leaves its
                // section empty.
                signAdapter.clear();
                noSignAdapter.clear();
                if (data.signinList != null) {
                    signAdapter.addData(data.signinList);
                }
                if (data.noSigninList != null) {
                    noSignAdapter.addData(data.noSigninList);
                }
                // Counts are of adapter entries; for example, a signinList of 3 entries gives "已签到
                // 3人".
                tv_sign_title.setText("已签到 " + signAdapter.getCount() + "人");
                tv_nosign_title.setText("未签到 " + noSignAdapter.getCount() + "人");
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
            }
        });
    }
}
