/*
 * Clears each frame to black and, while open is true, asks ActiveMeeting7Activity.nativeFrame to
 * draw video stream index onto the current GL surface. setOpen and SetClearGLRendererData only
 * change that flag, so turning it off leaves a black surface.
 */
package com.gallelor.android.ActiveMeeting7;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL 视频显示：每帧请协议库把第 index 路视频画到当前 GL 表面（nativeFrame）
 */
public class GLRenderer implements GLSurfaceView.Renderer {
	private ActiveMeeting7Activity m_context;
	private int index;
	private boolean open;

	public GLRenderer(ActiveMeeting7Activity context, int index, boolean open) {
		m_context = context;
		this.index = index;
		this.open = open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void SetClearGLRendererData() {
		open = false;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// open is read on the GL thread every frame, so a change shows from the next frame.
		if (open) {
			ActiveMeeting7Activity.nativeFrame(index);
		}
	}
}
