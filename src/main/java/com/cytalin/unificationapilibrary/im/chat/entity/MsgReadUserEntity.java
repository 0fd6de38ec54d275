/*
 * Holds one reader of a message, with name, photo and read time, as the list element of
 * MsgReadUserResponse. readTime stays a string, so sorting by it compares text unless parsed, and
 * each getter returns its field via StringUtils.nullToString.
 */
package com.cytalin.unificationapilibrary.im.chat.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 消息已读用户
 */
public class MsgReadUserEntity extends BaseEntity {
    //用户名
    private String userName;
    //头像
    private String userPhoto;
    //已读时间
    private String readTime;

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

    public String getReadTime() {
        return StringUtils.nullToString(readTime);
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }
}
