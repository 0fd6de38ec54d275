/*
 * Posts a status-bar notification that opens the app's launch activity, but only while the app's
 * activity count is zero, and then vibrates and plays a tone through ViberateAndPlayUtil. On
 * Android O and later, createNotificationChannel registers a channel whose id is prefixed with the
 * appId read from the config file, and the builder is tied to it. On older versions no channel is
 * made and the builder carries none.
 */
package com.cytalin.commonunification.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.cytalin.commonunification.app.CommonApplication;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.PropertiesUtil;
import com.cytalin.unificationroot.app.BaseApplication;

/**
 * 通知工具类
 *
 */

public final class NotificationUtil {

    /**
     * 通知栏提示
     *
     * @param context
     * @param title   标题
     * @param message 内容
     */
    public static void createNotification(Context context, String title, String message) {
        //APP在前台时不展示通知栏信息
        if (CommonApplication.getAppImp().getActivityCount() > 0) {
            // Any counted activity means the app is in the foreground, so nothing is posted,
            // vibrated or played.
            return;
        }
        //获取NotificationManager实例
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = createNotificationChannel(context, "notification", "通知消息");
        //获取应用的图标
        int appResId = context.getApplicationInfo().icon;
        //定义NotificationCompat.Builder对象
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(appResId)             //设置通知小ICON
                .setWhen(System.currentTimeMillis())       //设置通知时间
                .setAutoCancel(true);
        // channel is null below Android O, where the builder needs no channel id.
        if (channel != null) {
            builder.setChannelId(channel.getId());
        }
        PackageManager pm = context.getPackageManager();
        //获取应用的名字
        final String app_name = (String) pm.getApplicationLabel(context.getApplicationInfo());
        //获取包名
        String mPackageName = context.getApplicationInfo().packageName;
        Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(mPackageName);
        // The fixed request code 1001 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
        // updates its extras each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1001,
                appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(title);  //设置通知标题
        builder.setContentText(message); //通知内容
        builder.setContentIntent(pendingIntent);
        // The fixed id 52222 makes each new notification replace the previous one instead of
        // stacking.
        notificationManager.notify(52222, builder.build());
        ViberateAndPlayUtil.viberateAndPlayTone(context);
    }

    public static NotificationChannel createNotificationChannel(Context context, String channelId, String channelName) {
        // The id becomes "<appId>." followed by the given id, so a call with "notification" yields
        // the appId, a dot, then "notification".
        channelId = PropertiesUtil.readData(context, "appId", BaseApplication.config_file_path) + "." + channelId;
        // NotificationChannel exists only from API 26 on, so older devices skip creation and get
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtils.paintE(true, "channelId=" + channelId, NotificationUtil.class);
            LogUtils.paintE(true, "channelName=" + channelName, NotificationUtil.class);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Creating a channel whose id already exists keeps the user's existing settings
                // for it.
                notificationManager.createNotificationChannel(channel);
            }
            return channel;
        }
        return null;
    }
}
