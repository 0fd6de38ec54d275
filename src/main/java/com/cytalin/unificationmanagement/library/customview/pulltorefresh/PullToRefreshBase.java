package com.cytalin.unificationmanagement.library.customview.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的基类。内部放一个可刷新的视图（列表、网格、滚动视图），
 * 在其顶部（或底部）继续拉动时视图随手指移动，拉过阈值松手即进入刷新并通知监听，
 * 调用 onRefreshComplete 后复位。
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /**
     * 可拉动的方向
     */
    public enum Mode {
        /** 不可拉动 */
        DISABLED,
        /** 只能从顶部下拉 */
        PULL_FROM_START,
        /** 顶部下拉和底部上拉 */
        BOTH;

        boolean showStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showEnd() {
            return this == BOTH;
        }
    }

    /**
     * 刷新监听（两个方向都回调 onRefresh）
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 分方向的刷新监听
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    protected T mRefreshableView;
    private TextView mHeaderView;
    private TextView mFooterView;
    private View mEmptyView;
    private boolean mScrollEmptyView = true;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private boolean mRefreshing;
    private boolean mBeingDragged;
    private int mPullFrom = PULL_NONE;
    private float mInitialX, mInitialY;
    private int mTouchSlop;
    /** 拉过该距离松手才刷新，也是头/尾提示的高度 */
    private int mThreshold;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);

        mHeaderView = createTipView(context);
        super.addView(mHeaderView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mThreshold, Gravity.TOP));
        mFooterView = createTipView(context);
        super.addView(mFooterView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mThreshold, Gravity.BOTTOM));

        mRefreshableView = createRefreshableView(context, attrs);
        // attrs 同时作用于内部视图，可见性由外层控制
        mRefreshableView.setVisibility(VISIBLE);
        super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private TextView createTipView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setVisibility(INVISIBLE);
        return tv;
    }

    /**
     * 创建内部可刷新的视图
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 内部视图是否已到顶部
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 内部视图是否已到底部
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * 布局文件中写在本控件内的子视图放进内部视图
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        this.mMode = mode;
        if (!mRefreshing) {
            resetPull();
        }
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /**
     * 刷新结束，复位
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mBeingDragged = false;
        resetPull();
    }

    /**
     * 空视图（放在内部视图上方的同一位置）
     */
    protected void setEmptyViewInternal(View emptyView) {
        if (mEmptyView != null) {
            removeViewInLayout(mEmptyView);
        }
        mEmptyView = emptyView;
        if (emptyView != null) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            super.addView(emptyView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 下拉时空视图是否跟着移动
     */
    protected void setScrollEmptyViewInternal(boolean scroll) {
        mScrollEmptyView = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    float dy = ev.getY() - mInitialY;
                    float dx = ev.getX() - mInitialX;
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                        if (dy > 0 && mMode.showStart() && isReadyForPullStart()) {
                            startDrag(PULL_START, ev);
                        } else if (dy < 0 && mMode.showEnd() && isReadyForPullEnd()) {
                            startDrag(PULL_END, ev);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    private void startDrag(int from, MotionEvent ev) {
        mBeingDragged = true;
        mPullFrom = from;
        mInitialY = ev.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 内部视图未接收的按下（如空列表）：在可拉动位置时接管
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                return (mMode.showStart() && isReadyForPullStart()) || (mMode.showEnd() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    float dy = ev.getY() - mInitialY;
                    if (Math.abs(dy) > mTouchSlop) {
                        if (dy > 0 && mMode.showStart() && isReadyForPullStart()) {
                            startDrag(PULL_START, ev);
                        } else if (dy < 0 && mMode.showEnd() && isReadyForPullEnd()) {
                            startDrag(PULL_END, ev);
                        }
                    }
                }
                if (mBeingDragged) {
                    float dy = ev.getY() - mInitialY;
                    int distance = (int) ((mPullFrom == PULL_START ? dy : -dy) / 2);
                    setPullDistance(Math.max(0, Math.min(distance, mThreshold * 3)));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    float dy = ev.getY() - mInitialY;
                    int distance = (int) ((mPullFrom == PULL_START ? dy : -dy) / 2);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= mThreshold) {
                        startRefreshing();
                    } else {
                        resetPull();
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * 按拉动距离移动内部视图并显示提示
     */
    private void setPullDistance(int distance) {
        boolean start = mPullFrom == PULL_START;
        TextView tip = start ? mHeaderView : mFooterView;
        tip.setVisibility(distance > 0 ? VISIBLE : INVISIBLE);
        if (distance >= mThreshold) {
            tip.setText(start ? "松开刷新" : "松开加载更多");
        } else {
            tip.setText(start ? "下拉刷新" : "上拉加载更多");
        }
        float offset = start ? distance : -distance;
        mRefreshableView.setTranslationY(offset);
        if (mEmptyView != null) {
            mEmptyView.setTranslationY(mScrollEmptyView ? offset : 0);
        }
    }

    private void startRefreshing() {
        if (mOnRefreshListener == null && mOnRefreshListener2 == null) {
            resetPull();
            return;
        }
        mRefreshing = true;
        setPullDistance(mThreshold);
        boolean start = mPullFrom == PULL_START;
        (start ? mHeaderView : mFooterView).setText(start ? "正在刷新..." : "正在加载...");
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (start) {
            mOnRefreshListener2.onPullDownToRefresh(this);
        } else {
            mOnRefreshListener2.onPullUpToRefresh(this);
        }
    }

    private void resetPull() {
        mPullFrom = PULL_NONE;
        mHeaderView.setVisibility(INVISIBLE);
        mFooterView.setVisibility(INVISIBLE);
        mRefreshableView.setTranslationY(0);
        if (mEmptyView != null) {
            mEmptyView.setTranslationY(0);
        }
    }
}
