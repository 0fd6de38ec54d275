package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.attendance.entity.MonthStatisticDataEntity;

/**
 * 月度统计
 */
public class MonthStatisticsResponse extends BaseResponse<MonthStatisticDataEntity, String> {
}
