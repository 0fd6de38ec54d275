/*
 * Describes a board and is shared by the board list, board info and my-board settings data, so
 * createId, userType and concernedFlag serve different uses of one type. The String fields pair
 * dictionary codes with their display names, for example boardType with boardTypeName. Every
 * String getter passes its field through StringUtils.nullToString and every setter stores the
 * value unchanged. companyEntity is the exception: it is returned exactly as stored.
 */
package com.cytalin.unificationapilibrary.board.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;

/**
 * 看板
 * 看板列表、看板基本信息（createId）和我的看板配置（userType、concernedFlag）都用此对象
 */
public class BoardEntity extends BaseEntity {
    private String boardId;//看板ID
    private String boardName;//看板名称
    private String createId;//创建者用户ID
    private String userType;//我在看板中的身份
    /**
     * Held as text, so a test for following compares with "1"; a value other than "0" or "1"
     * matches neither case.
     */
    private String concernedFlag;//关注标记（0 否；1 是）
    /**
     * Holds the dictionary code, while boardTypeName carries the display text; setting one does
     * not change the other, so a change of type needs both setters.
     */
    private String boardType;//看板类型（字典board_type）
    private String boardTypeName;//看板类型名称
    /**
     * Same code-and-name pairing as boardType; setBoardVisible leaves boardVisibleName untouched.
     */
    private String boardVisible;//看板可见范围（字典board_visible）
    private String boardVisibleName;//看板可见范围名称
    /**
     * Paired with taskVisibleName in the same way; each is set separately.
     */
    private String taskVisible;//任务可见范围（字典task_visible）
    private String taskVisibleName;//任务可见范围名称
    /**
     * Not filled from the board response; it is set locally and returned by getCompanyEntity
     * without null handling, so it may be null.
     */
    private CompanyEntity companyEntity;//看板所属企业，本地设置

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

    public String getCreateId() {
        return StringUtils.nullToString(createId);
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public String getUserType() {
        return StringUtils.nullToString(userType);
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getConcernedFlag() {
        return StringUtils.nullToString(concernedFlag);
    }

    public void setConcernedFlag(String concernedFlag) {
        this.concernedFlag = concernedFlag;
    }

    public CompanyEntity getCompanyEntity() {
        return companyEntity;
    }

    public void setCompanyEntity(CompanyEntity companyEntity) {
        this.companyEntity = companyEntity;
    }

    public String getBoardType() {
        return StringUtils.nullToString(boardType);
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public String getBoardTypeName() {
        return StringUtils.nullToString(boardTypeName);
    }

    public void setBoardTypeName(String boardTypeName) {
        this.boardTypeName = boardTypeName;
    }

    public String getBoardVisible() {
        return StringUtils.nullToString(boardVisible);
    }

    public void setBoardVisible(String boardVisible) {
        this.boardVisible = boardVisible;
    }

    public String getBoardVisibleName() {
        return StringUtils.nullToString(boardVisibleName);
    }

    public void setBoardVisibleName(String boardVisibleName) {
        this.boardVisibleName = boardVisibleName;
    }

    public String getTaskVisible() {
        return StringUtils.nullToString(taskVisible);
    }

    public void setTaskVisible(String taskVisible) {
        this.taskVisible = taskVisible;
    }

    public String getTaskVisibleName() {
        return StringUtils.nullToString(taskVisibleName);
    }

    public void setTaskVisibleName(String taskVisibleName) {
        this.taskVisibleName = taskVisibleName;
    }
}
