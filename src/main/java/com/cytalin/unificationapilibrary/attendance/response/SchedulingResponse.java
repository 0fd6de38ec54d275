package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.attendance.entity.ScheduleDataEntity;

/**
 * 当天打卡排班信息
 */
public class SchedulingResponse extends BaseResponse<ScheduleDataEntity, String> {
}
