/*
 * A task-group entry with a display name, a count, a colour, a query condition and a selected
 * flag. It can be built empty and filled through setters, or filled at once through the
 * five-argument constructor. Each String getter passes its field through StringUtils.nullToString.
 */
package com.cytalin.unificationapilibrary.compass.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

public class CompassTypeEntity extends BaseEntity {
    public CompassTypeEntity() {
    }

    /**
     * Assigns all five fields directly, so null arguments are stored as null and only go through
     * nullToString when read back.
     */
    public CompassTypeEntity(String typeName, String typeCount, String typeColor, String queryType, boolean selected) {
        this.typeName = typeName;
        this.typeCount = typeCount;
        this.typeColor = typeColor;
        this.queryType = queryType;
        this.selected = selected;
    }

    private String typeName;//任务分组
    private String typeCount;//数量
    private String typeColor;//颜色
    private String queryType;//查询条件
    /**
     * The no-argument constructor leaves this false; the five-argument constructor overwrites it
     * with the value passed in.
     */
    private boolean selected = false;

    public String getTypeName() {
        return StringUtils.nullToString(typeName);
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * The count is kept as a string, so callers must convert it before doing any arithmetic.
     */
    public String getTypeCount() {
        return StringUtils.nullToString(typeCount);
    }

    public void setTypeCount(String typeCount) {
        this.typeCount = typeCount;
    }

    public String getTypeColor() {
        return StringUtils.nullToString(typeColor);
    }

    public void setTypeColor(String typeColor) {
        this.typeColor = typeColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getQueryType() {
        return StringUtils.nullToString(queryType);
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }
}
