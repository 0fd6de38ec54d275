/*
 * Holds one government-service list item: its id, icon, title, publisher, publish id and publish
 * title.
 */
package com.cytalin.unificationapilibrary.commonapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * @className: PolicyEntity
 * @packageName: com.cytalin.unificationapilibrary.commonapi.entity
 * @description: 政务服务entity
 */
public class PolicyEntity extends BaseEntity {
    /**
     * icon, like id, title and publishUser, is read through StringUtils.nullToString.
     */
    private String icon;
    //发布人
    private String publishUser;
    //标题
    private String title;
    //id
    private String id;
    /**
     * publishTitle is kept separately from title, and each has its own getter.
     */
    private String publishTitle;
    //publishId
    private String publishId;

    public String getIcon() {
        return StringUtils.nullToString(icon);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPublishUser() {
        return StringUtils.nullToString(publishUser);
    }

    public void setPublishUser(String publishUser) {
        this.publishUser = publishUser;
    }

    public String getTitle() {
        return StringUtils.nullToString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return StringUtils.nullToString(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * getPublishTitle and getPublishId return the raw fields, so unlike the other four getters
     * they can return null.
     */
    public String getPublishTitle() {
        return publishTitle;
    }

    public void setPublishTitle(String publishTitle) {
        this.publishTitle = publishTitle;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }
}
