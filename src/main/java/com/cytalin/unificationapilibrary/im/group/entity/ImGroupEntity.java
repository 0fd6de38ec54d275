/*
 * Plain data holder for one session entry, carrying the session's identifiers, name, photo,
 * status, unread count and its latest message. Each setter stores the value as given, while each
 * getter passes its field through StringUtils.nullToString. An unset field therefore reads back as
 * whatever that helper yields for null, not as the raw field.
 */
package com.cytalin.unificationapilibrary.im.group.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

public class ImGroupEntity extends BaseEntity {

    private String sessionId;
    private String userSessionId;
    /**
     * sessionType and sessionStatus are free-form strings here, and this class checks no set of
     * allowed values.
     */
    private String sessionType;
    private String sessionName;
    private String lastestObjectId;
    /**
     * lastestContent is stored apart from its two type fields, so the content text is kept without
     * any reading of its type.
     */
    private String lastestContent;
    private String lastestContentType;
    private String lastestMessageType;
    /**
     * The time is also held as text, and this class does no parsing or formatting of it.
     */
    private String lastestMessageTime;
    /**
     * Kept as a String like every other field, so a caller that needs a number must parse it and
     * handle an empty or non-numeric value.
     */
    private String unreadCount;
    private String sessionStatus;
    private String sessionPhoto;

    /**
     * Reading never changes the stored field; only the value returned is passed through
     * nullToString, and every getter below follows the same pattern.
     */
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

    public String getLastestObjectId() {
        return StringUtils.nullToString(lastestObjectId);
    }

    public void setLastestObjectId(String lastestObjectId) {
        this.lastestObjectId = lastestObjectId;
    }

    public String getLastestContent() {
        return StringUtils.nullToString(lastestContent);
    }

    public void setLastestContent(String lastestContent) {
        this.lastestContent = lastestContent;
    }

    public String getLastestContentType() {
        return StringUtils.nullToString(lastestContentType);
    }

    public void setLastestContentType(String lastestContentType) {
        this.lastestContentType = lastestContentType;
    }

    public String getLastestMessageType() {
        return StringUtils.nullToString(lastestMessageType);
    }

    public void setLastestMessageType(String lastestMessageType) {
        this.lastestMessageType = lastestMessageType;
    }

    public String getLastestMessageTime() {
        return StringUtils.nullToString(lastestMessageTime);
    }

    public void setLastestMessageTime(String lastestMessageTime) {
        this.lastestMessageTime = lastestMessageTime;
    }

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

    public void setSessionPhoto(String sessionPhoto) {
        this.sessionPhoto = sessionPhoto;
    }

    public String getSessionPhoto() {
        return StringUtils.nullToString(sessionPhoto);
    }
}
