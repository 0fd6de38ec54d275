/*
 * Returns POSITION_NONE for every page, so ViewPager destroys and re-creates all pages on
 * notifyDataSetChanged.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.support.v4.view.PagerAdapter;

/**
 * ViewPager 适配器基类：数据变化（notifyDataSetChanged）后所有页面重新创建
 */
public abstract class AbsPagerAdapter extends PagerAdapter {

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
