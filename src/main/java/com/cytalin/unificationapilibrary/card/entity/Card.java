/*
 * Holds one board card's ID and title as plain data. Each getter passes its field through
 * StringUtils.nullToString, and each setter stores the given string unchanged.
 */
package com.cytalin.unificationapilibrary.card.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 看板中的卡片
 */
public class Card extends BaseEntity {
    private String taskId;//卡片（任务）ID
    private String taskTitle;//卡片标题

    public String getTaskId() {
        return StringUtils.nullToString(taskId);
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskTitle() {
        return StringUtils.nullToString(taskTitle);
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }
}
