/*
 * A data holder for one task row in the Compass task lists. It carries the task's id, title, type,
 * status, time range, board and application details, flags, report count and label history. Most
 * getters pass the stored string through StringUtils.nullToString. isSelected and taskOptionType
 * are extra state kept alongside the task data.
 */
package com.cytalin.unificationapilibrary.compass.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.entity.LabelHistory;

import java.util.List;

public class CompassTaskEntity extends BaseEntity {
    private String reportCount; //上报数量
    private String taskId;//# 任务ID
    private String taskTitle;// # 标题
    private String taskType;// # 任务类型
    private String taskStatus;// # 任务状态
    private String startTime;// #开始时间
    private String endTime;// #结束时间
    /**
     * The concerned and unread flags are stored as strings, so checks must compare text values and
     * not numbers.
     */
    private String concernedFlag;// #关注标记（0 否；1 是）
    private String boardId;//应用ID
    private String boardName;//应用名称
    private String taskDefineShortName;//任务面板短码
    /**
     * Holds the JSON summary as raw text; this class never parses it.
     */
    private String businessBriefData;//Json字符串  业务摘要信息
    private String applicationName;//应用名称
    private String unreadFlag;//未读标识（0否；1是）
    // 选中状态
    private boolean isSelected = false;
    // 待办操作类型 0-未认领--取消搁置 1-未开始--认领  2-处理中--待定  3-待审核--审批
    private String taskOptionType;

    /**
     * This field is never initialised, so it stays null until setTaskLabelList is called.
     */
    private List<LabelHistory> taskLabelList;

    /**
     * Every String getter in this class follows the same pattern: the field goes through
     * StringUtils.nullToString before it is returned.
     */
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

    public String getTaskType() {
        return StringUtils.nullToString(taskType);
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTaskStatus() {
        return StringUtils.nullToString(taskStatus);
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getStartTime() {
        return StringUtils.nullToString(startTime);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return StringUtils.nullToString(endTime);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getConcernedFlag() {
        return StringUtils.nullToString(concernedFlag);
    }

    public void setConcernedFlag(String concernedFlag) {
        this.concernedFlag = concernedFlag;
    }

    public String getBoardId() {
        return StringUtils.nullToString(boardId);
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getBoardName() {
        return StringUtils.nullToString(boardName);
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    /**
     * Starts as false and changes only through setSelected.
     */
    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTaskOptionType(String taskOptionType) {
        this.taskOptionType = taskOptionType;
    }

    /**
     * The operation type is held as a string code, so callers compare it as text.
     */
    public String getTaskOptionType() {
        return StringUtils.nullToString(this.taskOptionType);
    }

    /**
     * Unlike the String getters, this returns the field exactly as stored, so the result is null
     * if no list was ever set.
     */
    public List<LabelHistory> getTaskLabelList() {
        return taskLabelList;
    }

    public void setTaskLabelList(List<LabelHistory> taskLabelList) {

        // Stores the caller's list reference itself, so later changes the caller makes to that
        // list show up through getTaskLabelList.
        this.taskLabelList = taskLabelList;
    }

    public String getReportCount() {
        return StringUtils.nullToString(reportCount);
    }

    public void setReportCount(String reportCount) {
        this.reportCount = reportCount;
    }

    public String getApplicationName() {
        return StringUtils.nullToString(applicationName);
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getUnreadFlag() {
        return StringUtils.nullToString(unreadFlag);
    }

    public void setUnreadFlag(String unreadFlag) {
        this.unreadFlag = unreadFlag;
    }

    public String getTaskDefineShortName() {
        return StringUtils.nullToString(taskDefineShortName);
    }

    public void setTaskDefineShortName(String taskDefineShortName) {
        this.taskDefineShortName = taskDefineShortName;
    }

    /**
     * Returns the unparsed JSON text; callers must parse it themselves.
     */
    public String getBusinessBriefData() {
        return StringUtils.nullToString(businessBriefData);
    }

    public void setBusinessBriefData(String businessBriefData) {
        this.businessBriefData = businessBriefData;
    }
}
