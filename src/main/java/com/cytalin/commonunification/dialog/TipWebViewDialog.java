/*
 * A centered dialog that shows a web page in a BridgeWebView and exchanges calls with its
 * JavaScript. initView configures the view and creates RegisterHandler and CallHandler on it.
 * setListener then registers the "back" and "userInfo" handlers, logs console output, and tracks
 * load state, and only after that does setData start loading the url. A "back" call closes the
 * dialog with the bridge data, and "userInfo" answers with localData. webviewStatus moves from
 * "loading" to "finish" or "error", and only "finish" switches the NetStatusView to its success
 * state. tipClose unregisters both handlers and destroys the view.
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

public class TipWebViewDialog extends BaseDialog {
    /**
     * Built on the same web view as registerHandler in initView.
     */
    private CallHandler callHandler;
    /**
     * The reply sent to the page's "userInfo" call. It stays null until setLocalData is called.
     */
    private String localData;
    /**
     * Starts as "loading" and becomes "error" after any HTTP or load error. Nothing resets it, so
     * once "error" is set it stays for the life of the dialog.
     */
    private String webviewStatus = "loading";

    private NetStatusView net_status_view;
    private BridgeWebView apply_card_info;
    /**
     * The remote address. When it is empty, setData() loads nothing.
     */
    private String url;
    private RegisterHandler registerHandler;

    public TipWebViewDialog(Context context, String url) {
        super(context, R.layout.common_webview_dialog_layout, R.style.unification_uilibrary_module_gray_bg_style, Gravity.CENTER, false, true);
        this.url = url;
    }

    @Override
    public void initView(View dialogView) {
        net_status_view = dialogView.findViewById(R.id.net_status_view);
        apply_card_info = dialogView.findViewById(R.id.apply_card_info);
        apply_card_info.getSettings().setBuiltInZoomControls(false);
        //支持与js交互。
        apply_card_info.getSettings().setJavaScriptEnabled(true);
        apply_card_info.setHorizontalScrollBarEnabled(true);// 水平显示
        apply_card_info.setVerticalScrollBarEnabled(false); // 垂直不显示
        apply_card_info.setInitialScale(1);

        WebSettings settings = apply_card_info.getSettings();
        settings.setSupportZoom(true);          //支持缩放
        // File access is on, but the two settings turned off below stop scripts in file URLs from
        // reading other files or origins.
        settings.setAllowFileAccess(true);      //设置可以访问文件
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Every load goes to the network and ignores the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccessFromFileURLs(false);
        apply_card_info.setDrawingCacheEnabled(false);

        // Both helpers wrap the same view. The bridge handlers registered in setListener go
        // through registerHandler.
        registerHandler = new RegisterHandler(mContext, apply_card_info);
        callHandler = new CallHandler(mContext, apply_card_info);
        // This order matters: the handlers and the web client must be in place before setData
        // starts the first load, or early callbacks would be missed.
        setListener();
        setData();
    }

    /**
     * Set this before the page calls "userInfo", otherwise the current null value is passed to
     * sendToJs.
     */
    public void setLocalData(String localData) {
        this.localData = localData;
    }

    public void setData() {
        // With an empty url the view stays blank and the status stays "loading".
        if (!StringUtils.isEmpty(url)) {
            apply_card_info.loadUrl(url);
        }
    }

    /**
     * The url takes priority. The data is used only when url is empty, and is loaded as UTF-8 HTML
     * with a null base URL.
     */
    public void setData(String data) {
        if (!StringUtils.isEmpty(url)) {
            apply_card_info.loadUrl(url);
        } else {
            apply_card_info.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }

    }

    private void setListener() {
        registerHandler.registerHandler("back");
        registerHandler.registerHandler("userInfo");
        registerHandler.setRegisterListener(new RegisterHandler.RegisterListener() {
            @Override
            public void callBack(String functionName, BridgeDataEntity bridgeDataEntity) {
                if ("back".equals(functionName)) {
                    // Closes the dialog and hands the bridge entity back through
                    // tipCloseAndReturn.
                    tipCloseAndReturn(bridgeDataEntity);
                } else if ("userInfo".equals(functionName)) {
                    // Sends back whatever localData holds when the call arrives.
                    registerHandler.sendToJs(localData);
                }
            }
        });

        apply_card_info.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Logs the source, line and text of each console message. Returning true marks the
                // message as handled.
                LogUtils.paintE(true,"console={"+consoleMessage.sourceId() + " 第 " + consoleMessage.lineNumber() + ":" + consoleMessage.message()+"}",this);
                return true;
            }

        });
        apply_card_info.setWebViewClient(new BridgeWebViewClient(apply_card_info) {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // A recorded error is never overwritten by a later finish. In that case the status
                // view is left unchanged rather than set to success.
                if (!"error".equals(webviewStatus)) {
                    webviewStatus = "finish";
                }
                if ("finish".equals(webviewStatus)) {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                // An HTTP error on any request, not only the main page, marks the load as failed.
                webviewStatus = "error";
            }

            @Override
            public void onReceivedError(WebView webView, int errCode, String description, String failingUrl) {
                webviewStatus = "error";
                super.onReceivedError(webView, errCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
                // Logs the address of every resource the page loads.
                LogUtils.paintE(true,"resource="+s,this);
            }
        });
    }

    @Override
    public void tipClose() {
        // The dialog is closed first, then the view is torn down. The null check covers a close
        // before initView has run.
        super.tipClose();
        if (apply_card_info != null) {
            apply_card_info.unregisterHandler("back");
            apply_card_info.unregisterHandler("userInfo");
            apply_card_info.stopLoading();
            // The handlers are unregistered and loading is stopped before destroy, because the
            // view must not be used after it is destroyed.
            apply_card_info.destroy();
        }
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 80% of the screen width and 60% of its height. For example, 1080x1920 gives 864x1152.
        params.width = (int) (DisplayUtil.widthPixels * 0.8);
        params.height = (int) (DisplayUtil.heightPixels * 0.6);
        return params;
    }
}
