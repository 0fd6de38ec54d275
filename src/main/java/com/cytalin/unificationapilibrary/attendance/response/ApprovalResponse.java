package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.attendance.entity.ApprovalEntityData;

/**
 * 审批列表（待办、已办、抄送、我发起的），分页
 */
public class ApprovalResponse extends BaseResponse<ApprovalEntityData, String> {
}
