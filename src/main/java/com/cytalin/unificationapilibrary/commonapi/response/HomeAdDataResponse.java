package com.cytalin.unificationapilibrary.commonapi.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.commonapi.entity.AdCategoryEntity;

import java.util.List;

/**
 * 首页广告位
 */
public class HomeAdDataResponse extends BaseResponse<List<AdCategoryEntity>, String> {
}
