package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 考勤组
 */
public class AttendanceGroupInfo extends BaseEntity {
    private String keyId;//考勤组ID
    private String attendgroupName;//考勤组名称

    public String getKeyId() {
        return StringUtils.nullToString(keyId);
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getAttendgroupName() {
        return StringUtils.nullToString(attendgroupName);
    }

    public void setAttendgroupName(String attendgroupName) {
        this.attendgroupName = attendgroupName;
    }
}
