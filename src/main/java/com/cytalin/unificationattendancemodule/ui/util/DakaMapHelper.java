/*
 * Wraps the Baidu location SDK and reverse geocoder to report the device's current place. The
 * constructor configures a LocationClient, and dingWei registers MyBDLocationListner and starts
 * it. Each fix stores coordinates and the SDK address in mCurentInfo and then calls turnBack,
 * which sends a reverse geocode request. geoListener then replaces mCurentInfo with the geocoded
 * address, location and semantic description, or with null on failure, and hands it to
 * DingweiListener. onDestroy stops the client and releases the geocoder.
 */
package com.cytalin.unificationattendancemodule.ui.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class DakaMapHelper {

    private LocationClient mLocationClient = null;
    /**
     * Created in initMap but registered on the client only when dingWei runs, so no fixes arrive
     * before that call.
     */
    private MyBDLocationListner mListner = null;
    private GeoCoder mGeoCoder;
    // 上下文
    private Context mContext;
    // 回调
    private DingweiListener dingweiListener;

    /**
     * Written by both the location callback and the geocode callback; only the geocode callback's
     * value reaches DingweiListener.
     */
    private PoiInfo mCurentInfo;

    public DakaMapHelper(Context mContext, DingweiListener dingweiListener) {
        this.mContext = mContext;
        this.dingweiListener = dingweiListener;
        initMap();
    }

    private void initMap() {
        // The client is built on the application context rather than on the context passed to the
        // constructor.
        mLocationClient = new LocationClient(mContext.getApplicationContext());
        mListner = new MyBDLocationListner();
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(true);
        // A scan span of 1500 ms makes the client deliver fixes repeatedly, so a reverse geocode
        // is sent after every fix until onDestroy stops the client.
        option.setScanSpan(1500);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setLocationNotify(true);
        option.setOpenAutoNotifyMode(1000, 1, 1);
        mLocationClient.setLocOption(option);
    }


    /**
     * Results arrive asynchronously in MyBDLocationListner; the client must be started before
     * requestLocation is issued.
     */
    public void dingWei() {
        mLocationClient.registerLocationListener(mListner);    //注册监听函数

        //开启定位SDK
        mLocationClient.start();
        // 定位
        mLocationClient.requestLocation();

    }

    private OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // A missing result or any error code clears mCurentInfo, so the listener receives null
            // rather than the coordinates from the fix.
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                //没有检索到结果
                mCurentInfo = null;
            } else {
                mCurentInfo = new PoiInfo();
                mCurentInfo.address = reverseGeoCodeResult.getAddress();
                mCurentInfo.location = reverseGeoCodeResult.getLocation();
                // The name field carries the geocoder's semantic description of the spot, not a
                // POI name.
                mCurentInfo.name = reverseGeoCodeResult.getSematicDescription();
            }

            if (dingweiListener != null) {
                dingweiListener.dingweiInfo(mCurentInfo);
            }
        }
    };

    /**
     * 反地理检索
     */
    private void turnBack(LatLng latLng) {
        // The geocoder is created lazily on the first fix and then reused; onDestroy nulls it, so
        // a fix arriving afterwards would create a new one.
        if (mGeoCoder == null) {
            mGeoCoder = GeoCoder.newInstance();
            mGeoCoder.setOnGetGeoCodeResultListener(geoListener);
        }
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }


    /**
     * 定位回调
     */
    private class MyBDLocationListner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix is reported straight to the listener as null and skips the geocode step.
            if (bdLocation == null) {
                if (dingweiListener != null)
                    dingweiListener.dingweiInfo(null);
                return;
            }

            double lat = bdLocation.getLatitude(); //获取纬度信息
            double lng = bdLocation.getLongitude();//获取经度信息
            LatLng latLng = new LatLng(lat, lng); //定义一个坐标对象

            // This PoiInfo is never delivered; it is overwritten when the reverse geocode result
            // comes back.
            mCurentInfo = new PoiInfo();
            mCurentInfo.location = latLng;
            mCurentInfo.address = bdLocation.getAddrStr();

            turnBack(latLng);
        }
    }

    public void onDestroy() {
        if (mLocationClient != null)
            mLocationClient.stop();

        if (mGeoCoder != null) {
            mGeoCoder.destroy();
            mGeoCoder = null;
        }
    }


    /**
     * 定位回调
     */
    public interface DingweiListener {
        // 回调PoiInfo，若无，则信息为null
        public void dingweiInfo(PoiInfo poiInfo);
    }
}
