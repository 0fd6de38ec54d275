/*
 * Adds hardware decoding to VidDecWindow1: when it is configured, incoming H264 frames go to an
 * AvcDecoder bound to the window's surface, rebuilt whenever the frame size changes.
 */
package com.gallelor.android.ActiveMeeting7;

import android.view.SurfaceView;

/**
 * 一路远端视频的显示窗口。m_isDecorderVideo 为真时用 MediaCodec 硬解收到的 H264（AvcDecoder），
 * 否则显示协议库软解后填入的 VideoBit。
 */
public class VidDecWindow extends VidDecWindow1 {
	public boolean m_isDecorderVideo = false;
	private AvcDecoder avcDecoder;
	private int decodeWidth, decodeHeight;

	public VidDecWindow(ActiveMeeting7Activity context) {
		super(context);
		// Hard decoding is chosen once, here, from configEntity.open_hard_solution; a missing
		// configEntity means soft decoding.
		m_isDecorderVideo = context.configEntity != null && context.configEntity.open_hard_solution == 1;
	}

	@Override
	public void createVv(SurfaceView surface, int width, int height, int index) {
		super.createVv(surface, width, height, index);
	}

	/** 收到一帧 H264：硬解时交给 AvcDecoder（尺寸变化时重建） */
	public void onRcvH264Data(long stamp, int count, int fps, int streamLen, int width, int height, byte[] data, int offset, int len) {
		// Frames are dropped while the surface is absent or not valid, since the decoder renders
		// into it.
		if (!m_isDecorderVideo || m_surface == null || !m_surface.getHolder().getSurface().isValid()) {
			return;
		}
		// Example: frames at 640x480 then 1280x720 stop the first decoder and start a new one at
		// the new size.
		if (avcDecoder == null || width != decodeWidth || height != decodeHeight) {
			if (avcDecoder != null) {
				avcDecoder.StopMediaDecoder();
			}
			avcDecoder = new AvcDecoder(m_context);
			avcDecoder.StartMediaCodecDecoder(m_surface.getHolder().getSurface(), width, height);
			decodeWidth = width;
			decodeHeight = height;
		}
		avcDecoder.OnRcvMeidaData(0, 0, 0, count, width, height, data, offset, len);
	}

	/** 改为软解 */
	public void setSoftDecode() {
		if (avcDecoder != null) {
			avcDecoder.StopMediaDecoder();
			avcDecoder = null;
		}
	}

	/** 会议结束：停止显示，清空图像与解码器 */
	public void SetClearDecWindowData() {
		setOpen(false);
		setSoftDecode();
		// 2x2 is the size VideoBit starts with.
		SetBitmapSize(2, 2);
	}
}
