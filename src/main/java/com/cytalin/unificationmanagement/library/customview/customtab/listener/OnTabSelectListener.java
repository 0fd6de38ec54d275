/*
 * Callbacks from MyTabLayout for a new selection, a tap on the current tab, and a long press.
 */
package com.cytalin.unificationmanagement.library.customview.customtab.listener;

import android.view.View;

/**
 * 标签页选择监听，view 为标签视图（由代码选中时为 null）
 */
public interface OnTabSelectListener {

    void onTabSelect(View view, int position);

    void onTabReselect(View view, int position);

    void onTabLongClick(View view, int position);
}
