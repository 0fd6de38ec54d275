package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;

import java.util.Map;

/**
 * 加班规则详情，按服务端返回的键值读取
 */
public class ExtraworkRuleInfoResponse extends BaseResponse<Map<String, Object>, String> {
}
