/*
 * Carries the hub address reply: a record id plus an intranet path and a public project path. Each
 * is stored as set and read back through StringUtils.nullToString. Nothing here chooses between
 * the two paths, so callers decide which to use.
 */
package com.cytalin.unificationapilibrary.login.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 获取新的信息中枢地址
 */
public class NewXXZXInfo extends BaseEntity {
    private String keyId;   //信息的id
    private String inHostPath;//内网项目路径
    private String outHostPath;//公网项目路径


    public String getInHostPath() {
        return StringUtils.nullToString(inHostPath); //内网项目路径
    }

    public void setInHostPath(String inHostPath) {
        this.inHostPath = inHostPath; //内网项目路径
    }

    public String getOutHostPath() {
        return StringUtils.nullToString(outHostPath); //外网项目路径
    }

    public void setOutHostPath(String outHostPath) {
        this.outHostPath = outHostPath; //外网项目路径

    }

    public String getKeyId() {
        return StringUtils.nullToString(keyId);
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
