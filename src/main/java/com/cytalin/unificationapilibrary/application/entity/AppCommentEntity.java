/*
 * Holds a single app comment as plain strings, the score included, and each getter passes its
 * field through StringUtils.nullToString rather than returning it raw.
 */
package com.cytalin.unificationapilibrary.application.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 应用评论
 */
public class AppCommentEntity extends BaseEntity {
    //评论人头像
    private String commentByPhoto;
    //评论标题
    private String commentTitle;
    //评论内容
    private String commentContent;
    //评论时间
    private String commentTime;
    //评分
    private String score;

    public String getCommentByPhoto() {
        return StringUtils.nullToString(commentByPhoto);
    }

    public void setCommentByPhoto(String commentByPhoto) {
        this.commentByPhoto = commentByPhoto;
    }

    public String getCommentTitle() {
        return StringUtils.nullToString(commentTitle);
    }

    public void setCommentTitle(String commentTitle) {
        this.commentTitle = commentTitle;
    }

    public String getCommentContent() {
        return StringUtils.nullToString(commentContent);
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentTime() {
        return StringUtils.nullToString(commentTime);
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    /**
     * The score is kept as text here, unlike the float average in AppInfoEntity, so any numeric
     * use requires parsing by the caller.
     */
    public String getScore() {
        return StringUtils.nullToString(score);
    }

    public void setScore(String score) {
        this.score = score;
    }
}
