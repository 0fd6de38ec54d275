/*
 * Describes one menu button: its text, text color, text size in sp, background drawable and width
 * in pixels. The list view builds one TextView from each item and adds up the widths to size the
 * menu.
 */
package com.cytalin.unificationmanagement.library.customview.SwipeMenuListview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 左滑菜单中的一个按钮
 */
public class SwipeMenuItem {

    private String title;
    private int titleColor = Color.WHITE;
    private int titleSize = 15;
    /**
     * Null leaves the button with no background.
     */
    private Drawable background;
    private int width;

    /**
     * Width starts at 90dp converted to pixels, e.g. 270 px at density 3.0; setWidth later
     * overrides it in pixels.
     */
    public SwipeMenuItem(Context context) {
        // 默认宽度 90dp
        width = (int) (90 * context.getResources().getDisplayMetrics().density);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * 文字大小，单位 sp
     */
    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * 宽度，单位 px
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
