/*
 * Data holder for one group's details: name, announcement, id, QR code, nickname and switch
 * values, creation data and the member list. String getters pass null through
 * StringUtils.nullToString, but the member list is returned exactly as stored.
 */
package com.cytalin.unificationapilibrary.im.group.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

import java.util.List;

public class ImGroupInfoEntity extends BaseEntity {
    private String groupName;
    private String groupAnnouncement;
    private String groupId;
    private String groupQrCode;
    private String nickName;
    /**
     * Both switches are kept as Strings, and the class does not check their values.
     */
    private String nicknameSwitch;
    private String disturbSwitch;
    private String createBy;
    private String createTime;
    /**
     * Member entries use ImGroupMemEntity, whose isSelected flag starts false for each entry.
     */
    private List<ImGroupMemEntity> userList;

    /**
     * Unlike the String getters, this returns null when no list was set. It also returns the
     * stored reference, so changes to the returned list change this entity.
     */
    public List<ImGroupMemEntity> getUserList() {
        return userList;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setUserList(List<ImGroupMemEntity> userList) {
        this.userList = userList;
    }

    public String getGroupName() {
        return StringUtils.nullToString(groupName);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupAnnouncement() {
        return StringUtils.nullToString(groupAnnouncement);
    }

    public void setGroupAnnouncement(String groupAnnouncement) {
        this.groupAnnouncement = groupAnnouncement;
    }

    public String getGroupQrCode() {
        return StringUtils.nullToString(groupQrCode);
    }

    public void setGroupQrCode(String groupQrCode) {
        this.groupQrCode = groupQrCode;
    }

    public String getNickName() {
        return StringUtils.nullToString(nickName);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNicknameSwitch() {
        return StringUtils.nullToString(nicknameSwitch);
    }

    public void setNicknameSwitch(String nicknameSwitch) {
        this.nicknameSwitch = nicknameSwitch;
    }

    public String getDisturbSwitch() {
        return StringUtils.nullToString(disturbSwitch);
    }

    public void setDisturbSwitch(String disturbSwitch) {
        this.disturbSwitch = disturbSwitch;
    }

    public String getCreateBy() {
        return StringUtils.nullToString(createBy);
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateTime() {
        return StringUtils.nullToString(createTime);
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * groupId follows the same null handling as the other String fields.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return StringUtils.nullToString(groupId);
    }
}
