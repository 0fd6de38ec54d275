/*
 * An animated Drawable that decodes a GIF with Movie and, on each draw, picks the frame from the
 * time elapsed since construction, scaled into its bounds. Each draw arms one 100 ms callback on a
 * main-thread Handler. When it fires, run clears the flag and calls the listener, whose redraw
 * calls draw again and re-arms the callback. Once the host stops drawing, nothing re-arms it and
 * the cycle ends. The constructor fixes the bounds, which also serve as the intrinsic size.
 */
package com.cytalin.expressionlibrary.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.InputStream;

/**
 * 动态表情：解码gif，按时间绘制当前帧；绘制后隔一帧通知UpdateListener重绘，不再绘制时即停止
 */
public class GifDrawable extends Drawable implements Runnable {

    // 帧刷新间隔（毫秒）
    private static final int FRAME_DELAY = 100;

    /**
     * Null when decoding fails; draw then paints nothing and never schedules a frame.
     */
    private Movie movie;
    private long startTime;
    private UpdateListener updateListener;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while a callback is pending, so several draws within one interval post only one
     * callback.
     */
    private boolean scheduled;

    public GifDrawable(Context context, InputStream source, UpdateListener updateListener) {
        this.updateListener = updateListener;
        movie = Movie.decodeStream(source);
        // Bounds are 40% of the GIF size, truncated to int: a 33x80 GIF gets 13x32.
        if (movie != null) {
            // 与静态表情一致缩小到40%
            setBounds(0, 0, (int) (movie.width() * 0.4), (int) (movie.height() * 0.4));
        }
        // Animation time counts from construction, not from the first draw.
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    public void run() {
        // Cleared before notifying so that the redraw triggered by update can schedule the next
        // frame.
        scheduled = false;
        if (updateListener != null) {
            updateListener.update();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            return;
        }
        int duration = movie.duration();
        // Elapsed time wraps by the duration: 2500 ms into a 1200 ms GIF shows the frame at 100
        // ms. A zero duration always shows time 0.
        movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        // Scales the full-size movie into the bounds; with 40% bounds both factors are about 0.4.
        canvas.scale((float) getBounds().width() / movie.width(), (float) getBounds().height() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Images with duration 0 are drawn once and never rescheduled.
        if (!scheduled && duration > 0) {
            scheduled = true;
            handler.postDelayed(this, FRAME_DELAY);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Intrinsic size equals the bounds set in the constructor, so the span and layout use the
        // scaled size.
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * 帧变化时回调，用于刷新显示控件
     */
    public interface UpdateListener {
        void update();
    }
}
