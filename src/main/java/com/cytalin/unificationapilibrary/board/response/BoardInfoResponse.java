package com.cytalin.unificationapilibrary.board.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.board.entity.BoardEntity;

/**
 * 看板基本信息
 */
public class BoardInfoResponse extends BaseResponse<BoardEntity, String> {
}
