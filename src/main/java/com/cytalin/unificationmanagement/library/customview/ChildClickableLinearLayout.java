/*
 * Intercepts every touch event while childClickable is false, so the layout itself handles them in
 * onTouchEvent and its children get none. When childClickable is true, the decision falls back to
 * LinearLayout's default interception.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 可禁止子视图接收点击的 LinearLayout：默认由自身接收触摸，setChildClickable(true) 后交给子视图
 */
public class ChildClickableLinearLayout extends LinearLayout {

    private boolean childClickable = false;

    public ChildClickableLinearLayout(Context context) {
        super(context);
    }

    public ChildClickableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildClickable(boolean clickable) {
        this.childClickable = clickable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !childClickable || super.onInterceptTouchEvent(ev);
    }
}
