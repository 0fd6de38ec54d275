package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;

import java.util.Map;

/**
 * 所选成员的考勤信息，按服务端返回的键值读取
 */
public class StatisticsAttendInfoResponse extends BaseResponse<Map<String, Object>, String> {
}
