/*
 * Converts a voice message's duration into a bar width in pixels, using the system display
 * density.
 */
package com.cytalin.unificationimmodule.util;

import android.content.res.Resources;

/**
 * 消息显示的工具方法
 */
public class MessageUtils {

    private MessageUtils() {
    }

    /**
     * 语音条宽度(像素)：最短60dp，每秒加4dp，最长200dp
     */
    public static int getAudioBarLength(int seconds) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // 10 s gives 60 + 40 = 100 dp; 35 s or more reaches the 200 dp cap; a negative duration
        // counts as 0 and gives 60 dp.
        int dp = Math.min(200, 60 + Math.max(0, seconds) * 4);
        // Adding 0.5 before truncating rounds to the nearest pixel: 100 dp at density 1.5 is
        // 150.5, which becomes 150.
        return (int) (dp * density + 0.5f);
    }
}
