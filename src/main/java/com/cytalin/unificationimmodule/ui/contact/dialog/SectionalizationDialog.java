/*
 * Bottom-anchored sheet with two buttons. One opens SectionalizationActivity and then closes the
 * sheet; the other only closes it. initView binds both buttons and attaches their handlers, and
 * getParams makes the window 95 percent of the screen width.
 */
package com.cytalin.unificationimmodule.ui.contact.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.ui.contact.activity.SectionalizationActivity;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;

/**
 * 描述:分组页面
 */
public class SectionalizationDialog extends BaseDialog {
    private Button btn_call;
    private Button btn_cancel;

    public SectionalizationDialog(Context context) {
        super(context, R.layout.sectionalization_dialog, R.style.unification_uilibrary_module_gray_bg_style, Gravity.BOTTOM, false, true);
    }

    private void setListener() {
        btn_call.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from mContext without extra intent flags, so the dialog is expected to
                // hold an Activity context. The activity is launched before the sheet closes.
                Intent intent = new Intent(mContext, SectionalizationActivity.class);
                mContext.startActivity(intent);
                tipClose();
            }
        }, null));

        btn_cancel.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));
    }

    @Override
    public void initView(View v) {
        btn_call = v.findViewById(R.id.btn_call);
        // The cancel button's id is spelled btn_cancle and must match the layout resource exactly
        // as written.
        btn_cancel = v.findViewById(R.id.btn_cancle);
        setListener();
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // For a 1080-pixel-wide screen, 0.95 gives 1026 pixels after the int cast.
        params.width = (int) (DisplayUtil.widthPixels * 0.95);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
