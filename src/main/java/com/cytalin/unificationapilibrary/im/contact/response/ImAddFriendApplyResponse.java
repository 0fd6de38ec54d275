package com.cytalin.unificationapilibrary.im.contact.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.im.contact.entity.ImAddFriendApplyData;

/**
 * 好友申请列表
 */
public class ImAddFriendApplyResponse extends BaseResponse<ImAddFriendApplyData, String> {
}
