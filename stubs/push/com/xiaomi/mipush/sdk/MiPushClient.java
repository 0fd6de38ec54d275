// Stand-in for xiaomi push com.xiaomi.mipush.sdk.MiPushClient: nothing is registered.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    /** Nothing was registered, so there is nothing to unregister. */
    public static void unregisterPush(Context context) {
    }
}
