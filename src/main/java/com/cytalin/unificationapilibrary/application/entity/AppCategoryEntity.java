/*
 * Holds one app category and, by extending CustomTabEntity, serves as a tab label. getTabTitle
 * yields the same value as getCategoryName, and both string getters pass the stored field through
 * StringUtils.nullToString.
 */
package com.cytalin.unificationapilibrary.application.entity;

import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationmanagement.library.customview.customtab.listener.CustomTabEntity;

/**
 * 应用分类，作为应用市场的分类标签
 */
public class AppCategoryEntity extends CustomTabEntity {
    //分类id
    private String id;
    //分类名称
    private String categoryName;

    public String getId() {
        return StringUtils.nullToString(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return StringUtils.nullToString(categoryName);
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public String getTabTitle() {
        return StringUtils.nullToString(categoryName);
    }
}
