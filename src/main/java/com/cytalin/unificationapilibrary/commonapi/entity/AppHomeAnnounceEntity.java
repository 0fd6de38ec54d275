/*
 * Holds one home-page bulletin as parsed from the server: its content, ids, jump code with its
 * arguments, and the publisher's name, photo, time and title. Every getter here returns the raw
 * field with no nullToString step, so any value missing from the response comes back as null, and
 * callers must check it before using it.
 */
package com.cytalin.unificationapilibrary.commonapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

/**
 * 首页公告entity
 */
public class AppHomeAnnounceEntity extends BaseEntity {
    //公告内容
    private String bulletinContent;
    //公告id
    private String bulletinId;
    //公告标题
    private String bulletinTitle;
    //业务id
    private String businessId;
    //跳转参数
    private String businessVariablesJson;
    //跳转业务编码
    private String linkResourceCode;
    //发布人身份名称
    private String publishIdentityName;
    //发布人身份头像
    private String publishIdentityPhoto;
    //发布时间
    private String publishTime;
    //发布标题
    private String publishTitle;

    /**
     * This getter, like the rest, returns the field unchanged, so it returns null if the server
     * omitted the title.
     */
    public String getBulletinTitle() {
        return bulletinTitle;
    }

    public void setBulletinTitle(String bulletinTitle) {
        this.bulletinTitle = bulletinTitle;
    }

    public String getBulletinContent() {
        return bulletinContent;
    }

    public void setBulletinContent(String bulletinContent) {
        this.bulletinContent = bulletinContent;
    }

    public String getBulletinId() {
        return bulletinId;
    }

    public void setBulletinId(String bulletinId) {
        this.bulletinId = bulletinId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    /**
     * businessVariablesJson is stored as text and never parsed here. A caller that needs its
     * values must parse it and then pair them with linkResourceCode.
     */
    public String getBusinessVariablesJson() {
        return businessVariablesJson;
    }

    public void setBusinessVariablesJson(String businessVariablesJson) {
        this.businessVariablesJson = businessVariablesJson;
    }

    public String getLinkResourceCode() {
        return linkResourceCode;
    }

    public void setLinkResourceCode(String linkResourceCode) {
        this.linkResourceCode = linkResourceCode;
    }

    /**
     * publishTime is kept as the server's string, so any sorting or date formatting needs parsing
     * by the caller.
     */
    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getPublishIdentityName() {
        return publishIdentityName;
    }

    public void setPublishIdentityName(String publishIdentityName) {
        this.publishIdentityName = publishIdentityName;
    }

    /**
     * The photo value is passed straight through, so a missing one reaches image-loading code as
     * null.
     */
    public String getPublishIdentityPhoto() {
        return publishIdentityPhoto;
    }

    public void setPublishIdentityPhoto(String publishIdentityPhoto) {
        this.publishIdentityPhoto = publishIdentityPhoto;
    }

    public String getPublishTitle() {
        return publishTitle;
    }

    public void setPublishTitle(String publishTitle) {
        this.publishTitle = publishTitle;
    }
}
