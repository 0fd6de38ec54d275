package com.cytalin.unificationapilibrary.card.response;

import com.cytalin.instantmessage.base.base.BaseResponse;

import java.util.Map;

/**
 * 卡片定义，按服务端返回的键值读取
 */
public class TaskDefineResponse extends BaseResponse<Map<String, Object>, String> {
}
