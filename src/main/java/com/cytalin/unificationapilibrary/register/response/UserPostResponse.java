package com.cytalin.unificationapilibrary.register.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.register.entity.UserPostEntity;

import java.util.List;

/**
 * 企业岗位列表
 */
public class UserPostResponse extends BaseResponse<List<UserPostEntity>, String> {
}
