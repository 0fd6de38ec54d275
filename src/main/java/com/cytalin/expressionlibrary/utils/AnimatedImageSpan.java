/*
 * A bottom-aligned DynamicDrawableSpan that always returns the one GifDrawable it was built with;
 * that drawable paints its current frame on each draw, so the span animates.
 */
package com.cytalin.expressionlibrary.utils;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * 显示动态表情的Span，每次绘制取gif的当前帧
 */
public class AnimatedImageSpan extends DynamicDrawableSpan {

    private GifDrawable gifDrawable;

    public AnimatedImageSpan(GifDrawable gifDrawable) {
        super(ALIGN_BOTTOM);
        this.gifDrawable = gifDrawable;
    }

    @Override
    public Drawable getDrawable() {
        return gifDrawable;
    }
}
