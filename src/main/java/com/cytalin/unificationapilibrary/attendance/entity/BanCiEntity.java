/*
 * Holds one work shift as four strings: an ID, a name, and on-duty and off-duty times in HH:mm.
 * Each getter returns its field through StringUtils.nullToString, and each setter stores the
 * argument unchanged, so a null stays in the field while reads go through that helper.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 班次
 */
public class BanCiEntity extends BaseEntity {
    private String keyId;//班次ID
    private String workrankName;//班次名称
    /**
     * Plain text such as "09:00"; nothing here parses or checks the format.
     */
    private String onDutyTime;//上班时间 HH:mm
    private String offDutyTime;//下班时间 HH:mm

    public String getKeyId() {
        return StringUtils.nullToString(keyId);
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getWorkrankName() {
        return StringUtils.nullToString(workrankName);
    }

    public void setWorkrankName(String workrankName) {
        this.workrankName = workrankName;
    }

    public String getOnDutyTime() {
        return StringUtils.nullToString(onDutyTime);
    }

    public void setOnDutyTime(String onDutyTime) {
        this.onDutyTime = onDutyTime;
    }

    public String getOffDutyTime() {
        return StringUtils.nullToString(offDutyTime);
    }

    public void setOffDutyTime(String offDutyTime) {
        this.offDutyTime = offDutyTime;
    }
}
