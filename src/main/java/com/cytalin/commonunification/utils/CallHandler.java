/*
 * Lets native code invoke a JavaScript handler that the page registered on a BridgeWebView,
 * passing a string payload; the page's reply arrives asynchronously and is only written to the
 * log.
 */
package com.cytalin.commonunification.utils;

import android.content.Context;

import com.cytalin.instantmessage.base.utils.LogUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 原生调用h5页面注册的方法
 */
public class CallHandler {

    protected Context mContext;
    protected BridgeWebView webView;

    public CallHandler(Context context, BridgeWebView webView) {
        this.mContext = context;
        this.webView = webView;
    }

    /**
     * 调用h5方法
     *
     * @param handlerName h5注册的方法名
     * @param data        传给h5的数据
     */
    public void callHandler(final String handlerName, String data) {
        // Returns at once and the reply comes later on the callback, so callers of this method
        // never receive it. handlerName is final because the anonymous callback captures it.
        webView.callHandler(handlerName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                LogUtils.paintE(true, handlerName + " 返回=" + data, CallHandler.this);
            }
        });
    }
}
