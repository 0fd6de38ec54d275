package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.attendance.entity.SignDataEntity;

/**
 * 外勤签到首页数据
 */
public class SignResponse extends BaseResponse<SignDataEntity, String> {
}
