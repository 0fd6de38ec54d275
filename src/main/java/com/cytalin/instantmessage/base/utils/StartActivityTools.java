/*
 * Opens activities by simple class name. getActivitiesClass must run first with a PackageInfo that
 * includes activities, filling a static map from simple name to full class name. The intent, start
 * and class-lookup methods all resolve names through that map. Unknown names are logged and yield
 * a targetless Intent, no start, or null.
 */
package com.cytalin.instantmessage.base.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 按Activity简单类名打开页面：启动时从清单读取所有Activity（简单类名 -> 完整类名）
 */
public class StartActivityTools {

    private static final String TAG = "StartActivityTools";

    /**
     * Shared by all callers and not synchronized; entries are only added, never replaced or
     * removed.
     */
    private static final Map<String, String> activityMap = new HashMap<String, String>();

    /**
     * 读取清单中声明的Activity
     */
    public static void getActivitiesClass(PackageInfo packageInfo) {
        if (packageInfo == null || packageInfo.activities == null) {
            return;
        }
        for (ActivityInfo info : packageInfo.activities) {
            String className = info.name;
            // Example: a.b.MainActivity is stored under MainActivity; a name without a dot is kept
            // whole, since lastIndexOf gives -1.
            String simpleName = className.substring(className.lastIndexOf('.') + 1);
            // When two activities share a simple name, the first in the list wins and the other
            // cannot be reached by name.
            if (!activityMap.containsKey(simpleName)) {
                activityMap.put(simpleName, className);
            }
        }
    }

    /**
     * 根据简单类名取得打开该页面的Intent；清单中没有该名称时返回不带目标的Intent并记录日志
     */
    public static Intent getActivityIntent(Context context, String activityName) {
        Intent intent = new Intent();
        String className = activityMap.get(activityName);
        if (className == null) {
            Log.e(TAG, "activity not declared in manifest: " + activityName);
            return intent;
        }
        // The component targets the calling app's own package with the stored full class name.
        intent.setComponent(new ComponentName(context.getPackageName(), className));
        // Starting from a non-Activity context such as a Service or the Application requires a new
        // task, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 根据简单类名打开页面；清单中没有该名称时只记录日志
     */
    public static void startActivity(Context context, String activityName) {
        // Checking first keeps a targetless Intent from reaching startActivity, which would throw
        // because nothing can handle it.
        if (!activityMap.containsKey(activityName)) {
            Log.e(TAG, "activity not declared in manifest: " + activityName);
            return;
        }
        context.startActivity(getActivityIntent(context, activityName));
    }

    /**
     * 根据简单类名取得Activity类，没有时返回null
     */
    public static Class<?> getActivityClass(String activityName) {
        String className = activityMap.get(activityName);
        if (className == null) {
            Log.e(TAG, "activity not declared in manifest: " + activityName);
            return null;
        }
        try {
            // Class.forName uses this class's loader; a manifest entry without a loadable class is
            // logged and gives null.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "activity class not found: " + className);
            return null;
        }
    }
}
