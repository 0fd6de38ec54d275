/*
 * Parses date strings in several fixed formats, or as epoch milliseconds, into Date, and formats
 * dates for message lists and labels. Each SimpleDateFormat is created per call with Locale.CHINA,
 * so no formatter instance is shared between threads. All calendar math uses the device default
 * time zone. Helpers that take strings accept anything stringToDateTime can parse.
 */
package com.cytalin.instantmessage.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具；时间字符串默认格式为yyyy-MM-dd HH:mm:ss
 */
public class CalendarUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** 两条消息时间相差在此范围内视为相近(毫秒) */
    private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

    /** 解析时依次尝试的格式 */
    private static final String[] PARSE_PATTERNS = new String[]{
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyy-MM"};

    /**
     * Locale.CHINA fixes weekday names, so EEEE prints 星期X; the time zone stays the device
     * default.
     */
    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * 时间字符串转Date，无法解析时返回null
     */
    public static Date stringToDateTime(String dateStr) {
        if (StringUtils.isBlank(dateStr)) {
            return null;
        }
        String value = dateStr.trim();
        // A string of 12 or more digits is taken as epoch milliseconds, for example
        // "1600000000000"; shorter digit strings fall through to the patterns.
        if (value.matches("\\d{12,}")) {
            return new Date(Long.parseLong(value));
        }
        for (String pattern : PARSE_PATTERNS) {
            try {
                return format(pattern).parse(value);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * 时间字符串按新格式输出；无法解析时原样返回
     */
    public static String StringFormat(String dateStr, String outPattern) {
        // If parsing fails, the input is returned unchanged, including null.
        Date date = stringToDateTime(dateStr);
        return date == null ? dateStr : format(outPattern).format(date);
    }

    /**
     * 按inPattern解析再按outPattern输出；无法解析时原样返回
     */
    public static String StringFormat(String dateStr, String inPattern, String outPattern) {
        if (StringUtils.isBlank(dateStr)) {
            return dateStr;
        }
        try {
            // When inPattern does not match, it falls back to the multi-pattern parser with the
            // same outPattern.
            return format(outPattern).format(format(inPattern).parse(dateStr.trim()));
        } catch (ParseException e) {
            return StringFormat(dateStr, outPattern);
        }
    }

    public static String formatDateToString(Date date, String pattern) {
        return format(pattern).format(date);
    }

    /**
     * 当前时间，yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentByString() {
        return format(DEFAULT_PATTERN).format(new Date());
    }

    /**
     * 当前时间按指定格式输出
     */
    public static String getCurrentDate(String pattern) {
        return format(pattern).format(new Date());
    }

    /**
     * Unparsable input leaves the calendar at the current time, so getYear, getMonth and getDay
     * then report today's values.
     */
    private static Calendar toCalendar(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        Date date = stringToDateTime(dateStr);
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    public static int getYear(String dateStr) {
        return toCalendar(dateStr).get(Calendar.YEAR);
    }

    /**
     * 月份，从0开始(同Calendar.MONTH)
     */
    public static int getMonth(String dateStr) {
        return toCalendar(dateStr).get(Calendar.MONTH);
    }

    public static int getDay(String dateStr) {
        return toCalendar(dateStr).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 按pattern解析后的月份，从1开始；无法解析时返回0
     */
    public static int getMonth1(String dateStr, String pattern) {
        // A null or unparsable string makes parse throw, and 0 is returned; 0 never occurs as a
        // real month here, because the month is shifted to start at 1.
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format(pattern).parse(dateStr));
            return calendar.get(Calendar.MONTH) + 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 按pattern解析后的日；无法解析时返回0
     */
    public static int getDay1(String dateStr, String pattern) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format(pattern).parse(dateStr));
            return calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 两个时间相差的整天数：date2 - date1；任一为null时返回0
     */
    public static int getDiffDays(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return 0;
        }
        // Integer division truncates toward zero: +36 h gives 1 and −36 h gives −1. It counts
        // 24-hour blocks, so a 23-hour DST day gives 0.
        return (int) ((date2.getTime() - date1.getTime()) / (24L * 60 * 60 * 1000));
    }

    /**
     * 比较两个时间字符串：前者早返回-1，相同返回0，前者晚返回1；无法解析的按空时间处理
     */
    public static int compare2Date(String date1, String date2) {
        Date d1 = stringToDateTime(date1);
        Date d2 = stringToDateTime(date2);
        // An unparsable time counts as epoch 0 and sorts before any valid date; two unparsable
        // strings compare equal.
        long t1 = d1 == null ? 0 : d1.getTime();
        long t2 = d2 == null ? 0 : d2.getTime();
        if (t1 < t2) {
            return -1;
        }
        return t1 == t2 ? 0 : 1;
    }

    /**
     * 是否同一天
     */
    public static boolean isSameDate(String date1, String date2) {
        Date d1 = stringToDateTime(date1);
        Date d2 = stringToDateTime(date2);
        if (d1 == null || d2 == null) {
            return false;
        }
        SimpleDateFormat df = format("yyyy-MM-dd");
        return df.format(d1).equals(df.format(d2));
    }

    /**
     * 两个时间(毫秒)是否相近
     */
    public static boolean isCloseEnough(long time1, long time2) {
        // 10000 and 39999 differ by 29999, so the result is true; 10000 and 40000 differ by
        // exactly 30000, so it is false.
        return Math.abs(time1 - time2) < INTERVAL_IN_MILLISECONDS;
    }

    /**
     * 消息列表的时间显示：今天"HH:mm"，昨天"昨天 HH:mm"，今年"M月d日 HH:mm"，其他"yyyy年M月d日 HH:mm"
     */
    public static String getTimestampString(Date date) {
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries, so on Jan 1 yesterday is Dec 31 of
        // the previous year; isSameDay compares the year as well.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (isSameDay(now, time)) {
            return format("HH:mm").format(date);
        }
        if (isSameDay(yesterday, time)) {
            return "昨天 " + format("HH:mm").format(date);
        }
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            return format("M月d日 HH:mm").format(date);
        }
        return format("yyyy年M月d日 HH:mm").format(date);
    }

    private static boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 日期显示：yyyy年M月d日 星期X
     */
    public static String stringByDate(String dateStr) {
        Date date = stringToDateTime(dateStr);
        return date == null ? StringUtils.nullToString(dateStr) : format("yyyy年M月d日 EEEE").format(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss转Calendar
     */
    public static Calendar YYYYMMDDHHMMSSToCalendar(String dateStr) {
        return toCalendar(dateStr);
    }

    public static String toHHMM(Calendar calendar) {
        return format("HH:mm").format(calendar.getTime());
    }

    public static String toYYYYMMDD(Calendar calendar) {
        return format("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * 本周一 00:00:00
     */
    public static Date getBeginDayOfWeek() {
        Calendar calendar = startOfToday();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // 周日算作一周的最后一天
        int offset = dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek;
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTime();
    }

    /**
     * 本周日 23:59:59
     */
    public static Date getEndDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getBeginDayOfWeek());
        // Seven days after Monday 00:00:00, minus one second, is Sunday 23:59:59.
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        calendar.add(Calendar.SECOND, -1);
        return calendar.getTime();
    }

    /**
     * 本月1日 00:00:00
     */
    public static Date getBeginDayOfMonth() {
        Calendar calendar = startOfToday();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * 本月最后一天 23:59:59
     */
    public static Date getEndDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getBeginDayOfMonth());
        // Adding one month to the first day, then subtracting one second, lands on the month's
        // last day whatever its length. Feb 1 gives Feb 28 or 29 at 23:59:59.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.SECOND, -1);
        return calendar.getTime();
    }

    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
