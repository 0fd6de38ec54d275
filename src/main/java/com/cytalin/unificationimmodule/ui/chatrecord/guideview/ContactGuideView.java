/*
 * Inflates the contact guide layout into this view and reports taps on its back and next labels to
 * the callback given at construction, passing the tapped view with the tag "guide_back" or
 * "guide_next". Each listener is wrapped in a ClickProxy with 500 and a null third argument.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.guideview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.view.GuideView;
import com.cytalin.unificationimmodule.R;

public class ContactGuideView extends LinearLayout {
    private GuideView.ClickCallBack clickCallBack;

    public ContactGuideView(Context context, GuideView.ClickCallBack clickCallBack) {
        super(context);
        this.clickCallBack = clickCallBack;
        initView();
    }

    private void initView() {
        // Attaching the layout to this view has to happen before setListener, because its
        // findViewById calls look up the inflated children.
        inflate(getContext(), R.layout.contact_guide_view, this);
        setListener();
    }

    private void setListener() {
        findViewById(R.id.tv_guide_back).setOnClickListener(new ClickProxy(500, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed, and the tap is then ignored.
                if (clickCallBack != null) {
                    clickCallBack.onClickCallBack(v, "guide_back");
                }
            }
        }, null));
        findViewById(R.id.tv_guide_next).setOnClickListener(new ClickProxy(500, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onClickCallBack(v, "guide_next");
                }
            }
        }, null));
    }


}
