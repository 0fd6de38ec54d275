/*
 * Records one frequently used contact for a logged-in user, persisted through ORMLite with keyId
 * as the id column and each other field as a column. Equality and hash code rest on userId alone,
 * so two entries for the same contact user are equal even when keyId or loginUseId differ. That
 * matters whenever these objects go into sets, maps or contains checks. Getters pass fields
 * through StringUtils.nullToString.
 */
package com.cytalin.unificationapilibrary.im.contact.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 常用联系人，按当前登录用户保存在本地
 */
@DatabaseTable
public class ImContactEntity extends BaseEntity {
    //主键 联系人用户id+登录用户id
    @DatabaseField(id = true)
    private String keyId;
    //登录用户id
    @DatabaseField
    private String loginUseId;
    //联系人用户id
    @DatabaseField
    private String userId;
    //联系人名称
    @DatabaseField
    private String userName;
    //联系人头像
    @DatabaseField
    private String userPhoto;
    //身份id
    @DatabaseField
    private String identityId;
    //身份名称
    @DatabaseField
    private String identityName;
    //身份头像
    @DatabaseField
    private String identityPhoto;
    //企业id
    @DatabaseField
    private String enterpriseId;
    //企业名称
    @DatabaseField
    private String enterpriseName;

    public String getKeyId() {
        return StringUtils.nullToString(keyId);
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    /**
     * loginUseId is an ordinary column, so selecting one user's contacts is a query on it; the
     * equality below ignores it.
     */
    public String getLoginUseId() {
        return StringUtils.nullToString(loginUseId);
    }

    public void setLoginUseId(String loginUseId) {
        this.loginUseId = loginUseId;
    }

    public String getUserId() {
        return StringUtils.nullToString(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return StringUtils.nullToString(userName);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return StringUtils.nullToString(userPhoto);
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getIdentityId() {
        return StringUtils.nullToString(identityId);
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getIdentityName() {
        return StringUtils.nullToString(identityName);
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public String getIdentityPhoto() {
        return StringUtils.nullToString(identityPhoto);
    }

    public void setIdentityPhoto(String identityPhoto) {
        this.identityPhoto = identityPhoto;
    }

    public String getEnterpriseId() {
        return StringUtils.nullToString(enterpriseId);
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEnterpriseName() {
        return StringUtils.nullToString(enterpriseName);
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    /**
     * 同一联系人用户视为同一联系人
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here, and subclasses of this
        // class are accepted.
        if (!(o instanceof ImContactEntity)) {
            return false;
        }
        // Compares only the userId values as returned by getUserId; for example, two objects with
        // userId "u1" but keyIds "a" and "b" are equal, so a HashSet keeps just one of them.
        return getUserId().equals(((ImContactEntity) o).getUserId());
    }

    @Override
    public int hashCode() {
        // Hashes the same getUserId value that equals compares, so equal objects share a hash;
        // changing userId after putting the object into a hash set or map leaves the entry under
        // its old hash.
        return getUserId().hashCode();
    }
}
