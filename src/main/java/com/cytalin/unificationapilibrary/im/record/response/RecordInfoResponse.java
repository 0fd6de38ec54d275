package com.cytalin.unificationapilibrary.im.record.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;

/**
 * 会话详情
 */
public class RecordInfoResponse extends BaseResponse<ImRecord, String> {
}
