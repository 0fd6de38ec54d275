/*
 * Divider view: created in code it is a grey line. One setLine just applies given layout params.
 * The other builds a fixed-height vertical bar from a dp width, side margins and a colour string.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 分隔线
 */
public class LineStyleView extends View {

    public LineStyleView(Context context) {
        super(context);
        // The default grey is applied only in the code constructor.
        setBackgroundColor(Color.parseColor("#e5e5e5"));
    }

    public LineStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按给定布局参数显示为横线
     */
    public void setLine(ViewGroup.LayoutParams params) {
        // The line's size comes entirely from the given params.
        setLayoutParams(params);
    }

    /**
     * 竖线：宽 widthDp，左右间距 marginDp，颜色 color（如 "#666666"），高度随文字行
     */
    public void setLine(int widthDp, int marginDp, String color) {
        float density = getResources().getDisplayMetrics().density;
        // The width is at least 1px, so widthDp 0 still draws. The height is fixed at 12dp, which
        // is 36px at density 3.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams((int) Math.max(1, widthDp * density), (int) (12 * density));
        params.leftMargin = params.rightMargin = (int) (marginDp * density);
        setLayoutParams(params);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        setBackgroundColor(Color.parseColor(color));
    }
}
