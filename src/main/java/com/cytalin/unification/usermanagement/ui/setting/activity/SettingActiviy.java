/*
 * Settings screen that loads the logged-in user's record from the local database by stored login
 * name and password, and then shows three switches bound to that user's show-content, vibrator and
 * ring flags. Each toggle writes straight back by re-inserting the updated user. Logout runs
 * through an AsyncTask: the XMPP account disconnect runs off the main thread, and then on the main
 * thread the screen posts a "finish_activity_logout" event, asks the server to clear the device
 * registry, stops the push service chosen by the account's push type and device brand, clears the
 * stored login info and finishes. The activity is registered with EventBus from onCreate to
 * onDestroy and finishes itself on that same event, so a logout started elsewhere also closes it.
 */
package com.cytalin.unification.usermanagement.ui.setting.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.heytap.mcssdk.PushManager;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.cytalin.commonunification.utils.SystemUtil;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.task.AsyncTask;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.PropertiesUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.openfire.util.XmppTool;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.entity.ImAccountEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserImAccountService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.SwitchButton;
import com.cytalin.unificationmanagement.library.customview.UIHelper;
import com.cytalin.unificationroot.app.BaseApplication;
import com.cytalin.unificationroot.event.EventBusObject;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * @Descrip 设置页面
 */
public class SettingActiviy extends BaseActivity implements View.OnClickListener {

