package com.cytalin.unificationapilibrary.im.group.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.im.group.entity.ImGroupEntity;

import java.util.List;

/**
 * 群列表
 */
public class ImGroupResponse extends BaseResponse<List<ImGroupEntity>, String> {
}
