/*
 * Pairs an int color value with a selected flag for one label-color choice. Both are primitives,
 * so a fresh instance reads as color 0 and not selected.
 */
package com.cytalin.unificationapilibrary.card.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

/**
 * 标签颜色选项
 */
public class Label extends BaseEntity {
    private int color;//颜色值
    private boolean selected;//是否选中

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
