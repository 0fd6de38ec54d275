/*
 * Builds and holds one shared BridgeWebView. instanceView creates a new view from the given
 * context, sizes it to fill a LinearLayout parent, applies the settings and stores it in a static
 * field that getWebView returns. Call instanceView before getWebView, which otherwise returns
 * null; each call replaces the previous view.
 */
package com.cytalin.commonunification.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.cytalin.commonunification.R;
import com.tencent.smtt.sdk.WebSettings;

public class WebHelper {

    private static final String TAG = "WebHelper";

    /**
     * Shared by every caller and holds only the most recently built view.
     */
    private static BridgeWebView mWebView;

    public static void instanceView(Context context) {
        mWebView = new BridgeWebView(context);
        LinearLayout.LayoutParams mWebViewLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(mWebViewLP);

        WebSettings mWebSettings= mWebView.getSettings();
        // 设置在横向上可以放置捲轴
        mWebView.setHorizontalScrollBarEnabled(true);
        // 设置在竖向上可以放置捲轴
        mWebView.setVerticalScrollBarEnabled(true);
        // Scale 1, combined with useWideViewPort and loadWithOverviewMode below, lets the page lay
        // out at its viewport width and then zoom out to fit the screen.
        mWebView.setInitialScale(1);
        mWebView.setBackgroundColor(ContextCompat.getColor(context, android.R.color
                .transparent));// WebView背景透明效果
        mWebView.setBackgroundResource(R.color.white);
        // 关闭内置缩放控件
        mWebSettings.setBuiltInZoomControls(false);
        // 对JavaScript的支持
        mWebSettings.setJavaScriptEnabled(true);
        // 对放大缩小支援
        mWebSettings.setSupportZoom(true);
        // 对存取档案的支援
        mWebSettings.setAllowFileAccess(true);
        // 不允许文件 URL 中的脚本访问任意来源的内容
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        // 设置支持DomStorage
        mWebSettings.setDomStorageEnabled(true);
        // 设置数据库存储可用
        mWebSettings.setDatabaseEnabled(true);
        // 任意比例缩放
        mWebSettings.setUseWideViewPort(true);
        // 缩放至屏幕大小
        mWebSettings.setLoadWithOverviewMode(true);
        //不使用缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //支持从相对路径读资源文件
        mWebSettings.setAllowFileAccessFromFileURLs(true);

        // 阻止加载网络图片，不自动加载图片
        mWebSettings.setBlockNetworkImage(true);
        // Together with blockNetworkImage, images stay unloaded until a caller turns these
        // settings back on.
        mWebSettings.setLoadsImagesAutomatically(false);
        // 关闭绘图缓存
        mWebView.setDrawingCacheEnabled(false);

        initClient();

    }

    public static BridgeWebView getWebView() {
        return mWebView;
    }

    private static void initClient() {
    }
}
