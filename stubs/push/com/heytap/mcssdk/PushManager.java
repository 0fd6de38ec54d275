// Stand-in for heytap/OPPO push com.heytap.mcssdk.PushManager: registers nothing, reports success with an empty id.
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.callback.PushAdapter;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private PushAdapter callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return true;
    }

    public void register(Context context, String appKey, String appSecret, PushAdapter callback) {
        this.callback = callback;
        callback.onRegister(0, "");
    }

    /** Reports success to the callback given at register (if any). */
    public void unRegister() {
        if (callback != null) {
            callback.onUnRegister(0);
        }
    }
}
