/*
 * Carries a user's profile as plain fields. These cover record bookkeeping (id, create and update
 * dates and ids, a delete flag), identity and login data, and the post, station, organization and
 * enterprise the user belongs to. They also cover contact details and two boolean membership
 * flags. Every String getter except getRealName passes its field through StringUtils.nullToString,
 * while getRealName returns the raw field. Nothing here checks or links fields to each other, so
 * paired values such as id and userId are kept consistent only by whoever fills the object.
 */
package com.cytalin.unificationapilibrary.login.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 用户
 */
public class UserInfoEntity extends BaseEntity {
    /**
     * id and userId are separate fields with separate accessors, and setting one never changes the
     * other.
     */
    private String id;
    private String createDate;
    private String updateDate;
    private String createId;
    private String updateId;
    /**
     * Held as a String rather than a boolean, so its values are whatever the source supplies;
     * getDelFlag does no parsing.
     */
    private String delFlag;
    private String userId;
    private String userCode;
    private String postId;
    private String stationId;
    private String userOrganName;
    /**
     * Stored as a String, so sorting by it compares text unless a caller parses it. For example,
     * "10" sorts before "9" as text.
     */
    private String orderNo;//排序号
    private String enterpriseId;
    private String organId;
    private String postName;
    private String stationName;
    private String loginName;
    /**
     * Kept and returned as given; no hashing or masking happens in this class.
     */
    private String password;
    private String userName;
    private String userSex;
    private String mobile;
    private String email;
    private String userPhoto;
    /**
     * organName and userOrganName are distinct fields, and neither getter falls back to the other.
     */
    private String organName;
    private String enterpriseName;
    private String signature;//个性签名
    private String realName;//用户真实姓名

    /**
     * Both flags are primitive booleans that are false on a new object until their setters run.
     */
    private boolean joinCompanyFlag;
    private boolean inOraganFlag;

    public String getId() {
        return StringUtils.nullToString(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return StringUtils.nullToString(createDate);
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return StringUtils.nullToString(updateDate);
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getCreateId() {
        return StringUtils.nullToString(createId);
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public String getUpdateId() {
        return StringUtils.nullToString(updateId);
    }

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public String getDelFlag() {
        return StringUtils.nullToString(delFlag);
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getUserId() {
        return StringUtils.nullToString(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserCode() {
        return StringUtils.nullToString(userCode);
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getPostId() {
        return StringUtils.nullToString(postId);
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getStationId() {
        return StringUtils.nullToString(stationId);
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getUserOrganName() {
        return StringUtils.nullToString(userOrganName);
    }

    public void setUserOrganName(String userOrganName) {
        this.userOrganName = userOrganName;
    }

    public String getOrderNo() {
        return StringUtils.nullToString(orderNo);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getEnterpriseId() {
        return StringUtils.nullToString(enterpriseId);
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getOrganId() {
        return StringUtils.nullToString(organId);
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getPostName() {
        return StringUtils.nullToString(postName);
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getStationName() {
        return StringUtils.nullToString(stationName);
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getLoginName() {
        return StringUtils.nullToString(loginName);
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return StringUtils.nullToString(password);
    }

    public void setPassword(String password) {
        this.password = password;
    }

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

    public String getOrganName() {
        return StringUtils.nullToString(organName);
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getEnterpriseName() {
        return StringUtils.nullToString(enterpriseName);
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return StringUtils.nullToString(signature);
    }

    public boolean isJoinCompanyFlag() {
        return joinCompanyFlag;
    }

    public void setJoinCompanyFlag(boolean joinCompanyFlag) {
        this.joinCompanyFlag = joinCompanyFlag;
    }

    public boolean isInOraganFlag() {
        return inOraganFlag;
    }

    public void setInOraganFlag(boolean inOraganFlag) {
        this.inOraganFlag = inOraganFlag;
    }

    /**
     * The only String getter in this class without StringUtils.nullToString. It returns the field
     * itself, which is null until setRealName receives a value.
     */
    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
