/*
 * Describes an application that is both a response item and an ORMLite-persisted row, with each
 * annotated field mapped to a column of the table ORMLite derives from the class. keyId carries id
 * = true, so it is the row identity and entities with the same keyId denote the same record.
 * String getters pass their field through StringUtils.nullToString, while bottomAppOrder,
 * normalImg and pressedImg are returned as stored and are 0 until set.
 */
package com.cytalin.unificationapilibrary.application.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 应用实体，底部导航栏的应用按用户保存在本地
 */
@DatabaseTable
public class AppEntity extends BaseEntity {
    //主键 应用id+用户id
    @DatabaseField(id = true)
    private String keyId;
    //用户id
    @DatabaseField
    private String userId;
    //应用id
    @DatabaseField
    private String applicationId;
    //应用名称
    @DatabaseField
    private String applicationName;
    //应用描述
    @DatabaseField
    private String applicationDesc;
    //应用图标
    @DatabaseField
    private String applicationIcon;
    //应用分类id
    @DatabaseField
    private String applicationCategoryId;
    //应用详情id
    @DatabaseField
    private String applicationDetailsId;
    //应用入口地址
    @DatabaseField
    private String applicationEntryUrl;
    //本地H5资源标识
    @DatabaseField
    private String applicationH5LocalKey;
    //本地H5页面
    @DatabaseField
    private String applicationH5LocalUrl;
    //路由名称
    @DatabaseField
    private String applicationRouteName;
    //应用市场应用id
    @DatabaseField
    private String marketApplicationId;
    //应用市场状态
    @DatabaseField
    private String marketApplicationStatus;
    //本地应用标识 local
    @DatabaseField
    private String localApp;
    //是否在底部显示 show/hide
    @DatabaseField
    private String showInBottom;
    //底部排序
    @DatabaseField
    private int bottomAppOrder;
    //底部未选中图标
    @DatabaseField
    private int normalImg;
    //底部选中图标
    @DatabaseField
    private int pressedImg;

    /**
     * Nothing here builds keyId from applicationId and userId. The value given to setKeyId is the
     * identity ORMLite uses for the row.
     */
    public String getKeyId() {
        return StringUtils.nullToString(keyId);
    }

    /**
     * Giving an entity a different keyId makes ORMLite treat it as a different row.
     */
    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getUserId() {
        return StringUtils.nullToString(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getApplicationId() {
        return StringUtils.nullToString(applicationId);
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationName() {
        return StringUtils.nullToString(applicationName);
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationDesc() {
        return StringUtils.nullToString(applicationDesc);
    }

    public void setApplicationDesc(String applicationDesc) {
        this.applicationDesc = applicationDesc;
    }

    public String getApplicationIcon() {
        return StringUtils.nullToString(applicationIcon);
    }

    public void setApplicationIcon(String applicationIcon) {
        this.applicationIcon = applicationIcon;
    }

    public String getApplicationCategoryId() {
        return StringUtils.nullToString(applicationCategoryId);
    }

    public void setApplicationCategoryId(String applicationCategoryId) {
        this.applicationCategoryId = applicationCategoryId;
    }

    public String getApplicationDetailsId() {
        return StringUtils.nullToString(applicationDetailsId);
    }

    public void setApplicationDetailsId(String applicationDetailsId) {
        this.applicationDetailsId = applicationDetailsId;
    }

    public String getApplicationEntryUrl() {
        return StringUtils.nullToString(applicationEntryUrl);
    }

    public void setApplicationEntryUrl(String applicationEntryUrl) {
        this.applicationEntryUrl = applicationEntryUrl;
    }

    /**
     * The local H5 key and URL are stored beside applicationEntryUrl, and this class does not
     * choose between them.
     */
    public String getApplicationH5LocalKey() {
        return StringUtils.nullToString(applicationH5LocalKey);
    }

    public void setApplicationH5LocalKey(String applicationH5LocalKey) {
        this.applicationH5LocalKey = applicationH5LocalKey;
    }

    public String getApplicationH5LocalUrl() {
        return StringUtils.nullToString(applicationH5LocalUrl);
    }

    public void setApplicationH5LocalUrl(String applicationH5LocalUrl) {
        this.applicationH5LocalUrl = applicationH5LocalUrl;
    }

    public String getApplicationRouteName() {
        return StringUtils.nullToString(applicationRouteName);
    }

    public void setApplicationRouteName(String applicationRouteName) {
        this.applicationRouteName = applicationRouteName;
    }

    /**
     * These two fields have the same names and types as in AppInfoEntity, so values can be copied
     * across one to one.
     */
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

    /**
     * localApp and showInBottom are free strings. This class does not restrict them to the values
     * named in the field comments, so callers compare the text.
     */
    public String getLocalApp() {
        return StringUtils.nullToString(localApp);
    }

    public void setLocalApp(String localApp) {
        this.localApp = localApp;
    }

    public String getShowInBottom() {
        return StringUtils.nullToString(showInBottom);
    }

    public void setShowInBottom(String showInBottom) {
        this.showInBottom = showInBottom;
    }

    /**
     * The order is a plain int with no bounds check. Two apps may share a value, and an unset
     * order is 0.
     */
    public int getBottomAppOrder() {
        return bottomAppOrder;
    }

    public void setBottomAppOrder(int bottomAppOrder) {
        this.bottomAppOrder = bottomAppOrder;
    }

    /**
     * normalImg and pressedImg are stored as ints, unlike the string applicationIcon. Their
     * meaning is decided by the code that sets them.
     */
    public int getNormalImg() {
        return normalImg;
    }

    public void setNormalImg(int normalImg) {
        this.normalImg = normalImg;
    }

    public int getPressedImg() {
        return pressedImg;
    }

    public void setPressedImg(int pressedImg) {
        this.pressedImg = pressedImg;
    }
}
