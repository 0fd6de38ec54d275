/*
 * Groups small string helpers: emptiness and blank checks, URL and Chinese-character tests,
 * resource string lookup, random strings, MD5 hex digests and a device identifier derived from
 * build properties. Each method stands alone, and the patterns are compiled once as static fields.
 */
package com.cytalin.instantmessage.base.utils;

import android.content.Context;
import android.os.Build;

import java.security.MessageDigest;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final Pattern URL_PATTERN = Pattern.compile("^(https?)://[^\\s]+$", Pattern.CASE_INSENSITIVE);

    /**
     * Covers the basic CJK Unified Ideographs block only; isChinese uses find, so one such
     * character anywhere is enough.
     */
    private static final Pattern CHINESE_PATTERN = Pattern.compile("[\\u4e00-\\u9fa5]");

    /**
     * null或空串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、空串或只含空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * null转为空串，其他对象取其字符串
     */
    public static String nullToString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * 是否为http/https地址
     */
    public static boolean isValidUrl(String url) {
        // The text is trimmed before matching, so leading and trailing spaces are accepted.
        return !isBlank(url) && URL_PATTERN.matcher(url.trim()).matches();
    }

    /**
     * 是否含有中文
     */
    public static boolean isChinese(String str) {
        return str != null && CHINESE_PATTERN.matcher(str).find();
    }

    public static String getStringById(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String getFormatStringById(Context context, int resId, Object... args) {
        return context.getResources().getString(resId, args);
    }

    /**
     * 随机字符串；length小于等于0时返回不带"-"的UUID
     */
    public static String getRandomString(int length) {
        if (length <= 0) {
            // A random UUID without its four hyphens gives 32 hex characters.
            return UUID.randomUUID().toString().replace("-", "");
        }
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each char is drawn from the 62 letters and digits; e.g. length 6 gives a string like
            // "aZ3k9Q".
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 32位小写MD5
     */
    public static String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff maps a negative byte into 0..255 and %02x pads to two digits,
                // so the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null input, returns an empty string.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 设备标识：由设备硬件信息生成，同一设备每次相同
     */
    public static String getMyUUID() {
        // A digit string made of "35" plus the last digit of each of six build-field lengths;
        // example: a BOARD of length 12 contributes 2.
        String devIdShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        String hardware = Build.HARDWARE + Build.FINGERPRINT;
        // The two int hash codes become the UUID's high and low 64-bit halves, so equal build
        // values always give the same string, even on different devices.
        return new UUID(devIdShort.hashCode(), hardware.hashCode()).toString();
    }
}
