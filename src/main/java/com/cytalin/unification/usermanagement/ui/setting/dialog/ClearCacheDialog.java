/*
 * Asks the user to confirm clearing the cache in a centered dialog sized to 80 percent of the
 * screen width. initView finds the confirm and cancel buttons before setListener attaches handlers
 * to them. Confirming closes the dialog and passes "clear" through tipCloseAndReturn, while
 * cancelling closes it through tipClose with no value.
 */
package com.cytalin.unification.usermanagement.ui.setting.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;

/**
 * 清除缓存的确认对话框
 */
public class ClearCacheDialog extends BaseDialog {
    private TextView cancel;
    private TextView determine;

    public ClearCacheDialog(Context context) {
        super(context, R.layout.clearcache_dialog, R.style.unification_uilibrary_module_gray_bg_style, Gravity.CENTER, false, true);
    }

    @Override
    public void initView(View root) {
        cancel = root.findViewById(R.id.cancel);
        determine = root.findViewById(R.id.determine);

        setListener();
    }

    private void setListener() {
        determine.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "clear" is the only value this dialog hands back.
                tipCloseAndReturn("clear");
            }
        }, null));
        cancel.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // For a 1080-pixel-wide screen this gives 864 pixels after truncation.
        params.width = (int) (DisplayUtil.widthPixels * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
