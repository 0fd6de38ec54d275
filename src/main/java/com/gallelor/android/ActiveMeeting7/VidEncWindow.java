/*
 * Runs the local camera preview on a SurfaceView and, while isCompressing is true, passes each
 * preview frame to the native library for sending. The inner VideoEncoder owns the native
 * compression handle, opened with the width and height that applyParams chose, so changeCamera and
 * setVideoParams stop compression, reapply parameters and start it again. StartPreview creates the
 * encoder and StopPreview ends both encoder and camera.
 */
package com.gallelor.android.ActiveMeeting7;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.gallelor.android.domain.ConfigEntity;

import java.io.IOException;
import java.util.List;

/**
 * 本地摄像头：预览到 0 号视频窗口；压缩开启时把每帧 NV21 数据交给协议库发送。
 * 没有摄像头时 mCamera 与 mEncoder 都为 null。
 */
public class VidEncWindow implements Camera.PreviewCallback {
	/**
	 * Static, so shared by all instances and replaced on every StartPreview.
	 */
	public static Camera.Parameters mParameters = null;
	public Camera mCamera = null;
	public VideoEncoder mEncoder = null;
	public boolean isCompressing = false;
	/** 摄像头设置面板（未显示时为 null） */
	public View laySetting = null;
	private ActiveMeeting7Activity m_context;
	private SurfaceView m_surface;
	private int cameraId = 0;
	private boolean smallSize = false;
	private int width = 640, height = 480;

	/** 压缩：开始时建立协议库的压缩会话，停止时结束 */
	public class VideoEncoder {
		long handle = 0;

		public void StartVideoCompress() {
			// A session opens only when none is held, so a new size takes effect only after
			// StopVideoCompress has reset handle.
			if (handle == 0) {
				ConfigEntity c = m_context.configEntity;
				handle = ActiveMeeting7Activity.nativeCompressBegin(width, height, c.quality, c.flow, 1, c.frameRate, new byte[0],
						c.hardware_expedite == ConfigEntity.VIDEO_HARDWARE_EXPEDITE1);
			}
			isCompressing = true;
		}

		public void StopVideoCompress() {
			isCompressing = false;
			if (handle != 0) {
				ActiveMeeting7Activity.nativeCompressEnd(handle);
				handle = 0;
			}
		}
	}

	public VidEncWindow(ActiveMeeting7Activity context) {
		m_context = context;
	}

	public void createCv(SurfaceView surface, int w, int h, int index) {
		m_surface = surface;
	}

	public synchronized void StartPreview() {
		// Does nothing when a camera is already open or the device has none.
		if (mCamera != null || Camera.getNumberOfCameras() == 0) {
			return;
		}
		// Keeps the saved id in range: with one camera any id becomes 0.
		cameraId = Math.min(cameraId, Camera.getNumberOfCameras() - 1);
		mCamera = Camera.open(cameraId);
		mParameters = mCamera.getParameters();
		applyParams();
		try {
			mCamera.setPreviewDisplay(m_surface.getHolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.setPreviewCallback(this);
		mCamera.startPreview();
		mEncoder = new VideoEncoder();
	}

	public synchronized void StopPreview() {
		if (mEncoder != null) {
			mEncoder.StopVideoCompress();
			mEncoder = null;
		}
		if (mCamera != null) {
			// The callback is removed before release so no frame arrives for a released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** 前后摄像头切换 */
	public void changeCamera() {
		if (Camera.getNumberOfCameras() < 2) {
			return;
		}
		// Saved because StopPreview clears isCompressing.
		boolean compressing = isCompressing;
		StopPreview();
		// Example: with two cameras, id 1 becomes (1+1)%2 = 0.
		cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
		StartPreview();
		if (compressing && mEncoder != null) {
			mEncoder.StartVideoCompress();
		}
	}

	/** 网络差时改用最小的预览尺寸 */
	public void encodeSizeSmall() {
		smallSize = true;
		setVideoParams();
	}

	/** 按设置重新设定预览尺寸与帧率 */
	public synchronized void setVideoParams() {
		if (mCamera == null) {
			return;
		}
		mCamera.stopPreview();
		boolean compressing = isCompressing;
		if (mEncoder != null) {
			mEncoder.StopVideoCompress();
		}
		applyParams();
		if (compressing && mEncoder != null) {
			mEncoder.StartVideoCompress();
		}
		mCamera.startPreview();
	}

	public void startOrStopCamera() {
		if (mCamera == null) {
			StartPreview();
		} else {
			StopPreview();
		}
	}

	public void ClearEncData() {
		StopPreview();
		smallSize = false;
	}

	private void applyParams() {
		ConfigEntity c = m_context.configEntity;
		List<Camera.Size> sizes = mParameters.getSupportedPreviewSizes();
		if (sizes != null && !sizes.isEmpty()) {
			Camera.Size chosen = sizes.get(0);
			for (Camera.Size s : sizes) {
				// Small mode keeps the smallest area, e.g. 320x240 over 640x480; otherwise the
				// last size whose "w*h" text equals previewSize wins, and with no match the first
				// listed size stays.
				if (smallSize ? s.width * s.height < chosen.width * chosen.height
						: (s.width + "*" + s.height).equals(c.previewSize)) {
					chosen = s;
				}
			}
			width = chosen.width;
			height = chosen.height;
			mParameters.setPreviewSize(width, height);
		}
		mParameters.setPreviewFrameRate(c.frameRate);
		mCamera.setParameters(mParameters);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!isCompressing || data == null) {
			return;
		}
		// The same array goes to the conversion and then to the sender, in that order.
		ActiveMeeting7Activity.nativeNv21ToYv12(data, width, height);
		ActiveMeeting7Activity.nativeSendCmpVideo(UserStatus.mMyUserID, 0, data, data.length);
	}
}
