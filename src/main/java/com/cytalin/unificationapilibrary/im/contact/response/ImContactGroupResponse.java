package com.cytalin.unificationapilibrary.im.contact.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.im.contact.entity.ImContactGroupDataEntity;

/**
 * 好友分组
 */
public class ImContactGroupResponse extends BaseResponse<ImContactGroupDataEntity, String> {
}
