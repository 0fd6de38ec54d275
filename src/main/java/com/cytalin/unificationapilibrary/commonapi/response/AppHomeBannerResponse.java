package com.cytalin.unificationapilibrary.commonapi.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.commonapi.entity.AppHomeBannerEntity;

import java.util.List;

/**
 * 首页Banner列表
 */
public class AppHomeBannerResponse extends BaseResponse<List<AppHomeBannerEntity>, String> {
}
