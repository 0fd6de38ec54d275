/*
 * Holds one detail record's identity id, type code and type name, start and end time, hour and day
 * amounts and reason as strings. Most getters return their field through StringUtils.nullToString,
 * but the hour and identity getters return their values without that call.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 请假申请详情对象
 */
public class ApplyLeaveDetailInfoEntity extends BaseEntity {
	private String identityId;
	private String leaveType;
	private String leaveTypeName;
	private String startTime;
	private String endTime;
	private String hours;
	private String days;
	private String reason;

	public String getReason() {
		return StringUtils.nullToString(reason);
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getLeaveType() {
		return StringUtils.nullToString(leaveType);
	}

	public void setLeaveType(String leaveType) {
		this.leaveType = leaveType;
	}

	public String getLeaveTypeName() {
		return StringUtils.nullToString(leaveTypeName);
	}

	public void setLeaveTypeName(String leaveTypeName) {
		this.leaveTypeName = leaveTypeName;
	}

	public String getStartTime() {
		return StringUtils.nullToString(startTime);
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return StringUtils.nullToString(endTime);
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Only the exact string "0" is turned into "". So "0" reads as "", "0.5" stays "0.5" and "00"
	 * stays "00". A null field is returned as null, because this getter skips
	 * StringUtils.nullToString.
	 */
	public String getHours() {
		if("0".equals(hours)){
			return "";
		}else{
			return hours;
		}
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getDays() {
		return StringUtils.nullToString(days);
	}

	public void setDays(String days) {
		this.days = days;
	}

    /**
     * Returns the field as stored, null included, with no StringUtils.nullToString call.
     */
    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }
}
