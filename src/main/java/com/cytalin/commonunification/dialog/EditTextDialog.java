/*
 * Shows a centered input dialog whose title also serves as the hint. Confirming returns the typed
 * text through tipCloseAndReturn, unless the text starts with "0", in which case a toast is shown
 * and the dialog stays open. type chooses the keyboard: 0 for numbers, 1 for plain text.
 */
package com.cytalin.commonunification.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;

/**
 * @Description: java类作用描述:输入文字dialog
 */
public class EditTextDialog extends BaseDialog {
    private TextView tv_title;
    private EditText et_text;
    private String titleStr;
    /**
     * The two-argument constructor leaves this at 0, which means numeric input. Values other than
     * 0 or 1 keep the input type from the layout.
     */
    private int type;

    public EditTextDialog(Context ctx, String titleStr) {
        super(ctx, R.layout.txt_input_dialog, R.style.unification_uilibrary_module_transparentFrameWindowStyle,
                Gravity.CENTER, false, true);
        this.titleStr = titleStr;
    }

    public EditTextDialog(Context ctx, String titleStr, int type) {
        super(ctx, R.layout.txt_input_dialog, R.style.unification_uilibrary_module_transparentFrameWindowStyle,
                Gravity.CENTER, false, true);
        this.titleStr = titleStr;
        this.type = type;
    }

    @Override
    public void initView(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        et_text = view.findViewById(R.id.et_text);
        TextView okView = view.findViewById(R.id.tv_input_ok);
        if (type == 0) {
            et_text.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (type == 1) {
            et_text.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        okView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, "0" or "012" is rejected with a toast, while an empty field passes
                // this check and returns "".
                if (et_text.getText().toString().startsWith("0")) {
                    ToastUtil.showToast(mContext, "请输入有效数据！");
                } else {
                    tipCloseAndReturn(et_text.getText().toString());
                }
            }
        }, null));
        setdata();
    }

    private void setdata() {
        tv_title.setText(titleStr);
        // The same title is shown as the heading and as the hint in the empty field.
        et_text.setHint(titleStr);
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window takes 80% of the screen width, for example 1080 px becomes 864 px.
        params.width = (int) (DisplayUtil.widthPixels * 0.80);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return params;
    }
}
