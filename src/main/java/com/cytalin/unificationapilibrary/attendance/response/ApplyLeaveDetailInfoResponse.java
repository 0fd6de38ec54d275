package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.attendance.entity.ApplyLeaveDetailInfoEntity;

/**
 * 请假申请详情
 */
public class ApplyLeaveDetailInfoResponse extends BaseResponse<ApplyLeaveDetailInfoEntity, String> {
}
