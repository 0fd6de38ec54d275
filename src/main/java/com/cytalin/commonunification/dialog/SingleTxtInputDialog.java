/*
 * Centered dialog with a title, a hinted single-line field and an OK button. The field takes text
 * or digits depending on type. OK passes the trimmed input to tipCloseAndReturn.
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

/**
 * @Description: 单行文字输入dialog，确定返回输入的文字（可能为空串）
 */
public class SingleTxtInputDialog extends BaseDialog {
    private String titleStr;
    private String hintStr;
    /**
     * "1"为文字输入，其它为数字输入
     */
    private String type;

    /**
     * @param titleStr 标题
     * @param hintStr  输入框提示文字
     * @param type     "1"文字，其它数字
     */
    public SingleTxtInputDialog(Context ctx, String titleStr, String hintStr, String type) {
        super(ctx, R.layout.txt_input_dialog, R.style.unification_uilibrary_module_transparentFrameWindowStyle,
                Gravity.CENTER, false, true);
        this.titleStr = titleStr;
        this.hintStr = hintStr;
        this.type = type;
    }

    @Override
    public void initView(View view) {
        TextView tv_title = view.findViewById(R.id.tv_title);
        final EditText et_text = view.findViewById(R.id.et_text);
        TextView okView = view.findViewById(R.id.tv_input_ok);
        tv_title.setText(titleStr);
        et_text.setHint(hintStr);
        // Any type other than "1", null included, switches the field to the number keyboard.
        et_text.setInputType("1".equals(type) ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
        okView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces returns "".
                tipCloseAndReturn(et_text.getText().toString().trim());
            }
        }, null));
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 80% of DisplayUtil.widthPixels: 1080 px gives 864.
        params.width = (int) (DisplayUtil.widthPixels * 0.80);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
