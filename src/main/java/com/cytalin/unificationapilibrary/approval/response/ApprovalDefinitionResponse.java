package com.cytalin.unificationapilibrary.approval.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.attendance.entity.AttendApplyType;

/**
 * 按审批编码查询的审批定义
 */
public class ApprovalDefinitionResponse extends BaseResponse<AttendApplyType, String> {
}
