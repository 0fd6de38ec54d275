/*
 * Wraps one private SharedPreferences file that holds string and boolean values. Each put writes
 * synchronously, and reads give an empty string or false for missing keys.
 */
package com.cytalin.instantmessage.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences封装
 */
public class ShareInfo {

    private static final String SHARE_NAME = "share_info";

    private SharedPreferences sharedPreferences;

    private ShareInfo(Context context) {
        // Using the application context keeps the preferences independent of any Activity; every
        // instance reads and writes the same file.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }

    public static ShareInfo newInstance(Context context) {
        return new ShareInfo(context);
    }

    public void put(String key, String value) {
        // commit writes to disk before returning, so each put blocks the calling thread until the
        // write finishes.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * 未保存时返回空串
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }
}
