/*
 * Decodes incoming H.264 frames with an Android MediaCodec decoder that renders straight onto a
 * Surface, and sends requests and error signals to the meeting activity as handler messages.
 * StartMediaCodecDecoder must run first: it creates, configures and starts the codec and resets
 * the key-frame, timestamp and loss-tracking state. OnRcvMeidaData then feeds one frame per call,
 * dropping frames until a key frame arrives. StopMediaDecoder flushes, stops and releases the
 * codec, and the next start builds a new one. All state lives in the fields shared by these three
 * methods.
 */
package com.gallelor.android.ActiveMeeting7;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import cn.com.lanrator.utils.AppMessage;

import java.nio.ByteBuffer;

public class AvcDecoder {

	private final String TAG = "AvcDecoder";
	ActiveMeeting7Activity mContext;

	public AvcDecoder(ActiveMeeting7Activity context) {
		this.mContext = context;
	}


	private MediaCodec mMediaCodecDecoder = null;

	/**
	 * Set true by a start even when codec creation failed, which is why OnRcvMeidaData checks the
	 * codec for null as well.
	 */
	private boolean mRunning;
	private boolean mHasRcvKeyFrame;
    /**
     * Wall-clock time in ms of the last key-frame request; 0 means no request has been sent since
     * the last start.
     */
    private long mLastAskKeyFrameTime;
	
	/**
	 * Count of frames that found no free input buffer since the last successful queue or window
	 * reset.
	 */
	private int mLostDecoderPacket;
	Surface m_videoDisplaySurface;



	@SuppressLint("NewApi")
	public void StartMediaCodecDecoder(Surface videoDisplaySurface, int width,
			int height) {
		// The surface is stored before the early return, so a repeated call while running still
		// replaces it but leaves the codec and sizes unchanged.
		m_videoDisplaySurface = videoDisplaySurface;
		if (mRunning) {
			return;
		}

		int screenWidth = width;
		int screenHeight = height;
		mWidth = screenWidth;
		mHeight = screenHeight;

		if (mMediaCodecDecoder == null) {
			try {
				mBufferInfo = new MediaCodec.BufferInfo();
				mMediaCodecDecoder = MediaCodec
						.createDecoderByType(MIME_TYPE_H264_AVC);

				MediaFormat mMediaFormat = MediaFormat.createVideoFormat(
						MIME_TYPE_H264_AVC, screenWidth, screenHeight);

				// Passing the surface means decoded frames are shown by releaseOutputBuffer(index,
				// true) rather than read back as bytes.
				mMediaCodecDecoder.configure(mMediaFormat, videoDisplaySurface,
						null, 0);
				mMediaCodecDecoder.start();
				Log.i(TAG,
						"StartMediaCodecDecoder StartMediaCodecDecoder!=null end");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "StartMediaCodecDecoder start error");
				// On failure the codec is released and nulled, yet mRunning still becomes true
				// below, so OnRcvMeidaData returns false until a new stop/start cycle.
				if (mMediaCodecDecoder != null) {
					try {
						mMediaCodecDecoder.release();
					} catch (Exception ex) {
						Log.i(TAG, "mMediaCodecDecoder.release  catch");
					}
					mMediaCodecDecoder = null;
				}
			}
		}

		mHasRcvKeyFrame = false;
		mRefTime = 0;
		mLastAskKeyFrameTime = 0;
		mLostDecoderPacket = 0;
		mRunning = true;

