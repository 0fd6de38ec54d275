/*
 * Holds a leave balance as total and remaining durations plus a unit code. Each getter passes its
 * value through StringUtils.nullToString, and each setter stores it unchanged.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 假期余额
 */
public class MyLeaveBalanceEntity extends BaseEntity {
    private String fCount;//假期总时长
    private String fBalance;//剩余时长
    /**
     * Worked case: fCount "8" with unit "1" reads as 8 hours, and the same "8" with unit "0" reads
     * as 8 days.
     */
    private String leaveUnit;//单位：1 小时，其它 天

    public String getfCount() {
        return StringUtils.nullToString(fCount);
    }

    public void setfCount(String fCount) {
        this.fCount = fCount;
    }

    public String getfBalance() {
        return StringUtils.nullToString(fBalance);
    }

    public void setfBalance(String fBalance) {
        this.fBalance = fBalance;
    }

    public String getLeaveUnit() {
        return StringUtils.nullToString(leaveUnit);
    }

    public void setLeaveUnit(String leaveUnit) {
        this.leaveUnit = leaveUnit;
    }
}
