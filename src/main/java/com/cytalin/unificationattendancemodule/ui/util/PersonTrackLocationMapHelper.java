/*
 * Draws a member's sign-ins as untitled markers. With showMyLocation set, it also starts one
 * location request and adds a "我的位置" marker for the result. The location helper exists only when
 * that flag is true, which is why onDestroy checks it for null.
 */
package com.cytalin.unificationattendancemodule.ui.util;

import android.app.Activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 个人足迹地图：每条签到一个点；需要时另标出自己当前的位置
 */
public class PersonTrackLocationMapHelper {
    public BaiduMap mBaiduMap;
    private DakaMapHelper dakaMapHelper;

    /**
     * @param showMyLocation 是否定位并标出当前位置
     */
    public PersonTrackLocationMapHelper(boolean showMyLocation, TextureMapView mapView, Activity activity) {
        mBaiduMap = mapView.getMap();
        if (showMyLocation) {
            dakaMapHelper = new DakaMapHelper(activity, new DakaMapHelper.DingweiListener() {
                @Override
                public void dingweiInfo(PoiInfo poiInfo) {
                    // The location helper is torn down on its first result; a null place adds no
                    // marker.
                    dakaMapHelper.onDestroy();
                    if (poiInfo != null) {
                        mBaiduMap.addOverlay(new MarkerOptions().position(poiInfo.location).title("我的位置"));
                    }
                }
            });
            dakaMapHelper.dingWei();
        }
    }

    /**
     * 在地图上加一个签到点
     *
     * @param avatorUrl 成员头像（地图点不显示图片）
     */
    public void showMap(double latitude, double longitude, String avatorUrl) {
        // Unlike the team helper, these markers carry no title.
        mBaiduMap.addOverlay(new MarkerOptions().position(new LatLng(latitude, longitude)));
    }

    public void onDestroy() {
        if (dakaMapHelper != null) {
            dakaMapHelper.onDestroy();
        }
        // Removes all overlays, including the own-location marker.
        mBaiduMap.clear();
    }
}
