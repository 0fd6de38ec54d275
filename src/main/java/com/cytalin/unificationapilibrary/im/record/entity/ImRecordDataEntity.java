/*
 * Holds one page of session records: the data that ImRecordDataResponse carries for the paged
 * queries in ImRecordRequestApi.
 */
package com.cytalin.unificationapilibrary.im.record.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 会话分页数据
 */
public class ImRecordDataEntity extends BaseEntity {
    //会话列表
    private List<ImRecord> list;

    /**
     * Returns null when no list was ever set.
     */
    public List<ImRecord> getList() {
        return list;
    }

    public void setList(List<ImRecord> list) {
        this.list = list;
    }
}
