/*
 * Data holder for one group member: id, name, photo and nickname, plus a local selection flag.
 * String getters pass through StringUtils.nullToString, while the flag is a primitive boolean with
 * no null case.
 */
package com.cytalin.unificationapilibrary.im.group.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

public class ImGroupMemEntity extends BaseEntity {
    private String userId;
    private String userName;
    private String userPhoto;
    private String userNickName;
    /**
     * Starts false for every new instance, and setSelected is the only method that changes it.
     */
    private boolean isSelected = false;//是否已被选中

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

    public String getUserNickName() {
        return StringUtils.nullToString(userNickName);
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    /**
     * By bean naming, this getter and setSelected form a property called selected, not isSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
