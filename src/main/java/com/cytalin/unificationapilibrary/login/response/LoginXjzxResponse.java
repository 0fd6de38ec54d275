package com.cytalin.unificationapilibrary.login.response;

import com.cytalin.instantmessage.base.base.BaseResponse;

import java.util.Map;

/**
 * 登录返回参数
 */
public class LoginXjzxResponse extends BaseResponse<Map<String, String>, Map<String, String>> {
}
