/*
 * Shows a web page inside the app under a configurable title. Both the system back key and the
 * toolbar back icon step back through the WebView's own history before the screen closes.
 */
package com.cytalin.unification.usermanagement.ui.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unification.usermanagement.R;

/**
 * 用户协议、隐私政策等说明页：在页面内显示url（extra "url"），标题为extra "nativeTitle"
 */
public class UserAgreementActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_agreement_layout);
        setImmergeState(R.id.linear_bar);

        String title = getIntent().getStringExtra("nativeTitle");
        // A missing or blank nativeTitle falls back to the fixed title.
        setActionBarTitle(StringUtils.isBlank(title) ? "用户协议" : title, R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling onBackPressed instead of finish makes the icon step back through page
                // history first.
                onBackPressed();
            }
        });

        webView = (WebView) findViewById(R.id.webview_agreement);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // 先在页面历史中后退，没有历史时关闭
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
