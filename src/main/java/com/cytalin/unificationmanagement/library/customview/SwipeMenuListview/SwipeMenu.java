/*
 * Holds the ordered buttons of one row's swipe menu and the adapter view type it was built for.
 * The list view creates one on every row bind, sets the type, and then lets the creator fill it.
 */
package com.cytalin.unificationmanagement.library.customview.SwipeMenuListview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的左滑菜单：菜单项列表，viewType 为该行在适配器中的类型
 */
public class SwipeMenu {

    /**
     * The live list is returned by getMenuItems, so callers edit it directly.
     */
    private List<SwipeMenuItem> mItems;
    private int mViewType;

    SwipeMenu() {
        mItems = new ArrayList<SwipeMenuItem>();
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
        mItems.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return mItems.get(index);
    }

    public int getViewType() {
        return mViewType;
    }

    void setViewType(int viewType) {
        this.mViewType = viewType;
    }
}
