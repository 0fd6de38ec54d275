/*
 * Runs the launch sequence: once the user has accepted the agreement, it initialises app services,
 * may check for a newer APK, and then chooses between the login screen and an automatic re-login
 * with the stored local user. A successful re-login refreshes the user, identity, company and IM
 * account records in the local database. It then downloads and unpacks every H5 zip bundle the
 * server lists, seeds the per-user bottom-tab entries and opens the home screen. The steps are
 * chained through request callbacks and two background tasks, so each step starts only from the
 * previous step's callback. Shared state lives in ShareInfo preferences (isAgree, islogin, token,
 * credentials) and the local DB services. The only field holds the launch source read from the
 * intent.
 */
package com.cytalin.unificationmain.ui.welcome;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.huawei.hms.push.HmsMessaging;
import com.cytalin.commonunification.dialog.UpdateAppDialog;
import com.cytalin.commonunification.utils.SystemUtil;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.task.AsyncTask;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.FileUtils;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.PropertiesUtil;
import com.cytalin.instantmessage.base.utils.ResourceUtil;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.schoolstudent.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unificationapilibrary.application.db.dbservice.LocalAppService;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.entity.ImAccountEntity;
import com.cytalin.unificationapilibrary.im.contact.response.ImAccountResponse;
import com.cytalin.unificationapilibrary.login.db.dbservice.DbCompanyService;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.login.response.CompanyResponse;
import com.cytalin.unificationapilibrary.login.response.LoginXjzxResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.cytalin.unificationapilibrary.register.response.CheckH5VersionResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserImAccountService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmain.app.UnificationManagementAppImp;
import com.cytalin.unificationmain.ui.welcome.dialog.AgreementDialog;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationroot.app.BaseApplication;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目初始页面 描述：项目初始页面
 */
public class InitActivity extends BaseActivity {
    /**
     * Value of the "from" intent extra. When it is blank, init treats the launch as a fresh start
     * and runs the APK version check. Otherwise init skips straight to the login decision in
     * animationEndOption.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null saved state means the system is recreating this screen rather than starting
        // it fresh. The code does not resume midway through the chained startup. It relaunches
        // this activity in a new, cleared task and finishes, so the whole sequence runs again from
        // the agreement check.
        if (savedInstanceState != null) {
            Intent launcherIntent = StartActivityTools.getActivityIntent(this, "InitActivity");
            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(launcherIntent);
            finish();
            return;
        }
        setContentView(R.layout.coldchain_welcome_layout);
        setImmergeState();
        from = getIntent().getStringExtra("from");
        NetStatusView netStatus = findViewById(com.cytalin.oppomodule.R.id.net_status_view);
        // The welcome image is chosen at runtime: the drawable name is read from the "welcome_img"
        // key of the config properties file. It is resolved to a resource id in the drawable class
        // and set as the background of the net status view.
        netStatus.setBackgroundResource(ResourceUtil.getResourceIdByName(com.cytalin.xietongplatform.R.drawable.class, PropertiesUtil.readData(this, "welcome_img", BaseApplication.config_file_path)));
        // Nothing else starts until the agreement gate passes. All service initialisation and
        // navigation hang off init, which runs only once the user has agreed.
        showAgreeDialog();

    }

    /**
     * Gate for the user agreement. Only the stored value "agree" skips the dialog; a missing value
     * or "reject" shows it again. Because onRestart also calls this method, returning to the
     * screen re-runs init and the whole navigation chain once the user has agreed.
     */
    private void showAgreeDialog() {

        String yonghuxieyi = ShareInfo.newInstance(InitActivity.this).getString("isAgree");
        if ("agree".equals(yonghuxieyi)) {
            init();
        } else {
            AgreementDialog agreementDialog = new AgreementDialog(this);
            agreementDialog.tipShow(new BaseDialog.TipCallBack() {
                @Override
                public void tipCallBack(Object tipCallBackEntity) {
                    // The dialog reports its choice as a String. Only "reject" is handled as a
                    // refusal, and any other value, including one other than "agree", is treated
                    // as acceptance and stored as "agree".
                    String agree = (String) tipCallBackEntity;
                    if ("reject".equals(agree)) {
                        // The refusal is stored, but since the gate checks only for "agree", the
                        // dialog appears again on the next launch instead of closing the app
                        // silently.
                        ShareInfo.newInstance(InitActivity.this).put("isAgree", "reject");
                        finish();
                    } else {
                        ShareInfo.newInstance(InitActivity.this).put("isAgree", "agree");
                        init();
                    }
                }
            });
        }
    }


