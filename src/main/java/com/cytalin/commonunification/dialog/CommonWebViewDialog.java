/*
 * Shows a bottom dialog with a JS-bridge WebView that loads url and exchanges data with the page.
 * The page can call two handlers: "back" closes the dialog with the page's payload, and "userInfo"
 * is answered with localData. webviewStatus is shared by the load callbacks: any error sets it to
 * "error", and onPageFinished turns it into "finish" only when no error came first. Only then does
 * the net status view switch to its content state and localData get pushed to the page. localData
 * must therefore be set before the page finishes loading. tipClose unregisters both handlers and
 * destroys the WebView.
 */
package com.cytalin.commonunification.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.cytalin.commonunification.R;
import com.cytalin.commonunification.utils.BridgeDataEntity;
import com.cytalin.commonunification.utils.CallHandler;
import com.cytalin.commonunification.utils.RegisterHandler;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * @des 底部网页dialog
 */
public class CommonWebViewDialog extends BaseDialog {
    private String url;
    private BridgeWebView apply_card_info;
    private NetStatusView net_status_view;
    private RegisterHandler registerHandler;
    private CallHandler callHandler;

    /**
     * The load state starts as "loading" and becomes "error" or "finish". Nothing here sets it
     * back, so after an error it stays "error" for the life of the dialog.
     */
    private String webviewStatus = "loading";
    /**
     * This is the text handed to the page. When it is null or blank, nothing is pushed after the
     * page loads, and a "userInfo" request is answered with whatever value it holds.
     */
    private String localData;

    public CommonWebViewDialog(Context context, String url) {
        super(context, R.layout.common_webview_dialog_layout,
                R.style.unification_uilibrary_module_gray_bg_style, Gravity.BOTTOM, false, true);
        this.url = url;
    }

    @Override
    public void initView(View view) {
        net_status_view = view.findViewById(R.id.net_status_view);
        apply_card_info = view.findViewById(R.id.apply_card_info);
        //不显示内置缩放控件
        apply_card_info.getSettings().setBuiltInZoomControls(false);
        //支持javascript
        apply_card_info.getSettings().setJavaScriptEnabled(true);
        //设置是否允许 WebView 水平滚动。
        apply_card_info.setHorizontalScrollBarEnabled(true);
        //设置是否允许 WebView 垂直滚动。
        apply_card_info.setVerticalScrollBarEnabled(true);
        //以最小比例显示网页
        apply_card_info.setInitialScale(1);
        // 启用或禁用 WebView 的双指缩放支持
        apply_card_info.getSettings().setSupportZoom(true);

        //启用或禁用 WebView 中的文件访问。
        apply_card_info.getSettings().setAllowFileAccess(true);
        //设置是否允许通过 file url 加载的 Javascript 读取其他的本地文件
        apply_card_info.getSettings().setAllowUniversalAccessFromFileURLs(false);

        WebSettings settings = apply_card_info.getSettings();
        //设置是否开启 DOM 存储功能。
        settings.setDomStorageEnabled(true);
        //设置是否开启数据库存储 API 权限。
        settings.setDatabaseEnabled(true);
        // 是否可以任意比例缩放（ 大视图模式 ）
        settings.setUseWideViewPort(true);
        //缩放至屏幕大小
        settings.setLoadWithOverviewMode(true);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //不允许通过 file url 加载的 javascript 访问其他本地文件.
        settings.setAllowFileAccessFromFileURLs(false);

        apply_card_info.setDrawingCacheEnabled(false);

        // Both bridge helpers wrap the same WebView, and they must exist before setListener
        // registers handlers through registerHandler.
        registerHandler = new RegisterHandler(mContext, apply_card_info);
        callHandler = new CallHandler(mContext, apply_card_info);
        setListener();
        // Loading starts only after the bridge handlers and both web clients are in place, so no
        // early callback is missed.
        setData();
    }

    public void setLocalData(String data) {
        this.localData = data;
    }

    public void setData() {
        // A null or empty url loads nothing, which leaves the view blank and the state at
        // "loading".
        if (!StringUtils.isEmpty(url)) {
            apply_card_info.loadUrl(url);
        }
    }

    /**
     * A non-empty url takes priority over content, and content is shown as UTF-8 HTML with no base
     * URL only when url is empty.
     */
    public void setData(String content) {
        if (!StringUtils.isEmpty(url)) {
            apply_card_info.loadUrl(url);
        } else {
            apply_card_info.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    private void setListener() {
        // These names must match the ones unregistered in tipClose.
        registerHandler.registerHandler("back");
        registerHandler.registerHandler("userInfo");

        registerHandler.setRegisterListener(new RegisterHandler.RegisterListener() {
            @Override
            public void callBack(String functionKey, BridgeDataEntity dataEntity) {
                if ("back".equals(functionKey)) {
                    // The page's "back" call closes the dialog and returns the bridge payload to
                    // the caller.
                    tipCloseAndReturn(dataEntity);
                } else if ("userInfo".equals(functionKey)) {
                    // The page's "userInfo" request is answered with localData as it currently
                    // stands.
                    registerHandler.sendToJs(localData);
                }
            }
        });

        apply_card_info.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                //如果出现错误 定位到js异常
                LogUtils.paintE(true, "console={" +
                        consoleMessage.sourceId() + " 第 " + consoleMessage.lineNumber() + ":" + consoleMessage.message() + "}", this);
                // Returning true marks the console message as handled after it has been logged
                // here.
                return true;
            }
        });

        apply_card_info.setWebViewClient(new BridgeWebViewClient(apply_card_info) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // super runs first so the bridge client still does its own page-finished work
                // before the status checks.
                super.onPageFinished(view, url);
                // Example: if an HTTP error was reported during the load, the state stays "error",
                // so the content view is not shown and userInfo is not pushed.
                if (!"error".equals(webviewStatus)) {
                    webviewStatus = "finish";
                }
                if ("finish".equals(webviewStatus)) {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                    if (!StringUtils.isBlank(localData)) {
                        // The page receives the data without asking, through its "userInfo"
                        // handler.
                        callHandler.callHandler("userInfo", localData);
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                webviewStatus = "error";
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webviewStatus = "error";
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Every resource URL the page requests is logged.
                LogUtils.paintE(true, "resource=" + url, this);
            }
        });
    }

    @Override
    public void tipClose() {
        // The WebView is torn down after the base close. The null check covers tipClose being
        // called before initView has bound the view.
        super.tipClose();
        if (apply_card_info != null) {
            //卸载jsMethod
            apply_card_info.unregisterHandler("back");
            apply_card_info.unregisterHandler("userInfo");
            apply_card_info.stopLoading();
            // A destroyed WebView cannot load again, so this dialog instance cannot be reopened
            // with content.
            apply_card_info.destroy();
        }
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog spans the full width and 80% of the screen height, for example 2340 px
        // becomes 1872 px.
        params.height = (int) (DisplayUtil.heightPixels * 0.80);
        return params;
    }
}
