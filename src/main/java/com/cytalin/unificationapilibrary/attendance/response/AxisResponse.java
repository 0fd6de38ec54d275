package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * 打卡行为时间轴，按服务端返回的键值读取
 */
public class AxisResponse extends BaseResponse<List<Map<String, Object>>, String> {
}
