package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;

import java.util.Map;

/**
 * 月考勤日历标识，按服务端返回的键值读取
 */
public class BuKaDateResponse extends BaseResponse<Map<String, Object>, String> {
}
