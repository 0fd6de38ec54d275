/*
 * Stores the location, date, hour and minute amounts, start and end time and reason of one detail
 * record, all as strings. Every setter writes its argument as given, and every getter returns its
 * field through StringUtils.nullToString. No field is derived from another.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 加班申请详情对象
 */
public class ApplyExtraworkDetailInfoEntity extends BaseEntity {
	private String locationName;
	private String extraworkDate;
	/**
	 * Hours and minutes sit in two separate string fields. Nothing here combines them or checks
	 * them against the start and end times, so a caller wanting 1 hour 30 minutes must read both
	 * fields.
	 */
	private String usedHour;
	private String usedMinute;
	private String startTime;
	private String endTime;
	private String reason;
	
	public String getLocationName() {
		return StringUtils.nullToString(locationName);
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public String getExtraworkDate() {
		return StringUtils.nullToString(extraworkDate);
	}
	public void setExtraworkDate(String extraworkDate) {
		this.extraworkDate = extraworkDate;
	}
	public String getUsedHour() {
		return StringUtils.nullToString(usedHour);
	}
	public void setUsedHour(String usedHour) {
		this.usedHour = usedHour;
	}
	public String getUsedMinute() {
		return StringUtils.nullToString(usedMinute);
	}
	public void setUsedMinute(String usedMinute) {
		this.usedMinute = usedMinute;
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

}
