package com.cytalin.unificationmanagement.library.customview.SwipeMenuListview;

/**
 * 为每行创建左滑菜单
 */
public interface SwipeMenuCreator {

    /**
     * 按 menu.getViewType() 添加菜单项
     */
    void create(SwipeMenu menu);

    /**
     * 每次显示第 position 行时调用，可按该行数据修改菜单项
     */
    void getView(int position, SwipeMenu menu);
}
