/*
 * Wraps the list of ImAddFriendApplyEntity friend requests for one response; getList returns the
 * stored reference, which is null until setList is called.
 */
package com.cytalin.unificationapilibrary.im.contact.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 好友申请列表数据
 */
public class ImAddFriendApplyData extends BaseEntity {
    //申请列表
    private List<ImAddFriendApplyEntity> list;

    public List<ImAddFriendApplyEntity> getList() {
        return list;
    }

    public void setList(List<ImAddFriendApplyEntity> list) {
        this.list = list;
    }
}
