/*
 * Shows a centered dialog with a phone number. The call button opens the system dialer with that
 * number filled in and then closes the dialog, and the cancel button only closes it. initView
 * binds the three text views, writes the number into the display and attaches both listeners, and
 * getParams sizes the window.
 */
package com.cytalin.commonunification.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;

public class CallPhoneDialog extends BaseDialog {
    private TextView tv_phone_num;
    private TextView tv_call_cancel;
    private TextView tv_call;
    private String phoneNum;

    public CallPhoneDialog(Context context, String phoneNum) {
        super(context, R.layout.call_dialog,
                R.style.unification_uilibrary_module_gray_bg_style, Gravity.CENTER, false, false);
        this.phoneNum = phoneNum;
    }

    private void setData() {
        tv_phone_num.setText(phoneNum);
    }

    private void setListener() {
        tv_call.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number skips the dialer, but the dialog still closes.
                if (!StringUtils.isEmpty(phoneNum)) {
                    // ACTION_DIAL only fills in the dialer and lets the user place the call, so
                    // the app does not need call permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                    // mContext may not be an Activity, and starting an activity from a
                    // non-Activity context requires the NEW_TASK flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                tipClose();
            }
        }, null));

        tv_call_cancel.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));
    }

    @Override
    public void initView(View view) {
        tv_phone_num = view.findViewById(R.id.tv_phone_num);
        tv_call_cancel = view.findViewById(R.id.tv_call_cancel);
        tv_call = view.findViewById(R.id.tv_call);
        setData();
        setListener();
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window takes 85% of the screen width, for example 1080 px becomes 918 px, and its
        // height follows the content.
        params.width = (int) (DisplayUtil.widthPixels * 0.85);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
