/*
 * A collapsible card section that shows an application form in a bridge-enabled WebView. A row
 * toggles whether the form is shown. The expanded or collapsed state is stored per user, card task
 * id and save type through CardDbService, so it survives recreating the view. A caller first
 * passes the label, card and save type to setCardInfoData, which creates the stored record if
 * absent and applies it. It then loads the page with setData, and finally calls unRegisterHandler
 * to drop the four JavaScript handlers. Page progress drives the loading overlay, and any bridge
 * callback posts an "update_cardinfo" event on the default EventBus.
 */
package com.cytalin.unificationxietongmodule.ui.card.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebViewForScrollView;
import com.github.lzyzsd.jsbridge.CustomWebChromeClient;
import com.cytalin.commonunification.utils.BridgeDataEntity;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.utils.RegisterHandler;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.entity.CardExpandStatusEntity;
import com.cytalin.unificationapilibrary.card.entity.CardInfo;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.loading.UniversalLoadingView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.card.dbservice.CardDbService;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

/**
 * Also serves as the loading view's reload listener, so the overlay's retry action reloads the
 * current page.
 */
public class ApplyCardView extends LinearLayout implements UniversalLoadingView.ReloadListner {

    private BridgeWebViewForScrollView apply_card_info;
    private ImageView iv_card_form;
    private UniversalLoadingView mLoadingView;//加载动画
    private LinearLayout linear_expand_form;
    private TextView tv_ui_label;
    private DbUser user;
    private String baseUrl;

    private CardDbService cardDbService;
    private CardInfo cardInfo;
    /**
     * Together with the user id and cardInfo's task id, selects which stored expand record
     * applies; two save types for the same card keep separate states.
     */
    private String saveType;

    /**
     * Owns the bridge handler registrations for apply_card_info; the names added in setListener
     * must match those removed in unRegisterHandler.
     */
    private RegisterHandler registerHandler;

    /**
     * Container hidden or shown as a whole to collapse or expand the form; the WebView inside
     * keeps its loaded page while hidden.
     */
    private FrameLayout frame_webview_root;

    public ApplyCardView(Context context) {
        super(context);
        initView();
    }

    public ApplyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        cardDbService = new CardDbService(getContext(), CardExpandStatusEntity.class);
        baseUrl = StringUtils.nullToString(ExtraDataUtil.getInstance().get("ApplyCardDetailActivity", "baseUrl"));
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        // The inflate must come before every findViewById below, and setListener runs last because
        // it uses mLoadingView, apply_card_info and linear_expand_form.
        inflate(getContext(), R.layout.apply_card_layout, this);
        frame_webview_root = (FrameLayout) findViewById(R.id.frame_webview_root);
        linear_expand_form = (LinearLayout) findViewById(R.id.linear_expand_form);
        iv_card_form = (ImageView) findViewById(R.id.iv_card_form);
        tv_ui_label = (TextView) findViewById(R.id.tv_ui_label);
        mLoadingView = (UniversalLoadingView) findViewById(R.id.loadingView);

