/*
 * Wraps an Android MediaCodec H.264 encoder that takes NV21 frames and returns packets prefixed
 * with 00 00 00 01 start codes. The constructor rounds the dimensions up to multiples of 16, picks
 * the first AVC encoder, prefers semi-planar over planar input and starts the codec. Each
 * offerEncoder call converts one frame in place and queues it. It then drains whatever output is
 * ready into mEncoderBufferList through getH264ImageData. Finally it copies at most one queued
 * frame into the caller's buffer after a reserved header, putting the stored header bytes in front
 * of IDR frames. close stops and releases the codec.
 */
package com.gallelor.android.ActiveMeeting7;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import cn.com.lanrator.utils.AppMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class AvcEncoder {
    private final String TAG = "AvcEncoder";
    private MediaCodec mediaCodec;
    public static final String KEY_STRIDE = "stride";

    private byte[] yuv420 = null;
    private MediaCodec.BufferInfo mBufferInfo;

    private int mbitrate = 125000;
    private int mframe_rate = 30;
    private String mMimeType = "video/avc";
    private int mState = 0;
    private long mframecnt = 0;
    /**
     * First codec output that starts with a start code, kept until close. While it is null,
     * offerEncoder treats the next output as this header instead of as a frame, and it is copied
     * in front of every IDR frame.
     */
    byte[] m_info = null;
    int m_width,m_height;
    int m_srcWidth,m_srcHeight;
    /**
     * Cleared by setCustomParsByHandware on the listed boards, which then skip the NV21-to-NV12
     * conversion for semi-planar encoders.
     */
    private boolean m_bNeedConvertNV21 = true;
    private double m_fBitrateScale = 1.0;
    /**
     * Input layout the encoder was configured with; swapYV12toI420 picks its conversion from this
     * value.
     */
    int mColorFormat = 21;
    ActiveMeeting7Activity mContext = null;
    /**
     * Counts offerEncoder calls in a row whose first output dequeue timed out; reaching 20 flushes
     * the codec, and any drained output resets it to 0.
     */
    public int m_BufferIndex = 0;
    /**
     * Counts offerEncoder calls that threw; it is reset after each drained output, and once it
     * passes 10 it turns off ActiveMeeting7Activity.isCanAvcEncoder.
     */
    public int m_EncoderFailures = 0;

    /**
     * One encoded output: mBuffer holds the whole codec output, mPosOff is where the kept data
     * starts, and mBufferSize is the byte count from there to the end.
     */
    private class H264EncoderBuffer {
        public byte[] mBuffer;
        public int     mBufferSize;
        public int mPosOff;
    }
    /**
     * FIFO of encoded frames: getH264ImageData appends and offerEncoder removes one from the front
     * per call, so frames drained faster than they are returned wait for later calls.
     */
    public ArrayList<H264EncoderBuffer> mEncoderBufferList = new ArrayList<H264EncoderBuffer>();

    /**
     * Bytes left free at the start of the caller's output buffer; encoded data is always copied in
     * from offset 26.
     */
    int m_npack_head = 14 + 12;
    /**
     * Number of frames queued so far; it drives the presentation timestamp.
     */
    int m_nPacksPutIn = 0;

    @SuppressLint("NewApi")
    public AvcEncoder(Context context, int width, int height, int framerate, int bitrate) {
        mContext = (ActiveMeeting7Activity)context;
        m_srcWidth = width;
        m_srcHeight = height;
        m_width = width;
        // Each dimension is rounded up to a multiple of 16: a height of 1080 has remainder 8 and
        // becomes 1088, while 1920 stays 1920. The padded size sets how many input bytes are
        // queued, while the codec is configured with the source size.
        int remainder = m_srcWidth % 16;
        if (remainder != 0) {
            m_width = m_srcWidth + (16 - remainder);
        }
        m_height = height;
        remainder = m_srcHeight % 16;
        if (remainder != 0) {
            m_height = m_srcHeight + (16 - remainder);
        }
        m_info = null;

        m_BufferIndex = 0;
        // Runs before any frame arrives because it decides whether semi-planar input is converted.
        setCustomParsByHandware();
        try {
            MediaCodecInfo mediaCodecInfo = selectCodec(mMimeType);
            // Without an encoder the constructor returns early and leaves mediaCodec null; close()
            // checks for that.
            if (mediaCodecInfo == null) {
                Util.logE("Unable to find an appropriate codec for " + mMimeType);
                return;
            }

            // Semi-planar input is tried first and planar only as a fallback; if neither is
            // listed, construction ends here without a codec.
            int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            if (matchColorFormat(mediaCodecInfo, mMimeType, colorFormat)) {
            } else {
                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                if (matchColorFormat(mediaCodecInfo, mMimeType, colorFormat)) {
                }else	return;
            }

            Util.logD("find colorFormat: " + colorFormat);
            mColorFormat = colorFormat;

            mframe_rate = framerate;
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, m_srcWidth, m_srcHeight);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            // The bitrate argument is multiplied by 1024, so 512 gives 524288 bits per second; a
            // key frame is requested every 5 seconds.
            int TargetBitrate = 1024*bitrate;

            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, TargetBitrate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mframe_rate);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
            mediaCodec = MediaCodec.createByCodecName(mediaCodecInfo.getName());
            Log.i(TAG, "[AvcEncoder] bitRate:" + TargetBitrate + " frameRate:" + framerate + " Frame Interval:5");

            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
        } catch (Exception e) {
            Log.d(TAG, "AvcEncoder error" + e.toString());
            e.printStackTrace();
        }
    }

    void  setCustomParsByHandware() {
        // Board names are compared case-insensitively with Build.HARDWARE; any other board keeps
        // the default of true.
        if ( Build.HARDWARE.compareToIgnoreCase("Amlogic") == 0 ) {
            m_bNeedConvertNV21 = false;
        } else if ( Build.HARDWARE.compareToIgnoreCase("sun8i") == 0 ) {
            m_bNeedConvertNV21 = false;
        } else if ( Build.HARDWARE.compareToIgnoreCase("rk30board") == 0 ) {
            m_bNeedConvertNV21 = false;
        } else if ( Build.HARDWARE.compareToIgnoreCase("hws10101u") == 0 ) {
            m_bNeedConvertNV21 = false;
        } else if (Build.HARDWARE.compareToIgnoreCase("k3v2oem1") == 0) {
            m_bNeedConvertNV21 = false;
        }
    }

    /**
     * Returns the first encoder in MediaCodecList order that lists the MIME type (matched
     * case-insensitively), or null when none does.
     */
    @SuppressLint("NewApi")
    private static MediaCodecInfo selectCodec(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (!codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            int i2 = 0;
            while(true) {
                if (i2 >= types.length) {
                    break;
                }

                if (types[i2].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }

                i2++;
            }
        }
        return null;
    }

    /**
     * Returns true when the codec's capabilities for the MIME type list this exact color format.
     * If reading the capabilities throws, it also returns true, so the format is treated as
     * supported.
     */
    @SuppressLint("NewApi")
    private static boolean matchColorFormat(MediaCodecInfo codecInfo, String mimeType, int colorFormat) {
        try {
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
            for (int i = 0; i < capabilities.colorFormats.length; i++) {
                if (capabilities.colorFormats[i] == colorFormat) {
                    return true;
                }
            }
            return false;
        }  catch (Exception e) {
            Log.d("AvcEncoder", "AvcEncoder error" + e.toString());
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Stops and then releases the codec and drops the stored header; it returns at once when
     * construction never created a codec.
     */
    @SuppressLint("NewApi")
    public void close() {
        try {
            if ( mediaCodec == null ) return;
            mediaCodec.stop();
            mediaCodec.release();
            m_info = null;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Queues one encoded output. When byte 4 is 6 or 9, it scans from offset 4 for the next 00 00
     * 00 01 and keeps the data from there. If no start code begins before the last four bytes, the
     * offset falls back to 0 and the whole output is kept. The output must be at least five bytes
     * long for the byte 4 check.
     */
    public void getH264ImageData(byte[] frame)
    {
        H264EncoderBuffer data = new H264EncoderBuffer();
        data.mPosOff = 0;
        if ( frame[4] == 6 || frame[4] == 9 ) {
            data.mPosOff = 4;
            while ( data.mPosOff + 4 < frame.length ) {
                if ( frame[data.mPosOff] == 0 && frame[data.mPosOff+1] == 0 && frame[data.mPosOff+2] == 0 && frame[data.mPosOff+3] == 1 )
                {
                    break;
                }
                data.mPosOff++;
            }
            if ( data.mPosOff + 4 >= frame.length ) data.mPosOff = 0;
        }
        data.mBuffer = frame;
        data.mBufferSize = frame.length-data.mPosOff;
        mEncoderBufferList.add(data);


    }

    /**
     * Encodes one frame and returns the number of bytes written after the first m_npack_head bytes
     * of output. It returns 0 when no encoded frame is queued and -1 when the first output lacks a
     * start code. input is converted in place and must hold at least m_width*m_height*3/2 bytes
     * (640x480 needs 460800).
     */
    @SuppressLint("NewApi")
    public int offerEncoder(byte[] input,byte[] output)	{
        swapYV12toI420(input, null, m_width, m_height);
        try {
            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
            // A timeout of -1 waits until an input buffer is free.
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);

            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();

                int chromaPlaneSize = (m_width*m_height)/4;
                int datalength = m_width*m_height*3/2;
                inputBuffer.put(input,0,datalength);
                m_nPacksPutIn = m_nPacksPutIn + 1;
                // Timestamps are in microseconds and come from the frame count: the third frame at
                // 30 fps gets 3*1000000/30 = 100000.
                long ts = (long) m_nPacksPutIn*1000000/mframe_rate;
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, datalength, ts, 0);
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Waits at most 100 microseconds for output, so a frame's encoded data often comes out
            // on a later call.
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo,100);

            if( (outputBufferIndex < 0) ) 	m_BufferIndex++;

            // Twenty calls in a row with no output flush the codec; an exception from flush is
            // ignored.
            if ( m_BufferIndex == 20 ){
                m_BufferIndex = 0;
                try {
                    mediaCodec.flush();
                }catch (Exception e1){

                }
            }
            while (outputBufferIndex >= 0) {
                m_BufferIndex = 0;
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);

                // Until m_info is set, the first output must begin with 00 00 00 01, which reads
                // as the big-endian int 1. It is stored as the header. Any other first output is
                // released and the call returns -1 without touching the queue.
                if ( m_info != null ) {
                    getH264ImageData(outData);
                } else {

                    if ( ByteBuffer.wrap(outData).getInt() == 1 ) {
                        m_info = new byte[outData.length];
                        System.arraycopy(outData, 0, m_info, 0, outData.length);
                    }else{
                        Log.i(TAG, "AvcEncoder  -1-1-1");
                        mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                        return -1;
                    }
                }
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo,100);
                // Each drained output resets the failure count.
                m_EncoderFailures = 0;
            }
        } catch (Throwable t) {
            // Errors are counted, not rethrown. On the eleventh failure with no drained output in
            // between, if encoding is still on, the flag is cleared and AppMessageEnableCastVideo
            // is posted to the activity handler.
            t.printStackTrace();
            m_EncoderFailures++;
            if ( m_EncoderFailures > 10  ){
                if (ActiveMeeting7Activity.isCanAvcEncoder)
                {
                    ActiveMeeting7Activity.isCanAvcEncoder = false;
                    Message message = AppMessage.GetMessage(ActiveMeeting7Activity.mHandler, AppMessage.AppMessageEnableCastVideo);
                    ActiveMeeting7Activity.mHandler.sendMessage(message);
                }
            }
        }

        if ( mEncoderBufferList.size() == 0 ) return 0;
        H264EncoderBuffer info = mEncoderBufferList.remove(0);
        int DataLen = info.mBufferSize;
        // Checks whether the kept data already starts with a 4-byte start code. If so, the NAL
        // type is read from the byte after it; otherwise it is read from the first byte.
        boolean bNeed4Nalu = (info.mBuffer[info.mPosOff] == 0 && info.mBuffer[info.mPosOff+1] == 0 && info.mBuffer[info.mPosOff+2] == 0 && info.mBuffer[info.mPosOff+3] == 1) ? true : false;
        //get  h264 frame head datas
        int frmtype = 0;
        if ( bNeed4Nalu == true ) {
            frmtype = info.mBuffer[info.mPosOff+4] & 0x1f;
        } else {
            frmtype = info.mBuffer[info.mPosOff] & 0x1f;
        }
        // For type 5, m_info goes first at offset 26, then a start code if the frame lacks one,
        // then the frame. A 30-byte m_info and a 1000-byte frame without a start code return
        // 1000+4+30 = 1034, filling output[26..1060).
        if( frmtype == 5 )//IDR
        {
            //I frame,insert sps,pps
            //insert sps
            System.arraycopy(m_info, 0, output, m_npack_head, m_info.length);
            if ( bNeed4Nalu == false ) {
                output[m_npack_head + m_info.length] = 0;
                output[m_npack_head + m_info.length + 1] = 0;
                output[m_npack_head + m_info.length + 2] = 0;
                output[m_npack_head + m_info.length + 3] = 1;
                DataLen += 4;
                System.arraycopy(info.mBuffer, info.mPosOff, output, m_npack_head + m_info.length + 4, info.mBufferSize);
                DataLen += m_info.length;
            } else {
                System.arraycopy(info.mBuffer, info.mPosOff, output, m_npack_head + m_info.length, info.mBufferSize);
                DataLen += m_info.length;
            }
        }else{
            // Other frames are copied to offset 26, with a 4-byte start code added in front when
            // it is missing.
            if ( bNeed4Nalu == false ) {
                output[m_npack_head] = 0;
                output[m_npack_head + 1] = 0;
                output[m_npack_head + 2] = 0;
                output[m_npack_head + 3] = 1;
                DataLen += 4;
                System.arraycopy(info.mBuffer, info.mPosOff, output, m_npack_head + 4, info.mBufferSize);
            } else {
                System.arraycopy(info.mBuffer, info.mPosOff, output, m_npack_head, info.mBufferSize);
            }
        }
        return DataLen;
    }

    /**
     * yuvtmp is not used. Planar encoders get the NV21-to-YV12 conversion; other encoders get
     * NV21-to-NV12 unless m_bNeedConvertNV21 was cleared.
     */
    private void swapYV12toI420(byte[] yuv, byte[] yuvtmp, int width, int height) {
        if (mColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            ActiveMeeting7Activity.nativeNv21ToYv12(yuv, width, height);
        }
        else if ( m_bNeedConvertNV21 == true ) {
            ActiveMeeting7Activity.nativeNv21ToNv12(yuv, width, height);
        }
    }

}
