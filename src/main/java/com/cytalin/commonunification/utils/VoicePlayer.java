/*
 * Plays a local voice file with one MediaPlayer at a time. playVoice releases any earlier player,
 * routes audio to the speaker and prepares a new player asynchronously. The caller's
 * OnPreparedListener must start playback, and its OnCompletionListener hears the end.
 * stopPlayVoice releases the player and clears the field, so it can be called repeatedly.
 */
package com.cytalin.commonunification.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.cytalin.instantmessage.base.utils.LogUtils;

/**
 * 语音播放：准备好后回调OnPreparedListener（由调用方start），播完回调OnCompletionListener
 */
public class VoicePlayer {

    private Context mContext;
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public VoicePlayer(Context context, MediaPlayer.OnPreparedListener onPreparedListener,
                       MediaPlayer.OnCompletionListener onCompletionListener) {
        this.mContext = context;
        this.onPreparedListener = onPreparedListener;
        this.onCompletionListener = onCompletionListener;
    }

    /**
     * 播放本地语音文件，正在播放的先停止
     */
    public void playVoice(String filePath) {
        stopPlayVoice();
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Normal mode with the speakerphone on sends the clip to the loudspeaker rather than
            // the earpiece.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setOnPreparedListener(onPreparedListener);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            // prepareAsync returns immediately; nothing plays until the prepared listener calls
            // start on the player it receives.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.paintE(true, "语音播放失败 " + e.getMessage(), this);
            // Exceptions thrown by setDataSource or prepareAsync release the half-built player
            // here.
            stopPlayVoice();
        }
    }

    /**
     * 停止播放并释放
     */
    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            try {
                // isPlaying can throw IllegalStateException in some player states; catching it
                // lets release still run.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
