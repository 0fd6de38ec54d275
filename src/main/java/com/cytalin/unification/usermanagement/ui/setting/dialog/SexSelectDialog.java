/*
 * Lets the user pick a sex in a centered dialog and returns the choice as "1" for the boy button
 * or "0" for the girl button. The constructor stores the current value, and initView checks the
 * matching button before it attaches the listener. Any change of the checked button closes the
 * dialog at once with the new value.
 */
package com.cytalin.unification.usermanagement.ui.setting.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;

/**
 * 性别选择的拟态框
 */
public class SexSelectDialog extends BaseDialog {
    private RadioGroup rg_group;
    private RadioButton boy;
    private RadioButton girl;
    private String userSex;

    public SexSelectDialog(Context context, String userSex) {
        super(context, R.layout.sexdialog,
                com.cytalin.commonunification.R.style.unification_uilibrary_module_transparentFrameWindowStyle,
                Gravity.CENTER, false, true);
        this.userSex = userSex;
    }

    @Override
    public void initView(View root) {
        rg_group = root.findViewById(R.id.rd_group);
        boy = root.findViewById(R.id.boy);
        girl = root.findViewById(R.id.girl);
        // initData runs before setListener so that the setChecked calls made in code do not fire
        // the listener and close the dialog immediately.
        initData();
        setListener();

    }

    private void initData() {
        boy.setChecked("1".equals(userSex));
        // Only "1" checks boy. Null, "0" or any other value checks girl.
        girl.setChecked(!"1".equals(userSex));
    }

    private void setListener() {
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                String sex = "";

                if (rg_group.getCheckedRadioButtonId() == R.id.boy) {
                    sex = "1";
                } else if (rg_group.getCheckedRadioButtonId() == R.id.girl) {
                    sex = "0";
                }

                // Returns "" if the checked id matches neither button.
                tipCloseAndReturn(sex);
            }
        });

    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (DisplayUtil.widthPixels * 0.9);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
