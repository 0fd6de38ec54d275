/*
 * ViewPager for use inside a vertical scroller. It records where each gesture starts, and once a
 * move is more horizontal than vertical it asks its parent not to intercept, so the pager keeps
 * the swipe.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在 ScrollView 中的 ViewPager：横向滑动时不让外层拦截
 */
public class ScrolViewPager extends ViewPager {

    private float downX, downY;

    public ScrolViewPager(Context context) {
        super(context);
    }

    public ScrolViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start point for this gesture; every later MOVE compares against it.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move of dx 30, dy 10 counts as horizontal. A tie or a more vertical move
                // leaves interception to the parent.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    // Once set, the request holds for the rest of the gesture; ViewGroup clears it
                    // again when a new gesture starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Always passes the event on, so the pager's own paging is unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
