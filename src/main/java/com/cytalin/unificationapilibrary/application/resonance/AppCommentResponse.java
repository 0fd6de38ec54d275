package com.cytalin.unificationapilibrary.application.resonance;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.application.entity.AppCommentDataEntity;

/**
 * 应用评论列表
 */
public class AppCommentResponse extends BaseResponse<AppCommentDataEntity, String> {
}
