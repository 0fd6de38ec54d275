/*
 * Wraps the list of ImChatMessageEntity messages that ImChatResponse carries as one page; getList
 * returns the stored reference, null until setList.
 */
package com.cytalin.unificationapilibrary.im.chat.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 聊天消息分页数据
 */
public class ImChatEntity extends BaseEntity {
    //消息列表
    private List<ImChatMessageEntity> list;

    public List<ImChatMessageEntity> getList() {
        return list;
    }

    public void setList(List<ImChatMessageEntity> list) {
        this.list = list;
    }
}
