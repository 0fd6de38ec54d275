/*
 * Maps one chat-session row of table tb_imrecord for ORMLite, with keyId as the id column and
 * every persisted value, counts, flags and times included, held as a String. Each getter for a
 * persisted field returns the field passed through StringUtils.nullToString rather than the raw
 * value, while each setter stores its argument as given. Two fields have no DatabaseField
 * annotation and exist only in memory: a selection flag, and an insertion-ordered map of chosen
 * users that putToMap fills and getUserListMap exposes.
 */
package com.cytalin.unificationapilibrary.im.record.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 消息实体类
 */
@DatabaseTable(tableName = "tb_imrecord")
public class ImRecord extends BaseEntity{
    @DatabaseField
    private String dataSources;
    @DatabaseField
    private String domainId;
    @DatabaseField
    private String parentId;
    @DatabaseField
    private String userId;
    /**
     *  取 keyId id唯一
     *  取 userSessionId 会话唯一
     */
    @DatabaseField(id = true)
    private String keyId;

    /**
     * 会话唯一ID,根据userId 和 会话ID可以获取用户会话唯一ID
     */
    @DatabaseField
    private String sessionId;

    /**
     * 主键id(userSessionId)
     */
    @DatabaseField
    private String userSessionId;

    /**
     * 会话名称
     */
    @DatabaseField
    private String sessionName;

    /**
     * 会话类型
     */
    @DatabaseField
    private String sessionType;

    /**
     * 最新一条消息
     */
    @DatabaseField
    private String lastestContent;

    /**
     * 最新一条消息创建时间
     */
    @DatabaseField
    private String lastestMessageTime;

    /**
     * 会话未读数量
     */
    @DatabaseField
    private String unreadCount;

    /**
     * 会话状态(0 正常 1 会话已关闭)
     */
    @DatabaseField
    private String sessionStatus;


    /**
     * 单聊时对方用户的Id
     */
    @DatabaseField
    private String targetUserId;

    /**
     * 会话头像（单聊可能为空，默认为用户头像）
     */
    @DatabaseField
    private String sessionPhoto;
    /**
     * 昵称开关（默认为 1）
     */
    @DatabaseField(defaultValue = "1")
    private String nicknameSwitch;
    /**
     * 置顶标识
     */
    @DatabaseField
    private String topFlag;
    /**
     * 是否消息免打扰（0 关闭，1 开启）
     */
    @DatabaseField
    private String disturbSwitch;

    /**
     * 业务Id,当sessionType为 4 业务通知时，以此可以获取到业务会话
     */
    @DatabaseField
    private String businessId;

    /**
     * 会话参数列表
     */
    @DatabaseField
    private String businessArgs;
    /**
     * Not annotated with DatabaseField, so ORMLite neither writes nor reads this flag or
     * userListMap; every new instance, including one ORMLite builds when reading a row, starts
     * with false here and an empty map.
     */
    private boolean isSelected = false;
    /** 存放选择的list */
    private Map userListMap = new LinkedMap();

    /**
     * keyId is the table's id column, so ORMLite id lookups and createOrUpdate match rows on it;
     * the getter gives the nullToString form rather than the raw stored key.
     */
    public String getKeyId() {
        return StringUtils.nullToString(keyId);
    }

    /**
     * Changing keyId changes which row a later createOrUpdate writes to, since ORMLite identifies
     * the row by this column.
     */
    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getSessionId() {
        return StringUtils.nullToString(sessionId);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserSessionId() {
        return StringUtils.nullToString(userSessionId);
    }

    public void setUserSessionId(String userSessionId) {
        this.userSessionId = userSessionId;
    }

    public String getSessionType() {
        return StringUtils.nullToString(sessionType);
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public String getSessionName() {
        return StringUtils.nullToString(sessionName);
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getLastestContent() {
        return StringUtils.nullToString(lastestContent);
    }

    public void setLastestContent(String lastestContent) {
        this.lastestContent = lastestContent;
    }

    /**
     * Like the count, the time is text, so ordering by this value follows string order and not
     * numeric or date order.
     */
    public String getLastestMessageTime() {
        return StringUtils.nullToString(lastestMessageTime);
    }

    public void setLastestMessageTime(String lastestMessageTime) {
        this.lastestMessageTime = lastestMessageTime;
    }

    /**
     * The count is kept as text, so callers that compare or add counts must parse it first;
     * compared as strings, "12" sorts before "3".
     */
    public String getUnreadCount() {
        return StringUtils.nullToString(unreadCount);
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getSessionStatus() {
        return StringUtils.nullToString(sessionStatus);
    }

    public void setSessionStatus(String sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public String getTargetUserId() {
        return StringUtils.nullToString(targetUserId);
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getSessionPhoto() {
        return StringUtils.nullToString(sessionPhoto);
    }

    public void setSessionPhoto(String sessionPhoto) {
        this.sessionPhoto = sessionPhoto;
    }

    public String getTopFlag() {
        return StringUtils.nullToString(topFlag);
    }

    public void setTopFlag(String topFlag) {
        this.topFlag = topFlag;
    }

    public String getDisturbSwitch() {
        return StringUtils.nullToString(disturbSwitch);
    }

    public void setDisturbSwitch(String disturbSwitch) {
        this.disturbSwitch = disturbSwitch;
    }

    public String getBusinessId() {
        return StringUtils.nullToString(businessId);
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessArgs() {
        return StringUtils.nullToString(businessArgs);
    }

    public void setBusinessArgs(String businessArgs) {
        this.businessArgs = businessArgs;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Stores obj under name in the instance's single userListMap and returns that same map, not a
     * copy, so later changes by the caller show through getUserListMap; a repeated name replaces
     * its earlier value, and iteration follows insertion order.
     */
    public Map putToMap(String name,Map obj){
        userListMap.put(name,obj);
        return userListMap;
    }

    /**
     * Returns the live map that putToMap writes to; it is never persisted with the row.
     */
    public Map getUserListMap(){
        return userListMap;
    }

    public String getUserId() {
        return StringUtils.nullToString(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getParentId() {
        return StringUtils.nullToString(parentId);
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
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

    /**
     * The column is declared with default "1" for the table, but on an instance whose field was
     * never set in memory, this getter still returns the nullToString form of the unset field.
     */
    public String getNicknameSwitch() {
        return StringUtils.nullToString(nicknameSwitch);
    }

    public void setNicknameSwitch(String nicknameSwitch) {
        this.nicknameSwitch = nicknameSwitch;
    }
}
