/*
 * Describes one business component: its id, parent id, name, icon and description, plus how it
 * loads and where it jumps, each with its arguments. Each getter maps its field through
 * StringUtils.nullToString, and each setter stores the value as given.
 */
package com.cytalin.unificationapilibrary.commonapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * @className: MyBusinessEntity
 * @packageName: com.cytalin.unificationapilibrary.commonapi.entity
 * @description: 功能逻辑
 */
public class MyBusinessEntity extends BaseEntity {
    /**
     * componentDesc is read through getComponentDesc and goes through the same nullToString step
     * as the other fields.
     */
    private String componentDesc;
    //组件图标
    private String componentIcon;
    //组件id
    private String componentId;
    //load参数
    private String componentLoadArgs;
    //加载类型，native 为原生应用
    private String componentLoadMobile;
    //组件名称
    private String componentName;
    //跳转参数
    private String componentSkipArgs;
    //跳转类型，跳转内置浏览器、外部浏览器
    private String componentSkipMobile;
    /**
     * parentId is kept as a plain string id, and nothing in this class resolves it to another
     * object.
     */
    private String parentId;

    public String getComponentId() {
        return StringUtils.nullToString(componentId);
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getComponentName() {
        return StringUtils.nullToString(componentName);
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getComponentIcon() {
        return StringUtils.nullToString(componentIcon);
    }

    public void setComponentIcon(String componentIcon) {
        this.componentIcon = componentIcon;
    }

    public String getComponentSkipArgs() {
        return StringUtils.nullToString(componentSkipArgs);
    }

    public void setComponentSkipArgs(String componentSkipArgs) {
        this.componentSkipArgs = componentSkipArgs;
    }

    /**
     * componentSkipMobile picks the jump kind, and componentSkipArgs carries that jump's
     * arguments. The two are read separately, so a caller acting on a jump must read both.
     */
    public String getComponentSkipMobile() {
        return StringUtils.nullToString(componentSkipMobile);
    }

    public void setComponentSkipMobile(String componentSkipMobile) {
        this.componentSkipMobile = componentSkipMobile;
    }

    public String getParentId() {
        return StringUtils.nullToString(parentId);
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getComponentDesc() {
        return StringUtils.nullToString(componentDesc);
    }

    public void setComponentDesc(String componentDesc) {
        this.componentDesc = componentDesc;
    }

    /**
     * componentLoadMobile is compared as text, for example against "native", and componentLoadArgs
     * holds the matching load arguments.
     */
    public String getComponentLoadMobile() {
        return StringUtils.nullToString(componentLoadMobile);
    }

    public void setComponentLoadMobile(String componentLoadMobile) {
        this.componentLoadMobile = componentLoadMobile;
    }

    public String getComponentLoadArgs() {
        return StringUtils.nullToString(componentLoadArgs);
    }

    public void setComponentLoadArgs(String componentLoadArgs) {
        this.componentLoadArgs = componentLoadArgs;
    }
}
