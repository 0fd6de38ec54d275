/*
 * Draws the Bitmap VideoBit, stretched, onto a SurfaceView from a background thread about every 66
 * ms while open. setOpen starts or retires that thread, SetBitmapSize swaps in a new bitmap when
 * the size changes, and refresh does one draw.
 */
package com.gallelor.android.ActiveMeeting7;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 把协议库解码好的 RGB565 图像（VideoBit）画到 SurfaceView 上；打开期间每 66ms 重画一次。
 * VidDecWindow1 显示屏幕共享。
 */
public class VidDecWindow1 {
	public Bitmap VideoBit = Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565);
	protected ActiveMeeting7Activity m_context;
	protected SurfaceView m_surface;
	private volatile boolean open = false;
	private volatile Thread drawThread;

	public VidDecWindow1(ActiveMeeting7Activity context) {
		m_context = context;
	}

	public void createVv(SurfaceView surface, int width, int height, int index) {
		m_surface = surface;
	}

	/** 尺寸变了就重建位图并返回 1，否则返回 0 */
	public synchronized int SetBitmapSize(int width, int height) {
		// The same size keeps the existing bitmap and its pixels.
		if (VideoBit.getWidth() == width && VideoBit.getHeight() == height) {
			return 0;
		}
		VideoBit = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		return 1;
	}

	public synchronized void setOpen(boolean isOpen) {
		open = isOpen;
		if (open && drawThread == null) {
			drawThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// A thread stops once open is false or drawThread points to another thread, so
					// a quick close and reopen leaves only the new thread drawing.
					while (open && drawThread == Thread.currentThread()) {
						refresh();
						try {
							Thread.sleep(66);
						} catch (InterruptedException e) {
							break;
						}
					}
				}
			});
			drawThread.start();
		} else if (!open) {
			// Clearing drawThread lets the next open start a fresh thread.
			drawThread = null;
		}
	}

	public boolean isOpen() {
		return open;
	}

	/** 把当前图像缩放画满窗口 */
	public void refresh() {
		if (m_surface == null) {
			return;
		}
		SurfaceHolder holder = m_surface.getHolder();
		if (holder.getSurface() == null || !holder.getSurface().isValid()) {
			return;
		}
		// Every canvas locked here is posted below.
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		// The reference is copied first so the lock and the drawing use the same bitmap even if
		// SetBitmapSize replaces VideoBit meanwhile.
		Bitmap bmp = VideoBit;
		synchronized (bmp) {
			canvas.drawBitmap(bmp, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
		}
		holder.unlockCanvasAndPost(canvas);
	}
}
