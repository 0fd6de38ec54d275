package com.cytalin.unificationapilibrary.board.response;

import com.cytalin.instantmessage.base.base.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * 我的看板抽屉列表，按服务端返回的键值读取
 */
public class DeskBoardResponse extends BaseResponse<List<Map<String, Object>>, String> {
}
