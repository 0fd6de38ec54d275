/*
 * Inflates the first-visit home guide from apphome_guide_view and forwards taps on its back and
 * next controls to the supplied GuideView.ClickCallBack as "guide_back" or "guide_next". Each tap
 * checks the callback for null first, so passing null leaves the overlay inert.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.view.GuideView;
import com.cytalin.unificationappmodule.R;

/**
 * 第一次首页引导
 */
public class AppHomeGuideView extends LinearLayout {
    private GuideView.ClickCallBack clickCallBack;

    /**
     * The callback is stored before initView runs, because the listeners created there read this
     * field on every tap.
     */
    public AppHomeGuideView(Context context, GuideView.ClickCallBack clickCallBack) {
        super(context);
        this.clickCallBack = clickCallBack;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.apphome_guide_view, this);
        setListener();
    }

    private void setListener() {
        // Both listeners are built the same way and differ only in the view id and the tag they
        // send.
        findViewById(R.id.tv_guide_back).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallBack != null) {
                    clickCallBack.onClickCallBack(view, "guide_back");
                }
            }
        }, null));

        findViewById(R.id.tv_guide_next).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallBack != null) {
                    clickCallBack.onClickCallBack(view, "guide_next");
                }
            }
        }, null));
    }
}
