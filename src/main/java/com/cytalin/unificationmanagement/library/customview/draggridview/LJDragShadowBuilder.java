package com.cytalin.unificationmanagement.library.customview.draggridview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * 以位图为影子的拖动构造器，触点在影子中心
 */
public class LJDragShadowBuilder extends View.DragShadowBuilder {

    private final Bitmap bitmap;

    public LJDragShadowBuilder(Bitmap bitmap) {
        super();
        this.bitmap = bitmap;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        outShadowSize.set(bitmap.getWidth(), bitmap.getHeight());
        outShadowTouchPoint.set(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
