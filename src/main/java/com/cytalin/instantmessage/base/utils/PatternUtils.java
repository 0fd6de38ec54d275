package com.cytalin.instantmessage.base.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class PatternUtils {

    /**
     * Anchored full match: 1, then a digit from 3 to 9, then nine more digits, eleven in total;
     * null gives false.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为11位手机号
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
    }
}
