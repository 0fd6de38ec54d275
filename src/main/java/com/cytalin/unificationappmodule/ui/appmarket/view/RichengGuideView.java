/*
 * Guide-step overlay with back and next buttons that report taps to a caller-supplied GuideView
 * callback, tagged "guide_back" or "guide_next" so one callback can tell them apart.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.view.GuideView;
import com.cytalin.unificationappmodule.R;

public class RichengGuideView extends LinearLayout {
    /**
     * May be null, in which case taps on either button are ignored.
     */
    private GuideView.ClickCallBack clickCallBack;
    public RichengGuideView(Context context,GuideView.ClickCallBack clickCallBack) {
        super(context);
        this.clickCallBack = clickCallBack;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.richeng_guide_view, this);
        setListener();
    }
    private void setListener() {
        // Both buttons use the same ClickProxy wrapper with 500L and differ only in the tag passed
        // to the callback.
        findViewById(R.id.tv_guide_back).setOnClickListener(new ClickProxy(500L, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(clickCallBack!=null) clickCallBack.onClickCallBack(v, "guide_back");
            }
        }, null));
        findViewById(R.id.tv_guide_next).setOnClickListener(new ClickProxy(500L, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(clickCallBack!=null) clickCallBack.onClickCallBack(v, "guide_next");
            }
        }, null));
    }
}
