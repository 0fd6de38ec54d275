/*
 * Pager that catches IllegalArgumentException from the base ViewPager's touch handling and treats
 * that event as neither intercepted nor consumed.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放可缩放图片的 ViewPager：多指缩放时 ViewPager 取触点可能出错，此时忽略该事件
 */
public class XPagerView extends ViewPager {

    public XPagerView(Context context) {
        super(context);
    }

    public XPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves this event to the children, as if the pager had not
            // intercepted it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Events already routed to the pager are handled the same way: the failing event is
            // reported as unhandled.
            return false;
        }
    }
}
