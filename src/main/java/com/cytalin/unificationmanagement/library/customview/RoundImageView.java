/*
 * ImageView that clips its drawing to a circle, or to a rounded rectangle when built with a dp
 * radius. Each onDraw rebuilds the clip path from the current size, clips the canvas, lets
 * ImageView draw, then restores the canvas.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）；用圆角半径构造时为圆角矩形
 */
public class RoundImageView extends ImageView {

    /**
     * Reused on every draw, so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    /** 圆角半径（px），小于 0 表示画成圆形 */
    private float cornerRadius = -1;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param radiusDp 圆角半径，单位 dp
     */
    public RoundImageView(Context context, float radiusDp) {
        super(context);
        // Converted to px once here; 8dp at density 3 gives 24px.
        this.cornerRadius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        clipPath.reset();
        if (cornerRadius < 0) {
            // The circle uses the shorter side: a 100x60 view gets radius 30 centred at (50, 30),
            // so the rest of the width is cut off.
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            rect.set(0, 0, w, h);
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // save/restore keeps the clip from affecting anything drawn after this view.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
