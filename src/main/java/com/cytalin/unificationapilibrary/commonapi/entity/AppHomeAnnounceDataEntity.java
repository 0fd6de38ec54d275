/*
 * Wraps one page of home-page announcements as two int paging values and a list. The ints read 0
 * and the list reads null until their setters run, so a caller must check the list before
 * iterating.
 */
package com.cytalin.unificationapilibrary.commonapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 首页公告分页数据
 */
public class AppHomeAnnounceDataEntity extends BaseEntity {
    //当前页
    private int pageNum;
    //总页数
    private int pageSize;
    //公告列表
    private List<AppHomeAnnounceEntity> list;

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

    public List<AppHomeAnnounceEntity> getList() {
        return list;
    }

    public void setList(List<AppHomeAnnounceEntity> list) {
        this.list = list;
    }
}
