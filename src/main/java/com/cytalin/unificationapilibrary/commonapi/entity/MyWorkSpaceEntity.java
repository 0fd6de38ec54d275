/*
 * Holds one scene id and scene name pair, as the list element of MyWorkSpaceResponse; both getters
 * pass the stored string through StringUtils.nullToString, while the setters store the argument
 * unchanged.
 */
package com.cytalin.unificationapilibrary.commonapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 我的工作台场景
 */
public class MyWorkSpaceEntity extends BaseEntity {
    //场景id
    private String erpSceneId;
    //场景名称
    private String erpSceneName;

    public String getErpSceneId() {
        return StringUtils.nullToString(erpSceneId);
    }

    public void setErpSceneId(String erpSceneId) {
        this.erpSceneId = erpSceneId;
    }

    public String getErpSceneName() {
        return StringUtils.nullToString(erpSceneName);
    }

    public void setErpSceneName(String erpSceneName) {
        this.erpSceneName = erpSceneName;
    }
}
