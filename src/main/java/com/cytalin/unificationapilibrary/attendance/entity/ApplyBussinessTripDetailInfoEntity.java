/*
 * Carries the location, start and end time, reason and day count of one detail record as plain
 * strings. Setters store their input unchanged, and every getter routes its field through
 * StringUtils.nullToString, so all five fields are read the same way.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 出差申请详情对象
 */
public class ApplyBussinessTripDetailInfoEntity extends BaseEntity {
	private String locationName;
	private String startTime;
	private String endTime;
	private String reason;
	/**
	 * The day count is a string, so a value such as "1.5" comes back exactly as it was set, with
	 * no rounding or arithmetic.
	 */
	private String days;
	
	public String getLocationName() {
		return StringUtils.nullToString(locationName);
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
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
	public String getReason() {
		return StringUtils.nullToString(reason);
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getDays() {
		return StringUtils.nullToString(days);
	}
	public void setDays(String days) {
		this.days = days;
	}
}
