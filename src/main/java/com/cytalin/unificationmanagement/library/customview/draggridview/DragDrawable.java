/*
 * Drawable that draws a live view onto any canvas, offset to its own bounds. It shows the view's
 * current look on every draw, not a saved bitmap.
 */
package com.cytalin.unificationmanagement.library.customview.draggridview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 视图快照：把 view 当前的样子画成 Drawable（拖动时的影子）
 */
public class DragDrawable extends Drawable {

    private final View view;

    public DragDrawable(View view) {
        this.view = view;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        // At least 1 px, so a view not yet laid out still gives a usable size.
        return Math.max(1, view.getWidth());
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.max(1, view.getHeight());
    }

    @Override
    public void setAlpha(int alpha) {
        // Maps Drawable alpha 0..255 onto the view's 0..1, e.g. 128 gives about 0.5; this changes
        // the view itself.
        view.setAlpha(alpha / 255f);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