    private void init() {
        String platProd = StringUtils.nullToString(SystemUtil.getDeviceBrand()).toLowerCase(Locale.ROOT);
        if ("huawei".equals(platProd)) {// 推送华为
            // Enables HMS push auto-initialisation only on devices whose brand matches; other
            // brands skip this call entirely.
            HmsMessaging.getInstance(InitActivity.this).setAutoInitEnabled(true);
        }

        LogUtils.paintE(true, "abi=========" + Build.CPU_ABI, this);
        // These application-level initialisers run on every pass through init, so they also run
        // again each time onRestart re-enters the agreement gate.
        UnificationManagementAppImp.getAppImp().getApplication().init();
        UnificationManagementAppImp.getAppImp().initImageLoader();
        UnificationManagementAppImp.getAppImp().getApplication().initQb(null);
        // 判断是否从其它界面跳转过来的，如果是则不检查版本
        if (StringUtils.isBlank(from)) {
            checkAppVersion();
        } else {
            animationEndOption();
        }
    }

    /**
     * Coming back to this activity after it was stopped re-runs the agreement gate. Once the user
     * has agreed, that repeats init and the version or login decision.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        showAgreeDialog();
    }

    /**
     * 检查apk更新 描述：检查apk更新
     */
    private void checkAppVersion() {
        // The URL map stays empty; the request only carries the platform type and the current app
        // key as parameters.
        LinkedMap urlMap = new LinkedMap();
        Map<String, String> paramMap = new LinkedMap();
        paramMap.put("mobileType", "ANDROID");
        paramMap.put("appKey", UnificationManagementAppImp.getAppImp().getCurrentAppKey());
        RegisterRequestApi.checkAppVersion(urlMap, paramMap, new RequestListener<BaseResponse<Map<String, Object>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, Object>, String> response) {
                // Every outcome except the update prompt falls through to animationEndOption. That
                // includes a null response, an invalid one, missing data or a blank version, so
                // startup continues whenever no update is offered.
                if (null != response) {
                    if (response.isVaild()) {
                        final Map<String, Object> dataMap = response.getData();
                        if (null != dataMap) {
                            String configJson = StringUtils.nullToString(dataMap.get("configJson"));
                            if (!StringUtils.isBlank(configJson)) {
                                try {
                                    // optBoolean yields false when the key is absent. The flag is
                                    // stored under the "InitActivity" group of ExtraDataUtil for
                                    // other screens to read. A malformed JSON string is only
                                    // logged and does not block the version comparison below.
                                    JSONObject json = new JSONObject(configJson);
                                    ExtraDataUtil.getInstance().put("InitActivity", "hideRegistFlag", json.optBoolean("hideRegistFlag"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            String appversion = UnificationManagementAppImp.getAppImp().getVersionName();
                            String version = StringUtils.nullToString(dataMap.get("releaseVersion"));
                            // Both the installed and the released version must be non-blank before
                            // they are compared. If either is missing, the update check is
                            // skipped.
                            if (!StringUtils.isBlank(version) && !StringUtils.isBlank(appversion)) {
                                int index = UnificationManagementAppImp.compareVersion(appversion, version);
                                // A negative compareVersion result is treated as the installed
                                // version being behind the release, which opens the update prompt.
                                // Zero or positive continues normal startup.
                                if (index < 0) {// 需要更新
                                    String info = StringUtils.nullToString(dataMap.get("releaseContent"));
                                    HintDialog hintDialog = new HintDialog(InitActivity.this, info, false, true);

                                    // Confirming the hint opens UpdateAppDialog with the release
                                    // file id and size from the same response map. That dialog's
                                    // callback finishes this activity, so startup does not
                                    // continue on the update path.
                                    hintDialog.tipShow(new BaseDialog.TipCallBack() {

                                        @Override
                                        public void tipCallBack(Object object) {
                                            String fileId = StringUtils.nullToString(dataMap
                                                    .get("releaseFileId"));
                                            double fileSize = (Double) dataMap.get("releaseFileSize");
                                            UpdateAppDialog updateAppDialog = new UpdateAppDialog(InitActivity.this,
                                                    fileId, fileSize);
                                            updateAppDialog.tipShow(new BaseDialog.TipCallBack() {

                                                @Override
                                                public void tipCallBack(Object object) {
                                                    finish();
                                                }
                                            });
                                        }
                                    });
                                    // Dismissing the update hint instead of confirming it carries
                                    // on with the normal login decision.
                                    hintDialog.setCancelCallBack(new BaseDialog.CancelCallBack() {

                                        @Override
                                        public void cancelCallBack(Object object) {
                                            animationEndOption();
                                        }
                                    });
                                } else {
                                    animationEndOption();
                                }
                            } else {
                                animationEndOption();
                            }
                        } else {
                            animationEndOption();
                        }
                    } else {
                        animationEndOption();
                    }
                } else {
                    animationEndOption();
                }
            }
        });
    }


    /**
     * 动画结束 描述：动画结束后做的操作
     */
    private void animationEndOption() {
        // Decides between auto-login and the login screen off the main thread, because the check
        // reads the local user database.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // A short 50 ms pause; an interruption is ignored and the check proceeds
                    // anyway.
                    Thread.sleep(50);
                } catch (Exception e) {

                }
                // Auto-login needs two things: the stored islogin flag, and a local user row
                // matching the app's current login name and password. Either one missing gives
                // "-1".
                if (ShareInfo.newInstance(InitActivity.this).getBoolean("islogin")) {
                    DbUser user = DbUserService.getInstance(
                            UnificationManagementAppImp.getAppImp().getApplication(), DbUser.class)
                            .getUser(UnificationManagementAppImp.getAppImp().getLoginName(),
                                    UnificationManagementAppImp.getAppImp().getLoginPassword());
                    LogUtils.paintE(true, "user = " + user, this);
                    if (null != user) {
                        return "1";
                    }
                }
                return "-1";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if ("1".equals(result)) {
                    // 进行登录
                    XTLogin();
                } else {
                    goLoginActivity();
                }
            }
        }.execute();
    }

    /**
     * start跳转到登录 描述：start跳转到登录
     */
    private void goLoginActivity() {
        // The login screen is started by name, and this activity is finished so Back from login
        // does not return to the splash.
        StartActivityTools.startActivity(this, "LoginActivity");
        this.finish();
    }

    /**
     * start跳转到homeActivity 描述：start跳转到homeActivity
     */
    private void goHomeActivity() {
        // Reaching home always goes through initBottomData. That method seeds the tab entries and
        // still falls back to the login screen if the local user cannot be found.
        initBottomData();
    }


    /**
     * 登录协同
     */
    private void XTLogin() {
        // The user is looked up again here, rather than passed in from the background check, so a
        // row removed in between leads to the login screen.
        DbUser user = DbUserService.getInstance(
                UnificationManagementAppImp.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationManagementAppImp.getAppImp().getLoginName(),
                        UnificationManagementAppImp.getAppImp().getLoginPassword());
        if (null != user) {
            Map<String, String> param = new HashMap<String, String>();
            HashMap<String, String> headerMap = new HashMap<String, String>();
            param.put("username", user.getUserName());
            param.put("uwd", user.getUserPassword());
            param.put("userType", "Personal");
            // The stored user name and password are sent as a personal login. The callback below
            // decides whether the full data refresh runs, home opens with cached data, or login is
            // required.
            RegisterRequestApi.loginXieTong(headerMap, param, new RequestListener<LoginXjzxResponse>() {

                @Override
                public void requestCallBack(LoginXjzxResponse response) {
                    if (null != response) {
                        if (response.isVaild()) {
                            Map<String, String> map = response.getData();
                            // Credentials and the fresh token are saved before the later requests.
                            // dataSync and getLoginAccount look up the identity row by this stored
                            // token when they build their server URL.
                            ShareInfo.newInstance(InitActivity.this).put("islogin", true);
                            ShareInfo.newInstance(InitActivity.this)
                                    .put("loginName", user.getUserName());
                            ShareInfo.newInstance(InitActivity.this).put("password",
                                    user.getUserPassword());
                            ShareInfo.newInstance(InitActivity.this).put("token", map.get("token"));
                            user.setUserRealName(map.get("realName"));
                            user.setUserId(map.get("userId"));
                            user.setUserAvator(map.get("userPhoto"));
                            user.setPersonalIdentityId(map.get("personalIdentityId"));
                            user.setPersonalToken(map.get("personalToken"));
                            user.setPersonalBusinessGatewayUrl(map.get("personalBusinessGatewayUrl"));
                            user.setUserIdentityType("1");
                            // Company membership is derived from identityId: a blank or missing id
                            // gives false, and any non-blank id gives true.
                            boolean joinCompanyFlag = !StringUtils.isBlank(map.get("identityId"));
                            user.setJoinCompanyFlag(joinCompanyFlag);
                            user.setTmpIdentityId("");
                            user.setUserType(map.get("userType"));
                            user.setUserMobile(map.get("mobile"));
                            user.setAccountId(map.get("imAccountId"));
                            user.setCurrentIdentityId(map.get("identityId"));
                            // Writes the updated user back to the local table so later lookups by
                            // login name and password see the server's values.
                            DbUserService.getInstance(
                                            UnificationManagementAppImp.getAppImp().getApplication(),
                                            DbUser.class)
                                    .insert(user);

                            // The identity row saved here is what getIdentityByToken finds later,
                            // supplying the business and message gateway URLs for the follow-up
                            // requests.
                            DbIdentityEntity dbIdentityEntity = new DbIdentityEntity();
                            dbIdentityEntity.setEnterpriseId(map.get("enterpriseId"));
                            dbIdentityEntity.setPostName(map.get("postName"));
                            dbIdentityEntity.setOrganName(map.get("organName"));
                            dbIdentityEntity.setUserToken(map.get("token"));
                            dbIdentityEntity.setMessageGatewayUrl(map.get("messageGatewayUrl"));
                            dbIdentityEntity.setBusinessGatewayUrl(map.get("businessGatewayUrl"));
                            dbIdentityEntity.setPublicGatewayUrl(map.get("publicGatewayUrl"));
                            dbIdentityEntity.setIdentityId(map.get("identityId"));
                            dbIdentityEntity.setUserId(map.get("userId"));
                            DbIdentityService.getInstance(
                                    UnificationManagementAppImp.getAppImp().getApplication(), DbIdentityEntity.class).insert(dbIdentityEntity);

                            // 企业身份信息
                            if (!StringUtils.isBlank(dbIdentityEntity.getIdentityId())) {
                                dataSync();
                            }
                            // 个人身份登录
                            if (!StringUtils.isBlank(user.getPersonalIdentityId())) {
                                dataPersonalSync(user);
                            }
                            // The identity list and account requests start together. Only
                            // getLoginAccount continues the chain towards the H5 check and the
                            // home screen; the identity list only fills the company table.
                            getLoginUserIdentityList(user);
                            getLoginAccount(user);
                        } else {
                            // The server answered but rejected the login, so the stored
                            // credentials are no longer accepted and the user must sign in again.
                            goLoginActivity();
                        }
                    } else {
                        // With no response at all, the user is kept signed in with the stored
                        // credentials and sent home using whatever data is already cached locally.
                        ShareInfo.newInstance(InitActivity.this).put("islogin", true);
                        ShareInfo.newInstance(InitActivity.this)
                                .put("loginName", user.getUserName());
                        ShareInfo.newInstance(InitActivity.this).put("password",
                                user.getUserPassword());
                        goHomeActivity();
                    }
                }
            });
        } else {
            goLoginActivity();
        }
    }

    /**
     * The server URL is resolved only when the request asks for it. It is the business gateway of
     * the identity matching the stored token, or null when no such identity is stored.
     */
    private void dataSync() {
        Map<String, String> headerMap = UnificationUserManagementApp.getAppImp().getHeader();
        CommonRequestApi.dataSync(new ConfigServer() {
            @Override
            public String getServerUrl() {
                DbIdentityEntity identityEntity = DbIdentityService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbIdentityEntity.class)
                        .getIdentityByToken(ShareInfo.newInstance(InitActivity.this)
                                .getString("token"));
                if (identityEntity != null) {
                    return identityEntity.getBusinessGatewayUrl();
                }
                return null;
            }
        }, headerMap, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {
            }
        });
    }

    /**
     * Same sync call as dataSync but for the personal identity. It adds the personal token as the
     * Authorization header and sends the request to the user's personal business gateway URL.
     */
    private void dataPersonalSync(final DbUser user) {
        Map<String, String> headerMap = UnificationUserManagementApp.getAppImp().getHeader();
        headerMap.put("Authorization", user.getPersonalToken());
        CommonRequestApi.dataSync(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getPersonalBusinessGatewayUrl();
            }
        }, headerMap, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {
            }
        });
    }


    /**
     * 描述：根据用户id获取本地用户所属微讯号
     */
    private void getLoginAccount(final DbUser user) {
        // Runs the next link of the re-login chain. Success leads to the H5 bundle check, and
        // every failure branch sends the user to the login screen.
        Map<String, String> headerMap = UnificationUserManagementApp.getAppImp().getHeader();
        Map<String, String> paramMap = new LinkedMap();
        paramMap.put("account", user.getAccountId());
        // Requests go to the message gateway of the identity found by the stored token, which
        // XTLogin saved just before calling this method.
        ImContactRequestApi.getContactImAccount(new ConfigServer() {
            @Override
            public String getServerUrl() {
                DbIdentityEntity identityEntity = DbIdentityService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbIdentityEntity.class)
                        .getIdentityByToken(ShareInfo.newInstance(InitActivity.this)
                                .getString("token"));
                if (identityEntity != null) {
                    return identityEntity.getMessageGatewayUrl();
                }
                return null;
            }
        }, headerMap, paramMap, new RequestListener<ImAccountResponse>() {
            @Override
            public void requestCallBack(ImAccountResponse response) {
                if (null != response) {
                    if (response.isVaild()) {
                        ImAccountEntity account = response.getData();
                        if (null != account) {
                            // The IM account is saved in its own table, and the account id
                            // returned by the server then replaces the one taken from the login
                            // response.
                            DbUserImAccountService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), ImAccountEntity.class)
                                    .insert(account);
                            user.setAccountId(account.getAccountId());
                            // 拿到用户微讯号后要更新数据库
                            DbUserService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), DbUser.class).insert(user);
                            checkLocalH5Version();
                        } else {
                            goLoginActivity();
                        }
                    } else {
                        goLoginActivity();
                    }
                } else {
                    goLoginActivity();
                }
            }
        });
    }

    /**
     * 获取当前用户所在企业列表
     *
     */
    private void getLoginUserIdentityList(final DbUser user) {
        // The result only fills the company table; failures and empty lists are ignored silently
        // and do not change navigation.
        RegisterRequestApi.getUserIdentityList(UnificationManagementAppImp.getAppImp().getHeader(), new RequestListener<CompanyResponse>() {
            @Override
            public void requestCallBack(CompanyResponse response) {
                if (null != response) {
                    if (response.isVaild()) {
                        List<CompanyEntity> arrayList = response.getData();
                        if (null != arrayList && arrayList.size() > 0) {
                            for (CompanyEntity companyEntity : arrayList) {
                                /**对公司信息进行保存，和用户id做对应*/
                                companyEntity.setKeyId(companyEntity.getEnterpriseId() + user.getUserId());
                                companyEntity.setUserId(user.getUserId());
                                DbCompanyService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), CompanyEntity.class).insert(companyEntity);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取h5文件列表
     */
    private void checkLocalH5Version() {
        LinkedMap urlMap = new LinkedMap();
        Map<String, String> paramMap = new LinkedMap();
        // Only the current app key is sent; the URL map stays empty as in the APK check.
        paramMap.put("app_key", UnificationManagementAppImp.getAppImp().getCurrentAppKey());
        RegisterRequestApi.checkH5version(urlMap, paramMap, new RequestListener<CheckH5VersionResponse>() {
            @Override
            public void requestCallBack(CheckH5VersionResponse response) {
                if (null != response) {
                    if (response.isVaild()) {
                        List<CheckH5VersionEntity> list = response.getData();
                        if (null != list && list.size() > 0) {
                            // The stored H5 list is cleared before the new entries are inserted,
                            // so the table holds exactly the server's latest list.
                            DbCheckH5VersionService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), CheckH5VersionEntity.class).deleteList();
                            // 记录所有文件的大小
                            long totalSize = 0;
                            for (CheckH5VersionEntity entity : list) {
                                DbCheckH5VersionService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), CheckH5VersionEntity.class).insert(entity);
                                totalSize += entity.getFileSize();
                            }
                            // 将字节转换成M
                            float totalFileSize = (totalSize / (1024f * 1024f));
                            float megabytes = (new BigDecimal(totalFileSize)
                                    .setScale(2, BigDecimal.ROUND_HALF_UP)).floatValue();
                            // 下载并解压h5文件
                            downloadAndZip(list);
                        } else {
                            // An empty list or a failed request skips downloading and goes
                            // straight to seeding the tabs and opening home.
                            initBottomData();
                        }
                    } else {
                        initBottomData();
                    }
                } else {
                    initBottomData();
                }
            }
        });
    }

    /**
     * 下载以及解压
     *
     * @param list
     */
    private void downloadAndZip(final List<CheckH5VersionEntity> list) {
        // Processes the list one entry at a time on a pool thread. Each download blocks that
        // thread until it finishes, so extraction of one bundle is done before the next starts.
        // The home step runs only after every entry has been handled.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                for (CheckH5VersionEntity checkH5VersionEntity : list) {// 遍历文件列表逐个处理文件
                    String targetCompanyFileName = "";
                    String fileId = checkH5VersionEntity.getFileId();
                    String h5key = checkH5VersionEntity.getH5Key();
                    // For h5key "app" and file id "f1", the zip goes to root/localhtml/app.zip,
                    // the key directory is root/localhtml/app/, and the bundle extracts into
                    // root/localhtml/app/f1/. getTargetFilePath returns the path unchanged when it
                    // is not treated as a directory.
                    targetCompanyFileName = h5key + ".zip";
                    String targetZipFilePathName = "";
                    String targetDir = "";
                    String targetFilePath = "";
                    String fileName = checkH5VersionEntity.getFileId();
                    // The download URL is built from the file id by getUserAvatorUrl.
                    String url = RegisterRequestApi.getUserAvatorUrl(fileId);
                    targetZipFilePathName = FileDownloadUtils.getTargetFilePath(
                            FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml",
                            true, targetCompanyFileName);
                    targetDir = FileDownloadUtils.getTargetFilePath(
                            FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + h5key
                                    + "/", false, null);
                    targetFilePath = FileDownloadUtils.getTargetFilePath(
                            FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + h5key
                                    + "/" + fileName + "/", false, null);
                    // Any FileDownloader temp file left for this zip path is deleted before
                    // deciding whether to download, so a new download starts from nothing.
                    String tempPath = FileDownloadUtils.getTempPath(targetZipFilePathName);
                    if (new File(tempPath).exists()) {
                        FileUtils.deleteFolderFile(tempPath, true);
                    }
                    // 判断目标文件所在的目录是否存在
                    if (!new File(targetDir).exists()) {
                        // 如果目标文件所在的目录不存在，则下载文件并进行解压
                        dwonloadFile(url, targetZipFilePathName, targetFilePath);
                    } else {// 如果目标文件所在目录存在
                        // The extract folder is named after the file id, so it acts as a version
                        // marker. If app/f1 exists but the list now names f2, the whole app/
                        // directory is deleted and f2 is fetched. If the folder for the current id
                        // exists, the entry is skipped.
                        if (!new File(targetFilePath).exists()) {// 判断文件是否存在
                            FileUtils.deleteFolderFile(targetDir, true);
                            dwonloadFile(url, targetZipFilePathName, targetFilePath);
                        }
                    }
                    // The zip is deleted after each entry whether or not a download ran, so only
                    // extracted folders remain under localhtml.
                    if (new File(targetZipFilePathName).exists()) {
                        FileUtils.deleteFolderFile(targetZipFilePathName, true);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs after every listed bundle has been checked, downloaded or skipped.
                initBottomData();
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 通过url来对h5文件进行下载
     * <p>方法详细说明</p>
     *
     * @param url     h5文件的连接地址
     * @param zipPath 下载之后的文件的存放地址
     * @param unZip   将下载之后的压缩包进行解压操作
     */
    private void dwonloadFile(String url, String zipPath, String unZip) {
        // Blocks the calling thread until FileDownloader reports completed, error or warn.
        // Pending, progress and paused callbacks do not release it, so this must run off the main
        // thread. Extraction then runs whatever the outcome. A missing or broken zip raises
        // IOException, which removes the extract directory.
        LogUtils.paintE(true, unZip + "不存在，开始下载...", InitActivity.this);
        final CountDownLatch latch = new CountDownLatch(1);
        FileDownloader.getImpl().create(url).setPath(zipPath).setListener(new FileDownloadListener() {

            @Override
            protected void warn(BaseDownloadTask arg0) {
                latch.countDown();
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                latch.countDown();
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                latch.countDown();
            }
        }).start();
        try {
            // An interruption is only logged, and the code goes straight on to extraction without
            // the download result.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ZipFile zipFile = null;
        try {
            // 拿到下载下来的zip文件 进行遍历解压
            File f = new File(zipPath);
            zipFile = new ZipFile(f);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // A single 1024-byte buffer is reused for every file entry in this zip.
            byte[] bt = new byte[1024];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    String dirPath = unZip + "/" + entry.getName();
                    // The directory name's characters are turned back into ISO-8859-1 bytes and
                    // decoded again as GB2312. This is applied only to directory entries; file
                    // entries use their names as stored.
                    dirPath = new String(dirPath.getBytes("8859_1"), "GB2312");
                    File dir = new File(dirPath);
                    // Any entry whose resolved path falls outside the extract directory is skipped
                    // instead of created, for both directory and file entries.
                    if (!isInsideDir(new File(unZip), dir)) {
                        continue;
                    }
                    dir.mkdirs();
                } else {
                    File unZipDir = new File(unZip);
                    if (!unZipDir.exists()) {
                        unZipDir.mkdirs();
                    }
                    // Builds the file path as the extract directory joined with the entry name,
                    // for example unZip + "/" + "js/app.js".
                    String entryPath = FileDownloadUtils.getTargetFilePath(unZip, true,
                            entry.getName());
                    File file = new File(entryPath);
                    if (!isInsideDir(unZipDir, file)) {
                        continue;
                    }
                    // Parent directories are created here because a file entry may appear before
                    // its directory entry, or with no directory entry at all.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
                    InputStream is = null;
                    try {
                        is = new BufferedInputStream(zipFile.getInputStream(entry));
                        int readLen = 0;
                        while ((readLen = is.read(bt, 0, 1024)) != -1) {
                            os.write(bt, 0, readLen);
                        }
                    } finally {
                        // The nested finally closes the output stream even if closing the input
                        // stream throws, so the file handle is released in both cases.
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } finally {
                            os.close();
                        }
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            // Any I/O failure deletes the whole extract directory. Otherwise a half-written folder
            // would exist on the next launch and downloadAndZip would treat that bundle as already
            // present.
            FileUtils.deleteFolderFile(unZip, true);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. With base
     * /data/h5, target /data/h5/a.js passes and /data/h5/../x resolves to /data/x and fails. The
     * separator suffix makes a sibling such as /data/h5old fail too, although it starts with the
     * same text.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Seeds seven built-in tab entries for the current user, four shown and three hidden, then
     * opens home. Each key is the entry id plus the user id. An entry is inserted only when its
     * key is not yet stored, so repeated launches add no duplicates and do not overwrite existing
     * rows. Without a local user it goes to login.
     */
    private void initBottomData() {
        DbUser user = DbUserService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationManagementAppImp.getAppImp().getLoginName(),
                        UnificationManagementAppImp.getAppImp().getLoginPassword());
        if (null != user) {
            List<AppEntity> list = new ArrayList<>();
            AppEntity appEntity;

            /* 消息 */
            appEntity = new AppEntity();
            // Per-user key: entry "id1" for user "U9" becomes "id1U9", matching the lookup in the
            // insert loop below.
            appEntity.setKeyId("id1" + user.getUserId());
            appEntity.setApplicationId("id1");
            appEntity.setApplicationName("消息");
            appEntity.setLocalApp("local");
            appEntity.setApplicationRouteName("xiaoxi");
            appEntity.setNormalImg(com.cytalin.oppomodule.R.drawable.homepage_indicator);
            appEntity.setPressedImg(com.cytalin.oppomodule.R.drawable.homepage_indicator_selected);
            appEntity.setBottomAppOrder(0);
            appEntity.setShowInBottom("show");
            list.add(appEntity);

            /* 联系人 */
            appEntity = new AppEntity();
            appEntity.setKeyId("id2" + user.getUserId());
            appEntity.setApplicationId("id2");
            appEntity.setApplicationName("联系人");
            appEntity.setLocalApp("local");
            appEntity.setApplicationRouteName("lianxiren");
            appEntity.setNormalImg(com.cytalin.oppomodule.R.drawable.lianxiren);
            appEntity.setPressedImg(com.cytalin.oppomodule.R.drawable.lianxiren2);
            appEntity.setBottomAppOrder(1);
            appEntity.setShowInBottom("show");
            list.add(appEntity);


            /* 首页 */
            appEntity = new AppEntity();
            appEntity.setKeyId("id3" + user.getUserId());
            appEntity.setApplicationId("id3");
            appEntity.setApplicationName("首页");
            appEntity.setLocalApp("local");
            appEntity.setApplicationRouteName("yingyong");
            appEntity.setNormalImg(com.cytalin.oppomodule.R.drawable.yaoyiyaoh);
            appEntity.setPressedImg(com.cytalin.oppomodule.R.drawable.yaoyiyao);
            appEntity.setBottomAppOrder(2);
            appEntity.setShowInBottom("show");
            list.add(appEntity);

            /* 工作板 */
            appEntity = new AppEntity();
            appEntity.setKeyId("id4" + user.getUserId());
            appEntity.setApplicationId("id4");
            appEntity.setApplicationName("工作板");
            appEntity.setLocalApp("local");
            appEntity.setBottomAppOrder(3);
            appEntity.setApplicationRouteName("0");
            appEntity.setNormalImg(com.cytalin.oppomodule.R.drawable.order_tab);
            appEntity.setPressedImg(com.cytalin.oppomodule.R.drawable.order_tab_pass);
            // Stored but hidden from the bottom bar; only entries marked "show" (id1, id2, id3 and
            // id6) are visible there.
            appEntity.setShowInBottom("hide");
            list.add(appEntity);

             /* 待办中心 */
            appEntity = new AppEntity();
            appEntity.setKeyId("id5" + user.getUserId());
            appEntity.setApplicationId("id5");
            appEntity.setApplicationName("待办中心");
            appEntity.setLocalApp("local");
            appEntity.setBottomAppOrder(4);
            appEntity.setApplicationRouteName("daibanzhongxin");
            appEntity.setNormalImg(com.cytalin.oppomodule.R.drawable.compass_tab);
            appEntity.setPressedImg(com.cytalin.oppomodule.R.drawable.compass_tab_pass);
            appEntity.setShowInBottom("hide");
            list.add(appEntity);

             /* 发现 */
            appEntity = new AppEntity();
            appEntity.setKeyId("id6" + user.getUserId());
            appEntity.setApplicationId("id6");
            appEntity.setApplicationName("发现");
            appEntity.setLocalApp("local");
            // Order 4 is also used by the hidden id5 entry. Among shown entries, this one follows
            // orders 0, 1 and 2.
            appEntity.setBottomAppOrder(4);
            appEntity.setApplicationRouteName("myinfo");
            appEntity.setNormalImg(R.drawable.my_center_normal);
            appEntity.setPressedImg(R.drawable.my_center_selected);
            appEntity.setShowInBottom("show");
            list.add(appEntity);

            /* 备忘录*/
            appEntity = new AppEntity();
            appEntity.setKeyId("id7" + user.getUserId());
            appEntity.setApplicationId("id7");
            appEntity.setApplicationName("备忘录");
            appEntity.setLocalApp("local");
            appEntity.setBottomAppOrder(3);
            // Unlike the other entries, this one carries an entry URL and a numeric route name. It
            // shares order 3 with id4, and both are hidden.
            appEntity.setApplicationEntryUrl("https://memo.example:29912/#/index");
            appEntity.setApplicationRouteName("10000");
            appEntity.setNormalImg(R.drawable.beiwang_tab);
            appEntity.setPressedImg(R.drawable.beiwang_tab);
            appEntity.setShowInBottom("hide");
            list.add(appEntity);

            for (AppEntity listEntity : list) {
                // The user id is set on every entry before the existence check, so the rows
                // inserted belong to the current user.
                listEntity.setUserId(user.getUserId());
                if (null == LocalAppService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), AppEntity.class).getAppEntity(listEntity.getKeyId())) {
                    LocalAppService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(),
                            AppEntity.class).insert(listEntity);
                }
            }

            try {
                // A 200 ms pause that blocks whichever thread runs this method; an interruption is
                // ignored.
                Thread.sleep(200);
            } catch (Exception e) {

            }
            // Home is started by name and this activity is finished, so the splash is not left in
            // the back stack.
            StartActivityTools.startActivity(this, "HomeActivity");
            this.finish();
        } else {
            goLoginActivity();
        }
    }
}
