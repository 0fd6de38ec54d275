/*
 * Wraps the list of PolicyEntity items that PolicyResponse carries as its data; getList returns
 * the stored reference itself, which is null until setList is called.
 */
package com.cytalin.unificationapilibrary.commonapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 政务服务列表数据
 */
public class PolicyData extends BaseEntity {
    //政务服务列表
    private List<PolicyEntity> list;

    public List<PolicyEntity> getList() {
        return list;
    }

    public void setList(List<PolicyEntity> list) {
        this.list = list;
    }
}
