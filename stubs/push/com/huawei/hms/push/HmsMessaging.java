// Stand-in for HMS push com.huawei.hms.push.HmsMessaging: no Huawei push service; keeps the auto-init switch only.
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {

    private static HmsMessaging instance;
    private boolean autoInitEnabled;

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    /** Recorded only: no token is ever requested. */
    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }
}
