/*
 * Holds one board announcement's ID; the getter passes it through StringUtils.nullToString, and
 * the setter stores it unchanged.
 */
package com.cytalin.unificationapilibrary.board.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 看板公告
 */
public class BoardAnn extends BaseEntity {
    private String keyId;//公告ID

    public String getKeyId() {
        return StringUtils.nullToString(keyId);
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
