package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.attendance.entity.MyLeaveBalanceEntity;

/**
 * 假期余额
 */
public class MyLeaveBalanceResponse extends BaseResponse<MyLeaveBalanceEntity, String> {
}
