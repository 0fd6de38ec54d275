/*
 * Handles clicks on a chat voice-message bubble and proximity-sensor changes. A click finds the
 * audio file and passes it to VoicePlayer. The file is either the cached messageId.mp3, a copy
 * downloaded from the file service, Base64-decoded and cached, or, for an own unsent message, its
 * recorded local path. Playback is asynchronous: the prepared callback starts the player and the
 * icon animation, and the completion callback calls stopPlayVoice. The static isPlaying and
 * currentPlayListener fields are shared by every instance, so starting one bubble first stops
 * whichever bubble is playing.
 */
package com.cytalin.unificationimmodule.util;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.util.Base64;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.google.gson.Gson;
import com.cytalin.commonunification.utils.VoicePlayer;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.FileUtils;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.commonapi.response.FileDataResponse;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class VoicePlayClickListener implements View.OnClickListener, SensorEventListener {
    private ImChatMessageEntity message;
    private ImageView voiceIconView;
    private AnimationDrawable voiceAnimation = null;

    /**
     * Shared by all bubbles. It is set true in the prepared callback and false in stopPlayVoice.
     */
    public static boolean isPlaying = false;
    /**
     * The instance whose audio is playing now. It is set when playback is prepared.
     */
    public static VoicePlayClickListener currentPlayListener = null;
    private VoicePlayer voicePlayer;

    private BaseAdapter adapter;
    private Activity activity;
    /**
     * Logged-in user, looked up by login name and password. Its id separates own messages from
     * received ones, and its gateway URL is used to download received audio.
     */
    private DbUser user;

    public VoicePlayClickListener(ImChatMessageEntity message, ImageView v,
                                  BaseAdapter adapter, Activity activity) {
        this.message = message;
        this.adapter = adapter;
        voiceIconView = v;
        this.activity = activity;
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        voicePlayer = new VoicePlayer(activity, new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Shared state is set only once the player has prepared, not at click time, so
                // isPlaying stays false while a download is still pending.
                isPlaying = true;
                currentPlayListener = VoicePlayClickListener.this;
                mp.start();
                showAnimation();
            }
        }, new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayVoice();
            }
        });
    }

    // 停止播放
    public void stopPlayVoice() {
        // The animation is stopped and dropped so that the next showAnimation starts from the
        // freshly set drawable.
        if (voiceAnimation != null) {
            voiceAnimation.stop();
            voiceAnimation = null;
        }
        // Own messages, whose sender id equals the user id, use the outgoing static icon. All
        // others use the incoming one.
        if (message.getFromObjectId().equals(user.getUserId())) {
            voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
        } else {
            voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
        }

        if (voicePlayer != null)
            voicePlayer.stopPlayVoice();
        isPlaying = false;
        // The shared pointer is cleared only if it still refers to this instance, so that another
        // bubble's playback state is left alone.
        if (currentPlayListener == this)
            currentPlayListener = null;
    }

    // 显示语音图标按钮动画
    private void showAnimation() {
        if (message.getFromObjectId().equals(user.getUserId())) {
            voiceIconView.setImageResource(R.drawable.voice_to_icon);
        } else {
            voiceIconView.setImageResource(R.drawable.voice_from_icon);
        }
        // The drawable set just above must be an AnimationDrawable for this cast to work.
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    @Override
    public void onClick(View v) {
        // There are three cases. If nothing is playing, this bubble starts. If another bubble is
        // playing, it is stopped and this one starts. If this bubble is playing, it is stopped, so
        // a second click toggles playback off.
        if (isPlaying) {
            if (currentPlayListener != this) {
                currentPlayListener.stopPlayVoice();
                getFileData();
            } else {
                currentPlayListener.stopPlayVoice();
            }
        } else {
            getFileData();
        }
    }

    private boolean isSpeaker;

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (values == null) {
            return;
        }
        if (event.sensor.getType() != Sensor.TYPE_PROXIMITY) {
            return;
        }
        // A reading of exactly 0.0 makes isSpeaker false, and any other reading makes it true.
        isSpeaker = !(values[0] == 0.0);
        // Any proximity change during playback stops the current bubble, whichever instance
        // received the event.
        if (isPlaying) {
            currentPlayListener.stopPlayVoice();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {

    }

    private void getFileData() {
        String messageContent = message.getMessageContent();

        // Received message: play the cached file if one exists, otherwise download it through the
        // current user's message gateway.
        if (!user.getUserId().equals(message.getFromObjectId())) {
            // The cache path is the default save root plus "/voice", with the file named by
            // message id, so message id "42" maps to 42.mp3 in that folder.
            String targetPath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/voice", true, message.getMessageId() + ".mp3");
            if (FileUtils.isFileExist(targetPath)) {
                voicePlayer.playVoice(targetPath);
            } else {
                // The message content is JSON whose "fileId" entry identifies the audio on the
                // server.
                final Map contentMap = new Gson().fromJson(messageContent,Map.class);

                Map header = ImApplication.getAppImp().getHeader();
                Map<String, String> params = new LinkedMap();
                params.put("fileId", contentMap.get("fileId").toString());
                CommonRequestApi.getFileData(new ConfigServer() {
                    @Override
                    public String getServerUrl() {
                        return user.getMessageGatewayUrl();
                    }
                }, header, params, new RequestListener<FileDataResponse>() {
                    @Override
                    public void requestCallBack(FileDataResponse data) {
                        // If the response is null, invalid or has no data, nothing is written or
                        // played and no shared state changes.
                        if (data != null && data.isVaild()) {
                            if (data.getData() != null) {
                                // The payload is Base64-decoded and written to the cache path, so
                                // the next click plays from disk without a request.
                                byte[] bytes = Base64.decode(data.getData().getData(), Base64.DEFAULT);

                                String targetPath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/voice", true, message.getMessageId() + ".mp3");

                                FileUtils.writeFile(targetPath, new ByteArrayInputStream(bytes), false);

                                voicePlayer.playVoice(targetPath);
                            }
                        }
                    }
                });
            }
        } else {
            // Own message with send status "1": the same cache-or-download flow, except that the
            // gateway URL comes from the content's "messageGatewayUrl" entry rather than from the
            // user.
            if ("1".equals(message.getSendStatus())) {
                String targetPath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/voice", true, message.getMessageId() + ".mp3");
                if (FileUtils.isFileExist(targetPath)) {
                    voicePlayer.playVoice(targetPath);
                } else {
                    final Map contentMap = new Gson().fromJson(messageContent,Map.class);

                    Map header = ImApplication.getAppImp().getHeader();
                    Map<String, String> params = new LinkedMap();
                    params.put("fileId", contentMap.get("fileId").toString());
                    CommonRequestApi.getFileData(new ConfigServer() {
                        @Override
                        public String getServerUrl() {
                            return (String) contentMap.get("messageGatewayUrl");
                        }
                    }, header, params, new RequestListener<FileDataResponse>() {
                        @Override
                        public void requestCallBack(FileDataResponse data) {
                            if (data != null && data.isVaild()) {
                                if (data.getData() != null) {
                                    byte[] bytes = Base64.decode(data.getData().getData(), Base64.DEFAULT);

                                    String targetPath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/voice", true, message.getMessageId() + ".mp3");

                                    FileUtils.writeFile(targetPath, new ByteArrayInputStream(bytes), false);

                                    voicePlayer.playVoice(targetPath);
                                }
                            }
                        }
                    });
                }

            } else {
                // Own message with any other status is played straight from the "localPath" entry
                // of the message's local-file JSON, with no cache lookup or download.
                String localFileInfo = message.getLocalFileExtra();
                Map localFileMap = new Gson().fromJson(localFileInfo, Map.class);
                voicePlayer.playVoice("" + localFileMap.get("localPath"));
            }
        }
    }

    private void convertWav2Mp3(File audioFile, AudioFormat format, IConvertCallback callback) {
        // Builds a converter bound to the activity and starts conversion of the given file to the
        // given format. The result arrives through the callback.
        AndroidAudioConverter.with(activity)
                .setFile(audioFile)
                .setFormat(format)
                .setCallback(callback)
                .convert();
    }
}
