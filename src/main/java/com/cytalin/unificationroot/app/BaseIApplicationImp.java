/*
 * Base class for the module objects that BaseApplication creates. onCreate stores this instance
 * and the application in static fields, creates a three-thread pool and registers activity
 * lifecycle callbacks. Those callbacks count started activities and call the overridable
 * callBackAppStatus when the count moves between zero and one, which is how foreground and
 * background changes reach subclasses. The other helpers read and clear login data in ShareInfo,
 * build token maps, set up image loading, handle the keyboard, compare versions, open permission
 * settings and install APKs. Helpers that use the application or the pool need onCreate to have
 * run first.
 */
package com.cytalin.unificationroot.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.PropertiesUtil;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseIApplicationImp implements IApplication {

    /**
     * This field is static, so each instance's onCreate overwrites it, and getAppImp returns
     * whichever instance ran onCreate last, or null before any did.
     */
    private static BaseIApplicationImp appImp;
    private static BaseApplication application;

    /**
     * Counts activities started but not yet stopped, through the callbacks this instance
     * registers; each instance keeps its own count.
     */
    private int ActivityCount = 0;//activity的统计

    private ExecutorService es;//创建线程池
    /**
     * Set on every activity start from that activity's simple class name; stops never reset it, so
     * it reflects the last activity that started.
     */
    private boolean isChatUi=false;

    @Override
    public void onCreate(BaseApplication application) {
        this.appImp = this;
        this.application = application;

        // Tasks passed to execRunnable run on these three threads, and further tasks wait in the
        // pool's queue.
        es = Executors.newFixedThreadPool(3);
        //监听应用启动后台
        registActivityCallBack();
    }

    public static BaseIApplicationImp getAppImp() {
        return appImp;
    }

    public String getCurrentAppKey() {
        return PropertiesUtil.readData(application, "appKey", BaseApplication.config_file_path);
    }

    public BaseApplication getApplication() {
        return application;
    }

    public Map<String, String> getHeader() {
        // LinkedMap keeps insertion order, and the value is the stored token with nothing added in
        // front.
        Map<String, String> header = new org.apache.commons.collections.map.LinkedMap();
        header.put("Authorization", ShareInfo.newInstance(application).getString("token"));
        return header;
    }

    public Map<String, String> getHeader(Map<String, String> mAuthorization) {
        Map<String, String> header = new org.apache.commons.collections.map.LinkedMap();
        // Copies the caller's token entry under Authorization; the given map is not changed.
        header.put("Authorization", mAuthorization.get("token"));
        return header;
    }

    /**
     * 获得join或者其他接口加上token参数
     *
     * @return
     */
    public Map<String, String> getParams() {
        Map<String, String> header = new org.apache.commons.collections.map.LinkedMap();
        // Same stored token as getHeader, but under the key token so it can be sent as a request
        // parameter.
        header.put("token", ShareInfo.newInstance(application).getString("token"));
        return header;
    }

    public Map<String, String> getDeviceId(Map<String, String> params) {
        // Adds to the caller's own map and returns it, so the caller's map changes too.
        params.put("deviceId", StringUtils.getMyUUID());
        return params;
    }

    public Map<String, String> getPageNum(Map<String, String> header, int pageNum) {
        // With pageNum 2, this adds pageNum=2 and pageSize=10 and replaces any existing values
        // under those keys; the page size is always 10.
        header.put("pageNum", pageNum + "");
        header.put("pageSize", "10");
        return header;
    }


    /**
     * 获取用户名
     *
     * @return
     */
    public String getLoginName() {
        return ShareInfo.newInstance(application).getString("loginName");

    }

    public String getLoginPassword() {
        return ShareInfo.newInstance(application).getString("password");

    }

    /**
     * 是否登录
     *
     * @return boolean
     */
    public boolean isLogin() {
        return ShareInfo.newInstance(application).getBoolean("islogin");

    }

    /**
     * 获取token
     *
     * @return
     */
    public String getToken() {
        return ShareInfo.newInstance(application).getString("token");
    }

    public void clearLoginUserInfo() {
        // Blanks all four login keys, after which isLogin reads false.
        ShareInfo.newInstance(application).put("token", "");
        ShareInfo.newInstance(application).put("loginName", "");
        ShareInfo.newInstance(application).put("password", "");
        ShareInfo.newInstance(application).put("islogin", false);
    }

    /**
     * webview加载地址时候cookies设置
     *
     * @param url
     * @param mine_toke_web
     */
    public void synCookies(String url, WebView mine_toke_web) {

        // createInstance has to come before CookieSyncManager.getInstance below, which fails if no
        // instance exists yet.
        CookieSyncManager.createInstance(getApplication());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();// 移除
        cookieManager.setCookie(url, null);
        CookieSyncManager.getInstance().sync();

        // After the cookies are reset, the history is cleared and an empty page is loaded with url
        // as its base; then the two WebView database files are deleted.
        mine_toke_web.clearHistory();

        mine_toke_web.loadDataWithBaseURL(url, "", "text/html", "utf-8", url);
        getApplication().getApplicationContext().deleteDatabase("webview.db");
        getApplication().getApplicationContext().deleteDatabase("webviewCache.db");
    }

    public void initImageLoader() {
        String targetFilePath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/imgCache", true, "");
        // ImageLoader must be initialised with this configuration before it displays anything.
        // LIFO loads the most recently requested images first, weak references let memory-cached
        // bitmaps be reclaimed, only one size per image stays in memory, and decoded bitmaps for
        // memory are capped at 480 by 800.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .discCacheFileNameGenerator(new Md5FileNameGenerator()) // 设置文件名解析器，作为缓存的key
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .threadPoolSize(3) // 线程池内加载的数量
                .threadPriority(3) // 设置线程的优先级
                .diskCache(new UnlimitedDiskCache(new File(targetFilePath)))
                .memoryCacheExtraOptions(480, 800)
                .build();
        ImageLoader.getInstance().init(config);
        L.disableLogging();
    }

    public DisplayImageOptions.Builder getBuilder() {
        // The builder is returned unbuilt so callers can add options and call build. These
        // settings cache on disk only, decode as RGB_565 at 2 bytes per pixel instead of 4 for
        // ARGB_8888, and downsample by powers of two.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();//缓存配置  .cacheOnDisk(true) 是否图片缓存到sd卡
        builder.cacheInMemory(false).cacheOnDisk(true).considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false);
        return builder;
    }

    public void hideSoftKeyboard(final View localView) {
        // Runs after 500 ms on a new Timer thread rather than the UI thread; the window-token
        // check skips views that are not attached to a window.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (localView != null && localView.getWindowToken() != null) {
                    IBinder windowToken = localView.getWindowToken();
                    if (imm != null)
                        imm.hideSoftInputFromWindow(windowToken, 0);
                }
            }
        }, 500);
    }

    public void showSoftKeyboard(final View v) {
        // Uses the same 500 ms delay on a new Timer thread as hideSoftKeyboard, but does no null
        // check on the view.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (  imm != null)
                    imm.showSoftInput(v, 0);
            }
        }, 500);
    }

    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = application.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = application.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            // Flag 0 asks only for basic package info, which includes versionName; if the lookup
            // fails, "1" is returned instead.
            packInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return "1";
        }
        return packInfo.versionName;
    }

    /**
     * Compares dot-separated versions part by part, numerically where both parts are numbers.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Missing parts count as "0", so "1.0" equals "1"; "1.10" against "1.9" is positive
        // because 10 > 9 at the second part.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
            } catch (NumberFormatException e) {
                // If either part is not numeric, the two are compared as strings; "2a" against
                // "10" is positive because '2' follows '1', and the result can be any
                // sign-carrying int, not just -1 or 1.
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public void execRunnable(Runnable runnable) {
        // The pool exists only after onCreate; queued tasks start in submission order as threads
        // become free.
        es.execute(runnable);
    }

    //监听应用启动后台
    private void registActivityCallBack() {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

                if ("ChatActivity".equals(activity.getClass().getSimpleName())) {
                    isChatUi = true;
                } else {
                    isChatUi = false;
                }

                ActivityCount++;
                // Only the step from 0 to 1 reports foreground. When one activity opens another,
                // the new one starts before the old one stops, so the count goes 1, 2, 1 and
                // nothing is reported.
                if (ActivityCount == 1) {
                    LogUtils.paintE(true, "app完全在前台", this);
                    callBackAppStatus(true);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                ActivityCount--;
                // Reaching 0 means no activity of the app is in the started state, which is
                // reported as background.
                if (ActivityCount == 0) {
                    LogUtils.paintE(true, "app完全在后台", this);
                    callBackAppStatus(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    //app启动到后台的回调
    public void callBackAppStatus(boolean isAppOnForeground) {

        //如果模块 或者针对不同模块重新该方法实现 在可以在各个模块实现自己的具体业务的操作

    }


    /**
     * 根据activity的统计值判断当前应用是前台还是后台
     *
     * @return
     */
    public int getActivityCount() {
        // Above 0 means at least one activity is started; 0 means the app is in the background.
        return ActivityCount;
    }

    public boolean isChatUi (){
        return isChatUi;
    }

    /**
     * 打开设置授权界面
     *
     */
    public void getAppDetailSettingIntent(Context context) {

        //iqoo手机 点击权限不生效处理
        Intent iqooSecureIntent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        // The cast requires context to be an Activity. If either of the two vendor security apps
        // is installed, its launch intent opens with request code 9999 instead of the system
        // settings page.
        if (iqooSecureIntent != null) {
            ((Activity) context).startActivityForResult(iqooSecureIntent, 9999);
            return;
        }
        //oppo手机 点击权限不生效处理
        Intent OppoSecureIntent = context.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
        if (OppoSecureIntent != null) {
            ((Activity) context).startActivityForResult(OppoSecureIntent, 9999);
            return;
        }

        Intent localIntent = new Intent();

        // API 9 and above open the system details page for this package through a package: URI,
        // while API 8 and below use the older InstalledAppDetails component with the package name
        // as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        ((Activity) context).startActivityForResult(localIntent, 9999);
    }


    /**
     * 打开设置授权界面
     *
     */
    public void getAppDetailSettingIntent(Context context,int requestCode) {

        //iqoo手机 点击权限不生效处理
        Intent iqooSecureIntent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        if (iqooSecureIntent != null) {
            ((Activity) context).startActivityForResult(iqooSecureIntent, requestCode);
            return;
        }
        //oppo手机 点击权限不生效处理
        Intent OppoSecureIntent = context.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
        if (OppoSecureIntent != null) {
            ((Activity) context).startActivityForResult(OppoSecureIntent, requestCode);
            return;
        }

        Intent localIntent = new Intent();
        // Unlike the one-argument version, this uses the caller's request code, and these two
        // flags keep the settings screen out of history and the recent-apps list; they apply only
        // to this fallback, not to the vendor intents.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        ((Activity) context).startActivityForResult(localIntent, requestCode);
    }

    public void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);  //打开apk的intent
        // From API 24, file URIs cannot be handed to other apps, so a content URI is built with
        // FileProvider; the authority, the package name plus ".provider", must match a provider
        // declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//适配android 7.0
            Uri apkUri = FileProvider.getUriForFile(context, application.getPackageName() + ".provider", file);
            // 由于没有在Activity环境下启动Activity,设置下面的标签
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // addFlags keeps the NEW_TASK flag set above and lets the installer read the content
            // URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            // Older versions pass the file URI directly; NEW_TASK lets a context that is not an
            // Activity start the installer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

}
