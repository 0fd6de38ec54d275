/*
 * Hosts a web page in a JS-bridge web view, with an optional native action bar, an app name and
 * icon panel, and a network status view that moves between loading, success and failure. onCreate
 * reads the intent extras, builds the views and the web view, may append the login token to the
 * url, and then calls the base activity's onCreate. setListener, an override of the base
 * activity's method, wires the close buttons, page callbacks, bridge replies, reload and keyboard
 * events. The picture listener and the web view client share webviewStatus: load errors set it to
 * "error", and later page-finish or first-picture callbacks then show the failure view. EventBus
 * events and bridge calls are answered with JSON sent through the inherited registerHandler and
 * callHandler.
 */
package com.cytalin.unificationappmodule.ui.htmlapp.activity;

import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.google.gson.Gson;
import com.cytalin.commonunification.activity.WebViewBaseActivity;
import com.cytalin.commonunification.utils.BridgeDataEntity;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.utils.RegisterHandler;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationmanagement.library.customview.KeyboardListenRelativeLayout;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class MyWebViewActivity extends WebViewBaseActivity {
    /**
     * Replaced in onCreate by the "tokenFlag" extra, which can be null; both null (blank) and "0"
     * lead to the token being appended to the url.
     */
    private String tokenFlag = "0";
    private LinearLayout linear_app_data;
    private ImageView iv_close_webview;
    private NetStatusView net_status_view;
    private RelativeLayout rl_actionbar;
    private KeyboardListenRelativeLayout relativelayout;
    private LinearLayout linear_webview;
    private String showNativeActionbar;
    private String nativeTitle;
    private DbUser user;
    private boolean thirdUrl = false;
    private ImageView iv_app_icon;
    private TextView tv_app_name;
    private AppEntity appEntity;
    /**
     * Set to "error" by either web view error callback and back to "loading" only by reload; no
     * other value is ever assigned, so success is shown whenever the status is not "error".
     */
    private String webviewStatus = "loading";
    /**
     * User data passed in by the intent; it is handed to the bridge in onCreate and returned for
     * "userInfo" calls, in both cases only when thirdUrl is false.
     */
    private String localData;

    /**
     * All intent extras, the views and webView are set before super.onCreate is called, so
     * whatever the base onCreate does with url or webView sees their final values here. EventBus
     * registration comes after that call and is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.webview_activity);
        setImmergeState();
        //数据库获取用户信息
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
        showNativeActionbar = getIntent().getStringExtra("showNativeActionbar");
        nativeTitle = getIntent().getStringExtra("nativeTitle");
        tokenFlag = getIntent().getStringExtra("tokenFlag");
        appEntity = (AppEntity) getIntent().getSerializableExtra("appEntity");
        //是否是三方的url
        thirdUrl = getIntent().getBooleanExtra("thirdUrl", false);
        url = getIntent().getStringExtra("url");
        //本地获取的用户数据
        localData = getIntent().getStringExtra("localData");
        initView();
        // A missing flag counts as "1". Any value other than "0" or "1" leaves both bars at their
        // layout visibility.
        if (StringUtils.isBlank(showNativeActionbar)) showNativeActionbar = "1";
        if ("0".equals(showNativeActionbar)) {//不显示原生的actionBar
            rl_actionbar.setVisibility(View.GONE);
            iv_close_webview.setVisibility(View.VISIBLE);
        } else if ("1".equals(showNativeActionbar)) {//显示原生的actionBar
            rl_actionbar.setVisibility(View.VISIBLE);
            iv_close_webview.setVisibility(View.GONE);
            net_status_view.setBackgroundColor(ColorUtil.getColorById(this, R.color.white));
        }
        if (StringUtils.isBlank(tokenFlag) || "0".equals(tokenFlag))//为空或0时在url后拼接token
            url = url + "/" + Uri.encode(UnificationAppModuleApplication.getAppImp().getToken());
        setLightStatusBar(R.id.view_actionbar_status, showNativeActionbar);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (!thirdUrl)
            registerHandler.setLocalData(localData);
    }

    /**
     * Uses nativeTitle and appEntity, so it must run after those are read from the intent; user
     * must also be non-null when appEntity is present, because the icon url is built from its
     * gateway url.
     */
    private void initView() {
        setActionBarTitle(nativeTitle, R.id.title);
        net_status_view = findViewById(R.id.net_status_view);
        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
        relativelayout = findViewById(R.id.rl_key_board);
        rl_actionbar = findViewById(R.id.rl_actionbar);
        iv_close_webview = findViewById(R.id.iv_close_webview);
        linear_app_data = findViewById(R.id.linear_app_data);
        iv_app_icon = findViewById(R.id.iv_app_icon);
        tv_app_name = findViewById(R.id.tv_app_name);
        linear_webview = findViewById(R.id.linear_webview);
        // A new BridgeWebView is made on the application context each time and replaces any
        // earlier one in the container.
        webView = new BridgeWebView(UnificationAppModuleApplication.getAppImp().getApplication());
        if (appEntity != null) {
            iv_app_icon.setVisibility(View.VISIBLE);
            tv_app_name.setText(appEntity.getApplicationName());
            tv_app_name.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(ApplicationRequestApi.getAppIconUrl(user.getBusinessGatewayUrl(), appEntity.getApplicationIcon()), iv_app_icon, UnificationAppModuleApplication.appLogoDisplayImgOption);
        } else {
            tv_app_name.setVisibility(View.GONE);
            iv_app_icon.setVisibility(View.GONE);
        }
        // Clearing the container first leaves the new web view as its only child, filling it in
        // both directions.
        linear_webview.removeAllViews();
        linear_webview.removeView(webView);
        linear_webview.addView(webView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Calls the base setup first, then adds handlers that use registerHandler, callHandler and
     * webView from the base activity.
     */
    @Override
    protected void setListener() {
        super.setListener();
        registerHandler.registerHandler("userInfo");
        if ("1".equals(showNativeActionbar))//显示原生的actionBar
            setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        iv_close_webview.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));
        // The inner block runs only while automatic image loading is off; since it turns that on,
        // it runs at most once per such state. It then reveals images, hides the loading app panel
        // and close button, and shows either the failure or the success state.
        webView.setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView webView, Picture picture) {
                if (MyWebViewActivity.this.webView != null)
                    if (!MyWebViewActivity.this.webView.getSettings().getLoadsImagesAutomatically()) {
                        MyWebViewActivity.this.webView.getSettings().setLoadsImagesAutomatically(true);
                        MyWebViewActivity.this.webView.getSettings().setBlockNetworkImage(false);
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                        LogUtils.paintE(true, "开始加载图片", this);
                        linear_app_data.setVisibility(View.GONE);
                        iv_close_webview.setVisibility(View.GONE);
                        if ("error".equals(webviewStatus))
                            showErrorView();
                        else
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                    }
            }
        });

        // Both error callbacks only record "error"; the failure view is shown later, when the page
        // finishes or the first picture arrives.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                //网页加载出错
                if ("error".equals(webviewStatus))
                    showErrorView();
            }

            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                webviewStatus = "error";
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                webviewStatus = "error";
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
                LogUtils.paintE(true, "resource=" + s, this);
            }

            // Any SSL certificate error cancels the request instead of proceeding.
            @Override
            public void onReceivedSslError(com.tencent.smtt.sdk.WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        // For "back", a page that reports keyStr "registerEnterprise" first triggers a "login_api"
        // event built from the stored user's mobile and password; the activity finishes in every
        // "back" case, with or without dataEntity.
        registerHandler.setRegisterListener(new RegisterHandler.RegisterListener() {
            @Override
            public void callBack(String data, BridgeDataEntity dataEntity) {
                if ("back".equals(data)) {//注册返回操作
                    if (dataEntity != null)
                        if ("registerEnterprise".equals(dataEntity.getKeyStr())) {//从注册完成返回
                            Map<String, Object> loginMap = new LinkedMap();
                            loginMap.put("mobile", user.getUserMobile());
                            loginMap.put("password", user.getUserPassword());
                            EventBus.getDefault().post(new EventBusObject("login_api", loginMap));
                        }
                    finish();
                } else if ("userInfo".equals(data)) {//用户登录信息
                    // Answers the page's "userInfo" call with the localData string from the
                    // intent; third-party URLs get null instead.
                    registerHandler.sendToJs(thirdUrl ? null : localData);
                }
            }
        });
        // Resets the shared status before reloading, so an earlier error does not make the
        // reloaded page show failure again.
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                webviewStatus = "loading";
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                if (webView != null)
                    webView.reload();
            }
        });
        relativelayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

            @Override
            public void onKeyboardStateChanged(int arg, int state) {
                //-3：键盘弹出，-2：键盘隐藏
                switch (state) {
                    case -3:
                        // The page receives {"height":"0"} as JSON; LinkedMap keeps keys in the
                        // order they were put.
                        Map<String, String> param = new LinkedMap();
                        param.put("height", "0");
                        String dataStr = new Gson().toJson(param);
                        callHandler.callHandler("keyBoardWillShow", dataStr);
                        break;
                    case -2:
                        callHandler.callHandler("keyBoardWillHidden", "");
                        break;
                }
            }
        });
    }

    /**
     * The close button is shown only without the native action bar, since otherwise the action
     * bar's back icon already ends the activity.
     */
    private void showErrorView() {
        LogUtils.paintE(true, "页面加载失败", this);
        linear_app_data.setVisibility(View.VISIBLE);
        if ("0".equals(showNativeActionbar))//不显示原生的actionBar
            iv_close_webview.setVisibility(View.VISIBLE);
        else
            iv_close_webview.setVisibility(View.GONE);
        if (webView != null)
            webView.stopLoading();
        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
    }

    @Override
    protected void onDestroy() {
        // The web view is taken out of its container before the base class is destroyed.
        linear_webview.removeAllViews();
        linear_webview.removeView(webView);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread for events posted to the default EventBus while this activity is
     * registered. Each branch turns the event's map into a JSON array and sends it to the page, or
     * asks the page to refresh.
     */
    public void onEventMainThread(EventBusObject eventBusObject) {
        if ("get_selected_organ_user_list_for_apply".equals(eventBusObject.getType())) {
            Map<String, Map<String, Object>> organMap = (Map<String, Map<String, Object>>) eventBusObject.getObject();
            List<Map<String, Object>> jsonData = new ArrayList<>();
            // Output follows the key order of organMap; an empty map sends "[]".
            for (String key : organMap.keySet()) {
                Map<String, Object> dataMap = organMap.get(key);
                Map<String, Object> organUser = new LinkedMap();
                // Each field starts as "" and is replaced by the first non-null source key in a
                // fixed order. Example: {friendUserId:"7", userName:"A"} gives
                // {"id":"","userId":"7","name":"A","photo":""}.
                organUser.put("id", "");
                if (dataMap.get("identityId") != null)
                    organUser.put("id", dataMap.get("identityId"));
                else if (dataMap.get("friendIdentityId") != null)
                    organUser.put("id", dataMap.get("friendIdentityId"));
                organUser.put("userId", "");
                if (dataMap.get("friendUserId") != null)
                    organUser.put("userId", dataMap.get("friendUserId"));
                else if (dataMap.get("userId") != null)
                    organUser.put("userId", dataMap.get("userId"));
                else if (dataMap.get("id") != null)
                    organUser.put("userId", dataMap.get("id"));
                organUser.put("name", "");
                if (dataMap.get("userName") != null)
                    organUser.put("name", dataMap.get("userName"));
                else if (dataMap.get("identityName") != null)
                    organUser.put("name", dataMap.get("identityName"));
                else if (dataMap.get("friendUserName") != null)
                    organUser.put("name", dataMap.get("friendUserName"));
                else if (dataMap.get("friendIdentityName") != null)
                    organUser.put("name", dataMap.get("friendIdentityName"));
                else if (dataMap.get("name") != null)
                    organUser.put("name", dataMap.get("name"));
                organUser.put("photo", "");
                if (dataMap.get("userPhoto") != null)
                    organUser.put("photo", dataMap.get("userPhoto"));
                else if (dataMap.get("identityPhoto") != null)
                    organUser.put("photo", dataMap.get("identityPhoto"));
                else if (dataMap.get("friendUserPhoto") != null)
                    organUser.put("photo", dataMap.get("friendUserPhoto"));
                else if (dataMap.get("friendIdentityPhoto") != null)
                    organUser.put("photo", dataMap.get("friendIdentityPhoto"));
                else if (dataMap.get("photo") != null)
                    organUser.put("photo", dataMap.get("photo"));
                jsonData.add(organUser);
            }
            String dataStr = new Gson().toJson(jsonData);
            registerHandler.sendToJs(dataStr);
        } else if ("notification_selected_organ_from_company".equals(eventBusObject.getType())) {
            Map<String, Map<String, Object>> organMap = (Map<String, Map<String, Object>>) eventBusObject.getObject();
            List<Map<String, Object>> jsonData = new ArrayList<>();
            for (String key : organMap.keySet()) {
                Map<String, Object> dataMap = organMap.get(key);
                Map<String, Object> organUser = new LinkedMap();
                // Null entries are skipped; the map key becomes the id, and "organName" is used
                // only when "name" is null.
                if (dataMap != null) {
                    organUser.put("id", key);
                    if (dataMap.get("name") != null)
                        organUser.put("name", dataMap.get("name"));
                    else
                        organUser.put("name", dataMap.get("organName"));
                    jsonData.add(organUser);
                }
            }
            String dataStr = new Gson().toJson(jsonData);
            registerHandler.sendToJs(dataStr);
        } else if ("html_submit_after_update".equals(eventBusObject.getType())) {//刷新H5页面
            // Carries no data; the page is only told to run its refresh handler.
            callHandler.callHandler("refreshH5Method", "");
        }
    }
}
