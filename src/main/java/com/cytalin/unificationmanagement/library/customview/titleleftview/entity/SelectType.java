/*
 * Serializable label/value pair used by the title views for a picked option, with an extra object
 * carried alongside. toString returns the label, so anything that renders items through toString
 * shows the name.
 */
package com.cytalin.unificationmanagement.library.customview.titleleftview.entity;

import java.io.Serializable;

/**
 * 选择项：显示名称 labelName、取值 labelValue，extraObj 为附带的对象
 */
public class SelectType implements Serializable {

    /**
     * The text the title views display; may be null, in which case their hint shows.
     */
    private String labelName;
    private String labelValue;
    /** 附带对象只在界面内使用，不随 Intent 传递 */
    private transient Object extraObj;

    public SelectType() {
    }

    public SelectType(String labelName, String labelValue) {
        this.labelName = labelName;
        this.labelValue = labelValue;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getLabelValue() {
        return labelValue;
    }

    public void setLabelValue(String labelValue) {
        this.labelValue = labelValue;
    }

    public Object getExtraObj() {
        return extraObj;
    }

    public void setExtraObj(Object extraObj) {
        this.extraObj = extraObj;
    }

    @Override
    public String toString() {
        // Returns the label, possibly null, rather than the value.
        return labelName;
    }
}
