package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.attendance.entity.RankDataEntity;

/**
 * 考勤排行榜
 */
public class RankDataResponse extends BaseResponse<RankDataEntity, String> {
}
