/*
 * Holds the supplement time, reason and supplement type of one detail record as strings. Setters
 * store whatever they are given, and each getter returns its field passed through
 * StringUtils.nullToString.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 补卡申请详情对象
 * ①	通过查询出补卡详情，返回 实体类
 */
public class ApplyBukaDetailInfoEntity extends BaseEntity {
	/**
	 * Kept as a string, so no parsing or format check happens here.
	 */
	private String supplementTime;
	private String reason;
	private String supplementType;

	public String getSupplementTime() {
		return StringUtils.nullToString(supplementTime);
	}

	public void setSupplementTime(String supplementTime) {
		this.supplementTime = supplementTime;
	}

	public String getReason() {
		return StringUtils.nullToString(reason);
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getSupplementType() {
		return StringUtils.nullToString(supplementType);
	}

	public void setSupplementType(String supplementType) {
		this.supplementType = supplementType;
	}
}
