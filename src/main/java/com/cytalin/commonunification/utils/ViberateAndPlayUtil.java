/*
 * Plays the new-message alert according to the logged-in user's stored preferences. It looks up
 * the user record by the application's current login name and password, then vibrates and rings
 * the default notification tone, each decided by its own flag.
 */
package com.cytalin.commonunification.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.cytalin.commonunification.app.CommonApplication;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;

/**
 * 新消息提醒：按登录用户的设置（设置页的通知铃音、通知振动）响铃、振动
 */
public final class ViberateAndPlayUtil {

    /**
     * 振动时长（毫秒）
     */
    private static final long VIBRATE_MILLIS = 300L;

    /**
     * The class has static helpers only; the private constructor stops instantiation.
     */
    private ViberateAndPlayUtil() {
    }

    /**
     * msgVibrator为"1"时振动，msgRing为"1"时播放系统通知铃音；未登录时都不做
     */
    public static void viberateAndPlayTone(Context context) {
        DbUser user = DbUserService.getInstance(CommonApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(CommonApplication.getAppImp().getLoginName(), CommonApplication.getAppImp().getLoginPassword());
        // When no stored user matches, for example when nobody is logged in, there is no alert at
        // all.
        if (user == null) {
            return;
        }
        // Only the exact string "1" turns a flag on; null or any other value leaves it off.
        if ("1".equals(user.getMsgVibrator())) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_MILLIS);
            }
        }
        if ("1".equals(user.getMsgRing())) {
            Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}
