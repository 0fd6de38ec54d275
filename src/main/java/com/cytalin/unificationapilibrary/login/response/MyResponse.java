package com.cytalin.unificationapilibrary.login.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.login.entity.UserInfoEntity;

/**
 * 登录用户详情
 */
public class MyResponse extends BaseResponse<UserInfoEntity, String> {
}
