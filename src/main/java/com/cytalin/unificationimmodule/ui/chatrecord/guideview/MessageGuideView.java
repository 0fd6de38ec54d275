/*
 * Inflates the message guide layout into this view and reports taps on its next label to the
 * callback given at construction, tagged "guide_next"; unlike the contact guide, it has no back
 * action.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.guideview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.view.GuideView;
import com.cytalin.unificationimmodule.R;

public class MessageGuideView extends LinearLayout {
    private GuideView.ClickCallBack clickCallBack;

    public MessageGuideView(Context context, GuideView.ClickCallBack clickCallBack) {
        super(context);
        this.clickCallBack = clickCallBack;
        initView();
    }

    private void initView() {
        // This must run before setListener so that the next label exists when it is looked up.
        inflate(getContext(), R.layout.message_guide_view, this);
        setListener();
    }

    private void setListener() {
        findViewById(R.id.tv_guide_next).setOnClickListener(new ClickProxy(500, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback the tap does nothing.
                if (clickCallBack != null) {
                    clickCallBack.onClickCallBack(v, "guide_next");
                }
            }
        }, null));
    }


}
