package com.cytalin.unificationapilibrary.card.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.card.entity.LabelHistory;

import java.util.List;

/**
 * 我的标签列表
 */
public class LabelHistoryResponse extends BaseResponse<List<LabelHistory>, String> {
}
