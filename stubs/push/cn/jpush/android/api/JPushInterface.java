// Stand-in for JPush cn.jpush.android.api.JPushInterface: push is never started.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** Push was never started, so there is nothing to stop. */
    public static void stopPush(Context context) {
    }
}
