/*
 * Lets a user set a password for the mobile number passed in the launching intent, checks it on
 * the device, then sends it to the registration API. onCreate reads the "mobile" extra and then
 * calls initView and setListener in that order, because the listeners use the views that initView
 * looks up. The submit button is marked selected only while both fields hold text, but a tap runs
 * setPassword whether it is selected or not. After a valid response the screen posts an EventBus
 * event carrying a fixed string, then finishes.
 */
package com.cytalin.unificationmain.ui.registrat;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.schoolstudent.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity {

    private TextView tv_set_pwd;
    private ClearEditText et_pwd;
    private ClearEditText et_queren_pwd;
    private LinearLayout linear_back;
    private String mobile;
    private ImageView iv_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password_layout);
        //设置状态栏着色色
        setImmergeState(com.cytalin.oppomodule.R.color.unification_resource_module_titlecolor,
                com.cytalin.oppomodule.R.id.linear_bar);
        //重设ActionBar背景色
        setActionBarBackground(com.cytalin.oppomodule.R.id.linear_actionbar,
                com.cytalin.oppomodule.R.color.unification_resource_module_titlecolor, Color.WHITE);
        // Null when the intent has no "mobile" extra; nothing here checks it before it goes into
        // the request body.
        mobile = getIntent().getStringExtra("mobile");
        initView();
        setListener();
    }

    private void initView() {
        linear_back = (LinearLayout) findViewById(com.cytalin.oppomodule.R.id.linear_back);
        et_pwd = (ClearEditText) findViewById(R.id.et_pwd);
        // Only the first field is masked here; the confirmation field keeps whatever its layout
        // sets, and the eye icon toggles only the first field.
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_queren_pwd = (ClearEditText) findViewById(R.id.et_queren_pwd);
        iv_pwd = (ImageView) findViewById(R.id.iv_pwd);
        tv_set_pwd = (TextView) findViewById(R.id.tv_set_pwd);
    }

    private void setListener() {
        setActionbarIcon(com.cytalin.oppomodule.R.drawable.back, com.cytalin.oppomodule.R.id.left_icon, null);
        linear_back.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));
        tv_set_pwd.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPassword();
            }
        }, null));

        iv_pwd.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An identity check against the shared instance works because every call that
                // masks the field passes getInstance(); starting masked, the first tap shows the
                // text and swaps the icon to pwd_show.
                if (et_pwd.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                    iv_pwd.setImageResource(R.drawable.pwd_show);
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    iv_pwd.setImageResource(R.drawable.pwd_hide);
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        }, null));

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers run the same check, so an edit in either field updates the button;
                // for example "abc" in the first field and an empty confirmation leaves it
                // unselected.
                if (et_pwd.getText().length() > 0 && et_queren_pwd.getText().length() > 0) {
                    tv_set_pwd.setSelected(true);
                } else {
                    tv_set_pwd.setSelected(false);
                }
            }
        });
        et_queren_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_pwd.getText().length() > 0 && et_queren_pwd.getText().length() > 0) {
                    tv_set_pwd.setSelected(true);
                } else {
                    tv_set_pwd.setSelected(false);
                }
            }
        });

    }

    /**
     * The first field is checked locally and must equal the confirmation field. A null or invalid
     * response leaves the screen open with no message from this method. A valid one posts the
     * finish event and closes this screen.
     */
    private void setPassword() {
        // Request headers come from the app object and go unchanged to the API call.
        Map<String, String> header = UnificationUserManagementApp.getAppImp().getHeader();
        Map<String, Object> map = new LinkedMap();

        // The two lookaheads need at least one letter and one digit, and matches() needs the whole
        // text to be 8 to 20 characters from the allowed set. "abc12345" passes, "abcdefgh" fails
        // with no digit, "abc123" fails at 6 characters, and any space fails.
        if (!Pattern.compile("(?=.*([a-zA-Z].*))(?=.*[0-9].*)[a-zA-Z0-9-*/+.~!@#$%^&*()]{8,20}$").matcher(et_pwd.getText().toString()).matches()) {
            ToastUtil.showToast(this, "设置密码 (密码需为8-20位字母和数字或符号的组合)");
            return;
        }
        // Runs only after the format check passes, so a bad first field shows the format message
        // even when the two fields also differ.
        if (!et_pwd.getText().toString().equals(et_queren_pwd.getText().toString())) {
            ToastUtil.showToast(this, "两次输入的密码不一致");
            return;
        }

        // Both values are read from the fields again here rather than reused from the checks
        // above.
        map.put("newPassword", et_pwd.getText().toString());
        map.put("mobile", mobile);
        RegisterRequestApi.setPassword(header, new JSONObject(map), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    // The event goes out before finish(), so it is posted even though this screen
                    // is closing.
                    EventBus.getDefault().post(new EventBusObject("finish_regist_next_ui_activity_when_success"));
                    finish();
                }
            }
        });
    }
}
