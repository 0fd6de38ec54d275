package com.cytalin.unificationapilibrary.im.group.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.im.group.entity.ImGroupMemEntity;

import java.util.List;

/**
 * 群成员列表
 */
public class ImGroupMemResponse extends BaseResponse<List<ImGroupMemEntity>, String> {
}
