/*
 * Registers the device for OPPO push using an app key and secret read from the configuration file.
 * Registration is attempted only when both values are non-blank and PushManager reports that the
 * device supports push. When the register callback returns code 0, it creates the "notification"
 * channel and posts the registration id as an event. When the unregister callback returns code 0,
 * it posts an event with no data.
 */
package com.cytalin.oppomodule;

import android.content.Context;

import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.cytalin.commonunification.utils.NotificationUtil;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.PropertiesUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationroot.app.BaseApplication;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

public class OppoPushUtil {
    /**
     * The private constructor prevents instances; only the static method is used.
     */
    private OppoPushUtil(){}
    public static void registOppoPush(Context context){
        //oppo Push注册
        String oppoPushAppKey= PropertiesUtil.readData(context,"appKey", BaseApplication.config_file_path);
        String oppoPushSecriptKey= PropertiesUtil.readData(context,"appSecret", BaseApplication.config_file_path);

        if(!StringUtils.isBlank(oppoPushAppKey)&& !StringUtils.isBlank(oppoPushSecriptKey)){

            if (PushManager.isSupportPush(context)) {
                PushManager.getInstance().register(context, oppoPushAppKey, oppoPushSecriptKey, new PushAdapter() {

                    @Override
                    public void onRegister(int i, String s) {
                        super.onRegister(i, s);
                        LogUtils.paintE(true, "code="+i, this);
                        LogUtils.paintE(true, "regId="+s, this);
                        // Only code 0 creates the channel and posts the id; any other code is just
                        // logged.
                        if (i == 0) {
                            //创建Oppo推送渠道
                            NotificationUtil.createNotificationChannel(context, "notification", "通知消息");
                            EventBus.getDefault().post(new EventBusObject("oppo_push_regist_id_regist",s));
                        }
                    }

                    @Override
                    public void onUnRegister(int i) {
                        super.onUnRegister(i);
                        LogUtils.paintE(true, "code="+i, this);
                        if (i == 0) {
                            EventBus.getDefault().post(new EventBusObject("oppo_push_regist_id_unregist"));
                        }

                    }
                });
            }
        }
    }
}
