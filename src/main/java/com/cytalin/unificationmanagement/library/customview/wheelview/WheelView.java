/*
 * Draws two light grey lines framing the centred row of a TosGallery wheel, over its children,
 * using the inherited getItemHeight().
 */
package com.cytalin.unificationmanagement.library.customview.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 滚轮：在 TosGallery 上画出中间选中行的上下分隔线
 */
public class WheelView extends TosGallery {

    private Paint linePaint;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#dddddd"));
        // Line width scales with screen density with a 1 px floor: density 3 gives 3 px lines,
        // density 0.75 gives 1 px.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int h = getItemHeight();
        if (h > 0) {
            // Centres the row vertically: a view height of 300 and an item height of 60 put the
            // lines at 120 and 180.
            float top = (getHeight() - h) / 2f;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
        }
    }
}
