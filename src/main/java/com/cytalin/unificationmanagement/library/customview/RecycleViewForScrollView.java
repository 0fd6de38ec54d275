/*
 * RecyclerView that measures all its items and does not take part in nested scrolling, so the
 * enclosing scroll container moves it as ordinary content.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 嵌在 ScrollView 中的 RecyclerView：按全部条目的高度测量，不自己滚动
 */
public class RecycleViewForScrollView extends RecyclerView {

    public RecycleViewForScrollView(Context context) {
        super(context);
        // With nested scrolling off, the RecyclerView does not start nested scrolls or flings with
        // its parent.
        setNestedScrollingEnabled(false);
    }

    public RecycleViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST with the largest 30-bit size replaces the parent's height spec, so the layout
        // manager lays out every item.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
