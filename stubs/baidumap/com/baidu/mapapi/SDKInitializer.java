// Stand-in for Baidu map com.baidu.mapapi.SDKInitializer: no key check, the map stand-in needs no setup.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** The stand-in map and location need no key and no engine, so there is nothing to set up. */
    public static void initialize(Context context) {
    }
}
