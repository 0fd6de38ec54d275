/*
 * Describes one home-page entry by name, subtitle, picture file ID and jump address, plus a raw
 * JSON array string and a category-selection flag. String getters pass their fields through
 * StringUtils.nullToString and return that call's result, not the raw field. The flag is a boolean
 * that starts false.
 */
package com.cytalin.unificationapilibrary.commonapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 首页广告位入口
 */
public class HomeAdEntity extends BaseEntity {
    //入口名称
    private String entryName;
    //副标题
    private String subTitle;
    //图片文件id
    private String entryPicture;
    //跳转地址
    private String entryH5Url;
    //分类下的入口(json数组)
    private String entityJsonArray;
    //分类是否选中
    private boolean categorySelected;

    public String getEntryName() {
        return StringUtils.nullToString(entryName);
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public String getSubTitle() {
        return StringUtils.nullToString(subTitle);
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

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

    /**
     * Returns unparsed JSON text. Turning the array into objects, and handling malformed text, is
     * left to the reader.
     */
    public String getEntityJsonArray() {
        return StringUtils.nullToString(entityJsonArray);
    }

    public void setEntityJsonArray(String entityJsonArray) {
        this.entityJsonArray = entityJsonArray;
    }

    /**
     * A view-state flag carried with the data, false on each new instance until set.
     */
    public boolean isCategorySelected() {
        return categorySelected;
    }

    public void setCategorySelected(boolean categorySelected) {
        this.categorySelected = categorySelected;
    }
}
