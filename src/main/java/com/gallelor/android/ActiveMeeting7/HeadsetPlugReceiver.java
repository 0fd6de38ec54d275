/*
 * Turns the speakerphone on when the headset broadcast reports state 0 and off for any other
 * state.
 */
package com.gallelor.android.ActiveMeeting7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * 耳机插入时关闭外放，拔出时打开外放
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a state extra the speaker setting is left as it is.
		if (!intent.hasExtra("state")) {
			return;
		}
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setSpeakerphoneOn(intent.getIntExtra("state", 0) == 0);
	}
}
