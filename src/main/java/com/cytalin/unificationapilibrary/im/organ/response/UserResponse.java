package com.cytalin.unificationapilibrary.im.organ.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.im.contact.entity.ImSearchUserEntity;

import java.util.List;

/**
 * 组织内搜索到的用户
 */
public class UserResponse extends BaseResponse<List<ImSearchUserEntity>, String> {
}
