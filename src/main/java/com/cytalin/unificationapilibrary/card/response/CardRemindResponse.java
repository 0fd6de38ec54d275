package com.cytalin.unificationapilibrary.card.response;

import com.cytalin.instantmessage.base.base.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * 卡片提醒列表，按服务端返回的键值读取
 */
public class CardRemindResponse extends BaseResponse<List<Map<String, Object>>, String> {
}
