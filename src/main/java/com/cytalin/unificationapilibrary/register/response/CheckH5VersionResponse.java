package com.cytalin.unificationapilibrary.register.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;

import java.util.List;

/**
 * H5资源版本列表
 */
public class CheckH5VersionResponse extends BaseResponse<List<CheckH5VersionEntity>, String> {
}
