/*
 * Holds one page of cards from a board: page number, page size and the Card list. Getters and
 * setters pass values straight through with no null handling, so list can be null and the ints
 * default to 0.
 */
package com.cytalin.unificationapilibrary.board.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.unificationapilibrary.card.entity.Card;

import java.util.List;

/**
 * 看板下卡片分页数据
 */
public class CardListEntity extends BaseEntity {
    private int pageNum;//当前页
    private int pageSize;//每页条数
    private List<Card> list;//卡片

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

    public List<Card> getList() {
        return list;
    }

    public void setList(List<Card> list) {
        this.list = list;
    }
}
