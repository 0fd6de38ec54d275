package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.attendance.entity.ApplyOutDetailInfoEntity;

/**
 * 外出申请详情
 */
public class ApplyOutDetailInfoResponse extends BaseResponse<ApplyOutDetailInfoEntity, String> {
}