        apply_card_info = (BridgeWebViewForScrollView) findViewById(R.id.apply_card_info);
        apply_card_info.getSettings().setBuiltInZoomControls(false);
        // JavaScript is required for the bridge handlers. File access stays on, but file URLs may
        // not reach other files or other origins, and LOAD_NO_CACHE fetches pages from the network
        // rather than the cache.
        apply_card_info.getSettings().setJavaScriptEnabled(true);
        apply_card_info.getSettings().setSupportZoom(false);
        apply_card_info.getSettings().setAllowFileAccess(true);
        apply_card_info.getSettings().setAllowUniversalAccessFromFileURLs(false);
        apply_card_info.getSettings().setDomStorageEnabled(true);
        apply_card_info.getSettings().setDatabaseEnabled(true);
        apply_card_info.getSettings().setUseWideViewPort(true);
        apply_card_info.getSettings().setLoadWithOverviewMode(true);
        apply_card_info.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        apply_card_info.getSettings().setAllowFileAccessFromFileURLs(false);
        apply_card_info.setDrawingCacheEnabled(false);// 关闭缓存
        setListener();
    }

    /**
     * Must be called before the expand row can be clicked: the click handler reads cardInfo and
     * saveType and expects the record that updateApplyFormUiStatus inserts when none exists.
     */
    public void setCardInfoData(String label, CardInfo cardInfo, String saveType) {
        tv_ui_label.setText(label);
        this.cardInfo = cardInfo;
        this.saveType = saveType;
        updateApplyFormUiStatus();
    }

    /**
     * Loads the page whether or not the form is expanded, so it can be ready before the user opens
     * it.
     */
    public void setData(String url) {
        apply_card_info.loadUrl(url);
    }


    /**
     * 设置监听
     */
    private void setListener() {
        //重新加载事件
        mLoadingView.setOnReloadListener(this);

        // Registers the four handler names listed below on this WebView; the same four are removed
        // by unRegisterHandler.
        registerHandler = new RegisterHandler(getContext(), apply_card_info);
        registerHandler.registerHandler("alertMsg");//弹窗
        registerHandler.registerHandler("reload");//重新加载地址
        registerHandler.registerHandler("downLoadPageMethod");//下载
        registerHandler.registerHandler("gonextcontain");//页面跳转

        //进度条回调
        apply_card_info.setWebChromeClient(new CustomWebChromeClient((Activity) getContext(), "") {

            // Progress 100 hides the loading overlay; any lower value, for example 40, shows it
            // again. The overlay therefore tracks each new page load, including reloads.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mLoadingView.postLoadState(UniversalLoadingView.State.GONE);
                } else {
                    mLoadingView.postLoadState(UniversalLoadingView.State.LOADING);
                }
                super.onProgressChanged(view, newProgress);
            }

            // Sends the page's console output, with source and line, to the app log; returning
            // true marks the message as handled.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtils.paintE(true, "console={" + consoleMessage.sourceId() + " 第 " + consoleMessage.lineNumber() + ":" + consoleMessage.message() + "}", this);
                return true;
            }
        });

        // The click listener is passed to ClickProxy with 500L and no third argument.
        linear_expand_form.setOnClickListener(new ClickProxy(500L, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the record that updateApplyFormUiStatus made sure exists for this user,
                // card and save type.
                CardExpandStatusEntity entity = cardDbService.query(user.getUserId(), cardInfo.getTaskId(), saveType);
                // "1" toggles to "0". Any other value, including one never set, becomes "1". This
                // handler saves the state and then updates the form's visibility and arrow.
                entity.setApplyFormExpandStatus("1".equals(entity.getApplyFormExpandStatus()) ? "0" : "1");
                cardDbService.inserts(entity);
                updateApplyFormUiStatus();
            }
        }, null));

        // Every bridge callback is answered the same way, whatever the handler name or payload, by
        // posting one "update_cardinfo" event.
        registerHandler.setRegisterListener(new RegisterHandler.RegisterListener() {
            @Override
            public void callBack(String handlerName, BridgeDataEntity object) {
                EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
            }
        });
    }

    /**
     * 更新展开表单ui
     */
    private void updateApplyFormUiStatus() {
        // A missing record is created with no expand status and saved, so the first display is
        // collapsed. Example: a new record has null status, so the form is GONE with the down
        // arrow; one click stores "1" and shows it with the up arrow; a second click stores "0"
        // and hides it.
        CardExpandStatusEntity entity = cardDbService.query(user.getUserId(), cardInfo.getTaskId(), saveType);
        if (entity == null) {
            entity = new CardExpandStatusEntity();
            entity.setLoginUserId(user.getUserId());
            entity.setCardId(cardInfo.getTaskId());
            entity.setSaveType(saveType);
            cardDbService.inserts(entity);
        }
        if ("1".equals(entity.getApplyFormExpandStatus())) {
            frame_webview_root.setVisibility(View.VISIBLE);
            iv_card_form.setImageResource(R.drawable.up);
        } else {
            frame_webview_root.setVisibility(View.GONE);
            iv_card_form.setImageResource(R.drawable.down);
        }
    }

    /**
     * Removes exactly the names registered in setListener; a handler added there must also be
     * removed here.
     */
    public void unRegisterHandler() {
        registerHandler.unRegisterHandler("alertMsg");//弹窗
        registerHandler.unRegisterHandler("reload");//重新加载地址
        registerHandler.unRegisterHandler("downLoadPageMethod");//下载
        registerHandler.unRegisterHandler("gonextcontain");//页面跳转
    }

    @Override
    public void reload() {
        // Reloads the current URL, the same page last given to setData.
        apply_card_info.reload();
    }
}
