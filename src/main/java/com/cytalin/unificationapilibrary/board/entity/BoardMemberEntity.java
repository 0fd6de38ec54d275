/*
 * Describes one board member, identified by board, user and identity IDs, with a display name, a
 * photo and a role code. Every getter passes its field through StringUtils.nullToString, and every
 * setter stores the value unchanged.
 */
package com.cytalin.unificationapilibrary.board.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 看板成员
 */
public class BoardMemberEntity extends BaseEntity {
    private String boardId;//看板ID
    private String userId;//用户ID
    /**
     * Kept apart from userId; the two IDs are stored independently, and nothing here keeps them
     * consistent.
     */
    private String identityId;//身份ID
    private String boardUserName;//成员姓名
    private String boardUserPhoto;//成员头像
    /**
     * The role is a text code compared as a string, for example "2" for an administrator; nothing
     * here parses it as a number.
     */
    private String userType;//成员身份：0 创建者，1 参与者，2 管理员

    public String getBoardId() {
        return StringUtils.nullToString(boardId);
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getUserId() {
        return StringUtils.nullToString(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIdentityId() {
        return StringUtils.nullToString(identityId);
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getBoardUserName() {
        return StringUtils.nullToString(boardUserName);
    }

    public void setBoardUserName(String boardUserName) {
        this.boardUserName = boardUserName;
    }

    public String getBoardUserPhoto() {
        return StringUtils.nullToString(boardUserPhoto);
    }

    public void setBoardUserPhoto(String boardUserPhoto) {
        this.boardUserPhoto = boardUserPhoto;
    }

    public String getUserType() {
        return StringUtils.nullToString(userType);
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
