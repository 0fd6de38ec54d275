package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.attendance.entity.AttendApplyType;

import java.util.List;

/**
 * 可申请的审批类型列表
 */
public class AttendApplyTypeResponse extends BaseResponse<List<AttendApplyType>, String> {
}
