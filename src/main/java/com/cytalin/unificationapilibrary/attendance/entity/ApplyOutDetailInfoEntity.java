/*
 * Stores the location, date, hour and minute amounts, start and end time and reason of one detail
 * record as strings. Each setter keeps its argument unchanged, and each getter returns its field
 * through StringUtils.nullToString.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 外出申请详情对象
 */
public class ApplyOutDetailInfoEntity extends BaseEntity {
	private String locationName;
	private String outDate;
	/**
	 * The amount is split across this field and usedMinute. The two are read and written
	 * independently, so updating one leaves the other as it was.
	 */
	private String usedHour;
	private String usedMinute;
	/**
	 * Start and end times are separate strings, and nothing here checks their order.
	 */
	private String startTime;
	private String endTime;
	private String reason;
	
	public String getLocationName() {
		return StringUtils.nullToString(locationName);
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public String getOutDate() {
		return StringUtils.nullToString(outDate);
	}
	public void setOutDate(String outDate) {
		this.outDate = outDate;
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
