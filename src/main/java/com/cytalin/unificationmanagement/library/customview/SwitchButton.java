/*
 * Draws a rounded on/off switch and keeps its state. A click only reaches the click listener, so
 * the owner calls setSwitchStatus, openSwitch or closeSwitch to change what is drawn.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：画出开/关状态。点击只触发 OnClickListener，由调用方决定是否切换状态
 */
public class SwitchButton extends View {

    private boolean switchOpen = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        super(context);
        setClickable(true);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isSwitchOpen() {
        return switchOpen;
    }

    public void setSwitchStatus(boolean open) {
        // Redraws only on an actual change.
        if (switchOpen != open) {
            switchOpen = open;
            invalidate();
        }
    }

    public void openSwitch() {
        setSwitchStatus(true);
    }

    public void closeSwitch() {
        setSwitchStatus(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 50 by 30 dp, e.g. 150 by 90 px at density 3.0; resolveSize lets an exact
        // or smaller parent limit win.
        int w = resolveSize((int) (50 * density), widthMeasureSpec);
        int h = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Radius is half the inner height, so the track ends are semicircles and the knob is the
        // track height minus 2 px.
        float radius = h / 2f;
        paint.setColor(switchOpen ? Color.parseColor("#4c90f9") : Color.parseColor("#dddddd"));
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob center sits one radius from the right end when open and from the left end when
        // closed.
        float cx = switchOpen ? left + w - radius : left + radius;
        canvas.drawCircle(cx, top + radius, radius - 2, paint);
    }
}
