/*
 * Runs the start screen: it shows a configured background, requests the app's declared permissions
 * except location, then decides where to go. After a 500 ms background wait, a stored logged-in
 * user is logged in again with the saved credentials; otherwise the login screen opens. A valid
 * login response is saved as user and identity rows, which starts sync requests, an identity-list
 * fetch and an IM account fetch. A successful IM account fetch leads to an H5 package check, which
 * downloads and unzips packages on a worker thread. The flow then seeds the bottom-tab table and
 * opens the home screen. The shared state is the `user` field and the saved "token", which later
 * URL lookups use to find the stored identity.
 */
package com.cytalin.unificationmain.ui.welcome;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.easypermission.EasyPermission;
import com.easypermission.GrantResult;
import com.easypermission.PermissionRequestListener;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.task.AsyncTask;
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
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.collections.map.LinkedMap;

/**
 * Each step hands off to the next through async callbacks, and each path ends in `goLoginActivity`
 * or `initBottomData`, which both finish this activity.
 */
public class WelComeActivity extends BaseActivity {
    /**
     * Holds the stored account that matches the saved login name and password, or null when none
     * matches; every method after the login decision reads and updates this instance.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coldchain_welcome_layout);
        setImmergeState();
        NetStatusView rootView = (NetStatusView) findViewById(com.cytalin.oppomodule.R.id.net_status_view);
        // This first lookup does not decide the route: `animationEndOption` looks the user up
        // again on its background thread before choosing between login and home.
        user = DbUserService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), DbUser.class).getUser(UnificationManagementAppImp.getAppImp().getLoginName(), UnificationManagementAppImp.getAppImp().getLoginPassword());
        // The background is the drawable whose resource name is stored under "welcome_img" in the
        // app's config properties file.
        rootView.setBackgroundResource(ResourceUtil.getResourceIdByName(com.cytalin.xietongplatform.R.drawable.class, PropertiesUtil.readData(this, "welcome_img", BaseApplication.config_file_path)));
        // Startup continues only from the permission callback, so nothing past this line runs
        // until the user has answered the permission prompt.
        requestPermission();
    }

    private void requestPermission() {
        List<String> permissionList = new ArrayList<>();
        PackageInfo packageInfo = null;
        try {
            // GET_PERMISSIONS fills `requestedPermissions` from the manifest; if the package
            // lookup fails, the exception is ignored and the list stays empty.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null) {
            String[] requestedPermissions = packageInfo.requestedPermissions;
            // `requestedPermissions` is null when the manifest declares no permissions, so the
            // list stays empty.
            if (requestedPermissions != null) {
                for (String permission : requestedPermissions) {
                    permissionList.add(permission);
                }
            }
        }
        //不请求定位相关权限
        permissionList.remove("android.permission.ACCESS_COARSE_LOCATION");
        permissionList.remove("android.permission.ACCESS_FINE_LOCATION");
        permissionList.remove("android.permission.ACCESS_LOCATION_EXTRA_COMMANDS");
        //请求其余所有权限
        EasyPermission.with(this)
                .addPermissions(permissionList)
                .request(new PermissionRequestListener() {
                    @Override
                    public void onGrant(Map<String, GrantResult> grantResultMap) {
                        // A grant continues to the login decision.
                        animationEndOption();
                    }

                    @Override
                    public void onCancel(String deniedPermission) {
                        // A denial also continues, so refusing a permission never blocks startup;
                        // only the permissions the user granted are available afterwards.
                        animationEndOption();
                    }
                });

    }

    /**
     * Chooses the route off the main thread: the result is "1" only when the saved "islogin" flag
     * is true and a user row matches the saved credentials. In every other case, including a set
     * flag with no matching row, the result is "-1".
     */
    private void animationEndOption() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // An interrupted wait is ignored and the check runs at once.
                    Thread.sleep(500);
                }catch (Exception e){
                }
                if (ShareInfo.newInstance(WelComeActivity.this).getBoolean("islogin")) {
                    //已经登录过
                    //前提是登录的账号信息已经存储在手机数据库中
                    user = DbUserService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), DbUser.class).getUser(UnificationManagementAppImp.getAppImp().getLoginName(), UnificationManagementAppImp.getAppImp().getLoginPassword());
                    LogUtils.paintE(true, "user = " + user, this);
                    // A missing row ends in "-1", so the login screen opens instead of a re-login
                    // with no credentials.
                    if (user != null) {
                        return "1";
                    }
                }
                return "-1";
            }

            @Override
            protected void onPostExecute(String string) {
                super.onPostExecute(string);
                // The constant-first comparison also sends a null result to the login screen.
                if ("1".equals(string)) {
                    XTLogin();
                } else {
                    goLoginActivity();
                }
            }
        }.execute();
    }

    private void goLoginActivity() {
        // The target activity is started by its name, and `finish` removes this screen so Back
        // cannot return to it.
        StartActivityTools.startActivity(WelComeActivity.this, "LoginActivity");
        finish();
    }

    private void goHomeActivity() {
        // The home route only seeds the tab table; `initBottomData` then starts the home activity.
        initBottomData();
    }

    private void XTLogin() {
        Map<String, String> header = new HashMap<>();
        Map<String, String> params = new HashMap<>();
//---创建化登陆参数
        params.put("username", user.getUserName());
        params.put("password", user.getUserPassword());
        params.put("userType", "Personal");
        //----正式发送请求
        RegisterRequestApi.loginXieTong(header, params, new RequestListener<LoginXjzxResponse>() {
            @Override
            public void requestCallBack(LoginXjzxResponse loginXjzxResponse) {
                if (loginXjzxResponse != null) {
                    if (loginXjzxResponse.isVaild()) {
                        Map<String, String> userMap = loginXjzxResponse.getData();
                        // These prefs are written before the requests below; "token" in particular
                        // must be stored first, because the URL lookups in `dataSync` and
                        // `getLoginAccount` find the identity row by this token.
                        ShareInfo.newInstance(WelComeActivity.this).put("islogin", true);
                        ShareInfo.newInstance(WelComeActivity.this).put("loginName", user.getUserName());
                        ShareInfo.newInstance(WelComeActivity.this).put("password", user.getUserPassword());

                        ShareInfo.newInstance(WelComeActivity.this).put("token", userMap.get("token"));

                        user.setUserRealName(userMap.get("realName"));
                        user.setUserId(userMap.get("userId"));
                        user.setUserAvator(userMap.get("userPhoto"));
                        //---用户新增个人身份信息
                        user.setPersonalIdentityId(userMap.get("personalIdentityId"));
                        user.setPersonalToken(userMap.get("personalToken"));
                        user.setPersonalBusinessGatewayUrl(userMap.get("personalBusinessGatewayUrl"));
                        //---用户新增个人身份信息
                        user.setUserIdentityType("1");
                        // The company flag is true exactly when the response carries a non-blank
                        // "identityId"; for example, "" or whitespace gives false.
                        user.setJoinCompanyFlag(!StringUtils.isBlank(userMap.get("identityId")));
                        user.setTmpIdentityId("");
                        user.setUserType(userMap.get("userType"));
                        user.setUserMobile(userMap.get("mobile"));
                        user.setAccountId(userMap.get("imAccountId"));
                        user.setCurrentIdentityId(userMap.get("identityId"));
                        // The user row is saved before the identity row and before any follow-up
                        // request, so those requests read the refreshed fields.
                        DbUserService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), DbUser.class).insert(user);

                        DbIdentityEntity identityEntity = new DbIdentityEntity();
                        identityEntity.setEnterpriseId(userMap.get("enterpriseId"));
                        identityEntity.setPostName(userMap.get("postName"));
                        identityEntity.setOrganName(userMap.get("organName"));
                        identityEntity.setUserToken(userMap.get("token"));
                        identityEntity.setMessageGatewayUrl(userMap.get("messageGatewayUrl"));
                        identityEntity.setBusinessGatewayUrl(userMap.get("businessGatewayUrl"));
                        identityEntity.setPublicGatewayUrl(userMap.get("publicGatewayUrl"));
                        identityEntity.setIdentityId(userMap.get("identityId"));
                        identityEntity.setUserId(userMap.get("userId"));
                        // The identity row must exist before `dataSync` and `getLoginAccount` run.
                        // Their `getServerUrl` reads it back by token, and without it they get a
                        // null gateway URL.
                        DbIdentityService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), DbIdentityEntity.class).insert(identityEntity);

                        //如果有身份就去同步数据
                        if (!StringUtils.isBlank(identityEntity.getIdentityId())) {
                            dataSync();
                        }

                        //如果有个人身份就去同步个人数据
                        if (!StringUtils.isBlank(user.getPersonalIdentityId())) {
                            dataPersonalSync();
                        }
                        //获取用户的所有身份列表
                        getLoginUserIdentityList();
                        // Of the follow-up calls, only this one moves the screen on. The two sync
                        // calls and the identity-list fetch have callbacks that never navigate.
                        getLoginAccount();
                    } else {
                        goLoginActivity();
                    }
                } else {
                    // This branch covers a null login response. With a user present, the login
                    // flags are restored and the home screen opens with the data already stored on
                    // the device.
                    if (user == null) {
                        goLoginActivity();
                    } else {
                        ShareInfo.newInstance(WelComeActivity.this).put("islogin", true);
                        ShareInfo.newInstance(WelComeActivity.this).put("loginName", user.getUserName());
                        ShareInfo.newInstance(WelComeActivity.this).put("password", user.getUserPassword());
                        goHomeActivity();
                    }
                }
            }
        });
    }

    /**
     * Requests a data sync for the current identity and ignores the response. The server URL is
     * resolved when the request is built: it is the business gateway of the identity row whose
     * token equals the saved "token", or null if there is no such row.
     */
    private void dataSync() {
        Map<String, String> headMap = UnificationUserManagementApp.getAppImp().getHeader();
        CommonRequestApi.dataSync(new ConfigServer() {
            @Override
            public String getServerUrl() {
                //这里的数据库名称最好用UserManagementApp中的数据库名，因为ConfigServer可能会在别的app中使用，因此数据库最好不要使用本Application的
                DbIdentityEntity nowIdentityEntity = DbIdentityService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbIdentityEntity.class).getIdentityByToken(ShareInfo.newInstance(WelComeActivity.this).getString("token"));
                if (nowIdentityEntity != null) {
                    return nowIdentityEntity.getBusinessGatewayUrl();
                }
                return null;
            }
        }, headMap, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {
            }
        });
    }

    /**
     * Syncs the personal identity: the personal token is put into the header map as
     * "Authorization", and the URL is the user's personal business gateway. The response is
     * ignored.
     */
    private void dataPersonalSync() {
        Map<String, String> headMap = UnificationUserManagementApp.getAppImp().getHeader();
        headMap.put("Authorization", user.getPersonalToken());
        CommonRequestApi.dataSync(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getPersonalBusinessGatewayUrl();
            }
        }, headMap, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {
            }
        });
    }

    /**
     * Fetches the IM account for the user's account id from the message gateway of the identity
     * that matches the saved token. Only a valid response with non-null data continues: the
     * account is saved, its id is copied into `user`, the user is saved again and the H5 check
     * starts. Any other outcome opens the login screen.
     */
    private void getLoginAccount() {
        Map<String, String> headMap = UnificationUserManagementApp.getAppImp().getHeader();
        // `LinkedMap` keeps insertion order for the request parameters.
        Map<String, String> params = new LinkedMap();
        params.put("account", user.getAccountId());
        ImContactRequestApi.getContactImAccount(new ConfigServer() {
            @Override
            public String getServerUrl() {
                //这里的数据库名称最好用UserManagementApp中的数据库名，因为ConfigServer可能会在别的app中使用，因此数据库最好不要使用本Application的
                DbIdentityEntity nowIdentityEntity = DbIdentityService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbIdentityEntity.class).getIdentityByToken(ShareInfo.newInstance(WelComeActivity.this).getString("token"));
                if (nowIdentityEntity != null) {
                    return nowIdentityEntity.getMessageGatewayUrl();
                }
                return null;
            }
        }, headMap, params, new RequestListener<ImAccountResponse>() {
            @Override
            public void requestCallBack(ImAccountResponse imAccountResponse) {
                if (imAccountResponse != null) {
                    if (imAccountResponse.isVaild()) {
                        ImAccountEntity imAccountEntity = imAccountResponse.getData();
                        if (imAccountEntity != null) {
                            DbUserImAccountService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), ImAccountEntity.class).insert(imAccountEntity);
                            user.setAccountId(imAccountEntity.getAccountId());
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
     * Fetches every identity (company) the user belongs to and stores each one. A null, invalid or
     * empty response is ignored, and this callback never navigates.
     */
    private void getLoginUserIdentityList() {
        Map<String, String> headers = UnificationManagementAppImp.getAppImp().getHeader();
        RegisterRequestApi.getUserIdentityList(headers, new RequestListener<CompanyResponse>() {
            @Override
            public void requestCallBack(CompanyResponse companyResponse) {
                if (companyResponse != null) {
                    if (companyResponse.isVaild()) {
                        List<CompanyEntity> dataList = companyResponse.getData();
                        if (dataList != null && dataList.size() > 0) {
                            for (CompanyEntity companyEntity : dataList) {
                                // The row key joins the enterprise id and the user id; for
                                // example, "E1" and "U9" give "E1U9", so the same company is kept
                                // as separate rows for different users.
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
     * 检查本地h5版本
     */
    private void checkLocalH5Version() {
        Map<String, String> headMap = new LinkedMap();
        Map<String, String> params = new LinkedMap();
        params.put("app_key", UnificationManagementAppImp.getAppImp().getCurrentAppKey());
        // The request sends only the current app key, with an empty header map.
        RegisterRequestApi.checkH5version(headMap, params, new RequestListener<CheckH5VersionResponse>() {
            @Override
            public void requestCallBack(CheckH5VersionResponse checkH5VersionResponse) {
                if (checkH5VersionResponse != null) {
                    if (checkH5VersionResponse.isVaild()) {
                        final List<CheckH5VersionEntity> list = checkH5VersionResponse.getData();
                        // Only a non-empty list replaces the stored versions: the table is cleared
                        // and then refilled from the response. Any other outcome keeps the old
                        // rows and goes straight to seeding the tabs.
                        if (list != null && list.size() > 0) {
                            DbCheckH5VersionService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), CheckH5VersionEntity.class).deleteList();
                            long totalSize = 0;
                            for (CheckH5VersionEntity h5VersionEntity : list) {
                                DbCheckH5VersionService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), CheckH5VersionEntity.class).insert(h5VersionEntity);
                                totalSize += h5VersionEntity.getFileSize();
                            }
                            float f = (float) totalSize / (1024 * 1024);
                            BigDecimal bg = new BigDecimal(f).setScale(2, BigDecimal.ROUND_HALF_UP);
                            float m = bg.floatValue();
                            // Downloading runs on a worker thread, and `downloadAndZip` seeds the
                            // tabs when it finishes.
                            downloadAndZip(list);
                        } else {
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
     * Brings each H5 package up to date on disk under `<download root>/localhtml`. A package with
     * key K and file id F is unzipped into `localhtml/K/F/`. The work happens in the background,
     * and the tabs are seeded in `onPostExecute` once every entry has been handled.
     */
    private void downloadAndZip(final List<CheckH5VersionEntity> list) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Entries are handled one at a time, because each `dwonloadFile` call blocks until
                // its download has finished and its contents are extracted.
                for (CheckH5VersionEntity h5versionEntity : list) {
                    String h5FileId = h5versionEntity.getFileId();
                    String h5key = h5versionEntity.getH5Key();
                    String h5LocalName = h5key + ".zip";
                    String h5FileId2 = h5versionEntity.getFileId();
                    // The download URL is built from the package's file id.
                    String zipUrl = RegisterRequestApi.getUserAvatorUrl(h5FileId);
                    //压缩包完整路径
                    String zipPath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml", true, h5LocalName);
                    //lb文件夹完整路径
                    String lbPathFilePath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + h5key + "/", false, null);
                    //h5文件夹完整路径
                    String h5PathFilePath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + h5key + "/" + h5FileId2 + "/", false, null);
                    //临时文件完整路径
                    String tempPath = FileDownloadUtils.getTempPath(zipPath);
                    //删除残留的临时文件
                    File tempFile = new File(tempPath);
                    if (tempFile.exists()) {
                        FileUtils.deleteFolderFile(tempPath, true);
                    }
                    //判断h5文件夹是否存在
                    File lbDir = new File(lbPathFilePath);
                    // If `localhtml/news/` holds only an older `F1/`, the whole `news` folder is
                    // deleted and F2 is downloaded, so one version remains per key. If `news/F2/`
                    // already exists, nothing is downloaded.
                    if (lbDir.exists()) {
                        //判断h5文件夹是否是最新
                        File h5Dir = new File(h5PathFilePath);
                        if (!h5Dir.exists()) {
                            //删除h5的lb文件夹、重新下载
                            FileUtils.deleteFolderFile(lbPathFilePath, true);
                            dwonloadFile(zipUrl, zipPath, h5PathFilePath);
                        }
                    } else {
                        //下载h5文件夹并解压
                        dwonloadFile(zipUrl, zipPath, h5PathFilePath);
                    }
                    //删除压缩包
                    File zipFile = new File(zipPath);
                    // The zip is deleted after every entry, whether or not it was downloaded this
                    // time, so only the unzipped folders remain.
                    if (zipFile.exists()) {
                        FileUtils.deleteFolderFile(zipPath, true);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // `onPostExecute` runs after the loop returns, so the home screen opens only once
                // every package has been handled.
                initBottomData();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 下载文件，并且解压
     *
     * @param url       下载文件url
     * @param zipPath   下载文件存放的绝对位置, 文件名字以filename.zip结尾
     * @param unzipPath 解压文件存放的绝对位置, 比如path="D:/test/" 或者 path="D:/test"
     */
    private void dwonloadFile(String url, String zipPath, final String unzipPath) {
        InputStream is; // 输入流
        OutputStream out; // 输出流
        String orginalFileName; // 原始文件名称
        String unzipFileFullName; // 解压后的文件名

        //初始下载，等待完成
        LogUtils.paintE(true, unzipPath + "不存在，开始下载...", this);
        // The latch starts at 1 and is counted down by the completed, error and warn callbacks, so
        // the `await` below blocks the calling worker thread until the download has ended one of
        // those ways. The pending, progress and paused callbacks leave it unchanged.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        FileDownloader.getImpl().create(url).setPath(zipPath).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                //下载完成
                countDownLatch.countDown();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                //下载错误
                countDownLatch.countDown();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                // A warn event also releases the wait; otherwise the worker thread would stay
                // blocked.
                countDownLatch.countDown();
            }
        }).start();
        try {
            // After an interrupt, or after a download error, extraction is still attempted. If the
            // zip cannot be opened, the IOException branch below deletes the target folder.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //下载完成，进行文件夹解压
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(new File(zipPath));
            Enumeration<? extends ZipEntry> emu = zipFile.entries();
            // One 1 KB buffer is reused for every entry in the archive.
            byte[] buffer = new byte[1024];
            while (emu.hasMoreElements()) {
                ZipEntry entry = emu.nextElement();
                // 这段代码处理中文文件名乱码的问题
                if (entry.isDirectory()) {
                    String name = unzipPath + "/" + entry.getName();
                    name = new String(name.getBytes("8859_1"), "GB2312");
                    File file = new File(name);
                    // A directory entry whose path resolves outside the unzip folder is skipped.
                    if (!isInsideFolder(new File(unzipPath), file)) {
                        continue;
                    }
                    file.mkdirs();
                    continue;
                }

                //新建一级目录
                File dir = new File(unzipPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                orginalFileName = entry.getName();
                unzipFileFullName = FileDownloadUtils.getTargetFilePath(unzipPath, true, orginalFileName);

                File file = new File(unzipFileFullName);
                // A file entry that resolves outside the folder, such as "../../x.js", is skipped
                // and nothing is written for it.
                if (!isInsideFolder(dir, file)) {
                    continue;
                }
                // Parent folders are created for nested entries; for example, "js/app.js" needs
                // the folder `js/`.
                file.getParentFile().mkdirs();
                file.createNewFile();
                out = new BufferedOutputStream(new FileOutputStream(unzipFileFullName));
                is = null;
                try {
                    is = new BufferedInputStream(zipFile.getInputStream(entry));
                    int readLen = 0;
                    while ((readLen = is.read(buffer, 0, 1024)) != -1) {
                        out.write(buffer, 0, readLen);
                    }
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure deletes the whole versioned folder. Without this, a partial
            // extraction would leave `K/F/` in place, and `downloadAndZip` would treat that
            // version as installed on the next start.
            FileUtils.deleteFolderFile(unzipPath, true);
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
     * Compares canonical paths, which resolve ".." and symbolic links, and accepts the folder
     * itself or anything below it. Appending the separator stops a sibling from matching: with
     * base "/a/h5", "/a/h5x/f" is rejected and "/a/h5/f" is accepted. `getCanonicalPath` can throw
     * IOException, which reaches the catch block in `dwonloadFile`.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Builds seven local tab entries and saves each one only when its key is not already stored,
     * so rows from an earlier start are never overwritten. It then opens the home screen. Every
     * path that reaches this method has already established a non-null `user`.
     */
    private void initBottomData() {
        List<AppEntity> appEntities = new ArrayList<>();
        AppEntity appEntity = new AppEntity();
        // Keys join a fixed id with the user id; for example, "id1" and "U9" give "id1U9", so each
        // account gets its own set of tab rows.
        appEntity.setKeyId("id1" + user.getUserId());
        appEntity.setApplicationId("id1");
        appEntity.setApplicationName("消息");
        appEntity.setLocalApp("local");
        appEntity.setApplicationRouteName("xiaoxi");
        appEntity.setNormalImg(com.cytalin.oppomodule.R.drawable.homepage_indicator);
        appEntity.setPressedImg(com.cytalin.oppomodule.R.drawable.homepage_indicator_selected);
        appEntity.setBottomAppOrder(0);
        // Four entries (id1, id2, id3 and id6) are marked "show", and the other three are marked
        // "hide".
        appEntity.setShowInBottom("show");
        appEntities.add(appEntity);
        AppEntity appEntity2 = new AppEntity();
        appEntity2.setKeyId("id2" + user.getUserId());
        appEntity2.setApplicationId("id2");
        appEntity2.setApplicationName("联系人");
        appEntity2.setLocalApp("local");
        appEntity2.setApplicationRouteName("lianxiren");
        appEntity2.setNormalImg(com.cytalin.oppomodule.R.drawable.lianxiren);
        appEntity2.setPressedImg(com.cytalin.oppomodule.R.drawable.lianxiren2);
        appEntity2.setBottomAppOrder(1);
        appEntity2.setShowInBottom("show");
        appEntities.add(appEntity2);
        AppEntity appEntity3 = new AppEntity();
        appEntity3.setKeyId("id3" + user.getUserId());
        appEntity3.setApplicationId("id3");
        appEntity3.setApplicationName("首页");
        appEntity3.setLocalApp("local");
        appEntity3.setApplicationRouteName("yingyong");
        appEntity3.setNormalImg(com.cytalin.oppomodule.R.drawable.yaoyiyaoh);
        appEntity3.setPressedImg(com.cytalin.oppomodule.R.drawable.yaoyiyao);
        appEntity3.setBottomAppOrder(2);
        appEntity3.setShowInBottom("show");
        appEntities.add(appEntity3);
        AppEntity appEntity4 = new AppEntity();
        appEntity4.setKeyId("id4" + user.getUserId());
        appEntity4.setApplicationId("id4");
        appEntity4.setApplicationName("工作板");
        appEntity4.setLocalApp("local");
        appEntity4.setBottomAppOrder(3);
        appEntity4.setApplicationRouteName("0");
        appEntity4.setNormalImg(com.cytalin.oppomodule.R.drawable.order_tab);
        appEntity4.setPressedImg(com.cytalin.oppomodule.R.drawable.order_tab_pass);
        appEntity4.setShowInBottom("hide");
        appEntities.add(appEntity4);
        AppEntity appEntity9 = new AppEntity();
        appEntity9.setKeyId("id5" + user.getUserId());
        appEntity9.setApplicationId("id5");
        appEntity9.setApplicationName("待办中心");
        appEntity9.setLocalApp("local");
        appEntity9.setBottomAppOrder(4);
        appEntity9.setApplicationRouteName("daibanzhongxin");
        appEntity9.setNormalImg(com.cytalin.oppomodule.R.drawable.compass_tab);
        appEntity9.setPressedImg(com.cytalin.oppomodule.R.drawable.compass_tab_pass);
        appEntity9.setShowInBottom("hide");
        appEntities.add(appEntity9);
        AppEntity appEntity5 = new AppEntity();
        appEntity5.setKeyId("id6" + user.getUserId());
        appEntity5.setApplicationId("id6");
        appEntity5.setApplicationName("发现");
        appEntity5.setLocalApp("local");
        // This shown entry shares order 4 with the hidden id5 entry; the shown entries use the
        // orders 0, 1, 2 and 4.
        appEntity5.setBottomAppOrder(4);
        appEntity5.setApplicationRouteName("myinfo");
        appEntity5.setNormalImg(R.drawable.my_center_normal);
        appEntity5.setPressedImg(R.drawable.my_center_selected);
        appEntity5.setShowInBottom("show");
        appEntities.add(appEntity5);
        AppEntity appEntity6 = new AppEntity();
        appEntity6.setKeyId("id7" + user.getUserId());
        appEntity6.setApplicationId("id7");
        appEntity6.setApplicationName("备忘录");
        appEntity6.setLocalApp("local");
        appEntity6.setBottomAppOrder(3);
        appEntity6.setApplicationEntryUrl("https://app.example:29912/#/index");
        appEntity6.setApplicationRouteName("10000");
        appEntity6.setNormalImg(R.drawable.beiwang_tab);
        appEntity6.setPressedImg(R.drawable.beiwang_tab);
        appEntity6.setShowInBottom("hide");
        appEntities.add(appEntity6);
        // The user id is set on every entry before the lookup, so each stored row is tied to its
        // account.
        for (AppEntity appEntity1 : appEntities) {
            appEntity1.setUserId(user.getUserId());
            if (LocalAppService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), AppEntity.class).getAppEntity(appEntity1.getKeyId()) == null) {
                LocalAppService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), AppEntity.class).insert(appEntity1);
            }
        }
        try {
            Thread.sleep(100);
        }catch (Exception e){
        }
        // The home activity is started by name, and `finish` removes the start screen from the
        // back stack.
        StartActivityTools.startActivity(WelComeActivity.this, "HomeActivity");
        finish();
    }
}
