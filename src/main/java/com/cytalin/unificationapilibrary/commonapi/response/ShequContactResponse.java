package com.cytalin.unificationapilibrary.commonapi.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.commonapi.entity.ShequContactDataEntity;

/**
 * 社区通讯录
 */
public class ShequContactResponse extends BaseResponse<ShequContactDataEntity, String> {
}
