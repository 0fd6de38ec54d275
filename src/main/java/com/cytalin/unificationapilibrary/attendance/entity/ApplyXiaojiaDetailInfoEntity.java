/*
 * Holds one detail record's leave apply date and leave id, start and end time, hour and day
 * amounts, leave type name, leave unit and reason, all as strings. Setters store their input
 * unchanged. Getters route their fields through StringUtils.nullToString, except the hour getter,
 * which applies its own handling of "0".
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 销假申请详情对象
 * ①	通过查询销假申请详情，返回 实体类
 */
public class ApplyXiaojiaDetailInfoEntity extends BaseEntity {
	private String leaveApplyDate;
	private String startTime;
	private String endTime;
	private String hours;
	private String days;
	private String leaveTypeName;
	private String leaveId;
	private String reason;
	/**
	 * Stored as free text next to hours and days; nothing in this class links it to either amount
	 * or decides which one it describes.
	 */
	private String leaveUnit;

	public String getLeaveApplyDate() {
		return StringUtils.nullToString(leaveApplyDate);
	}

	public void setLeaveApplyDate(String leaveApplyDate) {
		this.leaveApplyDate = leaveApplyDate;
	}

	public String getDays() {
		return StringUtils.nullToString(days);
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getReason() {
		return StringUtils.nullToString(reason);
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getLeaveUnit() {
		return StringUtils.nullToString(leaveUnit);
	}

	public void setLeaveUnit(String leaveUnit) {
		this.leaveUnit = leaveUnit;
	}

	public String getLeaveTypeName() {
		return StringUtils.nullToString(leaveTypeName);
	}

	public void setLeaveTypeName(String leaveTypeName) {
		this.leaveTypeName = leaveTypeName;
	}

	/**
	 * An exact "0" becomes "", so a record with hours "0" and days "2" shows an empty hour value.
	 * Any other value, null included, is returned unchanged without StringUtils.nullToString.
	 */
	public String getHours() {
		if ("0".equals(hours)) {
			return "";
		} else {
			return hours;
		}
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getLeaveId() {
		return StringUtils.nullToString(leaveId);
	}

	public void setLeaveId(String leaveId) {
		this.leaveId = leaveId;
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

}
