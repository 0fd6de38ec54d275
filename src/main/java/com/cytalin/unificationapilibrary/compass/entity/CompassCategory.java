/*
 * A task category that can be shown as a tab. The category name serves as the tab title, the
 * category id is kept alongside it, and each tab has an icon id for its selected and normal
 * states. exitInCategory is a flag that the caller sets and reads back.
 */
package com.cytalin.unificationapilibrary.compass.entity;

import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationmanagement.library.customview.customtab.listener.CustomTabEntity;

public class CompassCategory extends CustomTabEntity {
    private boolean exitInCategory = false;

    private String categoryId;

    private String categoryName;

    private int selectedIcon;
    private int normalIcon;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        // The raw field is passed through StringUtils.nullToString rather than returned directly,
        // and getTabTitle does the same with the name.
        return StringUtils.nullToString(categoryId);
    }

    /**
     * The value is stored as categoryName, so getTabTitle returns what this setter was given.
     */
    public void setTabTitle(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public void setNormalIcon(int normalIcon) {
        this.normalIcon = normalIcon;
    }

    @Override
    public String getTabTitle() {
        return StringUtils.nullToString(categoryName);
    }

    public boolean isExitInCategory() {
        return this.exitInCategory;
    }

    public void setExitInCategory(boolean exitInCategory) {
        this.exitInCategory = exitInCategory;
    }
}
