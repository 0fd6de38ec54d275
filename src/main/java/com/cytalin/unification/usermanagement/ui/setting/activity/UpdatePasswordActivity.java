/*
 * Password-change screen with fields for the old password, the new password and a confirmation;
 * the submit button is marked selected only while all three are non-empty. On submit, the new
 * password must match a pattern and equal the confirmation, and then both old and new values go to
 * the server in a JSON body. A valid response triggers a logout; an invalid or null response shows
 * a toast. Logout disconnects the XMPP account in the background, then clears the account's device
 * registry on its message gateway, clears the stored login info, posts "finish_activity_logout" so
 * registered screens close too, and finishes.
 */
package com.cytalin.unification.usermanagement.ui.setting.activity;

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
import com.cytalin.instantmessage.base.task.AsyncTask;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.openfire.util.XmppTool;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unificationapilibrary.im.record.ImRecordRequestApi;
import com.cytalin.unificationapilibrary.im.record.config.ImHttpConfig;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.UIHelper;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * @Descrip 更新密码
 */

public class UpdatePasswordActivity extends BaseActivity {
    private ClearEditText et_pwd;
    private ClearEditText et_queren_pwd;
    private ClearEditText et_old_pwd;
    private TextView tv_set_pwd;
    private LinearLayout linear_back;
    private ImageView iv_pwd;

    /**
     * Loaded once in onCreate and read by clearJpushRegId to get the account id and the gateway
     * URL.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_password_layout);
        setImmergeState();
        setActionBarBackground(R.id.linear_actionbar, R.color.unification_resource_module_titlecolor, Color.WHITE);
        user = DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(),DbUser.class).getUser(UnificationUserManagementApp.getAppImp().getLoginName(), UnificationUserManagementApp.getAppImp().getLoginPassword());
        initView();
        setListener();
    }

    private void initView() {
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        et_old_pwd = (ClearEditText) findViewById(R.id.et_old_pwd);
        et_pwd = (ClearEditText) findViewById(R.id.et_pwd);
        et_queren_pwd = (ClearEditText) findViewById(R.id.et_queren_pwd);
        // Only the new-password field is masked here; iv_pwd toggles its masking.
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        iv_pwd = (ImageView) findViewById(R.id.iv_pwd);
        tv_set_pwd = (TextView) findViewById(R.id.tv_set_pwd);
    }

    private void setListener() {
        // No listener is passed; back navigation is handled by linear_back instead.
        setActionbarIcon(R.drawable.back, R.id.left_icon, null);
        linear_back.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));
        tv_set_pwd.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        }, null));
        iv_pwd.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches set the shared singleton instances, so an identity comparison is
                // enough to tell the two states apart; the first tap reveals the text because
                // initView set the password method.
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // All three watchers use this same test, so the button reflects every field
                // whichever one changes. For example, clearing only the old password deselects it.
                if (et_pwd.getText().length() > 0 && et_queren_pwd.getText().length() > 0 && et_old_pwd.getText().length() > 0) {
                    tv_set_pwd.setSelected(true);
                } else {
                    tv_set_pwd.setSelected(false);
                }
            }
        });
        et_queren_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (et_pwd.getText().length() > 0 && et_queren_pwd.getText().length() > 0 && et_old_pwd.getText().length() > 0) {
                    tv_set_pwd.setSelected(true);
                } else {
                    tv_set_pwd.setSelected(false);
                }
            }
        });
        et_old_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (et_pwd.getText().length() > 0 && et_queren_pwd.getText().length() > 0 && et_old_pwd.getText().length() > 0) {
                    tv_set_pwd.setSelected(true);
                } else {
                    tv_set_pwd.setSelected(false);
                }
            }
        });
    }

    private void updatePassword() {
        Map<String, String> headerMap = UnificationUserManagementApp.getAppImp().getHeader();
        Map map = new LinkedMap();
        // Requires 8 to 20 characters drawn from letters, digits and the listed symbols, with at
        // least one letter and one digit: "abc12345" passes, "abcdefgh" fails for lack of a digit,
        // and "abc123" fails as too short. Empty input fails too.
        String regex = "(?=.*([a-zA-Z].*))(?=.*[0-9].*)[a-zA-Z0-9-*/+.~!@#$%^&*()]{8,20}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(et_pwd.getText().toString());
        if (!matcher.matches()) {
            ToastUtil.showToast(UpdatePasswordActivity.this, "设置密码 (密码需为8-20位字母和数字或符号的组合)");
            return;
        }
        // Checked only after the pattern, so a weak password gets the pattern message even when
        // the two entries differ.
        if (!et_pwd.getText().toString().equals(et_queren_pwd.getText().toString())) {
            ToastUtil.showToast(UpdatePasswordActivity.this, "两次输入的密码不一致");
            return;
        }
        // The map keys become the JSON field names exactly as spelled; the old password itself is
        // not checked locally.
        map.put("newPassword", et_pwd.getText().toString());
        map.put("orignalPassword", et_old_pwd.getText().toString());
        RegisterRequestApi.updatePassword(headerMap, new JSONObject(map), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResposne) {
                if (baseResposne != null) {
                    // After a successful change the session is ended through mylogout rather than
                    // just closing this screen.
                    if (baseResposne.isVaild()) {
                        mylogout();
                    } else {
                        ToastUtil.showToast(UpdatePasswordActivity.this, baseResposne.getMessage());
                    }
                } else {
                    ToastUtil.showToast(UpdatePasswordActivity.this, "更新密码失败");
                }
            }
        });
    }

    //自定义注销
    private void mylogout() {
        // Unlike the settings logout, the registry is cleared from the user field loaded in
        // onCreate, so it does not rely on login info that clearLoginUserInfo then removes.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                UIHelper.showDialogForLoading(UpdatePasswordActivity.this, "...", false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                //断开openfire连接
                XmppTool.getInstance().disconnectAccount();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                UIHelper.hideDialogForLoading();
                // Runs before the finish event is posted, while the activity and its user field
                // are still in use.
                clearJpushRegId();
                UnificationUserManagementApp.getAppImp().clearLoginUserInfo();
                EventBus.getDefault().post(new EventBusObject("finish_activity_logout"));
                finish();
            }
        }.execute();
    }

    private void clearJpushRegId() {
        Map headerMap = UnificationUserManagementApp.getAppImp().getHeader();
        Map map = new LinkedMap();

        // Without an account id no request is sent, and logout continues.
        String accountId = user.getAccountId();
        if (StringUtils.isBlank(accountId)) {
            return;
        }
        map.put("accountId", accountId);
        // The full endpoint is the user's message-gateway base URL with the registry-clearing path
        // appended directly.
        String url = user.getMessageGatewayUrl() + ImHttpConfig.IM_CLEAR_JPUSH_REGISTRY_ID;
        // The response is not inspected, and logout does not wait on or depend on it.
        ImRecordRequestApi.clearJpushRegistryId(url, headerMap, map, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResposne) {
            }
        });
    }
}
