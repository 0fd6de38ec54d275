/*
 * Holds only a keyId for an IM server resource record, read back through StringUtils.nullToString;
 * no address fields are declared here.
 */
package com.cytalin.unificationapilibrary.login.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 获取各个im服务器的地址
 */
public class Resourceim extends BaseEntity {
    private String keyId;   //信息的id

    public String getKeyId() {
        return StringUtils.nullToString(keyId);
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
