/*
 * Shows a centered dialog asking the user to allow background running and notifications, with the
 * application's name inserted into the message. initView fills the text and looks up the two
 * buttons before it calls setListener, which needs those views to be non-null. One button opens
 * the system settings screen and closes the dialog; the other only closes it. getParams sizes the
 * window to three quarters of the screen width.
 */
package com.cytalin.unification.usermanagement.ui.setting.dialog;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;

/**
 * 提示设置后台运行和通知权限的对话框
 */
public class AttentionDialog extends BaseDialog {
    private TextView tv_attention_content;
    private TextView text_ignore;
    private TextView text_goto_set;

    public AttentionDialog(Context context) {
        super(context, R.layout.attention_activity, R.style.unification_uilibrary_module_gray_bg_style, Gravity.CENTER, false, true);
    }

    @Override
    public void initView(View root) {
        tv_attention_content = root.findViewById(R.id.tv_attention_content);
        tv_attention_content.setText("为了保证及时收到消息:\n1)请设置程序后台运行的权限，以保持程序一直在后台运行(例如：在省电管理中打开“屏幕关闭后保持运行”权限)。\n2)在通知管理中找到" + UnificationUserManagementApp.getAppImp().getApplicationName() + "允许接收通知。");
        text_ignore = root.findViewById(R.id.text_ignore);
        text_goto_set = root.findViewById(R.id.text_goto_set);
        setListener();
    }

    private void setListener() {
        text_goto_set.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到系统设置界面
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // The settings activity is started before tipClose, so the dialog is dismissed
                // only after the launch request has been made.
                mContext.startActivity(intent);

                tipClose();
            }
        }, null));
        text_ignore.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));

    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The int cast truncates the product. For a 1080-pixel-wide screen the width is 810
        // pixels, while the height follows the content.
        params.width = (int) (DisplayUtil.widthPixels * 0.75);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
