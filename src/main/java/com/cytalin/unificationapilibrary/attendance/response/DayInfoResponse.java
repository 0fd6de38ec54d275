package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * 日统计个例详情列表，按服务端返回的键值读取
 */
public class DayInfoResponse extends BaseResponse<List<Map<String, Object>>, String> {
}
