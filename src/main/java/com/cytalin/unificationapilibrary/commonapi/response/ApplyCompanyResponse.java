package com.cytalin.unificationapilibrary.commonapi.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.commonapi.entity.ApplyCompanyEntity;

import java.util.List;

/**
 * 加入企业申请记录
 */
public class ApplyCompanyResponse extends BaseResponse<List<ApplyCompanyEntity>, String> {
}
