/*
 * Holds one page of recently searched company identities: the data of
 * RecentlySearchCompanyResponse, filled by RegisterRequestApi.getMyRecentlySearchIdentityList.
 */
package com.cytalin.unificationapilibrary.login.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 最近搜索过的企业分页数据
 */
public class RecentlySearchCompanyEntity extends BaseEntity {
    //当前页
    private int pageNum;
    //总页数
    private int pageSize;
    //企业列表
    private List<CompanyEntity> list;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * Returned as stored; an int field is 0 until a value is set.
     */
    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Null until set, so callers should check before iterating.
     */
    public List<CompanyEntity> getList() {
        return list;
    }

    public void setList(List<CompanyEntity> list) {
        this.list = list;
    }
}
