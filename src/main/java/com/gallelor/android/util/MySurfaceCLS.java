/*
 * Holds one video window: its surface, renderers, decoder window, caption and image views, the
 * source id, channel and index it shows, and its layout slot. These are mostly public fields with
 * a few accessors. Setters only store values, and nothing here creates, shows or moves a view, so
 * callers must keep the slot and the views in step themselves.
 */
package com.gallelor.android.util;

import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.GLRenderer;
import com.gallelor.android.ActiveMeeting7.VidDecWindow;
import com.gallelor.android.ActiveMeeting7.VideoRender;
import com.serenegiant.widget.SimpleUVCCameraTextureView;

/**
 * 一个视频窗口：0 号是本地摄像头，其余是接收的视频；记录显示的用户、通道和所在位置
 */
public class MySurfaceCLS {
	public SurfaceView m_mySurface;
	public GLRenderer m_GLRenderer;
	public VideoRender m_videoRender;
	public VidDecWindow m_VidDecWindow;
	public TextView m_ShowVideoInfo;
	public ImageView myVideoBmp;
	public SimpleUVCCameraTextureView mUVCCameraView;
	public ActiveMeeting7Activity.videoData m_videoData;
	public int m_nSrcID = 0;
	public int m_nChannel = 0;
	public int nIndex = 0;
	public boolean m_allClose = false;
	/** 窗口所在位置：-1 隐藏，0 主窗口，1..4 分屏位置 */
	public int m_mySurfaceRect = -1;
	/**
	 * The open state is private, starts false and changes only through setOpen. It is kept apart
	 * from m_allClose and from the layout slot.
	 */
	private boolean open = false;

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public int getM_nSrcID() {
		return m_nSrcID;
	}

	public void setM_nSrcID(int m_nSrcID) {
		this.m_nSrcID = m_nSrcID;
	}

	public int getnChannel() {
		return m_nChannel;
	}

	public void setnChannel(int nChannel) {
		this.m_nChannel = nChannel;
	}

	public void setnIndex(int nIndex) {
		this.nIndex = nIndex;
	}

	public void setM_mySurfaceRect(int rect) {
		this.m_mySurfaceRect = rect;
	}

	public GLRenderer getM_GLRenderer() {
		return m_GLRenderer;
	}

	public VideoRender getM_videoRender() {
		return m_videoRender;
	}

	public VidDecWindow getM_VidDecWindow() {
		return m_VidDecWindow;
	}

	public TextView getM_ShowVideoInfo() {
		return m_ShowVideoInfo;
	}
}
