package com.cytalin.unificationapilibrary.card.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.board.entity.BoardEntity;

/**
 * 我在看板中的配置（身份、关注标记）
 */
public class BoardConfigInfoResponse extends BaseResponse<BoardEntity, String> {
}
