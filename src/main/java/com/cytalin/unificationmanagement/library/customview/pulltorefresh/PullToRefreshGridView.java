/*
 * Wraps a GridView in the pull-to-refresh base and answers the base's two edge checks from the
 * grid's own scroll state. createRefreshableView builds the grid from the layout's attributes.
 * isReadyForPullStart and isReadyForPullEnd first look at the adapter, then at the visible
 * position range, and last at the first or last child's edge against the grid's padding.
 */
package com.cytalin.unificationmanagement.library.customview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.GridView;

/**
 * 可下拉刷新 / 上拉加载的网格
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView view = new GridView(context, attrs);
        // The grid is built from the same attributes as the wrapper, so it would otherwise take
        // the wrapper's android:id; clearing it keeps that id unique to the wrapper.
        view.setId(View.NO_ID);
        return view;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (mRefreshableView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = mRefreshableView.getChildAt(0);
        // Only reached when position 0 is the first visible item. A missing child (not laid out
        // yet) counts as ready; otherwise the first row's top must not have moved above the top
        // padding, meaning nothing is scrolled off.
        return first == null || first.getTop() >= mRefreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int count = mRefreshableView.getCount();
        int last = mRefreshableView.getLastVisiblePosition();
        if (last < count - 1) {
            return false;
        }
        // getChildAt indexes only visible children, so the adapter position is shifted by the
        // first visible one: first 6 and last 11 give child 5.
        View lastChild = mRefreshableView.getChildAt(last - mRefreshableView.getFirstVisiblePosition());
        return lastChild == null || lastChild.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }
}
