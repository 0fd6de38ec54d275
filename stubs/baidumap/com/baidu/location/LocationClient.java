// Stand-in for Baidu location com.baidu.location.LocationClient: reports the location set in system properties.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The location is read at each fix from the system properties baidu.location.latitude,
 * baidu.location.longitude and baidu.location.address (defaults below). Fixes arrive on the main
 * thread: one at start() and at each requestLocation(), then every scan span (if at least 1000 ms)
 * until stop().
 */
public class LocationClient {

    public static final String DEFAULT_LATITUDE = "39.915119";
    public static final String DEFAULT_LONGITUDE = "116.403963";
    public static final String DEFAULT_ADDRESS = "北京市东城区东长安街";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable periodicFix = new Runnable() {
        @Override
        public void run() {
            deliverFix();
            handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (option.scanSpan >= 1000) {
            handler.post(periodicFix);
        } else {
            requestLocation();
        }
    }

    /** One extra fix; nothing before start(). */
    public void requestLocation() {
        if (!started) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliverFix();
            }
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void deliverFix() {
        if (!started) {
            return;
        }
        BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("baidu.location.latitude", DEFAULT_LATITUDE)),
                Double.parseDouble(System.getProperty("baidu.location.longitude", DEFAULT_LONGITUDE)),
                option.isNeedAddress ? System.getProperty("baidu.location.address", DEFAULT_ADDRESS) : null);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
