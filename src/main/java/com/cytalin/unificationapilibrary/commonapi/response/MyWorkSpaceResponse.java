package com.cytalin.unificationapilibrary.commonapi.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.commonapi.entity.MyWorkSpaceEntity;

import java.util.List;

/**
 * 我的工作台
 */
public class MyWorkSpaceResponse extends BaseResponse<List<MyWorkSpaceEntity>, String> {
}