		m_curTime = 0;
	}

	@SuppressLint("NewApi")
	public void StopMediaDecoder() {
		try {
			if (mRunning) {
				mRunning = false;

				if (mMediaCodecDecoder != null) {
					try {
						// Each step has its own try so a failing flush or stop still reaches
						// release.
						mMediaCodecDecoder.flush();
					} catch (Exception ex) {
						Log.i(TAG, "mMediaCodecDecoder.flush  catch");
					}
					try {
						mMediaCodecDecoder.stop();
					} catch (Exception ex) {
						Log.i(TAG, "mMediaCodecDecoder.stop  catch");
					}
					try {
						mMediaCodecDecoder.release();
					} catch (Exception ex) {
						Log.i(TAG, "mMediaCodecDecoder.release  catch");
					}
				}
				// Nulling the field makes the next StartMediaCodecDecoder create a fresh codec.
				mMediaCodecDecoder = null;
				mRefTime = 0;
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Posts AppMessageSetRequestKeyFrame with the type and source ID to the activity's handler;
	 * the actual request is made there.
	 */
	public void GetRequestKeyFrame(int nSrcID, int nType) {
		Message msg = AppMessage.GetMessage(ActiveMeeting7Activity.mHandler, AppMessage.AppMessageSetRequestKeyFrame, nType, nSrcID);
		ActiveMeeting7Activity.mHandler.sendMessage(msg);
	}

	MediaCodec.BufferInfo mBufferInfo;
	private int mWidth;
	private int mHeight;
	/**
	 * Presentation timestamp given to queueInputBuffer; seeded from the wall clock in ms, then
	 * advanced by each frame's VSequence.
	 */
	private long mRefTime;
	private long mCalcTime;
	/**
	 * Start of the current run of exceptions in the decode path; any call that dequeues an input
	 * index without throwing sets it back to 0.
	 */
	public long m_curTime = 0;


	/**
	 * Returns false when there is no decoder or the frame was dropped while waiting for a key
	 * frame; returns true once it has handed the frame on or attempted to queue it, even if that
	 * attempt threw.
	 */
	@SuppressLint("NewApi")
	public boolean OnRcvMeidaData(long iSrcID, int ImageType, int ImageLevel,
			int VSequence, int VWidth, int VHeight, byte[] pImage,
			int uPosOff, int uLen) {
		if (mContext.configEntity.open_hard_solution == 0) {
			// hardware decoding disabled: hand the data to the activity
			Message msg = AppMessage.GetMessage(ActiveMeeting7Activity.mHandler,
					AppMessage.AppMessagenoDecoderCastVideo, (int) iSrcID, ImageType);
			ActiveMeeting7Activity.mHandler.sendMessage(msg);
			return true;
		}
		if (!mRunning || mMediaCodecDecoder == null) {
			Log.i(TAG, "[OnRcvMeidaData] No Decoder Index:" + ImageLevel);
			return false;
		}

		// A zero size adopts the stream's size; any later size change flushes the codec and waits
		// for a new key frame.
		if (mWidth == 0 && mHeight == 0) {
			mWidth = VWidth;
			mHeight = VHeight;
		} else if (VWidth != mWidth || VHeight != mHeight) {
			try {
				mHasRcvKeyFrame = false;

				mMediaCodecDecoder.flush();
			} catch (Exception exp) {
				exp.printStackTrace();
			}
			mHasRcvKeyFrame = false;
			mWidth = VWidth;
			mHeight = VHeight;
			Log.i(TAG, "[OnRcvMeidaData] width or height change,Flush Buffer!!");

		}

		// drop frames until a key frame arrives, asking for one at most every 3 seconds
		if (ImageLevel != 0xFF && !mHasRcvKeyFrame) {
			if (mLastAskKeyFrameTime == 0
					|| System.currentTimeMillis() - mLastAskKeyFrameTime > 3000) {
				GetRequestKeyFrame((int) iSrcID, ImageType);
				mLastAskKeyFrameTime = System.currentTimeMillis();
			}
			return false;
		}

		// The first key frame opens the gate and also sends one more key-frame request.
		if (ImageLevel == 0xFF && !mHasRcvKeyFrame) {
			mHasRcvKeyFrame = true;
			GetRequestKeyFrame((int) iSrcID, ImageType);

			Log.i(TAG, "[OnRcvMeidaData] Set RcvKeyFrame Flag True!!");
		}

		try {
			ByteBuffer[] inputByteBuffers = mMediaCodecDecoder
					.getInputBuffers();

			// Waits up to 10 ms (10000 µs), then retries up to five times after 10 ms sleeps, so a
			// full miss takes roughly 110 ms.
			int inputIndex = mMediaCodecDecoder.dequeueInputBuffer(10000);
			int iLoop = 5;

			while ((iLoop > 0) && (inputIndex < 0)) {
				iLoop--;
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				inputIndex = mMediaCodecDecoder.dequeueInputBuffer(10000);
			}
			m_curTime = 0;
			if (inputIndex >= 0) {
				inputByteBuffers[inputIndex].clear();
				inputByteBuffers[inputIndex].put(pImage, uPosOff, uLen);
				mLostDecoderPacket = 0;
				// Example: mRefTime 0 becomes the current time, say 1000; a following frame with
				// VSequence 40 queues at 1040, and a VSequence of 0 re-seeds from the clock.
				if (mRefTime == 0 || VSequence == 0) {
					mRefTime = System.currentTimeMillis();
				} else {
					mRefTime += VSequence;
				}
				mMediaCodecDecoder.queueInputBuffer(inputIndex, 0, uLen,
						mRefTime, 0);

				// Only one output is polled per input, and it is rendered to the surface if
				// present.
				int index = mMediaCodecDecoder.dequeueOutputBuffer(
						mBufferInfo, 10000);
				if (index >= 0) {
					mMediaCodecDecoder.releaseOutputBuffer(index, true);
				}

				if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					Log.i(TAG, "----------- INFO_OUTPUT_BUFFERS_CHANGED");
				}
			} else {
				if (mLostDecoderPacket == 0) {
					mCalcTime = System.currentTimeMillis();
				}

				mLostDecoderPacket++;
				// Example: the first miss at t=0 starts the window; at a miss after t=60 s with
				// more than five misses counted, the activity is asked for a smaller encode size.
				// The count resets either way.
				if (System.currentTimeMillis() - mCalcTime > 60000) {
					if (mLostDecoderPacket > 5) {

						Log.i("OnRcvMeidaData",
								"[OnRcvMeidaData] changeEncodeToSmallSize");
						Message msg = AppMessage.GetMessage(
								ActiveMeeting7Activity.mHandler,
								AppMessage.AppMessagechangeEncodeSizeSmall);
						ActiveMeeting7Activity.mHandler.sendMessage(msg);
					}
					mLostDecoderPacket = 0;
				}
				try {
					// The flush is skipped when Build.HARDWARE equals "qcom"; in every case the
					// decoder then waits for the next key frame.
					if (!Build.HARDWARE.equals("qcom")) {
						mMediaCodecDecoder.flush();
					}
				} catch (Exception exp) {
					exp.printStackTrace();
				}
				mHasRcvKeyFrame = false;
				Log.i(TAG, "[OnRcvMeidaData] No Input Buffer Index flush!!");
			}
		} catch (Exception e) {
			Log.i(TAG, "[OnRcvMeidaData] Exception No Input Buffer Index!! srcID= " + iSrcID);
			e.printStackTrace();
			if (m_curTime == 0) {
				m_curTime = System.currentTimeMillis();
			}
			// Once exceptions have lasted 5 s without a clean dequeue, every further exception
			// posts AppMessagenoDecoderCastVideo.
			if (System.currentTimeMillis() - m_curTime >= 5 * 1000) {
				Message msg = AppMessage.GetMessage(ActiveMeeting7Activity.mHandler, AppMessage.AppMessagenoDecoderCastVideo);
				ActiveMeeting7Activity.mHandler.sendMessage(msg);
			}
		}


		return true;
	}


	private static final String MIME_TYPE_H264_AVC = "video/avc";
}
