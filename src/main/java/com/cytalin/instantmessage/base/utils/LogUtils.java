/*
 * Writes error-level log lines through android.util.Log only when a debug flag is on, tagging each
 * line with the simple class name of the supplied object or class.
 */
package com.cytalin.instantmessage.base.utils;

import android.util.Log;

/**
 * 日志工具，DEBUG为true时输出
 */
public class LogUtils {

    /**
     * Global switch read by the two-argument paintE; it is public and mutable, so any caller can
     * turn logging on or off.
     */
    public static boolean DEBUG = false;

    public static void paintE(String msg, Object obj) {
        paintE(DEBUG, msg, obj);
    }

    public static void paintE(boolean debug, String msg, Object obj) {
        if (debug) {
            Log.e(getTag(obj), String.valueOf(msg));
        }
    }

    private static String getTag(Object obj) {
        if (obj == null) {
            return "LogUtils";
        }
        Class<?> cls = obj instanceof Class ? (Class<?>) obj : obj.getClass();
        String tag = cls.getSimpleName();
        // Anonymous classes have an empty simple name, so the fully qualified name is used as the
        // tag instead.
        return tag.length() == 0 ? cls.getName() : tag;
    }
}
