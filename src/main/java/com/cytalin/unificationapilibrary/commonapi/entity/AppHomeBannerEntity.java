/*
 * Describes one home-page banner as a picture file ID and a jump address. Both are strings read
 * through StringUtils.nullToString, and the picture field holds an ID rather than an image
 * address.
 */
package com.cytalin.unificationapilibrary.commonapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 首页Banner
 */
public class AppHomeBannerEntity extends BaseEntity {
    //图片文件id
    private String entryPicture;
    //跳转地址
    private String entryH5Url;

    public String getEntryPicture() {
        return StringUtils.nullToString(entryPicture);
    }

    public void setEntryPicture(String entryPicture) {
        this.entryPicture = entryPicture;
    }

    public String getEntryH5Url() {
        return StringUtils.nullToString(entryH5Url);
    }

    public void setEntryH5Url(String entryH5Url) {
        this.entryH5Url = entryH5Url;
    }
}
