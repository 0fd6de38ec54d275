/*
 * Keeps a current position and a list of sign-in record points, and draws both as markers on one
 * map. The current position comes either from a value passed to dingWei or from the DakaMapHelper
 * callback, which wraps the PoiInfo with type "1". An optional TextView shows the position's name
 * or a status text. Every change to the current position clears the map and redraws all markers,
 * so the record list should be set before showPointsInMap or dingWei runs.
 */
package com.cytalin.unificationattendancemodule.ui.util;

import android.app.Activity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.cytalin.unificationapilibrary.attendance.entity.MyOverLayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到地图：当前位置（定位或微调得到，类型"1"）和签到记录点（类型"2"）画在地图上
 */
public class SignMapHelper {
    private BaiduMap mBaiduMap;
    /**
     * Its one result comes back through the listener built in the constructor, and onDestroy here
     * forwards to it.
     */
    private DakaMapHelper dakaMapHelper;
    //当前位置
    private MyOverLayInfo mCurentInfo;
    //签到记录点
    private List<MyOverLayInfo> overlayList = new ArrayList<>();
    //显示当前位置名称
    private TextView locationText;

    /**
     * @param autoLocate 创建后立即定位；否则等dingWei(null)再定位
     */
    public SignMapHelper(boolean autoLocate, TextureMapView mapView, Activity activity) {
        mBaiduMap = mapView.getMap();
        dakaMapHelper = new DakaMapHelper(activity, new DakaMapHelper.DingweiListener() {
            @Override
            public void dingweiInfo(PoiInfo poiInfo) {
                // 取到一次结果即停止定位
                dakaMapHelper.onDestroy();
                // A null PoiInfo leaves mCurentInfo unchanged and only shows the failure text.
                if (poiInfo != null) {
                    setCurrent(new MyOverLayInfo(poiInfo, "1"));
                } else if (locationText != null) {
                    locationText.setText("定位失败");
                }
            }
        });
        if (autoLocate) {
            dingWei(null);
        }
    }

    public void setLocationText(TextView locationText) {
        this.locationText = locationText;
    }

    public MyOverLayInfo getmCurentInfo() {
        return mCurentInfo;
    }

    public void setOverlayList(List<MyOverLayInfo> overlayList) {
        this.overlayList = overlayList;
    }

    /**
     * 传入位置时以它为当前位置（微调结果），为null时重新定位
     */
    public void dingWei(MyOverLayInfo info) {
        if (info != null) {
            setCurrent(info);
        } else {
            if (locationText != null) {
                locationText.setText("正在定位…");
            }
            // Redraws before the new result arrives, so record points are visible while locating
            // and the previous current marker stays until it is replaced.
            showPointsInMap();
            dakaMapHelper.dingWei();
        }
    }

    private void setCurrent(MyOverLayInfo info) {
        mCurentInfo = info;
        if (locationText != null) {
            locationText.setText(info.getPoiInfo().name);
        }
        showPointsInMap();
    }

    /**
     * 重画签到记录点和当前位置
     */
    public void showPointsInMap() {
        // clear removes every overlay on this map, not only the ones added here, so all markers
        // are added again below.
        mBaiduMap.clear();
        for (MyOverLayInfo info : overlayList) {
            if (info.getPoiInfo() != null && info.getPoiInfo().location != null) {
                mBaiduMap.addOverlay(new MarkerOptions().position(info.getPoiInfo().location));
            }
        }
        // Only the current marker gets a title; record markers carry a position only, and records
        // without a PoiInfo or location are skipped above.
        if (mCurentInfo != null && mCurentInfo.getPoiInfo().location != null) {
            mBaiduMap.addOverlay(new MarkerOptions().position(mCurentInfo.getPoiInfo().location).title(mCurentInfo.getPoiInfo().name));
        }
    }

    public void onDestroy() {
        dakaMapHelper.onDestroy();
    }
}
