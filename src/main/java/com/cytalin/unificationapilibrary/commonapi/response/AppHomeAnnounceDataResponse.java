package com.cytalin.unificationapilibrary.commonapi.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.commonapi.entity.AppHomeAnnounceDataEntity;

/**
 * 首页公告分页
 */
public class AppHomeAnnounceDataResponse extends BaseResponse<AppHomeAnnounceDataEntity, String> {
}
