/*
 * Holds one of the user's own leave records. Every field, the amounts included, is a string passed
 * through StringUtils.nullToString.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 我的请假记录（销假时选择）
 */
public class AttendMyLeaveEntity extends BaseEntity {
    private String id;//请假ID
    private String applyDate;//申请日期
    private String leaveTypeName;//假期类型名称
    private String leaveUnit;//请假单位：1 小时，其它 天
    private String days;//请假天数
    private String hours;//请假小时数

    public String getId() {
        return StringUtils.nullToString(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplyDate() {
        return StringUtils.nullToString(applyDate);
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getLeaveTypeName() {
        return StringUtils.nullToString(leaveTypeName);
    }

    public void setLeaveTypeName(String leaveTypeName) {
        this.leaveTypeName = leaveTypeName;
    }

    /**
     * The unit decides which amount applies. For example, leaveUnit "1" with hours "3" reads as 3
     * hours, while any other unit value means days is the length.
     */
    public String getLeaveUnit() {
        return StringUtils.nullToString(leaveUnit);
    }

    public void setLeaveUnit(String leaveUnit) {
        this.leaveUnit = leaveUnit;
    }

    /**
     * days and hours are kept as text and never parsed here, so a caller doing arithmetic must
     * convert them first.
     */
    public String getDays() {
        return StringUtils.nullToString(days);
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getHours() {
        return StringUtils.nullToString(hours);
    }

    public void setHours(String hours) {
        this.hours = hours;
    }
}
