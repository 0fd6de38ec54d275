package com.cytalin.unificationapilibrary.commonapi.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.commonapi.entity.AppHomeAnnounceEntity;

/**
 * 首页最新公告
 */
public class AppHomeAnnounceResponse extends BaseResponse<AppHomeAnnounceEntity, String> {
}
