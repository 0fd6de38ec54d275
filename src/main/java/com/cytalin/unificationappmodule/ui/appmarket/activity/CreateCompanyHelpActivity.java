/*
 * Shows a static help layout whose only behavior is closing itself: both the action-bar back icon
 * and the tv_back view call finish. Each does so through a ClickProxy given 500L, the listener,
 * and null.
 */
package com.cytalin.unificationappmodule.ui.appmarket.activity;

import android.os.Bundle;
import android.view.View;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.unificationappmodule.R;

/**
 * 显示帮助页面
 */

public class CreateCompanyHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_help);
        setImmergeState();
        initView();

        setListener();
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back_gray, R.id.left_icon, new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));
        findViewById(R.id.tv_back).setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));
    }

    private void initView() {
    }

}
