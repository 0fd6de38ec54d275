package com.cytalin.unificationapilibrary.im.organ.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.im.organ.entity.OrganEntity;

import java.util.List;

/**
 * 组织列表
 */
public class ImOrganListResponse extends BaseResponse<List<OrganEntity>, String> {
}
