/*
 * Describes one approval type and is also the payload of ApprovalDefinitionResponse. Besides the
 * definition fields, it carries a boolean selected flag that starts false on every new instance.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 审批类型（审批定义）
 */
public class AttendApplyType extends BaseEntity {
    private String definitionId;//审批定义ID
    private String definitionCode;//审批编码：jiaban、xiaojia、qingjia、buka、waichu、chuchai
    private String definitionName;//审批名称
    private String icon;//图标文件ID
    private boolean selected;//本地选中状态

    public String getDefinitionId() {
        return StringUtils.nullToString(definitionId);
    }

    public void setDefinitionId(String definitionId) {
        this.definitionId = definitionId;
    }

    /**
     * The code is returned as text, so callers choose behaviour by comparing it with the codes
     * listed on the field.
     */
    public String getDefinitionCode() {
        return StringUtils.nullToString(definitionCode);
    }

    public void setDefinitionCode(String definitionCode) {
        this.definitionCode = definitionCode;
    }

    public String getDefinitionName() {
        return StringUtils.nullToString(definitionName);
    }

    public void setDefinitionName(String definitionName) {
        this.definitionName = definitionName;
    }

    public String getIcon() {
        return StringUtils.nullToString(icon);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * A freshly created instance reports false until setSelected changes it.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
