/*
 * Caches the screen size in static fields and converts between dp, sp and px using the display
 * density. The fields hold 0 until getScreenSize runs and keep those values until it runs again,
 * so a rotation is not reflected automatically.
 */
package com.cytalin.instantmessage.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayUtil {

    /** 屏幕宽度(px)，getScreenSize后有效 */
    public static int widthPixels;
    /** 屏幕高度(px)，不含导航栏 */
    public static int heightPixels;
    /** 屏幕真实高度(px)，含导航栏 */
    public static int screenRealHeight;

    /**
     * 读取屏幕尺寸保存到静态字段
     */
    public static void getScreenSize(Context context) {
        // Metric values serve as a fallback and are overwritten when a WindowManager is available.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        screenRealHeight = dm.heightPixels;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            // getSize excludes areas taken by system decorations such as the navigation bar;
            // getRealSize returns the full panel.
            display.getSize(size);
            widthPixels = size.x;
            heightPixels = size.y;
            Point realSize = new Point();
            display.getRealSize(realSize);
            screenRealHeight = realSize.y;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest integer: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28. Negative values are truncated toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * dimen资源的dp值
     */
    public static float getDimen(Context context, int dimenId) {
        Resources res = context.getResources();
        // getDimension returns px, and dividing by density gives dp: 48 px at density 3.0 is 16.
        return res.getDimension(dimenId) / res.getDisplayMetrics().density;
    }

    /**
     * 状态栏高度(px)
     */
    public static int getStatusHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    /**
     * 导航栏高度(px)
     */
    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    /**
     * 是否有导航栏：真实高度大于可用高度
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // Both axes are compared, so a navigation bar on the side in landscape also counts.
        return realSize.y > size.y || realSize.x > size.x;
    }

    private static int getSystemDimen(Context context, String name) {
        Resources res = context.getResources();
        // Looks the dimension up by name in the framework's "android" package and returns 0 when
        // the name is not defined.
        int resourceId = res.getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
    }
}
