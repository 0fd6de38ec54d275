package com.cytalin.unificationapilibrary.card.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.board.entity.CardListEntity;

/**
 * 看板下的卡片，分页
 */
public class CardListResponse extends BaseResponse<CardListEntity, String> {
}
