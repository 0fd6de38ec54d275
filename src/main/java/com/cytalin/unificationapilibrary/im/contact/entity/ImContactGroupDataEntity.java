/*
 * Splits a user's friends into those without a group (defaultfriendList) and the named groups
 * (friendGroupList), each group holding its own friend list. Both getters return the stored
 * references, which are null until set.
 */
package com.cytalin.unificationapilibrary.im.contact.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 好友分组数据
 */
public class ImContactGroupDataEntity extends BaseEntity {
    //未分组好友
    private List<ImFriendEntity> defaultfriendList;
    //分组列表
    private List<ImContactGroupEntity> friendGroupList;

    public List<ImFriendEntity> getDefaultfriendList() {
        return defaultfriendList;
    }

    public void setDefaultfriendList(List<ImFriendEntity> defaultfriendList) {
        this.defaultfriendList = defaultfriendList;
    }

    public List<ImContactGroupEntity> getFriendGroupList() {
        return friendGroupList;
    }

    public void setFriendGroupList(List<ImContactGroupEntity> friendGroupList) {
        this.friendGroupList = friendGroupList;
    }
}
