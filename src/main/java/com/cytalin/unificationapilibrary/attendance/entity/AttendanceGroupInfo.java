/*
 * Describes an attendance group: its shift, duty times, working days, members and two lists of
 * special dates. String getters pass through StringUtils.nullToString. memberCount and both lists
 * have getters only, so nothing in this class assigns them, and they stay 0 or null unless written
 * by something other than these setters.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

import java.util.List;

/**
 * 考勤组
 */
public class AttendanceGroupInfo extends BaseEntity {
    private String keyId;//考勤组ID
    private String attendgroupName;//考勤组名称
    private String workrankId;//班次ID
    private String workrankName;//班次名称
    private String onDutyTime;//上班时间 HH:mm
    private String offDutyTime;//下班时间 HH:mm
    private String workDays;//工作日，1(周一)到7(周日)，逗号分隔
    private String memberNames;//成员姓名，顿号分隔
    private int memberCount;//成员人数
    private List<TeshuDateEntity> teshuDateList;//特殊日期及其班次
    private List<TeshuDateEntity> noCheckDateList;//不打卡日期

    public String getKeyId() {
        return StringUtils.nullToString(keyId);
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getAttendgroupName() {
        return StringUtils.nullToString(attendgroupName);
    }

    public void setAttendgroupName(String attendgroupName) {
        this.attendgroupName = attendgroupName;
    }

    public String getWorkrankId() {
        return StringUtils.nullToString(workrankId);
    }

    public void setWorkrankId(String workrankId) {
        this.workrankId = workrankId;
    }

    public String getWorkrankName() {
        return StringUtils.nullToString(workrankName);
    }

    public void setWorkrankName(String workrankName) {
        this.workrankName = workrankName;
    }

    /**
     * Duty times are HH:mm strings, and no parsing or comparison of on and off times happens here.
     */
    public String getOnDutyTime() {
        return StringUtils.nullToString(onDutyTime);
    }

    public void setOnDutyTime(String onDutyTime) {
        this.onDutyTime = onDutyTime;
    }

    public String getOffDutyTime() {
        return StringUtils.nullToString(offDutyTime);
    }

    public void setOffDutyTime(String offDutyTime) {
        this.offDutyTime = offDutyTime;
    }

    /**
     * workDays is one comma-separated string, for example "1,2,3,4,5" for Monday to Friday, and
     * splitting it is left to callers.
     */
    public String getWorkDays() {
        return StringUtils.nullToString(workDays);
    }

    public void setWorkDays(String workDays) {
        this.workDays = workDays;
    }

    /**
     * memberNames is a single joined string kept apart from memberCount, so nothing here ties the
     * number of names to the count.
     */
    public String getMemberNames() {
        return StringUtils.nullToString(memberNames);
    }

    public void setMemberNames(String memberNames) {
        this.memberNames = memberNames;
    }

    public int getMemberCount() {
        return memberCount;
    }

    /**
     * The list is returned as stored and may be null, so callers should check before iterating its
     * TeshuDateEntity items.
     */
    public List<TeshuDateEntity> getTeshuDateList() {
        return teshuDateList;
    }

    /**
     * This list has the same element type as teshuDateList and is also returned as stored, so it
     * may be null.
     */
    public List<TeshuDateEntity> getNoCheckDateList() {
        return noCheckDateList;
    }
}
