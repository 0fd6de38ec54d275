/*
 * A test screen that opens the web-view activity with a typed URL and two toggle options. Two
 * LinearLayouts act as checkboxes through their selected state. tv_open turns those states into
 * the string extras tokenFlag and showNativeActionbar on the intent it starts. setMyImmergeState
 * draws the content under a transparent status bar and makes the action bar taller by the status
 * bar height, so its contents stay visible.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationimmodule.R;

public class TestActivity extends BaseActivity {
    private EditText edit_test;
    private LinearLayout linear_token;
    private LinearLayout linear_show_actionbar;
    private TextView tv_open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout);
        setMyImmergeState(R.id.linear_actionbar_root);
        initView();
        setListener();
    }

    /**
     * Below KitKat nothing changes. On KitKat the status bar is made translucent; from Lollipop
     * that flag is cleared again, and the layout is extended under a transparent status bar that
     * the app draws instead.
     */
    private void setMyImmergeState(int actionbarId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            // Returns when the id is absent; the cast of its layout params assumes the action
            // bar's parent is a LinearLayout.
            LinearLayout actionbar = (LinearLayout) findViewById(actionbarId);
            if (actionbar == null) {
                return;
            }
            actionbar.setVisibility(View.VISIBLE);
            int statusheight = DisplayUtil.getStatusHeight(this);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionbar
                    .getLayoutParams();
            // The new height is the status bar height plus 45 dp converted to pixels, e.g. 75 +
            // 135 = 210 pixels when 45 dp is 135 pixels.
            int h = statusheight + DisplayUtil.dip2px(this, 45.0F);
            params.height = h;
            actionbar.setLayoutParams(params);
        }
    }

    private void initView() {
        setActionBarTitle("测试", R.id.title);
        edit_test = (EditText) findViewById(R.id.edit_test);
        linear_token = (LinearLayout) findViewById(R.id.linear_token);
        linear_show_actionbar = (LinearLayout) findViewById(R.id.linear_show_actionbar);
        tv_open = (TextView) findViewById(R.id.tv_open);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both toggles start unselected; a click flips the selected state, which is read only when
        // the open button is pressed.
        linear_token.setSelected(false);
        linear_token.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linear_token.setSelected(!linear_token.isSelected());
            }
        });

        linear_show_actionbar.setSelected(false);
        linear_show_actionbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linear_show_actionbar.setSelected(!linear_show_actionbar.isSelected());
            }
        });

        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = StartActivityTools.getActivityIntent(TestActivity.this,
                        "MyWebViewActivity");
                // The URL is sent exactly as typed. A selected token toggle sends tokenFlag "0"
                // and an unselected one sends "1"; a selected action-bar toggle sends "1".
                intent.putExtra("url", edit_test.getText().toString());
                //0:不需要token 1：需要token
                intent.putExtra("tokenFlag", linear_token.isSelected() ? "0" : "1");
                //是否显示原生actionbar显示 1:显示  0:不显示
                intent.putExtra("showNativeActionbar", linear_show_actionbar.isSelected() ? "1" : "0");
                // The back-button flag is always sent as "1", whatever the toggles say.
                intent.putExtra("showBackFlag", "1");
                startActivity(intent);
            }
        });
    }
}
