package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.attendance.entity.StatisticUserDataEntity;

/**
 * 个人月度考勤统计
 */
public class StatisticsUserResponse extends BaseResponse<StatisticUserDataEntity, String> {
}
