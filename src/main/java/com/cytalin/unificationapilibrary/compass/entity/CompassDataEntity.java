/*
 * Holds one page of CompassTaskEntity items plus its page number and page size, as the data of
 * CompassDataResponse. Both ints read 0 until set, and getList returns the stored list reference,
 * which is null before setList.
 */
package com.cytalin.unificationapilibrary.compass.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 待办任务分页数据
 */
public class CompassDataEntity extends BaseEntity {
    private int pageNum;//当前页
    private int pageSize;//每页条数
    private List<CompassTaskEntity> list;//任务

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

    public List<CompassTaskEntity> getList() {
        return list;
    }

    public void setList(List<CompassTaskEntity> list) {
        this.list = list;
    }
}
