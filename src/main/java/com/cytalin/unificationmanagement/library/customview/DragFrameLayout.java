/*
 * Lets the last child be moved by translation within this layout, as long as there are at least
 * two children and that child is visible. onInterceptTouchEvent claims a gesture whose down lands
 * inside the child's translated bounds and records the start point. onTouchEvent then moves the
 * child once the finger passes the touch slop, clamped to the layout, or reports a click on
 * release if it never moved.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 带可拖动悬浮按钮的 FrameLayout：最上层（最后一个）子视图可在本布局内拖动，
 * 点击它（未拖动）时回调 DragImageClickListener
 */
public class DragFrameLayout extends FrameLayout {

    public interface DragImageClickListener {
        void onClick();
    }

    private DragImageClickListener dragImageListener;
    private View dragView;
    private float downX, downY;
    private float startTransX, startTransY;
    private boolean dragging;
    private int touchSlop;

    public DragFrameLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragImageListener(DragImageClickListener dragImageListener) {
        this.dragImageListener = dragImageListener;
    }

    private View floatingView() {
        // With only one child, that child is treated as content, so nothing can be dragged.
        View v = getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
        return v != null && v.getVisibility() == VISIBLE ? v : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View v = floatingView();
            float x = ev.getX();
            float y = ev.getY();
            // The bounds add the current translation, because dragging changes only translation,
            // never the child's left or top.
            if (v != null && x >= v.getLeft() + v.getTranslationX() && x <= v.getRight() + v.getTranslationX()
                    && y >= v.getTop() + v.getTranslationY() && y <= v.getBottom() + v.getTranslationY()) {
                dragView = v;
                downX = x;
                downY = y;
                startTransX = v.getTranslationX();
                startTransY = v.getTranslationY();
                dragging = false;
                // Claiming the down sends the rest of the gesture to this layout's onTouchEvent,
                // so no part of it reaches the children, not even the floating view.
                return true;
            }
            // Cleared when the down misses, so onTouchEvent falls back to FrameLayout handling.
            dragView = null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Once past the slop, dragging stays true until release. Offsets are measured from
                // the down point: with slop 16, dx 10 does not move the view, while dx 20 starts
                // the drag and moves it the full 20.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    float tx = startTransX + dx;
                    float ty = startTransY + dy;
                    // 不拖出本布局
                    tx = Math.max(-dragView.getLeft(), Math.min(tx, getWidth() - dragView.getRight()));
                    ty = Math.max(-dragView.getTop(), Math.min(ty, getHeight() - dragView.getBottom()));
                    dragView.setTranslationX(tx);
                    dragView.setTranslationY(ty);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && dragImageListener != null) {
                    // Counts as a click only if the finger never passed the slop.
                    dragImageListener.onClick();
                }
                dragView = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragView = null;
                return true;
        }
        // Other actions, such as a second pointer, are consumed while a drag gesture is active.
        return true;
    }
}
