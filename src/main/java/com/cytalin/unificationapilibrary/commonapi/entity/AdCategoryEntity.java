/*
 * Groups home-page entry tiles under one category with a name, a display style and a title flag,
 * and holds the tiles as a list of HomeAdEntity. String getters pass their fields through
 * StringUtils.nullToString. The list getter returns the stored reference, which is null until set,
 * so callers must check it before iterating.
 */
package com.cytalin.unificationapilibrary.commonapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

import java.util.List;

/**
 * 首页广告位分类
 */
public class AdCategoryEntity extends BaseEntity {
    //分类名称
    private String entryCategoryName;
    //展示样式
    private String iconType;
    //是否显示标题 1显示
    private String showTitleFlag;
    //分类下的入口
    private List<HomeAdEntity> ldspHomePageBottomEntryList;

    public String getEntryCategoryName() {
        return StringUtils.nullToString(entryCategoryName);
    }

    public void setEntryCategoryName(String entryCategoryName) {
        this.entryCategoryName = entryCategoryName;
    }

    public String getIconType() {
        return StringUtils.nullToString(iconType);
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    /**
     * The flag is text, so a check for "1" is a string comparison, not a boolean test.
     */
    public String getShowTitleFlag() {
        return StringUtils.nullToString(showTitleFlag);
    }

    public void setShowTitleFlag(String showTitleFlag) {
        this.showTitleFlag = showTitleFlag;
    }

    /**
     * Returns the list as stored, so a caller's edits change this category's tiles.
     */
    public List<HomeAdEntity> getLdspHomePageBottomEntryList() {
        return ldspHomePageBottomEntryList;
    }

    public void setLdspHomePageBottomEntryList(List<HomeAdEntity> ldspHomePageBottomEntryList) {
        this.ldspHomePageBottomEntryList = ldspHomePageBottomEntryList;
    }
}
