package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;

import java.util.Map;

/**
 * 打卡结果，按服务端返回的键值读取
 */
public class DakaResultResponse extends BaseResponse<Map<String, Object>, String> {
}
