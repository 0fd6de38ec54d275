/*
 * Wraps the list of app categories in a category response. The list is returned as stored and is
 * null until set.
 */
package com.cytalin.unificationapilibrary.application.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 应用分类数据
 */
public class AppCategoryDataEntity extends BaseEntity {
    //分类列表
    private List<AppCategoryEntity> list;

    public List<AppCategoryEntity> getList() {
        return list;
    }

    public void setList(List<AppCategoryEntity> list) {
        this.list = list;
    }
}
