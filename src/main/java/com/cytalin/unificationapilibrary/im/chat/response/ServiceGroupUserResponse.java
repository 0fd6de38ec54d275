package com.cytalin.unificationapilibrary.im.chat.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.im.group.entity.ImGroupMemEntity;

import java.util.List;

/**
 * 服务群成员列表
 */
public class ServiceGroupUserResponse extends BaseResponse<List<ImGroupMemEntity>, String> {
}
