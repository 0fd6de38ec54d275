package com.cytalin.unificationapilibrary.attendance.response;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.unificationapilibrary.attendance.entity.AttendMyLeaveEntity;

import java.util.List;

/**
 * 我的请假列表
 */
public class AttendMyLeaveResponse extends BaseResponse<List<AttendMyLeaveEntity>, String> {
}
