/*
 * Gives every caller the same private SharedPreferences file and a one-call string setter.
 */
package cn.com.lanrator.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 会议客户端的 SharedPreferences
 */
public class SpUtil {
	public static final String SP_NAME = "IMM_IPHONE";

	public static SharedPreferences getSharePerference(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void setStringSharedPerference(SharedPreferences sp, String key, String value) {
		// commit() writes synchronously before returning; its success flag is ignored here.
		sp.edit().putString(key, value).commit();
	}
}
