/*
 * Describes one action button on a card: the card and button it belongs to, its label, its
 * arguments and where it leads. The target can be a native page named by actionUrl, a remote H5
 * address, or a local H5 package given by key and entry path. mobileUrlType is the string that
 * tells these cases apart, and this class stores all of them without choosing one. Every getter
 * passes its field through StringUtils.nullToString.
 */
package com.cytalin.unificationapilibrary.card.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 卡片上的操作按钮
 */
public class TaskActionEntity extends BaseEntity {
    private String taskId;//卡片ID
    /**
     * Button IDs are strings, so "1005" must match exactly; a numeric value would never compare
     * equal.
     */
    private String buttonId;//按钮ID，1005 为执行流程
    private String actionName;//按钮名称
    private String linkResourceType;//链接资源类型
    /**
     * Raw JSON text. Parsing it, and any failure on malformed input, happens wherever it is read.
     */
    private String actionArgs;//操作参数，JSON字符串
    private String mobileUrlType;//移动端地址类型：0 H5，1 原生
    /**
     * Applies to the native case of mobileUrlType. It holds a page name, not an address.
     */
    private String actionUrl;//原生页面标识，如 TaskApproval、TaskDelegation
    /**
     * Applies to the H5 case. The local key and path fields offer a packaged alternative to this
     * remote address.
     */
    private String actionH5Url;//H5地址
    private String actionH5LocalKey;//本地H5包标识
    private String actionH5LocalUrl;//本地H5入口路径

    public String getTaskId() {
        return StringUtils.nullToString(taskId);
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getButtonId() {
        return StringUtils.nullToString(buttonId);
    }

    public void setButtonId(String buttonId) {
        this.buttonId = buttonId;
    }

    public String getActionName() {
        return StringUtils.nullToString(actionName);
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getLinkResourceType() {
        return StringUtils.nullToString(linkResourceType);
    }

    public void setLinkResourceType(String linkResourceType) {
        this.linkResourceType = linkResourceType;
    }

    public String getActionArgs() {
        return StringUtils.nullToString(actionArgs);
    }

    public void setActionArgs(String actionArgs) {
        this.actionArgs = actionArgs;
    }

    public String getMobileUrlType() {
        return StringUtils.nullToString(mobileUrlType);
    }

    public void setMobileUrlType(String mobileUrlType) {
        this.mobileUrlType = mobileUrlType;
    }

    public String getActionUrl() {
        return StringUtils.nullToString(actionUrl);
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionH5Url() {
        return StringUtils.nullToString(actionH5Url);
    }

    public void setActionH5Url(String actionH5Url) {
        this.actionH5Url = actionH5Url;
    }

    public String getActionH5LocalKey() {
        return StringUtils.nullToString(actionH5LocalKey);
    }

    public void setActionH5LocalKey(String actionH5LocalKey) {
        this.actionH5LocalKey = actionH5LocalKey;
    }

    public String getActionH5LocalUrl() {
        return StringUtils.nullToString(actionH5LocalUrl);
    }

    public void setActionH5LocalUrl(String actionH5LocalUrl) {
        this.actionH5LocalUrl = actionH5LocalUrl;
    }
}
