/*
 * Describes one friend request with its id, status and both parties' names and photos. It carries
 * no ORMLite annotations, so it is not mapped to a local table. The applicant side has an id, name
 * and photo, while the target side has only name and photo, so code that needs the target's id
 * cannot read it here. Every getter returns its field via StringUtils.nullToString.
 */
package com.cytalin.unificationapilibrary.im.contact.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 好友申请
 */
public class ImAddFriendApplyEntity extends BaseEntity {
    //申请id
    private String id;
    //申请状态
    private String applyStatus;
    //申请人id
    private String applyUserId;
    //申请人名称
    private String applyUserName;
    //申请人头像
    private String applyUserPhoto;
    //被申请人名称
    private String targetUserName;
    //被申请人头像
    private String targetUserPhoto;

    public String getId() {
        return StringUtils.nullToString(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * applyStatus is a string code; compare it as text, and parse it only where the values are
     * known to be numbers.
     */
    public String getApplyStatus() {
        return StringUtils.nullToString(applyStatus);
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getApplyUserId() {
        return StringUtils.nullToString(applyUserId);
    }

    public void setApplyUserId(String applyUserId) {
        this.applyUserId = applyUserId;
    }

    public String getApplyUserName() {
        return StringUtils.nullToString(applyUserName);
    }

    public void setApplyUserName(String applyUserName) {
        this.applyUserName = applyUserName;
    }

    public String getApplyUserPhoto() {
        return StringUtils.nullToString(applyUserPhoto);
    }

    public void setApplyUserPhoto(String applyUserPhoto) {
        this.applyUserPhoto = applyUserPhoto;
    }

    public String getTargetUserName() {
        return StringUtils.nullToString(targetUserName);
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public String getTargetUserPhoto() {
        return StringUtils.nullToString(targetUserPhoto);
    }

    public void setTargetUserPhoto(String targetUserPhoto) {
        this.targetUserPhoto = targetUserPhoto;
    }
}
