/*
 * Handles meeting audio as 16-bit mono PCM at 8 kHz. startVoice opens a voice-communication
 * recorder and a background thread that reads fixed chunks and passes each one to
 * nativeRawVoiceCaptured. playBuffer creates a streaming voice-call AudioTrack on first use and
 * writes received data to it. The public methods are synchronized on the instance, while the
 * recording thread follows the volatile recording and recorder fields.
 */
package com.gallelor.android.ActiveMeeting7;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.gallelor.android.domain.ConfigEntity;

/**
 * 会议语音：采集麦克风交给协议库发送（nativeRawVoiceCaptured），播放收到的声音（playBuffer）。
 * 8kHz 16bit 单声道。
 */
public class AudioRecPlay {
	private static final int SAMPLE_RATE = 8000;
	private ActiveMeeting7Activity m_context;
	private volatile AudioRecord recorder;
	private AudioTrack player;
	private Thread recordThread;
	private volatile boolean recording = false;

	public AudioRecPlay(ActiveMeeting7Activity context) {
		m_context = context;
	}

	/** 按设置打开回声消除和选择编码算法 */
	public void setParams() {
		ConfigEntity config = m_context.configEntity;
		if (config == null) {
			return;
		}
		m_context.nativeEnableAEC(config.isAECEnable, config.echoTime, 0);
		ActiveMeeting7Activity.nativeSetAudioAlgorithm(config.audioAlgorithm);
	}

	public synchronized void startVoice() {
		// Calling startVoice while recording is already running does nothing.
		if (recording) {
			return;
		}
		int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// getMinBufferSize returns an error code of zero or less when the format is unsupported,
		// and in that case recording is not started.
		if (size <= 0) {
			return;
		}
		recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
			recorder.release();
			recorder = null;
			return;
		}
		recording = true;
		// The buffer holds 8000 / 50 = 160 samples, which is 20 ms, times 2 bytes per sample,
		// giving 320 bytes.
		final byte[] buffer = new byte[SAMPLE_RATE / 50 * 2];
		recorder.startRecording();
		// The thread keeps its own reference to the recorder. stopVoice nulls the field, and a
		// later startVoice assigns a new recorder, so an old thread leaves its loop as soon as the
		// field no longer equals rec, even if recording is true again.
		final AudioRecord rec = recorder;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (recording && recorder == rec) {
					int n = rec.read(buffer, 0, buffer.length);
					// A read result of zero or an error code ends capture for this thread.
					if (n <= 0) {
						break;
					}
					m_context.nativeRawVoiceCaptured(buffer, n);
				}
				// The recorder is released here by the thread that owns it, after the loop ends;
				// stopVoice only stops it.
				rec.release();
			}
		});
		recordThread.start();
	}

	public synchronized void stopVoice() {
		recording = false;
		if (recorder != null) {
			recorder.stop();
			recorder = null;
		}
	}

	public synchronized void playBuffer(byte[] data, int len) {
		// The player is created on the first packet, with a buffer at least the minimum size and
		// at least as large as that first packet.
		if (player == null) {
			int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			player = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(size, len), AudioTrack.MODE_STREAM);
			player.play();
		}
		player.write(data, 0, len);
	}

	/** 丢弃还未播放的声音 */
	public synchronized void ClearAudioData() {
		if (player != null) {
			// flush only discards queued data while the track is paused or stopped, so the track
			// is paused first and then resumed for later writes.
			player.pause();
			player.flush();
			player.play();
		}
	}

	public synchronized void end() {
		stopVoice();
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
