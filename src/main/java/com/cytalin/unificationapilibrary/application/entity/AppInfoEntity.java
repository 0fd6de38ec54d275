/*
 * Carries the market detail of one application: text attributes, an average score and per-star
 * comment counts. String getters pass through StringUtils.nullToString, while the float score and
 * the int counters are returned as stored and stay 0 until set.
 */
package com.cytalin.unificationapilibrary.application.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 应用市场中的应用详情
 */
public class AppInfoEntity extends BaseEntity {
    //应用市场应用id
    private String marketApplicationId;
    //应用市场状态
    private String marketApplicationStatus;
    //应用名称
    private String applicationName;
    //应用图标
    private String applicationIcon;
    //应用描述
    private String applicationDesc;
    //应用版本
    private String applicationVersion;
    //应用入口地址
    private String applicationEntryUrl;
    //平均评分
    private float score;
    //评论总数
    private int totalCommentCount;
    //一星数
    private int oneStar;
    //二星数
    private int twoStar;
    //三星数
    private int threeStar;
    //四星数
    private int fourStar;
    //五星数
    private int fiveStar;

    public String getMarketApplicationId() {
        return StringUtils.nullToString(marketApplicationId);
    }

    public void setMarketApplicationId(String marketApplicationId) {
        this.marketApplicationId = marketApplicationId;
    }

    public String getMarketApplicationStatus() {
        return StringUtils.nullToString(marketApplicationStatus);
    }

    public void setMarketApplicationStatus(String marketApplicationStatus) {
        this.marketApplicationStatus = marketApplicationStatus;
    }

    public String getApplicationName() {
        return StringUtils.nullToString(applicationName);
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationIcon() {
        return StringUtils.nullToString(applicationIcon);
    }

    public void setApplicationIcon(String applicationIcon) {
        this.applicationIcon = applicationIcon;
    }

    public String getApplicationDesc() {
        return StringUtils.nullToString(applicationDesc);
    }

    public void setApplicationDesc(String applicationDesc) {
        this.applicationDesc = applicationDesc;
    }

    /**
     * The version is kept as text and is neither parsed nor compared here.
     */
    public String getApplicationVersion() {
        return StringUtils.nullToString(applicationVersion);
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getApplicationEntryUrl() {
        return StringUtils.nullToString(applicationEntryUrl);
    }

    public void setApplicationEntryUrl(String applicationEntryUrl) {
        this.applicationEntryUrl = applicationEntryUrl;
    }

    /**
     * The average is a float such as 4.5, whereas AppCommentEntity keeps each comment's score as a
     * string.
     */
    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * The total is stored independently of the five star counts, and nothing here keeps them
     * consistent. A caller computing shares, for example fiveStar 30 of total 60 giving 50%, must
     * guard against a total of 0.
     */
    public int getTotalCommentCount() {
        return totalCommentCount;
    }

    public void setTotalCommentCount(int totalCommentCount) {
        this.totalCommentCount = totalCommentCount;
    }

    /**
     * Each star level has its own field rather than an array slot, so code covering all five
     * levels calls the five getters in turn.
     */
    public int getOneStar() {
        return oneStar;
    }

    public void setOneStar(int oneStar) {
        this.oneStar = oneStar;
    }

    public int getTwoStar() {
        return twoStar;
    }

    public void setTwoStar(int twoStar) {
        this.twoStar = twoStar;
    }

    public int getThreeStar() {
        return threeStar;
    }

    public void setThreeStar(int threeStar) {
        this.threeStar = threeStar;
    }

    public int getFourStar() {
        return fourStar;
    }

    public void setFourStar(int fourStar) {
        this.fourStar = fourStar;
    }

    public int getFiveStar() {
        return fiveStar;
    }

    public void setFiveStar(int fiveStar) {
        this.fiveStar = fiveStar;
    }
}
