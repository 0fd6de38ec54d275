/*
 * Holds one of the user's labels: ID, name and color position, all strings passed through
 * StringUtils.nullToString on read.
 */
package com.cytalin.unificationapilibrary.card.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 我的标签
 */
public class LabelHistory extends BaseEntity {
    private String labelId;//标签ID
    private String labelName;//标签名称
    /**
     * Used as an index into a zero-based color list, the 1-based value "3" becomes position 2.
     */
    private String labelAttr;//标签颜色序号，从1开始

    public String getLabelId() {
        return StringUtils.nullToString(labelId);
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return StringUtils.nullToString(labelName);
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getLabelAttr() {
        return StringUtils.nullToString(labelAttr);
    }

    public void setLabelAttr(String labelAttr) {
        this.labelAttr = labelAttr;
    }
}
