package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.attendance.entity.ApplyBussinessTripDetailInfoEntity;

/**
 * 出差申请详情
 */
public class ApplyBussinessTripDetailInfoResponse extends BaseResponse<ApplyBussinessTripDetailInfoEntity, String> {
}
