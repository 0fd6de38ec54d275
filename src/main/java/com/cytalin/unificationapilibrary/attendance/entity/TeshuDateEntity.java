/*
 * Binds one special date to the shift used that day; both are set by the constructor and can be
 * replaced later through setters.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 考勤组的特殊日期（或不打卡日期）及当天使用的班次
 */
public class TeshuDateEntity extends BaseEntity {
    private String date;//日期 yyyy-MM-dd
    private BanCiEntity banci;//当天班次，不打卡日期为空

    public TeshuDateEntity(String date, BanCiEntity banci) {
        this.date = date;
        this.banci = banci;
    }

    public String getDate() {
        return StringUtils.nullToString(date);
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Unlike getDate, this returns banci as stored, with no null conversion, so callers must check
     * for null.
     */
    public BanCiEntity getBanci() {
        return banci;
    }

    public void setBanci(BanCiEntity banci) {
        this.banci = banci;
    }
}
