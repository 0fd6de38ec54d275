/*
 * Wraps MyScrollView in the pull-to-refresh base and judges both edges from its vertical scroll
 * offset and the height of its single content child.
 */
package com.cytalin.unificationmanagement.library.customview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可下拉刷新的 ScrollView，布局中写在本控件内的内容放进内部的 MyScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<MyScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MyScrollView createRefreshableView(Context context, AttributeSet attrs) {
        MyScrollView scrollView = new MyScrollView(context, attrs);
        scrollView.setId(View.NO_ID);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // The top counts as reached only at an offset of exactly zero.
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = mRefreshableView.getChildAt(0);
        if (child == null) {
            // With no content child there is nothing to scroll, so the end is treated as reached.
            return true;
        }
        // Content height minus view height is the largest scroll offset: 1500 and 600 give 900.
        // Shorter content yields a negative limit, so any offset passes.
        return mRefreshableView.getScrollY() >= child.getHeight() - mRefreshableView.getHeight();
    }
}
