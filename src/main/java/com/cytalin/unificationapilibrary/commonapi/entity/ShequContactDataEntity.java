/*
 * Holds one page of ShequContactEntity rows with its page fields, as the data of
 * ShequContactResponse. The int fields read 0 until set, and getList hands back the stored list
 * itself, which is null if setList was never called.
 */
package com.cytalin.unificationapilibrary.commonapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 社区通讯录分页数据
 */
public class ShequContactDataEntity extends BaseEntity {
    //当前页
    private int pageNum;
    //总页数
    private int pageSize;
    //通讯录列表
    private List<ShequContactEntity> list;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<ShequContactEntity> getList() {
        return list;
    }

    public void setList(List<ShequContactEntity> list) {
        this.list = list;
    }
}
