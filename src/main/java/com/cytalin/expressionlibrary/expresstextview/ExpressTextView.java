/*
 * A TextView whose setSpanText passes the text to ExpressionUtil.getExpressionString together with
 * a GifDrawable.UpdateListener, then shows the returned result. Whenever an animated image asks
 * for a new frame, the listener calls postInvalidate, which redraws the view so the frame
 * advances.
 */
package com.cytalin.expressionlibrary.expresstextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cytalin.expressionlibrary.utils.ExpressionUtil;
import com.cytalin.expressionlibrary.utils.GifDrawable;

/**
 * 显示表情的文本：文本里的表情码"/名称/"显示为对应图片，getText()仍是原文
 */
public class ExpressTextView extends TextView {

    public ExpressTextView(Context context) {
        super(context);
    }

    public ExpressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置带表情码的文本
     */
    public void setSpanText(String text) {
        // Null text becomes an empty string before conversion. postInvalidate is used because it
        // may be called from any thread.
        setText(ExpressionUtil.getExpressionString(getContext(), text == null ? "" : text,
                new GifDrawable.UpdateListener() {
                    @Override
                    public void update() {
                        // 动态表情换帧时重绘
                        postInvalidate();
                    }
                }));
    }
}
