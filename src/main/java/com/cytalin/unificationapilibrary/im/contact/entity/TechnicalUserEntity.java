/*
 * Describes one support user with a user id, identity name, identity photo and sort letters. The
 * fields are plain strings stored as given, and the getters return them through
 * StringUtils.nullToString.
 */
package com.cytalin.unificationapilibrary.im.contact.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 技术支持人员
 */
public class TechnicalUserEntity extends BaseEntity {
    //用户id
    private String userId;
    //身份名称
    private String identityName;
    //身份头像
    private String identityPhoto;
    //排序首字母
    private String sortLetters;

    public String getUserId() {
        return StringUtils.nullToString(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    /**
     * sortLetters is not derived here from identityName; the code that builds the list must set it
     * before using it to order or index entries.
     */
    public String getSortLetters() {
        return StringUtils.nullToString(sortLetters);
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
