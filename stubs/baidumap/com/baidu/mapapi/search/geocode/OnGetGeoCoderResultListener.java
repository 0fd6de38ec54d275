// Stand-in for Baidu map com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener: receives geocoder answers.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
