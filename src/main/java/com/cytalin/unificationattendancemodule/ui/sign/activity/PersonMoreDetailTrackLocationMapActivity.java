/*
 * Takes the sign-in named by the "keyId" extra and fetches the sign-ins returned for it from the
 * business gateway. It puts a marker on the map for each one that has coordinates and lists them
 * all below. The screen title becomes the member's name and sign-in date taken from the first
 * entry. A reload after failure repeats the same request. The map helper is built without the
 * own-location lookup, so only sign-in markers appear.
 */
package com.cytalin.unificationattendancemodule.ui.sign.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.mapapi.map.TextureMapView;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.TrackByTeamDataEntity;
import com.cytalin.unificationapilibrary.attendance.response.TrackByTeamResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationattendancemodule.ui.sign.adapter.KaoQinGroupMoreTrackLocationMapAdapter;
import com.cytalin.unificationattendancemodule.ui.util.PersonTrackLocationMapHelper;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;

import org.apache.commons.collections.map.LinkedMap;

import java.util.Map;

/**
 * 一条签到所在那天该成员的全部签到：地图上的点和签到列表
 */
public class PersonMoreDetailTrackLocationMapActivity extends BaseActivity {
    private TextureMapView mMapView;
    private PersonTrackLocationMapHelper mapHelper;
    private KaoQinGroupMoreTrackLocationMapAdapter adapter;
    private NetStatusView net_status_view;
    /**
     * Key of the sign-in passed by the launching screen; it is the request's only parameter.
     */
    private String keyId;
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_more_detail_track_activity);
        setImmergeState(R.id.linear_bar);
        setActionBarTitle("签到详情", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        keyId = getIntent().getStringExtra("keyId");
        mMapView = (TextureMapView) findViewById(R.id.bmapView);
        mapHelper = new PersonTrackLocationMapHelper(false, mMapView, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new KaoQinGroupMoreTrackLocationMapAdapter(this);
        recyclerView.setAdapter(adapter);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getSignInfo();
            }
        });
        getSignInfo();
    }

    private void getSignInfo() {
        Map<String, String> params = new LinkedMap();
        // The single parameter is the sign-in key; the server URL comes from the user loaded in
        // onCreate.
        params.put("keyId", keyId);
        AttendanceRequestApi.getSignInfo(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, AttendanceApplication.getAppImp().getHeader(), params, new RequestListener<TrackByTeamResponse>() {
            @Override
            public void requestCallBack(TrackByTeamResponse response) {
                // A null or invalid response counts as a failure; a valid one with no sign-ins
                // shows the no-data state instead.
                if (response == null || !response.isVaild()) {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    return;
                }
                TrackByTeamDataEntity data = response.getData();
                if (data == null || data.signinList == null || data.signinList.isEmpty()) {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                    return;
                }
                // Cleared on each successful load, so a reload does not add markers on top of the
                // previous ones.
                mapHelper.mBaiduMap.clear();
                for (TrackByTeamDataEntity.SigninList info : data.signinList) {
                    // Entries missing latitude or longitude are left off the map but still appear
                    // in the list. Double.parseDouble throws on text that is not a number.
                    if (!StringUtils.isEmpty(info.locationLat) && !StringUtils.isEmpty(info.locationLon)) {
                        mapHelper.showMap(Double.parseDouble(info.locationLat), Double.parseDouble(info.locationLon), info.memberPhoto);
                    }
                }
                // The title uses the first entry only, as memberName, a space and signinDate,
                // replacing "签到详情". The check above guarantees at least one entry.
                setActionBarTitle(data.signinList.get(0).memberName + " " + data.signinList.get(0).signinDate, R.id.title);
                // The adapter receives the full list, including entries without coordinates.
                adapter.setDatas(data.signinList);
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle calls are passed on so the map view's rendering resumes and pauses with the
        // screen.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clearing the markers is left to mapHelper.
        super.onDestroy();
        mapHelper.onDestroy();
    }
}
