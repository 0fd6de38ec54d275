/*
 * Shows on a map where one member signed in on a single date. onCreate reads markDate, memberId
 * and name from the Intent and sets the title, then builds PersonTrackLocationMapHelper on the map
 * view and requests the footprint list. Each record with both coordinates becomes one showMap call
 * with the member's avatar URL. NetStatusView shows loading, data, empty or failure, and its
 * reload repeats the request.
 */
package com.cytalin.unificationattendancemodule.ui.sign.activity;

import android.os.Bundle;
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
import com.cytalin.unificationattendancemodule.ui.util.PersonTrackLocationMapHelper;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * @描述: 个人轨迹分布图
 */

public class PersonTrackLoactionMapActivity extends BaseActivity {

    private TextureMapView mMapView;
    /**
     * Sent as strDate; supplied by the launching screen under the key "markDate".
     */
    private String                     markDate;
    private NetStatusView net_status_view;
    private String                     memberId;
    /**
     * Created in initMapView before the first request; the response handler clears and draws
     * through it.
     */
    private PersonTrackLocationMapHelper personTrackLocationMapHelper;

    private String name;
    private DbUser user;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.footmark_distribution_activity);
        setImmergeState(R.id.linear_bar);
        // Loaded before the request because the ConfigServer reads this user's gateway URL.
        user= DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(),DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        markDate = getIntent().getStringExtra("markDate");
        memberId = getIntent().getStringExtra("memberId");
        name = getIntent().getStringExtra("name");
        // initView must find net_status_view before setListener registers its reload listener.
        // initMapView must create the helper before getfootmarkDistribution's callback can use it.
        initView();
        initMapView();
        setListener();
        getfootmarkDistribution();
    }

    private void initView() {
        // The title appends a fixed suffix to the passed name; for example, "张三" gives "张三的足迹分布",
        // and a missing name gives "null的足迹分布" through string concatenation.
        setActionBarTitle(name + "的足迹分布", R.id.title);
        net_status_view = findViewById(R.id.net_status_view);

    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override public void reload() {
                // Shows the loading state, then repeats the request with the same date and member.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getfootmarkDistribution();
            }
        });
    }

    private void initMapView() {
        mMapView = (TextureMapView) findViewById(R.id.bmapView);
        personTrackLocationMapHelper = new PersonTrackLocationMapHelper(false, mMapView ,PersonTrackLoactionMapActivity.this);

    }



    /**
     * 获取足迹分布接口
     **/
    private void getfootmarkDistribution() {
        Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
        // Both parameters are always put, in this order, even when a value is null.
        Map<String, String> params = new LinkedMap();
        params.put("strDate", markDate);
        params.put("memberId", memberId);
        AttendanceRequestApi.getMemberSignFootMarkList(new ConfigServer() {
            @Override public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, params, new RequestListener<TrackByTeamResponse>() {
            @Override public void requestCallBack(TrackByTeamResponse response) {
                footmarkDistributionSuccess(response);
            }
        });
    }

    /**
     * 获取足迹分布接口
     * 成功的回调
     **/
    private void footmarkDistributionSuccess(TrackByTeamResponse bean) {
        // A valid response clears existing markers first, so a reload does not stack markers on
        // top of the old ones. A null response leaves the map untouched.
        if (bean != null) {
            if (bean.isVaild()) {
                if(personTrackLocationMapHelper.mBaiduMap!=null) {
                    personTrackLocationMapHelper.mBaiduMap.clear();
                }
                TrackByTeamDataEntity dataEntity = bean.getData();
                if (dataEntity != null) {
                    if (dataEntity.signinList != null && dataEntity.signinList.size() > 0) {
                        for (int i = 0; i < dataEntity.signinList.size(); i++) {
                            TrackByTeamDataEntity.SigninList info = dataEntity.signinList.get(i);
                            String lat = info.locationLat;
                            String lon = info.locationLon;
                            // Records missing either coordinate are skipped. A parse or drawing
                            // exception is caught and logged, so one bad record does not stop the
                            // rest being drawn.
                            if (!StringUtils.isEmpty(lon) && !StringUtils.isEmpty(lat)) {
                                try {
                                    double lati = Double.parseDouble(lat);
                                    double longi = Double.parseDouble(lon);
                                    String imgUrl = RegisterRequestApi.getUserAvatorUrl(info.memberPhoto);
                                    // Each drawable record gets its own showMap call, with the
                                    // avatar URL built from that record's memberPhoto.
                                    personTrackLocationMapHelper.showMap(lati, longi, imgUrl);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // HAS_DATA is shown whenever records exist, even if none had usable
                        // coordinates.
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                    } else {
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                    }
                } else {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                }
            } else {
                // An invalid response also clears the markers before showing the failure state.
                if(personTrackLocationMapHelper.mBaiduMap!=null) {
                    personTrackLocationMapHelper.mBaiduMap.clear();
                }
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
            }
        } else {
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The map helper is released after the base class teardown.
        personTrackLocationMapHelper.onDestroy();
    }

    @Override protected void onResume() {
        super.onResume();
        // The map view's resume and pause are forwarded from this activity's lifecycle.
        mMapView.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
}
