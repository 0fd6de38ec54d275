/*
 * Converts color strings and color resource ids to ARGB ints.
 */
package com.cytalin.instantmessage.base.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

/**
 * 颜色工具
 */
public class ColorUtil {

    /**
     * "#33a8fb"、"33a8fb"、"#ff33a8fb"等转为颜色值
     */
    public static int convertToColorInt(String color) {
        // Adds a missing "#" so both forms reach Color.parseColor, which throws
        // IllegalArgumentException for unrecognised text.
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        return Color.parseColor(value);
    }

    public static int getColorById(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
