/*
 * Holds a user's profile fields and that user's list of ImUserOrganEntity identities as plain
 * fields with getters and setters. The first eight getters, from getUserName to getIdentityId,
 * pass their field through StringUtils.nullToString. getUserId, getRealName, getSignature and
 * getIdentityList return the raw field, which stays null when it was never set.
 */
package com.cytalin.unificationapilibrary.im.contact.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

import java.util.List;

/**
 *
 * {
 "userId": 65519,
 "userName": "测试1",
 "userSex": null,
 "userPhoto": "upload/2016-07-28/43bbc8b1-f83a-4bbf-a118-3be4019cd055.png",
 "currentIdentityId": 768717928369360896,
 "enterpriseId": 368,
 "identityId": 768717928369360896
 }
 */
public class ImUserInfoEntity  extends BaseEntity {

    private String  userName;
    private String  userSex;
    private String  mobile;
    private String  email;
    private String userPhoto;
    /**
     * The sample above shows userId, enterpriseId and both identity ids as JSON numbers, while all
     * of them are held here as Strings.
     */
    private String currentIdentityId;
    private String enterpriseId;
    private String identityId;
    private String userId;
    private String realName;
    private String signature;

    public String getUserName() {
        return StringUtils.nullToString(userName);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserSex() {
        return StringUtils.nullToString(userSex);
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getMobile() {
        return StringUtils.nullToString(mobile);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return StringUtils.nullToString(email);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserPhoto() {
        return StringUtils.nullToString(userPhoto);
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getCurrentIdentityId() {
        return StringUtils.nullToString(currentIdentityId);
    }

    public void setCurrentIdentityId(String currentIdentityId) {
        this.currentIdentityId = currentIdentityId;
    }

    public String getEnterpriseId() {
        return StringUtils.nullToString(enterpriseId);
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getIdentityId() {
        return StringUtils.nullToString(identityId);
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    /**
     * Returns the field as is, unlike the getters above, so callers must handle null here and in
     * the getters that follow.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * Declared among the accessors rather than with the other fields; the getter hands back this
     * same list reference, so changes made through it alter this object.
     */
    private List<ImUserOrganEntity> identityList;

    public List<ImUserOrganEntity> getIdentityList() {
        return identityList;
    }

    public void setIdentityList(List<ImUserOrganEntity> identityList) {
        this.identityList = identityList;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
