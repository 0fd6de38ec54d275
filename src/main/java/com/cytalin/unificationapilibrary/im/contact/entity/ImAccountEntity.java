/*
 * Holds the user's IM account id, user name and push type, stored locally through ORMLite with
 * accountId as the id column, so rows are found and replaced by that value. All three fields are
 * columns, and pushType is kept as a string code. Getters pass fields through
 * StringUtils.nullToString, and setters store their arguments unchanged.
 */
package com.cytalin.unificationapilibrary.im.contact.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 用户IM账号，按accountId保存在本地
 */
@DatabaseTable
public class ImAccountEntity extends BaseEntity {
    //IM账号id
    @DatabaseField(id = true)
    private String accountId;
    //IM用户名
    @DatabaseField
    private String imUsername;
    //推送方式 1厂商推送 2极光推送
    @DatabaseField
    private String pushType;

    public String getAccountId() {
        return StringUtils.nullToString(accountId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getImUsername() {
        return StringUtils.nullToString(imUsername);
    }

    public void setImUsername(String imUsername) {
        this.imUsername = imUsername;
    }

    public String getPushType() {
        return StringUtils.nullToString(pushType);
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
}
