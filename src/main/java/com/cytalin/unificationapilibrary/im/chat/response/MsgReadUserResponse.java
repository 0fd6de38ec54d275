package com.cytalin.unificationapilibrary.im.chat.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.im.chat.entity.MsgReadUserEntity;

import java.util.List;

/**
 * 消息已读用户列表
 */
public class MsgReadUserResponse extends BaseResponse<List<MsgReadUserEntity>, String> {
}
