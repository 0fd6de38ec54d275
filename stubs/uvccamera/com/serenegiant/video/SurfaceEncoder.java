// Stand-in for the UVC camera library's com.serenegiant.video.SurfaceEncoder: an H.264 MediaCodec encoder fed through an input Surface.
package com.serenegiant.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

/**
 * 640x480, 30 fps (the size the meeting's native compressor is started with). The camera draws
 * into getInputSurface(); Encoder drains the output and sends it.
 */
public class SurfaceEncoder extends Encoder {

    private static final String MIME_TYPE = "video/avc";
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private static final int FRAME_RATE = 30;
    private static final int BIT_RATE = 1000 * 1000;
    private static final int I_FRAME_INTERVAL = 1;

    private Surface mSurface;

    /** Creates and starts the codec, then reports onPreapared to the listener. */
    @Override
    public void prepare() throws IOException {
        mTrackIndex = -1;
        mMuxerStarted = mIsEOS = false;
        mBufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, WIDTH, HEIGHT);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mSurface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
        if (mEncodeListener != null) {
            mEncodeListener.onPreapared(this);
        }
    }

    /** Where the camera draws the frames to encode; null before prepare(). */
    public Surface getInputSurface() {
        return mSurface;
    }

    @Override
    protected void release() {
        super.release();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }
}
