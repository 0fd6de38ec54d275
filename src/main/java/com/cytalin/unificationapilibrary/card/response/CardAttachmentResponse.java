package com.cytalin.unificationapilibrary.card.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.card.entity.FileEntity;

import java.util.List;

/**
 * 卡片附件（图片或文件）列表
 */
public class CardAttachmentResponse extends BaseResponse<List<FileEntity>, String> {
}
