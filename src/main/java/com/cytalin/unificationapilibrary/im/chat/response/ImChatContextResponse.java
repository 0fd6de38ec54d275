package com.cytalin.unificationapilibrary.im.chat.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;

import java.util.List;

/**
 * 消息上下文
 */
public class ImChatContextResponse extends BaseResponse<List<ImChatMessageEntity>, String> {
}
