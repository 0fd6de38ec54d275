package com.cytalin.unificationapilibrary.im.contact.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.im.contact.entity.ImContactEntity;

import java.util.List;

/**
 * 常用联系人列表
 */
public class ImContactResponse extends BaseResponse<List<ImContactEntity>, String> {
}
