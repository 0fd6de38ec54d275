/*
 * Holds one key, value and status triple from a system message's business content. All three are
 * free strings with no checks; each getter returns its field via StringUtils.nullToString, while
 * each setter stores its argument unchanged.
 */
package com.cytalin.unificationapilibrary.im.chat.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 系统消息中的业务内容项
 */
public class SystemMsgBusinessEntity extends BaseEntity {
    //名称
    private String key;
    //值
    private String value;
    //状态
    private String status;

    public String getKey() {
        return StringUtils.nullToString(key);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return StringUtils.nullToString(value);
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStatus() {
        return StringUtils.nullToString(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
