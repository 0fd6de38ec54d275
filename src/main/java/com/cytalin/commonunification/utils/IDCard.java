/*
 * Validates an ID card number of 15 or 18 characters. It checks the character pattern, extracts
 * the birth date and requires it to be a real date, not after today and not before 1900. For
 * 18-character numbers it then compares the last character with a check code derived from a
 * weighted sum modulo 11.
 */
package com.cytalin.commonunification.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验（15位或18位）
 */
public class IDCard {

    // 18位身份证前17位的加权因子
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    // 加权和除以11的余数对应的校验码
    private static final char[] CHECK_CODE = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 校验身份证号：位数、出生日期、18位的校验码
     *
     * @param idCard 身份证号
     * @return 有效返回true
     */
    public static boolean IDCardValidate(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Trimming and upper-casing let surrounding spaces and a lowercase x check character pass.
        String id = idCard.trim().toUpperCase();
        String birthday;
        if (id.length() == 15) {
            if (!id.matches("\\d{15}")) {
                return false;
            }
            // 15位号码的出生年份只有两位，均为19xx年
            birthday = "19" + id.substring(6, 12);
        } else if (id.length() == 18) {
            if (!id.matches("\\d{17}[\\dX]")) {
                return false;
            }
            birthday = id.substring(6, 14);
        } else {
            return false;
        }
        if (!isValidBirthday(birthday)) {
            return false;
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Only the first 17 characters are summed, and the pattern allows X only at index
                // 17, so every summed character is a digit.
                sum += (id.charAt(i) - '0') * WEIGHT[i];
            }
            // Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be
            // CHECK_CODE[2], which is X.
            return CHECK_CODE[sum % 11] == id.charAt(17);
        }
        return true;
    }

    // yyyyMMdd 必须是真实存在且不晚于今天的日期
    private static boolean isValidBirthday(String birthday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible dates such as 19990230 instead of rolling them
        // over into March.
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            return !date.after(new Date()) && Integer.parseInt(birthday.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
