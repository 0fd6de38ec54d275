/*
 * Video window whose Surface is handed to the native library for drawing; it keeps a background
 * bitmap and puts a copy back into VideoBit whenever it is closed.
 */
package com.gallelor.android.ActiveMeeting7;

import android.graphics.Bitmap;
import android.view.SurfaceView;

/**
 * 交给协议库直接渲染的视频窗口（nativeSetVideoSurface）；未打开时显示背景图
 */
public class VideoRender extends VidDecWindow1 {
	private int index;
	private int width, height;
	private Bitmap background;

	public VideoRender(ActiveMeeting7Activity context, int index, SurfaceView surface, boolean open) {
		super(context);
		this.index = index;
		createVv(surface, 0, 0, index);
		// Runs the overridden setOpen while background is still null, so no copy is made here.
		setOpen(open);
	}

	public void setBackgroundBitmap(Bitmap bitmap) {
		background = bitmap;
		// A mutable RGB_565 copy, so the original background stays unchanged.
		VideoBit = bitmap.copy(Bitmap.Config.RGB_565, true);
	}

	public void setVideoSize(int width, int height) {
		this.width = width;
		this.height = height;
		ActiveMeeting7Activity.nativeSetChangeSurfaceIndex(index, 1);
		// Passes whether the frame is wider than tall, plus its width.
		ActiveMeeting7Activity.nativeSetVideoSurface(m_surface.getHolder().getSurface(), width > height, width);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public synchronized void setOpen(boolean isOpen) {
		if (!isOpen && background != null) {
			VideoBit = background.copy(Bitmap.Config.RGB_565, true);
		}
		super.setOpen(isOpen);
	}
}
