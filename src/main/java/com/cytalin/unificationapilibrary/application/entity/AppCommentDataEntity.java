/*
 * Holds one page of app comments with its page counters. The int fields are 0 until set, and the
 * list is returned as stored, so callers must handle null.
 */
package com.cytalin.unificationapilibrary.application.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 应用评论分页数据
 */
public class AppCommentDataEntity extends BaseEntity {
    //当前页
    private int pageNum;
    //总页数
    private int pageSize;
    //评论列表
    private List<AppCommentEntity> list;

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

    public List<AppCommentEntity> getList() {
        return list;
    }

    public void setList(List<AppCommentEntity> list) {
        this.list = list;
    }
}
