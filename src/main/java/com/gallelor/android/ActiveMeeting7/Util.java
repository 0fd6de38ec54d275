/*
 * Writes error and debug log lines under the shared tag "ActiveMeeting".
 */
package com.gallelor.android.ActiveMeeting7;

import android.util.Log;

/**
 * 编解码日志
 */
public class Util {
	private static final String TAG = "ActiveMeeting";

	public static void logE(String msg) {
		Log.e(TAG, msg);
	}

	public static void logD(String msg) {
		Log.d(TAG, msg);
	}
}
