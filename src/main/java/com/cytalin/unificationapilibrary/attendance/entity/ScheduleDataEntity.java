package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

/**
 * 当天打卡信息：所在考勤组、当天班次和已打的卡
 */
public class ScheduleDataEntity extends BaseEntity {
    public String systemTime;//服务器时间 yyyy-MM-dd HH:mm:ss
    public String attendgroupId;//考勤组ID，不在考勤组时为空
    public String attendgroupName;//考勤组名称
    public boolean needCheck;//当天是否需要打卡（休息日、不打卡日期为false）
    public String workrankName;//班次名称
    public String onDutyTime;//上班时间 HH:mm
    public String offDutyTime;//下班时间 HH:mm
    public String checkinTime;//上班打卡时间，未打卡为空
    public String checkinStatus;//上班打卡结果，如"正常"、"迟到5分钟"
    public String checkoutTime;//下班打卡时间
    public String checkoutStatus;//下班打卡结果
}
