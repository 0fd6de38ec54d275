/*
 * Holds a user's data as returned by the information hub. This includes contact details, login and
 * real names, company and organization ids and names, a friend flag, a contact-detail link, and a
 * messaging account id and password. Each getter passes its field through
 * StringUtils.nullToString, and each setter stores its argument as is, so the object does no
 * validation or conversion. friendFlag and joinType are Strings whose meaning is decided entirely
 * by the code that reads them.
 */
package com.cytalin.unificationapilibrary.login.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 信息中枢返回用户信息
 */
public class XXZZResponseInfo extends BaseEntity {

    private String mobile;// 绑定手机号
    /**
     * The null case in the note applies to the raw field. getContactsCss returns
     * StringUtils.nullToString of it, so callers choosing between the default friend-detail page
     * and the full URL must test whatever that method yields for null, not null itself.
     */
    private String contactsCss;// 如果为null 走默认要求加你是好友的详情跳转 如果有值 跳转整个url 即可
    /**
     * A String rather than a boolean, so comparisons against it depend on the exact text the hub
     * sends.
     */
    private String friendFlag;//是否是好友
    /**
     * organOrganId, corId and organApplyId are independent fields, and none is derived from
     * another.
     */
    private String organOrganId;
    /**
     * The messaging account id and password are plain Strings returned through the same wrapper as
     * the other fields; nothing here masks them.
     */
    private String huanxinId;//环信id
    private String huanxinPassword;//环信密码
    /**
     * Stored as an opaque String, and no mapping of its values happens in this class.
     */
    private String joinType;//联系方式

    private String corName;//公司名
    private String corId;//公司id
    private String signature;//个性签名
    private String realName;//真实姓名
    private String loginName;//登录名
    private String keyId;//用户id
    private String photoPath;//头像路径
    private String organName;//组织名称
    private String organApplyId;
    private String sex;//性别
    private String mail;//邮箱

    public String getMail() {
        return StringUtils.nullToString(mail);
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getOrganApplyId() {
        return StringUtils.nullToString(organApplyId);
    }

    public void setOrganApplyId(String organApplyId) {
        this.organApplyId = organApplyId;
    }

    public String getSex() {
        return StringUtils.nullToString(sex);
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhotoPath() {
        return StringUtils.nullToString(photoPath);
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getContactsCss() {
        return StringUtils.nullToString(contactsCss);
    }

    public void setContactsCss(String contactsCss) {
        this.contactsCss = contactsCss;
    }

    public String getFriendFlag() {
        return StringUtils.nullToString(friendFlag);
    }

    public void setFriendFlag(String friendFlag) {
        this.friendFlag = friendFlag;
    }

    public String getOrganOrganId() {
        return StringUtils.nullToString(organOrganId);
    }

    public void setOrganOrganId(String organOrganId) {
        this.organOrganId = organOrganId;
    }

    /**
     * getRealName is declared apart from setRealName further down, but both touch only the
     * realName field.
     */
    public String getRealName() {
        return StringUtils.nullToString(realName);
    }

    public String getCorName() {
        return StringUtils.nullToString(corName);
    }

    public void setCorName(String corName) {
        this.corName = corName;
    }

    public String getCorId() {
        return StringUtils.nullToString(corId);
    }

    public void setCorId(String corId) {
        this.corId = corId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHuanxinId() {
        return StringUtils.nullToString(huanxinId);
    }

    public void setHuanxinId(String huanxinId) {
        this.huanxinId = huanxinId;
    }

    public String getHuanxinPassword() {
        return StringUtils.nullToString(huanxinPassword);
    }

    public void setHuanxinPassword(String huanxinPassword) {
        this.huanxinPassword = huanxinPassword;
    }

    public String getJoinType() {
        return StringUtils.nullToString(joinType);
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public String getOrganName() {
        return StringUtils.nullToString(organName);
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getKeyId() {
        return StringUtils.nullToString(keyId);
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getSignature() {
        return StringUtils.nullToString(signature);
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getLoginName() {
        return StringUtils.nullToString(loginName);
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getMobile() {
        return StringUtils.nullToString(mobile);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
