package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;

import java.util.Map;

/**
 * 当天打卡排班信息，按服务端返回的键值读取
 */
public class SchedulingResponse extends BaseResponse<Map<String, Object>, String> {
}
