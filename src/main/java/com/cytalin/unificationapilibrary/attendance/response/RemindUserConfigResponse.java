package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;

import java.util.Map;

/**
 * 考勤提醒设置，按服务端返回的键值读取
 */
public class RemindUserConfigResponse extends BaseResponse<Map<String, Object>, String> {
}
