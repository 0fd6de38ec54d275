/*
 * Swipe-to-delete frame. A rightward drag scrolls the frame to negative x so its content follows
 * the finger. Releasing beyond half the width snaps the content fully off, latches slid and calls
 * delete(); anything less springs back. onInterceptTouchEvent takes the gesture from children only
 * for a mostly horizontal rightward move. Both handlers stop an outer ScrollView set through
 * setParent from intercepting. While slid, every touch is swallowed until initScroll resets it.
 */
package com.cytalin.unificationmanagement.library.customview.slidingLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 滑动删除条：把内容向右拖过一半宽度松手即回调 SildingListener.delete()，
 * 未过一半则弹回；initScroll() 复位
 */
public class SlidingLayout extends FrameLayout {

    public interface SildingListener {
        void delete();
    }

    private SildingListener sildingListener;
    private ScrollView parentScrollView;
    private float downX, downY;
    /**
     * sliding marks a drag in progress; slid stays true after a completed swipe until initScroll.
     */
    private boolean sliding;
    private boolean slid;
    /**
     * Minimum movement in pixels before a drag is recognised, taken from the system configuration.
     */
    private int touchSlop;

    public SlidingLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setsildingListener(SildingListener listener) {
        this.sildingListener = listener;
    }

    /**
     * 外层滚动视图，滑动时不让它拦截
     */
    public void setParent(ScrollView scrollView) {
        this.parentScrollView = scrollView;
    }

    /**
     * 复位到未滑动
     */
    public void initScroll() {
        slid = false;
        // Scroll 0 puts the content back over the frame.
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // All three must hold: not already slid, moved right beyond the slop, and more
                // horizontal than vertical. For example dx 30, dy 10, slop 16 intercepts, while
                // any leftward move never does.
                if (!slid && dx > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    sliding = true;
                    if (parentScrollView != null) {
                        // Keeps the outer scroll view from taking the rest of the gesture once a
                        // horizontal drag is recognised.
                        parentScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                break;
        }
        // Anything else leaves the events with the children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (slid) {
            // After a completed swipe the row neither drags nor passes on touches until initScroll
            // is called.
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claiming DOWN keeps the rest of the gesture coming here when no child took it;
                // when the gesture was intercepted instead, downX stays from the interceptor's
                // DOWN.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!sliding && dx > touchSlop) {
                    sliding = true;
                    if (parentScrollView != null) {
                        parentScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (sliding) {
                    // dx is clamped into 0..width, and the scroll is negative so the content moves
                    // right: width 400 and dx 250 give scrollTo(-250, 0), while a leftward drag
                    // stays at 0.
                    scrollTo(-(int) Math.max(0, Math.min(dx, getWidth())), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    // Only a real lift past half counts, and a cancel always springs back: width
                    // 400 and a 250 px drag exceed 200, so delete fires.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && -getScrollX() > getWidth() / 2) {
                        slid = true;
                        // The content is moved fully off before the listener runs.
                        scrollTo(-getWidth(), 0);
                        if (sildingListener != null) {
                            sildingListener.delete();
                        }
                    } else {
                        scrollTo(0, 0);
                    }
                }
                return true;
        }
        return true;
    }
}