    /**
     * The speaker switch is bound to the user's show-content flag, not to any audio setting; all
     * three switches store their state as the strings "1" (on) and "0" (off).
     */
    private SwitchButton iv_switch_open_vibrate;
    private SwitchButton iv_switch_open_speaker;
    private SwitchButton iv_switch_open_sound;
    /**
     * Null when no stored user matches the current login name and password; the switches then show
     * off and their clicks are ignored. It is reloaded in onResume.
     */
    private DbUser user;
    /**
     * Loaded only in onCreate, and only when user is non-null; clearPushInfo does nothing while
     * this is null.
     */
    private ImAccountEntity accountEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_conversation_settings);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(),DbUser.class).getUser(UnificationUserManagementApp.getAppImp().getLoginName(), UnificationUserManagementApp.getAppImp().getLoginPassword());
        if(user!=null) {
            accountEntity = DbUserImAccountService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), ImAccountEntity.class).getImAccount(user.getAccountId());
        }
        findView();
        // Registered after the views exist, because onEventMainThread may call finish; onDestroy
        // removes the registration.
        EventBus.getDefault().register(this);
    }

    private void findView() {
        PropertiesUtil.readData(this, "module_type", BaseApplication.config_file_path);
        iv_switch_open_speaker = (SwitchButton) findViewById(R.id.iv_switch_open_speaker);
        iv_switch_open_vibrate = (SwitchButton) findViewById(R.id.iv_switch_open_vibrate);
        iv_switch_open_sound =  (SwitchButton) findViewById(R.id.iv_switch_open_sound);

        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setOnClickListener(this);
        tv_version.setText(getVersion());
        setActionBarTitle("系统设置", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, this);

        LinearLayout linear_logout = (LinearLayout) findViewById(R.id.linear_logout);
        iv_switch_open_sound.setOnClickListener(this);
        iv_switch_open_vibrate.setOnClickListener(this);
        iv_switch_open_speaker.setOnClickListener(this);
        linear_logout.setOnClickListener(this);

        LinearLayout linear_delete_account = (LinearLayout) findViewById(R.id.linear_delete_account);
        linear_delete_account.setOnClickListener(this);


        // The delete-account row is visible only when the user's mobile equals this fixed number;
        // with no user it stays hidden.
        boolean isTester = user != null && "13800000000".equals(user.getUserMobile());
        if(isTester){
            linear_delete_account.setVisibility(View.VISIBLE);
        }else{
            linear_delete_account.setVisibility(View.GONE);
        }

        // A switch starts on only when its stored flag is exactly "1"; any other value, a null
        // flag or a missing user shows it off.
        iv_switch_open_speaker.setSwitchStatus(user != null && "1".equals( user.getMsgShowContent()));
        iv_switch_open_vibrate.setSwitchStatus(user != null && "1".equals(user.getMsgVibrator()));
        iv_switch_open_sound.setSwitchStatus(user != null && "1".equals(user.getMsgRing()));
    }

    /*获取当前应用程序的版本号*/
    private String getVersion() {
        // Returned as the version text only when the package lookup throws.
        String st = "1";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return st;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a user record there is nothing to save the switch flags into, so switch clicks
        // do nothing; back, logout and delete-account still work.
        if (user == null && (id == R.id.iv_switch_open_sound || id == R.id.iv_switch_open_vibrate || id == R.id.iv_switch_open_speaker)) {
            return;
        }
        if (id == R.id.left_icon) {
            finish();
        } else if (id == R.id.iv_switch_open_sound) {
            // The switch is flipped first and its new state read back, so the stored flag always
            // matches what is shown: an open switch becomes closed and "0" is saved. The whole
            // user record is then inserted again to persist it.
            iv_switch_open_sound.setSwitchStatus(!iv_switch_open_sound.isSwitchOpen());
            user.setMsgRing(iv_switch_open_sound.isSwitchOpen() ? "1" : "0");
            DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbUser.class)
                    .insert(user);
        } else if (id == R.id.iv_switch_open_vibrate) {
            iv_switch_open_vibrate.setSwitchStatus(!iv_switch_open_vibrate.isSwitchOpen());
            user.setMsgVibrator(iv_switch_open_vibrate.isSwitchOpen() ? "1" : "0");
            DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbUser.class)
                    .insert(user);
        } else if (id == R.id.iv_switch_open_speaker) {
            iv_switch_open_speaker.setSwitchStatus(!iv_switch_open_speaker.isSwitchOpen());
            user.setMsgShowContent(iv_switch_open_speaker.isSwitchOpen() ? "1" : "0");
            DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbUser.class)
                    .insert(user);
        } else if (id == R.id.linear_logout) {
            mylogout();
        } else if (id == R.id.linear_delete_account) {
            // The target screen is named by a string, not a class reference.
            StartActivityTools.startActivity(this, "DeleteUserActivity");
        }
    }

    //自定义注销
    private void mylogout() {
        // The XMPP disconnect may block, so it runs in doInBackground; every other logout step
        // touches views or app state and runs in onPostExecute on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                UIHelper.showDialogForLoading(SettingActiviy.this, "...", false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                //断开openfire连接

                XmppTool.getInstance().disconnectAccount();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                UIHelper.hideDialogForLoading();
                // Posted from the main thread, so this activity's own onEventMainThread also
                // receives it, along with any other registered screen.
                EventBus.getDefault().post(new EventBusObject("finish_activity_logout"));
                // Runs before clearLoginUserInfo because clearJpushRegId looks the user up again
                // by the stored login name and password.
                clearJpushRegId();
                clearPushInfo();
                UnificationUserManagementApp.getAppImp().clearLoginUserInfo();
                finish();
            }
        }.execute();
    }

    private void clearPushInfo() {
        // The brand is lower-cased before each comparison, so "HUAWEI" and "huawei" both match; a
        // blank brand skips every brand branch.
        String deviceBrand = SystemUtil.getDeviceBrand();
        if(accountEntity!=null) {
            // Push type "1" unregisters from the brand's own push SDK, "2" stops JPush, and "3" or
            // any other value leaves push running.
            if ("1".equals(accountEntity.getPushType())) {
                LogUtils.paintE(true,"原生推送服务停止",this);
                if (!StringUtils.isBlank(deviceBrand)) {
                    if ("huawei".equals(deviceBrand.toLowerCase())) {
                        LogUtils.paintE(true,"华为推送服务停止",this);
                        String huaweiAppId = PropertiesUtil.readData(this,"huaweiAppId",BaseApplication.config_file_path);
                        try {
                            // deleteToken can throw ApiException; it is caught and printed, so
                            // logout still continues.
                            HmsInstanceId.getInstance(UnificationUserManagementApp.getAppImp().getApplication()).deleteToken(huaweiAppId,"HCM");
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                    } else if ("oppo".equals(deviceBrand.toLowerCase())) {
                        LogUtils.paintE(true,"oppo推送服务停止",this);
                        PushManager.getInstance().unRegister();
                    } else if ("xiaomi".equals(deviceBrand.toLowerCase())) {
                        MiPushClient.unregisterPush(context);
                    } else if ("vivo".equals(deviceBrand.toLowerCase())) {
                        PushClient.getInstance(UnificationUserManagementApp.getAppImp().getApplication()).turnOffPush(new IPushActionListener() {
                            @Override
                            public void onStateChanged(int state) {
                                // State 0 is logged as success; any other state is logged with its
                                // value.
                                if (state != 0) {
                                    LogUtils.paintE(true,"关闭push异常,state=" + state,this);
                                } else {
                                    LogUtils.paintE(true,"关闭push成功",this);
                                }
                            }
                        });

                    }
                }
            } else if ("2".equals(accountEntity.getPushType())) {
                LogUtils.paintE(true,"极光推送服务停止",this);
                JPushInterface.stopPush(this);
            } else if ("3".equals(accountEntity.getPushType())) {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the user each time the screen returns, so later toggles edit the latest stored
        // record; the switches keep the state set in findView.
        user = DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(),DbUser.class).getUser(UnificationUserManagementApp.getAppImp().getLoginName(), UnificationUserManagementApp.getAppImp().getLoginPassword());
    }

    private void clearJpushRegId() {
        Map<String, String> headerMap = UnificationUserManagementApp.getAppImp().getHeader();
        // LinkedMap keeps insertion order for the request parameters.
        Map map = new LinkedMap();

        // This local user is loaded afresh and shadows the field, so the request uses the record
        // stored at logout time.
        DbUser user = DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationUserManagementApp.getAppImp().getLoginName(), UnificationUserManagementApp.getAppImp().getLoginPassword());
        if (user == null) {
            return;
        }
        String accountId = user.getAccountId();
        // Without an account id there is nothing to clear, so no request is sent.
        if (StringUtils.isBlank(accountId)) {
            return;
        }
        map.put("accountId", accountId);
        // The request goes to the user's own message gateway; the URL is read from the user each
        // time it is asked for.
        ConfigServer configServer = new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        };
        ImContactRequestApi.clearDeviceRegistry(configServer, headerMap, map, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResposne) {
                if (baseResposne != null) {
                    baseResposne.isVaild();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls methods with this name on the main thread, so finish is safe to call here.
     */
    public void onEventMainThread(EventBusObject object) {
        if ("finish_activity_logout".equals(object.getType())) {
            finish();
        }
    }
}
