/*
 * Base activity that hosts a web page in a Tencent X5 BridgeWebView and links it to native code.
 * onCreate first configures the view and loads url, then installs a chrome client and registers a
 * fixed set of JS bridge handler names through RegisterHandler. Results from launched activities
 * are passed back to the page's pending file-chooser callbacks, which the chrome client holds. The
 * back key walks the page history first. On destroy the same names are unregistered and the view
 * is emptied and destroyed.
 */
package com.cytalin.commonunification.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CustomWebChromeClient;
import com.cytalin.commonunification.R;
import com.cytalin.commonunification.utils.CallHandler;
import com.cytalin.commonunification.utils.RegisterHandler;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.List;

public class WebViewBaseActivity extends BaseActivity {

    /**
     * Read once by initWebView during onCreate, so it must be set before onCreate runs.
     */
    protected String url;
    /**
     * initWebView uses this with no null check, so it must be non-null when onCreate runs;
     * onDestroy sets it back to null.
     */
    protected BridgeWebView webView;
    /**
     * Created in initWebView and used by setListener, onActivityResult and onDestroy.
     */
    protected RegisterHandler registerHandler;
    protected CallHandler callHandler;
    /**
     * When true, page titles reported to the chrome client are copied into the native title view;
     * false by default.
     */
    protected boolean setNativeTitle = false;
    /**
     * Created in setListener; holds the pending file callbacks (uploadMessage takes a Uri array,
     * mUploadMessage a single Uri) and the image URI that onActivityResult and onSaveInstanceState
     * read.
     */
    protected CustomWebChromeClient customWebChromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initWebView must run first because it creates registerHandler, which setListener uses at
        // once; in the reverse order setListener would throw NullPointerException.
        initWebView();
        setListener();
        super.onCreate(savedInstanceState);
    }

    /**
     * Sizes the spacer view with id lightStatusBar to half the status-bar height, or the full
     * height when lightStatus is "1". For example, a 48px status bar gives 24px, or 48px with "1".
     * Nothing happens if no such view is found.
     */
    public void setLightStatusBar(int lightStatusBar, String lightStatus) {

        LinearLayout ll_status_bar = (LinearLayout) findViewById(lightStatusBar);
        if (ll_status_bar != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_status_bar.getLayoutParams();
            layoutParams.height = DisplayUtil.getStatusHeight(this) / 2;
            if ("1".equals(lightStatus)) {
                layoutParams.height = DisplayUtil.getStatusHeight(this);
            }
            ll_status_bar.setLayoutParams(layoutParams);
        }
    }

    protected void initWebView() {

        // Applies every setting before loadUrl so the first page load already uses them.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getX5WebViewExtension();
        webView.setBackgroundColor(ColorUtil.getColorById(WebViewBaseActivity.this, R.color.unification_resource_module_transparent));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setInitialScale(1);

        webView.getSettings().setSupportZoom(true);
        // Local file access is allowed, but the two file-URL flags set to false stop pages loaded
        // from file URLs from reading other file URLs or other origins.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.setDrawingCacheEnabled(true);
        // With these two settings, images are neither loaded automatically nor fetched from the
        // network, and nothing in this file turns them back on.
        webView.getSettings().setLoadsImagesAutomatically(false);
        webView.getSettings().setBlockNetworkImage(true);

        LogUtils.paintE(true, "url=" + url, WebViewBaseActivity.this);
        webView.loadUrl(url);
        // Both bridge helpers wrap the same view right after the load starts.
        registerHandler = new RegisterHandler(this, webView);
        callHandler = new CallHandler(this, webView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saves the chrome client's image URI under "msg_camera_picname" so it is part of the
        // saved state; nothing is saved when there is no URI.
        if (customWebChromeClient.getImageUri() != null) {
            outState.putString("msg_camera_picname", customWebChromeClient.getImageUri().toString());
        }
        super.onSaveInstanceState(outState);
    }

    protected void setListener() {

        // The file name is the current time in milliseconds plus ".jpg" under the default download
        // root. It is fixed once per setListener call and handed to the chrome client.
        String targetFilePath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath(), true,
                System.currentTimeMillis() + ".jpg");
        customWebChromeClient = new CustomWebChromeClient(WebViewBaseActivity.this, targetFilePath) {

            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);
                if (setNativeTitle) {
                    setActionBarTitle(title, R.id.title);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // Logs each JS console message with its source and line; returning true marks the
                // message as handled.
                LogUtils.paintE(true, "console={" + consoleMessage.sourceId() + " 第 " + consoleMessage.lineNumber()
                        + ":" + consoleMessage.message() + "}", this);
                return true;
            }
        };
        webView.setWebChromeClient(customWebChromeClient);

        // These fourteen names are unregistered again in onDestroy, so any name added here needs a
        // matching line there.
        registerHandler.registerHandler("back");
        registerHandler.registerHandler("jumpOrganization");
        registerHandler.registerHandler("goTaskDetail");
        registerHandler.registerHandler("openDatePicker");
        registerHandler.registerHandler("alertMsg");
        registerHandler.registerHandler("reload");
        registerHandler.registerHandler("chatWithNativeKey");
        registerHandler.registerHandler("createBusinessTaskWithNativeKey");
        registerHandler.registerHandler("recordMethod");
        registerHandler.registerHandler("openFileOrPicture");
        registerHandler.registerHandler("jumpAttendApplicationNativeKey");
        registerHandler.registerHandler("successLoadPageMethod");
        registerHandler.registerHandler("downLoadPageMethod");
        registerHandler.registerHandler("gonextcontain");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back moves through the page history while an entry remains; only when none is left does
        // the default key handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each callback is set to null right after it is answered, so it is never answered twice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than OK answers both pending callbacks with null, so the page's file
        // request is resolved instead of left waiting.
        if (resultCode != RESULT_OK) {
            if (null != customWebChromeClient.uploadMessage) {
                customWebChromeClient.uploadMessage.onReceiveValue(null);
                customWebChromeClient.uploadMessage = null;
            }
            if (null != customWebChromeClient.mUploadMessage) {
                customWebChromeClient.mUploadMessage.onReceiveValue(null);
                customWebChromeClient.mUploadMessage = null;
            }
            return;
        }
        if (data == null) {

            // With no Intent data, codes 2222 and 1111 deliver the chrome client's image URI; any
            // other code cancels both callbacks.
            if (requestCode == 2222) {

                if (customWebChromeClient.uploadMessage == null) {
                    return;
                }
                customWebChromeClient.uploadMessage.onReceiveValue(new Uri[]{customWebChromeClient.getImageUri()});
                customWebChromeClient.uploadMessage = null;
                return;
            } else if (requestCode == 1111) {

                customWebChromeClient.mUploadMessage.onReceiveValue(customWebChromeClient.getImageUri());
                customWebChromeClient.mUploadMessage = null;
                return;
            } else {

                if (null != customWebChromeClient.uploadMessage) {
                    customWebChromeClient.uploadMessage.onReceiveValue(null);
                    customWebChromeClient.uploadMessage = null;
                }
                if (null != customWebChromeClient.mUploadMessage) {
                    customWebChromeClient.mUploadMessage.onReceiveValue(null);
                    customWebChromeClient.mUploadMessage = null;
                }

                return;
            }
        }
        if (requestCode == 6666) {

            if (customWebChromeClient.uploadMessage == null) {
                return;
            }
            List<String> list = data.getStringArrayListExtra("data");
            customWebChromeClient.uploadMessage.onReceiveValue(new Uri[]{Uri.parse(list.get(0))});
            customWebChromeClient.uploadMessage = null;
        } else if (requestCode == 5555) {

            if (customWebChromeClient.mUploadMessage == null) {
                return;
            }
            List<String> list = data.getStringArrayListExtra("data");
            customWebChromeClient.mUploadMessage.onReceiveValue(Uri.parse(list.get(0)));
            customWebChromeClient.mUploadMessage = null;
        } else if (requestCode == 4444) {

            if (customWebChromeClient.uploadMessage == null) {
                return;
            }
            String filePath = data.getStringExtra("data");
            customWebChromeClient.uploadMessage.onReceiveValue(new Uri[]{Uri.parse(filePath)});
            customWebChromeClient.uploadMessage = null;

        } else if (requestCode == 3333) {

            if (customWebChromeClient.mUploadMessage == null) {
                return;
            }
            String filePath = data.getStringExtra("data");
            customWebChromeClient.mUploadMessage.onReceiveValue(Uri.parse(filePath));
            customWebChromeClient.mUploadMessage = null;

        } else if (requestCode == 1000) {
            // Code 1000 leaves the file callbacks untouched and only calls sendToJs with null.
            registerHandler.sendToJs(null);
        } else {

            // Any other code shows an upload-failed toast and cancels both callbacks.
            ToastUtil.showToast(WebViewBaseActivity.this, "上传失败");
            if (null != customWebChromeClient.uploadMessage) {
                customWebChromeClient.uploadMessage.onReceiveValue(null);
                customWebChromeClient.uploadMessage = null;
            }
            if (null != customWebChromeClient.mUploadMessage) {
                customWebChromeClient.mUploadMessage.onReceiveValue(null);
                customWebChromeClient.mUploadMessage = null;
            }

        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        registerHandler.unRegisterHandler("back");
        registerHandler.unRegisterHandler("jumpOrganization");
        registerHandler.unRegisterHandler("goTaskDetail");
        registerHandler.unRegisterHandler("openDatePicker");
        registerHandler.unRegisterHandler("alertMsg");
        registerHandler.unRegisterHandler("reload");
        registerHandler.unRegisterHandler("chatWithNativeKey");
        registerHandler.unRegisterHandler("createBusinessTaskWithNativeKey");
        registerHandler.unRegisterHandler("recordMethod");
        registerHandler.unRegisterHandler("openFileOrPicture");
        registerHandler.unRegisterHandler("jumpAttendApplicationNativeKey");
        registerHandler.unRegisterHandler("successLoadPageMethod");
        registerHandler.unRegisterHandler("downLoadPageMethod");
        registerHandler.unRegisterHandler("gonextcontain");

        // "userInfo" is not registered in setListener but is unregistered here as well.
        registerHandler.unRegisterHandler("userInfo");

        if (this.webView != null) {
            // Replaces the page with an empty document, then clears cache and history, stops
            // loading and destroys the view before dropping the reference.
            this.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            this.webView.clearCache(true);
            this.webView.clearHistory();
            this.webView.stopLoading();
            this.webView.destroy();
            this.webView.setDrawingCacheEnabled(false);
            this.webView = null;
        }
    }

    /**
     * On API 17 and lower, when accessibility is enabled, this calls AccessibilityManager's hidden
     * setState(int) with 0 by reflection and only prints any exception. On newer releases, or with
     * a null context, it does nothing.
     */
    private void disableAccessibility(Context context) {

        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && null != context) {
            try {
                AccessibilityManager accessibilityManager = (AccessibilityManager) context
                        .getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (!accessibilityManager.isEnabled()) {
                    return;
                }

                Method method = accessibilityManager.getClass().getDeclaredMethod("setState", int.class);
                method.setAccessible(true);
                method.invoke(accessibilityManager, 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
