/*
 * Describes one friend group with its id, name and list of ImFriendEntity members. defaultGroup
 * starts false and changes only through setDefault; it is read through isDefault, whose name
 * differs from the field's.
 */
package com.cytalin.unificationapilibrary.im.contact.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

import java.util.List;

/**
 * 好友分组
 */
public class ImContactGroupEntity extends BaseEntity {
    //分组id
    private String friendGroupId;
    //分组名称
    private String friendGroupName;
    //分组内好友
    private List<ImFriendEntity> friendList;
    //是否为默认分组(我的好友)，仅本地使用
    private boolean defaultGroup;

    public String getFriendGroupId() {
        return StringUtils.nullToString(friendGroupId);
    }

    public void setFriendGroupId(String friendGroupId) {
        this.friendGroupId = friendGroupId;
    }

    public String getFriendGroupName() {
        return StringUtils.nullToString(friendGroupName);
    }

    public void setFriendGroupName(String friendGroupName) {
        this.friendGroupName = friendGroupName;
    }

    /**
     * getFriendList returns the stored list itself, so adding to it changes this group's members;
     * it is null until setFriendList is called.
     */
    public List<ImFriendEntity> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<ImFriendEntity> friendList) {
        this.friendList = friendList;
    }

    public boolean isDefault() {
        return defaultGroup;
    }

    public void setDefault(boolean defaultGroup) {
        this.defaultGroup = defaultGroup;
    }
}
