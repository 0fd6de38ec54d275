// Stand-in for Baidu map com.baidu.mapapi.search.geocode.GeoCoder: reverse geocoding answered from the coordinates themselves.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

/**
 * No address database: the address of a point is its coordinates as text, e.g.
 * "纬度39.915119 经度116.403963". Answers arrive on the main thread.
 */
public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Returns false (and answers nothing) without a listener. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (listener == null) {
            return false;
        }
        final LatLng location = option.location;
        final ReverseGeoCodeResult result;
        if (location == null) {
            result = new ReverseGeoCodeResult(null, null, null);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            String text = String.format(Locale.ROOT, "纬度%.6f 经度%.6f", location.latitude, location.longitude);
            result = new ReverseGeoCodeResult(location, text, text + "附近");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
