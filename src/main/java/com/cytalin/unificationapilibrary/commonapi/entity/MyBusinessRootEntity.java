/*
 * Groups business components under one module, holding the module's id, name and type and its list
 * of MyBusinessEntity components.
 */
package com.cytalin.unificationapilibrary.commonapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

import java.util.List;

/**
 * @className: MyBusinessRootEntity
 * @packageName: com.cytalin.unificationapilibrary.commonapi.entity
 * @description: 我的业务类目
 */
public class MyBusinessRootEntity extends BaseEntity {
    //模块id
    private String moduleId;
    //模块名
    private String moduleName;
    //组件类型 native ：原生，h5：外部H5
    private String moduleType;
    /**
     * getComponentList returns this stored list itself, so changes a caller makes to it change
     * this entity. The list is null until it is set.
     */
    private List<MyBusinessEntity> componentList;

    /**
     * Unlike name and type, getModuleId returns the raw field, so it alone among the string
     * getters can return null.
     */
    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return StringUtils.nullToString(moduleName);
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * moduleType is compared as text, so callers must match the server's exact value.
     */
    public String getModuleType() {
        return StringUtils.nullToString(moduleType);
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public List<MyBusinessEntity> getComponentList() {
        return componentList;
    }

    public void setComponentList(List<MyBusinessEntity> componentList) {
        this.componentList = componentList;
    }
}
