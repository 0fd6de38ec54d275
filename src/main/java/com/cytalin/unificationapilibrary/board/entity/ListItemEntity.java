/*
 * Describes one list inside a board by its ID, name, type code and the owning board's ID. Each
 * getter returns its field through StringUtils.nullToString, and each setter stores the value
 * unchanged.
 */
package com.cytalin.unificationapilibrary.board.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 看板中的列表
 */
public class ListItemEntity extends BaseEntity {
    private String listId;//列表ID
    private String listName;//列表名称
    private String listType;//列表类型
    /**
     * Links back to the board by ID only; no BoardEntity reference is held here.
     */
    private String boardId;//所属看板ID

    public String getListId() {
        return StringUtils.nullToString(listId);
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getListName() {
        return StringUtils.nullToString(listName);
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getListType() {
        return StringUtils.nullToString(listType);
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String getBoardId() {
        return StringUtils.nullToString(boardId);
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }
}
