package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;

import java.util.Map;

/**
 * 日统计数据，按服务端返回的键值读取
 */
public class DayStatisticsResponse extends BaseResponse<Map<String, Object>, String> {
}
