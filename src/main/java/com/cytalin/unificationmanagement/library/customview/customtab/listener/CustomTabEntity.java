/*
 * Base for tab data: subclasses supply the title, and MyTabLayout writes the selected flag each
 * time it restyles. The count fields are plain storage for callers.
 */
package com.cytalin.unificationmanagement.library.customview.customtab.listener;

/**
 * 标签页数据：标题由子类给出，另有选中状态和角标数量
 */
public abstract class CustomTabEntity {

    private boolean selected;
    /** 是否显示数量角标 */
    private boolean showCountUi;
    /**
     * Badge number; defaults to 0.
     */
    private int showCount;

    public abstract String getTabTitle();

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowCountUi() {
        return showCountUi;
    }

    public void setShowCountUi(boolean showCountUi) {
        this.showCountUi = showCountUi;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }
}
