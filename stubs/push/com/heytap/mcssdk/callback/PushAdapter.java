// Stand-in for heytap/OPPO push com.heytap.mcssdk.callback.PushAdapter: callback adapter for (un)registration results.
package com.heytap.mcssdk.callback;

public class PushAdapter {

    /** code 0 is success; registerId is the push id. */
    public void onRegister(int code, String registerId) {
    }

    public void onUnRegister(int code) {
    }
}
