/*
 * Wraps one field sign-in photo's file ID; the getter passes it through StringUtils.nullToString,
 * and the setter stores it unchanged.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 外勤签到照片
 */
public class OutsideAttachment extends BaseEntity {
    private String fileId;//文件ID

    public String getFileId() {
        return StringUtils.nullToString(fileId);
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
