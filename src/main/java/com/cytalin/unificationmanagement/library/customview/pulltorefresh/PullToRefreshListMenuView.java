/*
 * Hosts a SwipeMenuListView inside the pull-to-refresh base and forwards the adapter, item-click
 * listener and empty view to it. The edge checks read the list's adapter and visible range. A
 * missing or empty adapter makes both directions ready. Otherwise the first or last item must be
 * on screen and lie fully inside the padded area.
 */
package com.cytalin.unificationmanagement.library.customview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuListView;

/**
 * 可下拉刷新 / 上拉加载的可左滑出菜单的列表
 */
public class PullToRefreshListMenuView extends PullToRefreshBase<SwipeMenuListView> {

    public PullToRefreshListMenuView(Context context) {
        super(context);
    }

    public PullToRefreshListMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView view = new SwipeMenuListView(context, attrs);
        // The list is built from the wrapper's attributes and would copy its android:id; clearing
        // it keeps the id on the wrapper only.
        view.setId(View.NO_ID);
        return view;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /**
     * 无数据时显示的视图
     */
    public void setEmptyView(View emptyView) {
        // The same view goes both to the wrapper's internal setter and to the list, so both hold
        // the same empty view.
        setEmptyViewInternal(emptyView);
        mRefreshableView.setEmptyView(emptyView);
    }

    /**
     * 下拉时空视图是否跟着移动
     */
    public void setScrollEmptyView(boolean scrollEmptyView) {
        setScrollEmptyViewInternal(scrollEmptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            // With no items there is no scrolled content, so pulling is allowed at once in either
            // direction.
            return true;
        }
        if (mRefreshableView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = mRefreshableView.getChildAt(0);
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
        // If the last item is not even visible the end cannot be reached: with 20 items and last
        // visible position 17, 17 < 19 returns false.
        if (last < count - 1) {
            return false;
        }
        View lastChild = mRefreshableView.getChildAt(last - mRefreshableView.getFirstVisiblePosition());
        // The last item's bottom must not extend past the list height minus the bottom padding; a
        // not-yet-laid-out child counts as ready.
        return lastChild == null || lastChild.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }
}
