/*
 * Describes one friend as listed in a group or in the ungrouped list: user fields, identity
 * fields, enterprise, group id, remark name and sort letters. Every field is a string with no
 * checks; each getter returns its field through StringUtils.nullToString, and each setter stores
 * the argument unchanged. Unlike ImContactEntity, it declares no equals or hashCode of its own.
 */
package com.cytalin.unificationapilibrary.im.contact.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 好友
 */
public class ImFriendEntity extends BaseEntity {
    //好友用户id
    private String friendUserId;
    //好友名称
    private String friendUserName;
    //好友头像
    private String friendUserPhoto;
    //好友身份id
    private String friendIdentityId;
    //好友身份名称
    private String friendIdentityName;
    //好友身份头像
    private String friendIdentityPhoto;
    //企业id
    private String enterpriseId;
    //企业名称
    private String enterpriseName;
    //所在分组id
    private String friendGroupId;
    //备注名
    private String remarkName;
    //排序首字母
    private String sortLetters;

    public String getFriendUserId() {
        return StringUtils.nullToString(friendUserId);
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    public String getFriendUserName() {
        return StringUtils.nullToString(friendUserName);
    }

    public void setFriendUserName(String friendUserName) {
        this.friendUserName = friendUserName;
    }

    public String getFriendUserPhoto() {
        return StringUtils.nullToString(friendUserPhoto);
    }

    public void setFriendUserPhoto(String friendUserPhoto) {
        this.friendUserPhoto = friendUserPhoto;
    }

    public String getFriendIdentityId() {
        return StringUtils.nullToString(friendIdentityId);
    }

    public void setFriendIdentityId(String friendIdentityId) {
        this.friendIdentityId = friendIdentityId;
    }

    public String getFriendIdentityName() {
        return StringUtils.nullToString(friendIdentityName);
    }

    public void setFriendIdentityName(String friendIdentityName) {
        this.friendIdentityName = friendIdentityName;
    }

    public String getFriendIdentityPhoto() {
        return StringUtils.nullToString(friendIdentityPhoto);
    }

    public void setFriendIdentityPhoto(String friendIdentityPhoto) {
        this.friendIdentityPhoto = friendIdentityPhoto;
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
     * Nothing in this class ties friendGroupId to the ImContactGroupEntity whose list holds this
     * friend; code that moves a friend between lists has to update this value too.
     */
    public String getFriendGroupId() {
        return StringUtils.nullToString(friendGroupId);
    }

    public void setFriendGroupId(String friendGroupId) {
        this.friendGroupId = friendGroupId;
    }

    /**
     * remarkName is kept apart from friendUserName, so display code chooses which to show; this
     * class does not fall back from one to the other.
     */
    public String getRemarkName() {
        return StringUtils.nullToString(remarkName);
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    /**
     * sortLetters is stored as given and nothing here derives it from a name, so whoever fills the
     * list must set it before sorting or grouping by it.
     */
    public String getSortLetters() {
        return StringUtils.nullToString(sortLetters);
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
