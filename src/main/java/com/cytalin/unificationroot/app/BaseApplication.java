/*
 * Starts the app. attachBaseContext installs MultiDex before anything else runs. onCreate then
 * hands the package's activity list to StartActivityTools, starts each module named in MODULESLIST
 * in list order, and finally sets DatabaseHelper.DATABASE_VERSION from the properties file. init,
 * getProcessName and initQb are helpers for other code to call.
 */
package com.cytalin.unificationroot.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.cytalin.instantmessage.base.network.VolleyRequest;
import com.cytalin.instantmessage.base.ormlite.DatabaseHelper;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.PropertiesUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.smtt.sdk.QbSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public class BaseApplication extends Application {

    /**
     * Properties file read through PropertiesUtil.readData, here for database_version and in
     * BaseIApplicationImp.getCurrentAppKey for appKey; this class never assigns it.
     */
    public static String config_file_path;//配置文件名

    /**
     * modulesApplicationInit loads and creates these classes in this order, and only starts those
     * that implement IApplication.
     */
    private static final String[] MODULESLIST = new String[]{
            "com.cytalin.unificationmain.app.UnificationManagementAppImp",
            "com.cytalin.unificationapilibrary.app.ApiApplication",
            "com.cytalin.unification.usermanagement.app.UnificationUserManagementApp",
            "com.cytalin.unificationimmodule.app.ImApplication",
            "com.cytalin.unificationxietongmodule.app.XietongApplication",
            "com.cytalin.unificationappmodule.app.UnificationAppModuleApplication",
            "com.cytalin.compasscenter.app.CompassApplication",
            "com.cytalin.unificationattendancemodule.app.AttendanceApplication",
            "com.cytalin.modulebridgelibrary.app.ModuleBridgeAppImp",
            "com.cytalin.commonunification.app.CommonApplication",
            "com.cytalin.huaweipushmodule.HuaweiApplicationImp",
            "com.cytalin.vivomodule.VivoApplicationImp",
            "com.cytalin.huanxinlibrary.app.HuanxinApplicationImp",
    };

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // This runs before onCreate, so classes in secondary dex files can be loaded by everything
        // that follows.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            StartActivityTools.getActivitiesClass(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Modules start before DATABASE_VERSION is set below, so a module that reads it in its own
        // onCreate sees the value it held before.
        modulesApplicationInit();

        //设置操作数据库的版本号
        String database_version = PropertiesUtil.readData(this, "database_version", config_file_path);
        // A missing or non-numeric value throws here; the error is only logged, and
        // DATABASE_VERSION keeps its previous value.
        try {
            DatabaseHelper.DATABASE_VERSION = Integer.parseInt(database_version);
        } catch (Exception e) {
            LogUtils.paintE(true, "error=========" + e.getMessage(), this);
        }
    }


    public void init() {
        FileDownloader.setup(this);
        VolleyRequest.buildRequestQueue(this);
        DisplayUtil.getScreenSize(this);
    }

    /**
     * 获得进程名
     *
     * @param pID
     * @return
     */
    public String getProcessName(int pID) {
        BufferedReader cmdlineReader = null;
        try {
            // The cmdline file holds the process arguments separated by NUL characters; readLine
            // returns null when the file is empty.
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pID + "/cmdline"));
            String processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim removes every character up to U+0020, NUL included, so "name\0\0" becomes
                // "name".
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (cmdlineReader != null) {
                    cmdlineReader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only when opening or reading the file threw; the reader is still closed in the
        // finally block.
        return null;
    }

    public void initQb(QbSdk.PreInitCallback callback) {
        // The settings map is applied before initX5Environment so that it is in place when the
        // environment starts; the callback receives the result of that start-up.
        HashMap<String, Object> config = new HashMap<>();
        config.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(config);
        QbSdk.initX5Environment(getApplicationContext(), callback);
    }


    private void modulesApplicationInit() {
        for (String item : MODULESLIST) {
            try {
                // A class that is missing, has no accessible no-argument constructor, or fails to
                // instantiate is caught and skipped, and the loop moves on to the next name.
                Class<?> aClass = Class.forName(item);
                if (aClass != null) {
                    Object object = aClass.newInstance();
                    // An object that does not implement IApplication is created and then dropped
                    // without being started.
                    if (object instanceof IApplication) {
                        ((IApplication) object).onCreate(this);
                    }
                }
            } catch (ClassNotFoundException e) {

            } catch (IllegalAccessException e) {

            } catch (InstantiationException e) {

            }
        }

    }
}
