/*
 * Describes one chat message that arrives in server responses (ImChatEntity pages and
 * ImChatContextResponse lists) and is also stored locally through ORMLite. messageId is the
 * table's id column, so rows are looked up, updated and deleted by that value; every other
 * annotated field is a column, while selected has no annotation and lives only in memory. Each
 * string getter returns its field through StringUtils.nullToString, and each setter stores the
 * argument as given. ORMLite builds rows through a no-argument constructor, which this class gets
 * implicitly, so adding a constructor must keep one.
 */
package com.cytalin.unificationapilibrary.im.chat.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 聊天消息实体类，按messageId保存在本地
 */
@DatabaseTable
public class ImChatMessageEntity extends BaseEntity {
    //消息id
    @DatabaseField(id = true)
    private String messageId;
    //消息历史id
    @DatabaseField
    private String historyId;
    //所属会话id
    @DatabaseField
    private String recordId;
    //消息内容
    @DatabaseField
    private String messageContent;
    //消息内容类型
    @DatabaseField
    private String messageContentType;
    //发送人id
    @DatabaseField
    private String fromObjectId;
    //发送人名称
    @DatabaseField
    private String fromObjectName;
    //发送人头像
    @DatabaseField
    private String fromObjectPhoto;
    //发送时间
    @DatabaseField
    private String sendTime;
    //发送状态 0发送中 1成功 -1失败
    @DatabaseField
    private String sendStatus;
    //已读人数
    @DatabaseField
    private String readCount;
    //未读标识
    @DatabaseField
    private String unreadFlag;
    //本地文件信息
    @DatabaseField
    private String localFileExtra;
    //数据来源
    @DatabaseField
    private String dataSources;
    //域id
    @DatabaseField
    private String domainId;
    //企业id
    @DatabaseField
    private String enterpriseId;
    //企业名称
    @DatabaseField
    private String enterpriseName;
    //多选时是否选中
    private boolean selected;

    /**
     * This is the id column: changing it on an object that is already stored makes ORMLite address
     * a different row, so set it before the first save and keep it afterwards.
     */
    public String getMessageId() {
        return StringUtils.nullToString(messageId);
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getHistoryId() {
        return StringUtils.nullToString(historyId);
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public String getRecordId() {
        return StringUtils.nullToString(recordId);
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getMessageContent() {
        return StringUtils.nullToString(messageContent);
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageContentType() {
        return StringUtils.nullToString(messageContentType);
    }

    public void setMessageContentType(String messageContentType) {
        this.messageContentType = messageContentType;
    }

    public String getFromObjectId() {
        return StringUtils.nullToString(fromObjectId);
    }

    public void setFromObjectId(String fromObjectId) {
        this.fromObjectId = fromObjectId;
    }

    public String getFromObjectName() {
        return StringUtils.nullToString(fromObjectName);
    }

    public void setFromObjectName(String fromObjectName) {
        this.fromObjectName = fromObjectName;
    }

    public String getFromObjectPhoto() {
        return StringUtils.nullToString(fromObjectPhoto);
    }

    public void setFromObjectPhoto(String fromObjectPhoto) {
        this.fromObjectPhoto = fromObjectPhoto;
    }

    public String getSendTime() {
        return StringUtils.nullToString(sendTime);
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * The status codes are stored as strings, so callers compare text such as "-1" rather than
     * numbers; Integer.parseInt would throw on any value that is not a number.
     */
    public String getSendStatus() {
        return StringUtils.nullToString(sendStatus);
    }

    public void setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * readCount is also text, so counting with it needs parsing first, with the same failure on
     * values that are not numbers.
     */
    public String getReadCount() {
        return StringUtils.nullToString(readCount);
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getUnreadFlag() {
        return StringUtils.nullToString(unreadFlag);
    }

    public void setUnreadFlag(String unreadFlag) {
        this.unreadFlag = unreadFlag;
    }

    /**
     * localFileExtra is a single string column, so any structured file details have to be encoded
     * as text by whoever sets it and decoded by whoever reads it.
     */
    public String getLocalFileExtra() {
        return StringUtils.nullToString(localFileExtra);
    }

    public void setLocalFileExtra(String localFileExtra) {
        this.localFileExtra = localFileExtra;
    }

    public String getDataSources() {
        return StringUtils.nullToString(dataSources);
    }

    public void setDataSources(String dataSources) {
        this.dataSources = dataSources;
    }

    public String getDomainId() {
        return StringUtils.nullToString(domainId);
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getEnterpriseId() {
        return StringUtils.nullToString(enterpriseId);
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEnterpriseName() {
        return StringUtils.nullToString(enterpriseName);
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    /**
     * selected is not a column, so a message reloaded from the database starts with false; it only
     * tracks multi-select state for objects already in memory.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
