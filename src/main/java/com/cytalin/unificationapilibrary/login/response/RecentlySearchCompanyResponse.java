package com.cytalin.unificationapilibrary.login.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.login.entity.RecentlySearchCompanyEntity;

/**
 * 最近搜索过的企业
 */
public class RecentlySearchCompanyResponse extends BaseResponse<RecentlySearchCompanyEntity, String> {
}
