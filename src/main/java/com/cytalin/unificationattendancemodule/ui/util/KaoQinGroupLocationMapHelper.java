/*
 * Draws team sign-ins on a map as plain markers titled with the member's name. The helper keeps
 * only the map, and onDestroy removes every overlay on it, including ones added through the public
 * mBaiduMap.
 */
package com.cytalin.unificationattendancemodule.ui.util;

import android.app.Activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

/**
 * 团队足迹地图：每条签到一个点，标上成员姓名
 */
public class KaoQinGroupLocationMapHelper {
    public BaiduMap mBaiduMap;

    public KaoQinGroupLocationMapHelper(TextureMapView mapView, Activity activity) {
        mBaiduMap = mapView.getMap();
    }

    /**
     * 在地图上加一个签到点
     *
     * @param avatorUrl 成员头像（地图点只显示姓名）
     */
    public void showMap(double latitude, double longitude, String memberName, String avatorUrl) {
        // Each call adds another marker; nothing is removed until mBaiduMap is cleared.
        mBaiduMap.addOverlay(new MarkerOptions().position(new LatLng(latitude, longitude)).title(memberName));
    }

    public void onDestroy() {
        mBaiduMap.clear();
    }
}
