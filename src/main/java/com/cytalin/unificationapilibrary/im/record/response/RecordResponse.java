package com.cytalin.unificationapilibrary.im.record.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;

import java.util.List;

/**
 * 会话列表
 */
public class RecordResponse extends BaseResponse<List<ImRecord>, String> {
}
