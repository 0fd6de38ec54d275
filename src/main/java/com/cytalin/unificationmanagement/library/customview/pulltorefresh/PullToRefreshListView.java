/*
 * Wraps a plain ListView in the pull-to-refresh base, forwards adapter and item clicks to it, and
 * decides the base's start and end conditions from the list's adapter, visible range and child
 * edges. An empty or missing adapter is ready both ways.
 */
package com.cytalin.unificationmanagement.library.customview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新 / 上拉加载的列表
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView view = new ListView(context, attrs);
        // Built from the wrapper's attributes, the list would carry the same android:id; clearing
        // it avoids the duplicate.
        view.setId(View.NO_ID);
        return view;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Any first visible position beyond 0 means rows above are scrolled away, so a pull from
        // the top must not start.
        if (mRefreshableView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = mRefreshableView.getChildAt(0);
        // A row whose top sits above the top padding is partly scrolled off; the top is reached
        // only when it is at or below the padding.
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
        // For example, 30 items with last visible 25: 25 < 29, so the bottom is not yet reached.
        if (last < count - 1) {
            return false;
        }
        // Visible children are indexed from the first visible position, so the difference picks
        // the last row on screen.
        View lastChild = mRefreshableView.getChildAt(last - mRefreshableView.getFirstVisiblePosition());
        return lastChild == null || lastChild.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }
}
