package com.cytalin.unificationapilibrary.commonapi.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;

import java.util.List;

/**
 * 数据字典列表
 */
public class DictResponse extends BaseResponse<List<DictEntity>, String> {
}
