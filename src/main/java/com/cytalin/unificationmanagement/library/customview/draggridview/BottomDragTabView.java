/*
 * Keeps drag-and-drop state for the bottom tab bar in static fields, so every part of a drag reads
 * and writes one shared set of values. DragModel describes the item being dragged.
 */
package com.cytalin.unificationmanagement.library.customview.draggridview;

import android.graphics.drawable.Drawable;

/**
 * 底部标签拖动的共享状态：拖动中的应用（dragModel）及其影子、位置和来源
 */
public class BottomDragTabView {

    /** 拖动的数据来自底部标签之外（如应用列表） */
    public static boolean isAlienData = false;
    /** 拖到的标签位置，-1 为无 */
    public static int mDragPosition = -1;
    /** 是否正在交换标签 */
    public static boolean swaping = false;
    /** 拖动影子 */
    public static Drawable drawable_2;
    /** 拖动中的应用 */
    public static DragModel dragModel = new DragModel();

    /**
     * 底部标签项：名称、打开的界面、普通/按下图标
     */
    public static class DragModel {
        private String name;
        /**
         * Class of the screen this item opens.
         */
        private Class<?> cls;
        /**
         * Resource ids of the normal and pressed icons; 0 until set.
         */
        private int normalImg;
        private int pressedImg;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Class<?> getCls() {
            return cls;
        }

        public void setCls(Class<?> cls) {
            this.cls = cls;
        }

        public int getNormalImg() {
            return normalImg;
        }

        public void setNormalImg(int normalImg) {
            this.normalImg = normalImg;
        }

        public int getPressedImg() {
            return pressedImg;
        }

        public void setPressedImg(int pressedImg) {
            this.pressedImg = pressedImg;
        }
    }
}
