/*
 * Shows the "About us" page, a bundled HTML asset loaded into a BridgeWebView with JavaScript and
 * file access turned on. The back icon in the action bar first steps back through the web view's
 * history and closes the activity only when there is no earlier page left.
 */
package com.cytalin.unification.usermanagement.ui.setting.activity;

import android.os.Bundle;
import android.view.View;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.unification.usermanagement.R;

/**
 * 关于我们
 */

public class AboutAppActivity extends BaseActivity {
    private BridgeWebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        this.setImmergeState(R.id.linear_bar);
        initWebView();
    }

    /**
     * The listener reads webView when clicked, which is after initWebView has assigned it.
     */
    private View.OnClickListener onclickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(webView.canGoBack()){
                webView.goBack();
            }else{
                finish();
            }
        }
    };

    private void initWebView(){
        setActionBarTitle("关于我们", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, onclickListener);
        webView=(BridgeWebView)findViewById(R.id.webView1);
        // The cache is cleared before loading, so the asset is read fresh each time the page
        // opens.
        webView.clearCache(true);
        webView.setAnimationCacheEnabled(false);
        webView. getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/html/about1.html");
    }

}
