/*
 * Reuses the web-view screen but, after the parent's onCreate, turns the window into a sheet that
 * is anchored to the bottom.
 */
package com.cytalin.unificationappmodule.ui.htmlapp.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.cytalin.instantmessage.base.utils.DisplayUtil;

public class MyWebViewDialogActivity extends MyWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DisplayUtil.widthPixels;
        int height = DisplayUtil.heightPixels;
        // Takes 80% of the screen height, truncated to an int; e.g. 1920 pixels gives 1536.
        height = (int) (height * 0.8);
        lp.height =height;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
    }
}
