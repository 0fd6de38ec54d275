/*
 * Represents one request row in an approval list. Every field is a string, and each getter passes
 * it through StringUtils.nullToString, so display code gets the stored text as is.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 审批申请列表项
 * 审批列表（待办、已办、抄送、我发起的）中的一条申请
 */
public class ApplyEntity extends BaseEntity {
    private String taskId;//任务ID，详情页用作cardId
    private String initiatorName;//发起人姓名
    private String initiatorPhoto;//发起人头像
    private String definitionName;//审批类型名称
    private String initiationTime;//发起时间 yyyy-MM-dd HH:mm:ss
    private String statusName;//审批状态名称
    private String executionTitle;//标题
    private String briefData;//摘要信息，JSON对象字符串或普通文本

    public String getTaskId() {
        return StringUtils.nullToString(taskId);
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getInitiatorName() {
        return StringUtils.nullToString(initiatorName);
    }

    public void setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
    }

    public String getInitiatorPhoto() {
        return StringUtils.nullToString(initiatorPhoto);
    }

    public void setInitiatorPhoto(String initiatorPhoto) {
        this.initiatorPhoto = initiatorPhoto;
    }

    public String getDefinitionName() {
        return StringUtils.nullToString(definitionName);
    }

    public void setDefinitionName(String definitionName) {
        this.definitionName = definitionName;
    }

    /**
     * The time stays a formatted string, and no date parsing happens here, so reformatting is left
     * to the caller.
     */
    public String getInitiationTime() {
        return StringUtils.nullToString(initiationTime);
    }

    public void setInitiationTime(String initiationTime) {
        this.initiationTime = initiationTime;
    }

    /**
     * Only the status name is carried, with no status code, so any branching on status compares
     * this text.
     */
    public String getStatusName() {
        return StringUtils.nullToString(statusName);
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getExecutionTitle() {
        return StringUtils.nullToString(executionTitle);
    }

    public void setExecutionTitle(String executionTitle) {
        this.executionTitle = executionTitle;
    }

    /**
     * The value is returned unparsed, and telling JSON from plain text is left to the caller.
     */
    public String getBriefData() {
        return StringUtils.nullToString(briefData);
    }

    public void setBriefData(String briefData) {
        this.briefData = briefData;
    }
}
