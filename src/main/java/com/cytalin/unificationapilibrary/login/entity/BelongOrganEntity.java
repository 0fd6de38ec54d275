/*
 * Holds one organization a user belongs to: its id and name, both read back through
 * StringUtils.nullToString, plus a selected flag. The flag starts false and changes only through
 * setSelected.
 */
package com.cytalin.unificationapilibrary.login.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 用户所属组织架构
 */
public class BelongOrganEntity extends BaseEntity {

    //用户所属组织架构id
    private String keyId;
    //用户所属组织架构名
    private String organ_name;

    /**
     * 是否被选中
     */
    private boolean selected = false;

    /**
     * Selection state lives only in this object and is independent of the id and name.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getOrgan_name() {
        return StringUtils.nullToString(organ_name);
    }

    public void setOrgan_name(String organ_name) {
        this.organ_name = organ_name;
    }

    public String getKeyId() {
        return StringUtils.nullToString(keyId);
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
