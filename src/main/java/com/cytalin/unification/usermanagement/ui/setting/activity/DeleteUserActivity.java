/*
 * Shows who is logged in and which enterprise they belong to, and deletes the account on request.
 * initView loads the local user and that user's IM account record. The delete button sends a
 * server request, and only a valid reply lets the callback remove the local user row, stop push
 * delivery for the account's push type, clear login data, broadcast a logout event and close.
 * MyMenuActivity listens for that event and finishes as well.
 */
package com.cytalin.unification.usermanagement.ui.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.heytap.mcssdk.PushManager;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.utils.SystemUtil;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.PropertiesUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unificationapilibrary.im.contact.entity.ImAccountEntity;
import com.cytalin.unificationapilibrary.login.db.dbservice.DbCompanyService;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserImAccountService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.cytalin.unificationroot.app.BaseApplication;
import com.cytalin.unificationroot.event.EventBusObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

/****************************
 * 类的作用: 注销账号页
 ******************************/
public class DeleteUserActivity extends BaseActivity {

    private RoundImageView iv_user_avator;
    private TextView tv_user_realname;
    private TextView tv_user_company;
    private TextView tv_delete_user;

    /**
     * Both stay null when no local user matches the login. In that case no profile is shown and
     * clearPushInfo skips all push cleanup.
     */
    private DbUser user;
    private ImAccountEntity accountEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.delete_user_layout);
        setImmergeState();

        initView();
        setlistener();
    }

    private void initView() {
        setActionBarTitle("注销账号", R.id.title);

        user = DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbUser.class).getUser(
                UnificationUserManagementApp.getAppImp().getLoginName(), UnificationUserManagementApp.getAppImp().getLoginPassword());

        iv_user_avator = (RoundImageView) findViewById(R.id.iv_user_avator);
        tv_user_realname = (TextView) findViewById(R.id.tv_user_realname);
        tv_user_company = (TextView) findViewById(R.id.tv_user_company);
        tv_delete_user = (TextView) findViewById(R.id.tv_delete_user);

        if (user != null) {
            // The IM account is kept for clearPushInfo, which reads its push type only after the
            // server has confirmed the deletion.
            accountEntity = DbUserImAccountService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), ImAccountEntity.class).getImAccount(user.getAccountId());
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(user.getUserAvator()), iv_user_avator, UnificationUserManagementApp.userLogoDisplayImgOption);
            tv_user_realname.setText("当前登录: " + user.getUserRealName());

            // The company line falls back to the not-joined text on three paths: the join flag is
            // unset, no identity exists for the current identity id, or no company exists for the
            // lookup key.
            if (user.isJoinCompanyFlag()) {
                DbIdentityEntity identity = DbIdentityService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                if (identity != null) {
                    // The company key is built from the identity's enterprise id plus the user's
                    // id, not from the enterprise id alone.
                    CompanyEntity companyEntity = DbCompanyService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), CompanyEntity.class).getCompany(identity.getEnterpriseId()
                            + user.getUserId());
                    if (companyEntity != null) {
                        tv_user_company.setText("所在企业: " + companyEntity.getEnterpriseName());
                    } else {
                        tv_user_company.setText("所在企业: 暂未加入企业");
                    }
                } else {
                    tv_user_company.setText("所在企业: 暂未加入企业");
                }
            } else {
                tv_user_company.setText("所在企业: 暂未加入企业");
            }
        }
    }

    private void setlistener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_delete_user.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteUserAccount();
            }
        }, null));
    }

    private void deleteUserAccount() {
        // The request is built from the app header alone, and all follow-up work waits for the
        // callback.
        RegisterRequestApi.deleteUserAccount(UnificationUserManagementApp.getAppImp().getHeader(), new RequestListener<BaseResponse>() {

            @Override
            public void requestCallBack(BaseResponse response) {
                // On a null or invalid response nothing else runs. The local user row, push
                // registration and login info stay and the screen stays open.
                if (response != null && response.isVaild()) {
                    // The row is found by the current login name and password. They are read here,
                    // before clearLoginUserInfo runs below, so the lookup uses the values of the
                    // session being deleted.
                    DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbUser.class)
                            .deleteUser(UnificationUserManagementApp.getAppImp().getLoginName(), UnificationUserManagementApp.getAppImp().getLoginPassword());
                    // 清理推送ID
                    clearPushInfo();
                    // 清除登录信息
                    UnificationUserManagementApp.getAppImp().clearLoginUserInfo();
                    // 关闭
                    EventBus.getDefault().post(new EventBusObject("finish_activity_logout"));

                    finish();
                }
            }
        });
    }

    // 清理推送的内容
    private void clearPushInfo() {
        // Two values drive the cleanup: the stored push type picks the channel, and for type "1"
        // the device brand picks the vendor SDK.
        String brand = SystemUtil.getDeviceBrand();
        if (accountEntity != null) {
            // Type "2" stops JPush. Any type other than "1" or "2", or a null account, leaves push
            // untouched.
            if ("2".equals(accountEntity.getPushType())) {
                LogUtils.paintE(true, "极光推送服务停止", this);
                JPushInterface.stopPush(this);
            } else if ("1".equals(accountEntity.getPushType())) {
                LogUtils.paintE(true, "原生推送服务停止", this);

                // A blank brand, or one other than huawei, oppo, xiaomi or vivo, skips vendor
                // cleanup. The comparison uses the lowercased brand, so "HUAWEI" and "Huawei" both
                // match.
                if (!StringUtils.isBlank(brand)) {
                    if ("huawei".equals(brand.toLowerCase())) {
                        LogUtils.paintE(true, "华为推送服务停止", this);
                        // The Huawei app id is read from the config file at
                        // BaseApplication.config_file_path under the key huaweiAppId and passed
                        // with the scope "HCM" to delete the token.
                        String val = PropertiesUtil.readData(DeleteUserActivity.this, "huaweiAppId", BaseApplication.config_file_path);
                        try {
                            HmsInstanceId.getInstance(this).deleteToken(val, "HCM");
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                    } else if ("oppo".equals(brand.toLowerCase())) {
                        LogUtils.paintE(true, "oppo推送服务停止", this);

                        PushManager.getInstance().unRegister();
                    } else if ("xiaomi".equals(brand.toLowerCase())) {

                        MiPushClient.unregisterPush(context);
                    } else if ("vivo".equals(brand.toLowerCase())) {
                        // turnOffPush reports its outcome through a callback, possibly after the
                        // activity has finished. State 0 is logged as success, and any other value
                        // is logged as a failure with its code.
                        PushClient.getInstance(context).turnOffPush(new IPushActionListener() {

                            @Override
                            public void onStateChanged(int i) {
                                if (i != 0) {
                                    LogUtils.paintE(true, "关闭push异常,state=" + i, this);
                                } else {
                                    LogUtils.paintE(true, "关闭push成功", this);
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
