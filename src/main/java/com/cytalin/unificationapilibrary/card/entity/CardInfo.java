/*
 * Carries the full detail of one card as the server returns it: scalar fields as strings, plus
 * nested lists for action buttons, approvers, delegated child cards, members and labels. String
 * getters pass each field through StringUtils.nullToString, while list getters return the stored
 * reference, which stays null until a setter runs. Setters keep the object they are given, so a
 * list set here is shared with the caller that passed it in. Because childrensTask holds CardInfo
 * objects inside a CardInfo, the detail forms a tree.
 */
package com.cytalin.unificationapilibrary.card.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 卡片详情
 */
public class CardInfo extends BaseEntity {
    private String taskId;//卡片ID
    private String taskTitle;//标题
    private String taskDesc;//内容（描述）
    /**
     * Kept as text, so the code "02" matches only that two-character string; a value of "2" would
     * not compare equal.
     */
    private String taskType;//任务类型，02 为申请单
    /**
     * A string, not a number, so any range check on it needs parsing first.
     */
    private String taskStatus;//状态 1-4
    /**
     * Template codes such as "1001" are strings and must be compared with equals, not numerically.
     */
    private String taskTemplate;//模板：1001 普通卡片，1002 无评价
    private String startTime;//开始时间
    private String endTime;//结束时间
    private String spendTime;//用时
    /**
     * This class does not interpret the flag. Readers compare the string, and anything other than
     * "0" or "1" is left to them.
     */
    private String concernedFlag;//关注标记（0 否；1 是）
    private String filedFlag;//归档标记（0 否；1 是）
    private String identityId;//创建者身份ID
    private String createName;//创建者姓名
    private String createDate;//创建时间
    private String hasReportRecord;//是否有报告（1 是）
    /**
     * The count arrives as a string. Turning it into a number is up to the reader, and parsing
     * would throw on non-numeric text.
     */
    private String reportCount;//上报数量
    private String sceneInstantId;//流程场景实例ID
    /**
     * Native route, remote H5 address and local H5 key plus entry path are three separate ways to
     * reach the form. This class holds all of them and chooses none.
     */
    private String androidRoute;//原生表单路由
    /**
     * Raw JSON text, not parsed here.
     */
    private String linkArgsValue;//表单参数，JSON字符串
    private String taskH5FormUrl;//H5表单地址
    private String taskH5LocalKey;//本地H5包标识
    private String taskH5LocalUrl;//本地H5入口路径
    private List<TaskActionEntity> taskActionList;//操作按钮
    /**
     * Each approver is an untyped map keyed as the server sends it. Values come back as Object and
     * must be cast by the reader.
     */
    private List<Map<String, Object>> approvalList;//审批人
    /**
     * Same type as the parent, so each child may carry its own childrensTask. A walk over the tree
     * is recursive and stops where a list is null or empty.
     */
    private List<CardInfo> childrensTask;//委托出去的子卡片
    private List<Member> taskUserList;//成员
    private List<LabelHistory> taskLabelList;//标签

    public String getTaskId() {
        return StringUtils.nullToString(taskId);
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskDesc() {
        return StringUtils.nullToString(taskDesc);
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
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

    public String getTaskTemplate() {
        return StringUtils.nullToString(taskTemplate);
    }

    public void setTaskTemplate(String taskTemplate) {
        this.taskTemplate = taskTemplate;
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

    public String getSpendTime() {
        return StringUtils.nullToString(spendTime);
    }

    public void setSpendTime(String spendTime) {
        this.spendTime = spendTime;
    }

    public String getConcernedFlag() {
        return StringUtils.nullToString(concernedFlag);
    }

    public void setConcernedFlag(String concernedFlag) {
        this.concernedFlag = concernedFlag;
    }

    public String getFiledFlag() {
        return StringUtils.nullToString(filedFlag);
    }

    public void setFiledFlag(String filedFlag) {
        this.filedFlag = filedFlag;
    }

    public String getIdentityId() {
        return StringUtils.nullToString(identityId);
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getCreateName() {
        return StringUtils.nullToString(createName);
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public String getCreateDate() {
        return StringUtils.nullToString(createDate);
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getHasReportRecord() {
        return StringUtils.nullToString(hasReportRecord);
    }

    public void setHasReportRecord(String hasReportRecord) {
        this.hasReportRecord = hasReportRecord;
    }

    public String getReportCount() {
        return StringUtils.nullToString(reportCount);
    }

    public void setReportCount(String reportCount) {
        this.reportCount = reportCount;
    }

    public String getSceneInstantId() {
        return StringUtils.nullToString(sceneInstantId);
    }

    public void setSceneInstantId(String sceneInstantId) {
        this.sceneInstantId = sceneInstantId;
    }

    public String getAndroidRoute() {
        return StringUtils.nullToString(androidRoute);
    }

    public void setAndroidRoute(String androidRoute) {
        this.androidRoute = androidRoute;
    }

    public String getLinkArgsValue() {
        return StringUtils.nullToString(linkArgsValue);
    }

    public void setLinkArgsValue(String linkArgsValue) {
        this.linkArgsValue = linkArgsValue;
    }

    public String getTaskH5FormUrl() {
        return StringUtils.nullToString(taskH5FormUrl);
    }

    public void setTaskH5FormUrl(String taskH5FormUrl) {
        this.taskH5FormUrl = taskH5FormUrl;
    }

    public String getTaskH5LocalKey() {
        return StringUtils.nullToString(taskH5LocalKey);
    }

    public void setTaskH5LocalKey(String taskH5LocalKey) {
        this.taskH5LocalKey = taskH5LocalKey;
    }

    public String getTaskH5LocalUrl() {
        return StringUtils.nullToString(taskH5LocalUrl);
    }

    public void setTaskH5LocalUrl(String taskH5LocalUrl) {
        this.taskH5LocalUrl = taskH5LocalUrl;
    }

    /**
     * Returns the stored list itself, or null when none was set, so changes made through it alter
     * this card.
     */
    public List<TaskActionEntity> getTaskActionList() {
        return taskActionList;
    }

    public void setTaskActionList(List<TaskActionEntity> taskActionList) {
        this.taskActionList = taskActionList;
    }

    public List<Map<String, Object>> getApprovalList() {
        return approvalList;
    }

    public void setApprovalList(List<Map<String, Object>> approvalList) {
        this.approvalList = approvalList;
    }

    /**
     * Returns the child list as stored. Each child must be checked for its own null list before
     * descending.
     */
    public List<CardInfo> getChildrensTask() {
        return childrensTask;
    }

    public void setChildrensTask(List<CardInfo> childrensTask) {
        this.childrensTask = childrensTask;
    }

    /**
     * Member defines equals over identity ID, type and name, so contains or indexOf on this list
     * match on those three fields only.
     */
    public List<Member> getTaskUserList() {
        return taskUserList;
    }

    public void setTaskUserList(List<Member> taskUserList) {
        this.taskUserList = taskUserList;
    }

    public List<LabelHistory> getTaskLabelList() {
        return taskLabelList;
    }

    public void setTaskLabelList(List<LabelHistory> taskLabelList) {
        this.taskLabelList = taskLabelList;
    }
}
