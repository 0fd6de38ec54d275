/*
 * Builds ordered lookup tables of DictEntity options for card reminder settings: repeat type, how
 * repeating stops, weekday, day of month and month. Each nested class fills its map in a static
 * block through the shared put helper, which keys every entry by its value string. LinkedMap keeps
 * insertion order, so iterating a map yields the options in display order.
 */
package com.cytalin.commonunification.utils;

import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;

import org.apache.commons.collections.map.LinkedMap;

import java.util.Map;

/**
 * 公共常量：卡片提醒的重复类型、结束重复方式、周/日/月选项（按插入顺序）
 */
public class Constant {

    /**
     * 提醒重复类型
     */
    public static class CardRemindConfigRepeatType {
        /**
         * Keys run from "0" to "4", so a saved repeat-type value can be looked up directly with
         * get.
         */
        public static final Map<String, DictEntity> REPEATLIST = new LinkedMap();

        static {
            put(REPEATLIST, "不重复", "0");
            put(REPEATLIST, "每天", "1");
            put(REPEATLIST, "每周", "2");
            put(REPEATLIST, "每月", "3");
            put(REPEATLIST, "每年", "4");
        }
    }

    /**
     * 结束重复方式
     */
    public static class StopRepeatType {
        public static final Map<String, DictEntity> STOPREPEATLIST = new LinkedMap();

        static {
            put(STOPREPEATLIST, "永不结束", "0");
            put(STOPREPEATLIST, "按次数结束", "1");
            put(STOPREPEATLIST, "按日期结束", "2");
        }
    }

    /**
     * 每周：周一到周日
     */
    public static class WeekList {
        public static final Map<String, DictEntity> WEEKLIST = new LinkedMap();

        static {
            String[] names = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
            for (int i = 0; i < names.length; i++) {
                // Weekday codes start at 1: 周一 is "1" and 周日 is "7".
                put(WEEKLIST, names[i], String.valueOf(i + 1));
            }
        }
    }

    /**
     * 每月：1日到31日
     */
    public static class MonthList {
        public static final Map<String, DictEntity> DATELIST = new LinkedMap();

        static {
            for (int i = 1; i <= 31; i++) {
                // Keys run from "1" to "31" and each label appends 日; for example, key "5" has
                // label "5日".
                put(DATELIST, i + "日", String.valueOf(i));
            }
        }
    }

    /**
     * 每年：1月到12月
     */
    public static class YearList {
        public static final Map<String, DictEntity> MONTHLIST = new LinkedMap();

        static {
            for (int i = 1; i <= 12; i++) {
                put(MONTHLIST, i + "月", String.valueOf(i));
            }
        }
    }

    // 以value为key存入字典项
    private static void put(Map<String, DictEntity> map, String label, String value) {
        DictEntity dictEntity = new DictEntity();
        dictEntity.setLabel(label);
        dictEntity.setValue(value);
        // A second entry with the same value would replace the first, so values must be unique
        // within one map.
        map.put(value, dictEntity);
    }
}
