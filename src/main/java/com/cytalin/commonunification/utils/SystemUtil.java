/*
 * Returns the device brand string reported by android.os.Build.
 */
package com.cytalin.commonunification.utils;

import android.os.Build;

/**
 * 系统信息工具
 */
public class SystemUtil {

    /**
     * 获取手机厂商
     *
     * @return 手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
