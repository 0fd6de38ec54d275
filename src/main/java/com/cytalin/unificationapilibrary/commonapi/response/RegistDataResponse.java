package com.cytalin.unificationapilibrary.commonapi.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.commonapi.entity.RegistDataEntity;

/**
 * 新注册企业
 */
public class RegistDataResponse extends BaseResponse<RegistDataEntity, String> {
}
