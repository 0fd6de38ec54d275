/*
 * Holds one page of approval requests with pageNum and pages, letting a list tell whether more
 * pages exist. For example, pageNum 2 with pages 3 leaves one more page. The list is returned as
 * stored and may be null.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 审批列表分页数据
 */
public class ApprovalEntityData extends BaseEntity {
    private int pageNum;//当前页
    private int pages;//总页数
    private List<ApplyEntity> list;//当前页的申请

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<ApplyEntity> getList() {
        return list;
    }

    public void setList(List<ApplyEntity> list) {
        this.list = list;
    }
}
