/*
 * Runs the output side of an H.264 MediaCodec encoder on its own worker thread and forwards each
 * encoded frame to ActiveMeeting7Activity.nativeSendCmpVideo. The constructor starts the thread
 * and blocks until run() signals; startRecording, frameAvailable and stopRecording then steer the
 * loop through flags guarded by mSync. Subclasses supply prepare(), which is expected to create
 * mMediaCodec and mBufferInfo. Each drain passes outputs to SendVedioData. The first output
 * beginning with a start code is kept as m_info; later outputs are queued by getH264ImageData and
 * sent one at a time, IDR frames prefixed with m_info, behind a 26-byte reserved header.
 */
package com.serenegiant.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public abstract class Encoder implements Runnable {
	private static final boolean DEBUG = false;
	private static final String TAG = "Encoder";

	/**
	 * Timeout in microseconds for each dequeueOutputBuffer poll in drain.
	 */
	protected static final int TIMEOUT_USEC = 100;

	protected final Object mSync = new Object();

	protected volatile boolean mRequestStop;
	/**
	 * Pending drain requests: each frameAvailable adds one and the worker consumes one per drain,
	 * so N notifications produce N drains.
	 */
	private int mRequestDrain;
	protected volatile boolean mIsCapturing;

	/**
	 * When true, drain keeps polling on INFO_TRY_AGAIN_LATER instead of giving up after a few
	 * empty polls.
	 */
	protected boolean mIsEOS;
	protected boolean mMuxerStarted;

	protected int mTrackIndex;
	protected MediaCodec mMediaCodec;
	protected MediaCodec.BufferInfo mBufferInfo;

	protected EncodeListener mEncodeListener;

	public interface EncodeListener {
		public void onPreapared(final Encoder encoder);

		public void onRelease(final Encoder encoder);
	}

	public Encoder() {

		// The lock is held while the thread starts, so run() cannot send its notify until wait()
		// releases the lock, and the signal is not lost.
		synchronized (mSync) {
			// wait until the worker thread has started
			new Thread(this, getClass().getSimpleName()).start();
			try {
				mSync.wait();
			} catch (final InterruptedException e) {
			}
		}
	}

	public boolean isCapturing() {
		return mIsCapturing;
	}

	public void startRecording() {
		synchronized (mSync) {
			mIsCapturing = true;
			mRequestStop = false;
			mSync.notifyAll();
		}
	}

	public void stopRecording() {
		mRequestStop = true;
		synchronized (mSync) {
			if (!mIsCapturing)
				return;
			mSync.notifyAll();
		}
	}

	public void setEncodeListener(final EncodeListener listener) {
		this.mEncodeListener = listener;
	}

	/**
	 * Returns false when not capturing or a stop is pending; otherwise queues one drain and wakes
	 * the worker.
	 */
	public boolean frameAvailable() {
		synchronized (mSync) {
			if (!mIsCapturing || mRequestStop)
				return false;
			mRequestDrain++;
			mSync.notifyAll();
		}
		return true;
	}

	@Override
	public void run() {
		synchronized (mSync) {
			mRequestStop = false;
			mRequestDrain = 0;
			mSync.notify();
		}
		
		boolean localRequestStop;
        boolean localRequestDrain;
		// Flags are read under the lock, but drain and release run outside it, so callers of
		// frameAvailable are not blocked during codec work.
		for ( ; ; ) {
			synchronized (mSync) {
				localRequestStop = mRequestStop;
                localRequestDrain = (mRequestDrain > 0);
                if (localRequestDrain)
                    mRequestDrain--;
			}
			if (localRequestStop) {
				drain();
				release();
				break;
			}
			if (localRequestDrain) {
				drain();
			} else {
				synchronized (mSync) {
					try {
						// Sleeps until startRecording, stopRecording or frameAvailable notifies;
						// an interrupt leaves the loop without calling release.
						mSync.wait();
					} catch (final InterruptedException e) {
						break;
					}
				}
			}
		}
		// Marks the encoder stopped so later frameAvailable calls return false.
		synchronized (mSync) {
			mRequestStop = true;
			mIsCapturing = false;
		}
	}


	protected void release() {
		try {
			// The listener must be set; any exception from the callback, a null listener included,
			// is logged and the codec is still released.
			mEncodeListener.onRelease(this);
		} catch (final Exception e) {
			Log.e(TAG, "failed onStopped", e);
		}
		mIsCapturing = false;
		if (mMediaCodec != null) {
			try {
				mMediaCodec.stop();
				mMediaCodec.release();
				mMediaCodec = null;
			} catch (final Exception e) {
				Log.e(TAG, "failed releasing MediaCodec", e);
			}
		}
		mBufferInfo = null;
	}
	
	protected void drain() {
		if (mMediaCodec == null)
			return;

		ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
		int outputBufIndex = -1, rmCnt = 0;
		for (;;) {
			if (mIsCapturing) {
				outputBufIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo,
						TIMEOUT_USEC);
				if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
					// give up after a few empty polls unless end of stream is pending
					if (!mIsEOS) {
						// rmCnt counts empty polls in this call, so without EOS drain returns
						// after the sixth, about 600 µs of waiting.
						if (++rmCnt > 5)
							break;
					}

				} else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					outputBuffers = mMediaCodec.getOutputBuffers();

				} else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					if (mMuxerStarted) {
						throw new RuntimeException("format changed twice");
					}
					// The new format is read and discarded.
					mMediaCodec.getOutputFormat();

				} else if (outputBufIndex < 0) {

				} else {
					final ByteBuffer outputBuffer = outputBuffers[outputBufIndex];
					if (outputBuffer == null) {
						throw new RuntimeException("encoderOutputBuffer "
								+ outputBufIndex + " was null");
					}

					if (mBufferInfo.size != 0) {
			            try {
							SendVedioData(outputBuffer);
						} catch (Exception e) {
							Log.e(TAG, "failed sending video data", e);
						}
					}
					// Zero-size outputs are not sent but are still returned to the codec,
					// unrendered.
					mMediaCodec.releaseOutputBuffer(outputBufIndex, false);
					if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						mIsCapturing = false;
						mMuxerStarted = false;
						break;
					}
				}
			} else {
				break;
			}

		}
	}

	/**
	 * Copies mBufferInfo.size bytes from the buffer's current position, then either stores them as
	 * codec config or queues them and sends the oldest queued frame.
	 */
	public void SendVedioData(ByteBuffer outputBuffer) {
		if (mBufferInfo.size != 0) {

			byte[] h264frame = new byte[mBufferInfo.size];
			outputBuffer.get(h264frame);

			if (m_info != null) {
				getH264ImageData(h264frame);
			} else {
				// the first output starting with a start code is kept as codec config (SPS/PPS)
				int head = 0;

				ByteBuffer bb = ByteBuffer.wrap(h264frame);

				// Reads the first four bytes big-endian; an output shorter than four bytes throws
				// BufferUnderflowException, which drain's catch logs.
				head = bb.getInt();

				if (head == 0x00000001) {

					m_info = new byte[h264frame.length];
					System.arraycopy(h264frame, 0, m_info, 0, h264frame.length);
				} else {
					Log.i(TAG, "AvcEncoder  -1-1-1");
				}
			}

			// On the call that stores m_info nothing has been queued, so that output is not sent;
			// outputs arriving before m_info is set are dropped.
			if (mEncoderBufferList.size() == 0) {
				return;
			}

			H264EncoderBuffer encodedBuffer = mEncoderBufferList
					.remove(0);
			boolean isHaveStartCode = false;
			int h264NaluSize = encodedBuffer.mBufferSize;
			int pos = encodedBuffer.mPosOff;
			// Checks for a 4-byte 00 00 00 01 start code at mPosOff.
			if (encodedBuffer.mBuffer[pos] == 0x0
					&& encodedBuffer.mBuffer[pos + 1] == 0
					&& encodedBuffer.mBuffer[pos + 2] == 0
					&& encodedBuffer.mBuffer[pos + 3] == 1) {
				isHaveStartCode = true;
			}
			// The first m_npack_head bytes stay zero as a reserved header, and the whole frame
			// must fit in 460800 bytes.
			byte[] tmpFrame = new byte[460800];
			int len = 0;
			int naluType = 0;
			if (isHaveStartCode == true) {

				// The byte after the start code (or the first byte without one) is the NAL header;
				// its low five bits give the type, and 5 means IDR.
				naluType = (int) (encodedBuffer.mBuffer[pos + 4]);
			} else {
				naluType = (int) (encodedBuffer.mBuffer[pos]);
			}
			// IDR frames are prefixed with the stored codec config
			if ((naluType & 0x1f) == 5) {
				// Example: a 20-byte m_info and a 1000-byte IDR NAL with start code fill bytes
				// 26–45 with config and 46–1045 with the NAL, and 1020 is passed as the length.
				System.arraycopy(m_info, 0, tmpFrame, m_npack_head, m_info.length);
				if (isHaveStartCode == false) {

					tmpFrame[m_npack_head + m_info.length] = 0x00;
					tmpFrame[m_npack_head + m_info.length + 1] = 0x00;
					tmpFrame[m_npack_head + m_info.length + 2] = 0x00;
					tmpFrame[m_npack_head + m_info.length + 3] = 0x01;
					// Adds the four inserted start-code bytes to the sent length.
					h264NaluSize += 4;
					System.arraycopy(encodedBuffer.mBuffer,
							encodedBuffer.mPosOff, tmpFrame,
							m_npack_head + m_info.length + 4,
							encodedBuffer.mBufferSize);
					len = m_info.length;
				} else {
					System.arraycopy(encodedBuffer.mBuffer,
							encodedBuffer.mPosOff, tmpFrame,
							m_npack_head + m_info.length,
							encodedBuffer.mBufferSize);
					len = m_info.length;
				}
			} else {

				if (isHaveStartCode == false) {
					tmpFrame[m_npack_head] = 0x00;
					tmpFrame[m_npack_head + 1] = 0x00;
					tmpFrame[m_npack_head + 2] = 0x00;
					tmpFrame[m_npack_head + 3] = 0x01;
					h264NaluSize += 4;
					System.arraycopy(encodedBuffer.mBuffer,
							encodedBuffer.mPosOff, tmpFrame,
							m_npack_head + 4, encodedBuffer.mBufferSize);
				} else {
					System.arraycopy(encodedBuffer.mBuffer,
							encodedBuffer.mPosOff, tmpFrame, m_npack_head,
							encodedBuffer.mBufferSize);
				}
			}

			// Width and height are always passed as 640 and 480; the length excludes the reserved
			// header.
			ActiveMeeting7Activity.nativeSendCmpVideo(640, 480, tmpFrame, h264NaluSize + len);

		}
	}

	/**
	 * Bytes reserved at the front of every sent frame.
	 */
	int m_npack_head = 26;
	byte[] m_info = null;

	public void getH264ImageData(byte[] img) {
		H264EncoderBuffer mH264EncoderBuffer = new H264EncoderBuffer();
		int posOff = 0;

		// skip a leading SEI or access unit delimiter up to the next start code
		if (img[4] == 0x06 || img[4] == 0x09) {

			posOff = 4;
			// Example: for 00 00 00 01 06 … 00 00 00 01 65 …, posOff stops at the second start
			// code; if none appears before the last four bytes, posOff returns to 0 and the whole
			// output is kept.
			while (posOff + 4 < img.length
					&& !(img[posOff] == 0 && img[posOff + 1] == 0
							&& img[posOff + 2] == 0 && img[posOff + 3] == 1)) {
				posOff++;
			}
			if (posOff + 4 >= img.length)
				posOff = 0;
		}
		mH264EncoderBuffer.mPosOff = posOff;

		mH264EncoderBuffer.mBuffer = img;
		mH264EncoderBuffer.mBufferSize = img.length - posOff;

		mEncoderBufferList.add(mH264EncoderBuffer);
	}
	
	/**
	 * Queue of outputs waiting to be sent; SendVedioData adds and removes one per call.
	 */
	public ArrayList<H264EncoderBuffer> mEncoderBufferList = new ArrayList<H264EncoderBuffer>();

	private class H264EncoderBuffer {
		public int mPosOff;
		public byte[] mBuffer;
		public int mBufferSize;
	}

	private long prevOutputPTSUs = 0;

	protected long getPTSUs() {
		long result = System.nanoTime() / 1000L;
		if (result < prevOutputPTSUs)
			result = (prevOutputPTSUs - result) + result;
		return result;
	}

	/**
	 * Returns the first encoder in MediaCodecList order whose supported types match mimeType,
	 * ignoring case, or null when none does.
	 */
	public static final MediaCodecInfo selectCodec(final String mimeType) {
		final int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs; i++) {
			final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (!codecInfo.isEncoder()) {
				continue;
			}
			final String[] types = codecInfo.getSupportedTypes();
			for (int j = 0; j < types.length; j++) {
				if (types[j].equalsIgnoreCase(mimeType)) {
					return codecInfo;
				}
			}
		}
		return null;
	}

	public abstract void prepare() throws IOException;

}
