/*
 * Shows where a team's members signed in on a given date, as markers on a Baidu map and as a
 * horizontal list. onCreate loads the logged-in user from the local database and the date from the
 * intent, builds the list and the map helper, then requests the team's sign-in footprints from
 * that user's business gateway. The response handler fills the adapter, redraws the markers
 * through the map helper and sets the NetStatusView state. A reload from that view sets the
 * loading state and repeats the same request.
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
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationattendancemodule.ui.sign.adapter.KaoQinGroupTrackLocationMapAdapter;
import com.cytalin.unificationattendancemodule.ui.util.KaoQinGroupLocationMapHelper;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class KaoQinGroupTrackLocationMapActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private View container;
    private NetStatusView net_status_view;
    /**
     * Read at request time for the gateway URL, so the lookup in onCreate has to find a user
     * before getServerUrl runs.
     */
    private DbUser user;
    private KaoQinGroupLocationMapHelper mapHelper;
    private KaoQinGroupTrackLocationMapAdapter adapter;

    /**
     * Date taken from the intent extra markDate and sent as the strDate request parameter; it is
     * null if the extra is absent.
     */
    private String markDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.footmark_distribution_activity1);
        setImmergeState(R.id.linear_bar);
        setActionBarTitle("足迹分布", R.id.title);

        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        markDate = getIntent().getStringExtra("markDate");
        // Views, adapter and map helper are created before the request is made, since the response
        // handler uses all of them.
        initView();
        initMapView();
        setListener();
        getKaoQinGroupTrackDistribution();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        container = findViewById(R.id.container);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);

        adapter = new KaoQinGroupTrackLocationMapAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back,R.id.left_icon,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {

            @Override
            public void reload() {
                // Shows the loading state before repeating the request; the response handler then
                // replaces it with success, no data or failure.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getKaoQinGroupTrackDistribution();
            }
        });
    }


    private void initMapView() {
        TextureMapView mMapView = (TextureMapView) findViewById(R.id.bmapView);
        mapHelper = new KaoQinGroupLocationMapHelper(mMapView, this);
    }

    /**
     * 获取团队足迹分布
     */
    private void getKaoQinGroupTrackDistribution() {
        Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
        LinkedMap map = new LinkedMap();
        map.put("strDate", markDate);
        // The anonymous ConfigServer sends this call to the business gateway URL stored on the
        // current user.
        AttendanceRequestApi.getTeamSignFootList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, map, new RequestListener<TrackByTeamResponse>() {
            @Override
            public void requestCallBack(TrackByTeamResponse baseResponse) {
                kaoqinTrackDistributionSuccess(baseResponse);
            }
        });
    }

    /**
     * 团队足迹分布请求回调
     */
    private void kaoqinTrackDistributionSuccess(TrackByTeamResponse response) {
        // A null response hides the map-and-list container and shows failure. Any non-null
        // response makes the container visible again, which restores it after an earlier null
        // response had hidden it.
        if (response != null) {
            container.setVisibility(View.VISIBLE);
            if (response.isVaild()) {
                // Old markers are removed first, so a reload does not stack new markers on top of
                // the previous ones.
                if (mapHelper.mBaiduMap != null) {
                    mapHelper.mBaiduMap.clear();
                }
                TrackByTeamDataEntity data = response.getData();
                if (data != null) {
                    if (data.signinList != null && data.signinList.size() > 0) {
                        // The adapter gets every entry, but only entries whose latitude and
                        // longitude are both non-empty and parse as doubles get a map marker.
                        adapter.setDatas(data.signinList);
                        for (int i = 0; i < data.signinList.size(); i++) {
                            TrackByTeamDataEntity.SigninList sigin = data.signinList.get(i);
                            String latitude = sigin.locationLat;
                            String longitude = sigin.locationLon;
                            if (!StringUtils.isEmpty(longitude) && !StringUtils.isEmpty(latitude)) {
                                // Parsing is caught per entry, so one bad value skips only that
                                // marker. For example, a latitude of "abc" throws
                                // NumberFormatException, which is printed, and the loop moves on
                                // to the next member.
                                try {
                                    double lat = Double.parseDouble(latitude);
                                    double lng = Double.parseDouble(longitude);
                                    String userAvatorUrl = RegisterRequestApi.getUserAvatorUrl(sigin.memberPhoto);
                                    mapHelper.showMap(lat, lng, sigin.memberName, userAvatorUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The has-data state follows from the list size alone, even if no entry
                        // produced a marker.
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                    } else {
                        adapter.setDatas(null);
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                    }
                } else {
                    adapter.setDatas(null);
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                }
            } else {
                // An invalid response also clears the markers before showing failure.
                if (mapHelper.mBaiduMap != null) {
                    mapHelper.mBaiduMap.clear();
                }
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
            }

        } else {
            container.setVisibility(View.GONE);
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the destroy event on to the map helper when this activity goes away.
        mapHelper.onDestroy();
    }
}
