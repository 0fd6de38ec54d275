/*
 * GLSurfaceView that asks for an OpenGL ES 2.0 context and draws through the given GLRenderer.
 */
package com.gallelor.android.ActiveMeeting7;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * 用 GLRenderer 绘制的视频窗口
 */
public class DrawGLSurfaceView extends GLSurfaceView {
	public DrawGLSurfaceView(Context context, GLRenderer renderer) {
		super(context);
		// The client version has to be set before setRenderer starts the render thread.
		setEGLContextClientVersion(2);
		setRenderer(renderer);
	}
}
