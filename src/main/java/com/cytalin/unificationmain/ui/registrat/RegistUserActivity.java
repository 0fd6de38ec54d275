/*
 * Collects a user profile (phone, login account, real name, ID card, nickname, address, sex) and
 * submits it, in one of two modes chosen by whether the intent carries a "regist_data" map. With
 * the map, the form is prefilled from it, and submission goes to registYqUser with an empty
 * header; on success the user either joins a fixed enterprise or is logged in through EventBus
 * events that also close the registration screens. Without the map, the form is filled
 * asynchronously from getRegisterUserInfo into dataMap, and submission goes to registYqUserByAuth
 * with an auth header. The submit button shows a selected state only while real name and account
 * are both non-empty.
 */
package com.cytalin.unificationmain.ui.registrat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.utils.IDCard;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.utils.PropertiesUtil;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.schoolstudent.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationmain.app.UnificationManagementAppImp;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.app.BaseApplication;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Map;
import java.util.Random;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class RegistUserActivity extends BaseActivity {

    private LinearLayout linear_back;
    private LinearLayout linear_step;
    private LinearLayout linear_more_info;
    private LinearLayout linear_expand_more_info;
    private LinearLayout linear_user_sex_man;
    private LinearLayout linear_user_sex_woman;
    private ImageView iv_expand_more_info;
    private TextView tv_expand_more_info;
    private ClearEditText et_user_nick_name;
    private ClearEditText et_address, et_join_company_user_login_account;
    /**
     * The phone field is a TextView that is only filled from regist_data or dataMap, and its text
     * is sent without validation.
     */
    private TextView tv_join_company, tv_join_next, et_join_company_user_phone;
    private ClearEditText et_real_name, et_identitycard;
    /**
     * Caller-supplied registration state, null in the authenticated mode. It is read for prefill,
     * merged with the form values before submission, and passed on to RegistUserAddInFoActivity,
     * so edits made here travel with it.
     */
    private Map<String, String> regist_data;
    /**
     * Server copy of the current user, set only after a valid getRegisterUserInfo response; it
     * stays null until then and supplies the userId in that mode.
     */
    private Map<String, String> dataMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_user);
        setImmergeState();
        setActionBarBackground(com.cytalin.oppomodule.R.id.linear_actionbar, com.anthonycr.grant.R.color.white, Color.WHITE);
        // Unchecked cast: the extra must be a Map of String to String, and a missing extra gives
        // null, which selects the authenticated mode for the whole lifetime of the activity.
        regist_data = (Map<String, String>) getIntent().getSerializableExtra("regist_data");
        initView();
        setListener();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        linear_back = (LinearLayout) findViewById(com.cytalin.oppomodule.R.id.linear_back);
        linear_step = (LinearLayout) findViewById(R.id.linear_step);
        et_join_company_user_phone = (TextView) findViewById(R.id.et_join_company_user_phone);
        et_join_company_user_login_account = (ClearEditText) findViewById(R.id.et_join_company_user_login_account);
        et_real_name = (ClearEditText) findViewById(R.id.et_real_name);
        et_identitycard = (ClearEditText) findViewById(R.id.et_identitycard);
        linear_user_sex_man = (LinearLayout) findViewById(R.id.linear_user_sex_man);
        linear_user_sex_woman = (LinearLayout) findViewById(R.id.linear_user_sex_woman);
        linear_expand_more_info = (LinearLayout) findViewById(R.id.linear_expand_more_info);
        tv_expand_more_info = (TextView) findViewById(R.id.tv_expand_more_info);
        iv_expand_more_info = (ImageView) findViewById(R.id.iv_expand_more_info);
        linear_more_info = (LinearLayout) findViewById(R.id.linear_more_info);
        et_user_nick_name = (ClearEditText) findViewById(R.id.et_user_nick_name);
        et_address = (ClearEditText) findViewById(R.id.et_address);
        tv_join_company = (TextView) findViewById(R.id.tv_join_company);
        tv_join_next = (TextView) findViewById(R.id.tv_join_next);
        // Both branches show the back row and hide the step row; they differ only in where the
        // form data comes from.
        if (regist_data != null) {
            linear_back.setVisibility(View.VISIBLE);
            et_join_company_user_phone.setText(regist_data.get("mobile"));
            et_join_company_user_login_account.setText(regist_data.get("user_account"));
            et_real_name.setText(regist_data.get("realName"));
            et_identitycard.setText(regist_data.get("idCard"));
            et_user_nick_name.setText(regist_data.get("nickName"));
            et_address.setText(regist_data.get("currentAddress"));
            // A userSex of "1" selects man. Any other value, including a missing one, selects
            // woman, so exactly one option starts selected.
            linear_user_sex_man.setSelected("1".equals(regist_data.get("userSex")));
            linear_user_sex_woman.setSelected(!"1".equals(regist_data.get("userSex")));
            // The text watchers are attached later in setListener, so the setText calls above do
            // not fire them, and the button state has to be computed here by hand.
            tv_join_company.setSelected(et_real_name.getText().length() > 0 && et_join_company_user_login_account.getText().length() > 0);
            linear_step.setVisibility(View.GONE);
        } else {
            linear_back.setVisibility(View.VISIBLE);
            linear_step.setVisibility(View.GONE);
            // The request is asynchronous. Until it answers, dataMap is null, and submitting shows
            // the "完善用户信息失败" toast instead of sending.
            getRegisterUserInfo();
        }

    }

    private void setListener() {
        setActionbarIcon(com.cytalin.oppomodule.R.drawable.unification_xietong_module_back_blue, com.cytalin.oppomodule.R.id.left_icon, null);
        linear_back.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));
        tv_join_company.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinCompanyregistUserInfo();
            }
        }, null));
        // Both watchers apply the same rule after each edit: selected only when real name and
        // login account both have at least one character. Whitespace counts here, although the
        // submit check rejects blank values.
        et_real_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_real_name.getText().length() > 0 && et_join_company_user_login_account.getText().length() > 0) {
                    tv_join_company.setSelected(true);
                } else {
                    tv_join_company.setSelected(false);
                }
            }
        });
        et_join_company_user_login_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_real_name.getText().length() > 0 && et_join_company_user_login_account.getText().length() > 0) {
                    tv_join_company.setSelected(true);
                } else {
                    tv_join_company.setSelected(false);
                }
            }
        });
        // Does nothing when no regist_data was passed in.
        tv_join_next.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regist_data != null) {

                    // appKey is read from the config properties file. Only the exact value "DLZK"
                    // skips the extra-info screen and joins the fixed enterprise directly.
                    if ("DLZK".equals(PropertiesUtil.readData(RegistUserActivity.this, "appKey", BaseApplication.config_file_path))) {
                        dlzkJoinCompany();
                    } else {
                        Intent intent = StartActivityTools.getActivityIntent(RegistUserActivity.this, "RegistUserAddInFoActivity");
                        // Drops "regist_2" before forwarding; the authenticated success path sets
                        // that key to "1".
                        regist_data.remove("regist_2");
                        intent.putExtra("registType", "regist_personal");
                        intent.putExtra("regist_data", (Serializable) regist_data);
                        startActivity(intent);
                    }

                }
            }
        }, null));
        linear_expand_more_info.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the optional section. The arrow is turned 180 degrees while expanded,
                // and the label switches between collapse and more.
                if (linear_more_info.getVisibility() == View.GONE) {
                    linear_more_info.setVisibility(View.VISIBLE);
                    iv_expand_more_info.setRotation(180);
                    tv_expand_more_info.setText("收起");
                } else {
                    linear_more_info.setVisibility(View.GONE);
                    iv_expand_more_info.setRotation(0);
                    tv_expand_more_info.setText("更多");
                }
            }
        }, null));
        linear_user_sex_man.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other option is always set to the opposite, so after any click exactly one
                // is selected. For example, with man selected, a click on man gives man=false and
                // woman=true.
                linear_user_sex_man.setSelected(!linear_user_sex_man.isSelected());
                linear_user_sex_woman.setSelected(!linear_user_sex_man.isSelected());
            }
        }, null));
        linear_user_sex_woman.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linear_user_sex_woman.setSelected(!linear_user_sex_woman.isSelected());
                linear_user_sex_man.setSelected(!linear_user_sex_woman.isSelected());
            }
        }, null));
    }

    /**
     * Validates in order (blank real name, blank account, Chinese characters in the account) and
     * stops at the first failure with a toast. It then builds the request body, picks userId from
     * regist_data or dataMap, and sends to the endpoint that matches the mode. Nothing is sent
     * when validation fails.
     */
    private void joinCompanyregistUserInfo() {
        final String user_real_name = et_real_name.getText().toString();
        String user_login_account = et_join_company_user_login_account.getText().toString();
        if (StringUtils.isBlank(user_real_name)) {
            ToastUtil.showToast(this, "请输入真实姓名");
            return;
        }
        if (StringUtils.isBlank(user_login_account)) {
            ToastUtil.showToast(this, "请设置账号");
            return;
        }
        if (StringUtils.isChinese(user_login_account)) {
            ToastUtil.showToast(this, "账号不允许包含中文");
            return;
        }
        Map<String, String> data = new LinkedMap();
        data.put("mobile", et_join_company_user_phone.getText().toString());
        data.put("realName", user_real_name);
        // In authenticated mode the userId must come from the earlier getRegisterUserInfo
        // response. If that has not arrived or failed, submission stops here.
        if (regist_data != null) {
            data.put("userId", regist_data.get("userId"));
        } else {
            if (dataMap == null) {
                ToastUtil.showToast(this, "完善用户信息失败");
                return;
            }
            data.put("userId", dataMap.get("userId"));
        }
        data.put("loginName", et_join_company_user_login_account.getText().toString());
        data.put("nickName", et_user_nick_name.getText().toString());
        data.put("currentAddress", et_address.getText().toString());
        // Woman selected gives "0", otherwise man selected gives "1", and neither selected also
        // gives "0". Neither is possible only before getRegisterUserInfo answers in authenticated
        // mode.
        data.put("sex", linear_user_sex_woman.isSelected() ? "0" : linear_user_sex_man.isSelected() ? "1" : "0");
        String identity_id = et_identitycard.getText().toString();
        // The ID card is optional. When present it must pass IDCard.IDCardValidate, or the whole
        // submission is cancelled, and pId is added only for a valid number.
        if (!StringUtils.isBlank(identity_id)) {
            if (!IDCard.IDCardValidate(identity_id)) {
                ToastUtil.showToast(this, "请输入有效身份证号");
                return;
            }
            data.put("pId", et_identitycard.getText().toString());
        }
        // The merge happens before the request so the success callback reads the edited mobile.
        // The password stays from the original map because the form never sets it.
        if (regist_data != null) {
            regist_data.putAll(data);
        }
        JSONObject bodyParam = new JSONObject(data);
        if (regist_data != null) {
            // The unauthenticated path with an empty header. Only a non-null, valid response whose
            // data is non-null counts as success, and the other cases toast the server message or
            // a fixed failure text.
            RegisterRequestApi.registYqUser(new LinkedMap(), bodyParam, new RequestListener<BaseResponse<Map<String, String>, String>>() {
                @Override
                public void requestCallBack(BaseResponse<Map<String, String>, String> object) {
                    if (object != null) {
                        if (object.isVaild()) {
                            if (object.getData() != null) {
                                if (regist_data != null) {
                                    if ("DLZK".equals(PropertiesUtil.readData(RegistUserActivity.this, "appKey", BaseApplication.config_file_path))) {
                                        dlzkJoinCompany();
                                    } else {
                                        // Auto-login is posted first, then the finish event. The
                                        // finish event closes this activity and any
                                        // RegistTypeActivity still registered on the bus.
                                        Map<String, String> data = new LinkedMap();
                                        data.put("mobile", regist_data.get("mobile"));
                                        data.put("password", regist_data.get("password"));

                                        EventBus.getDefault().post(new EventBusObject("login_api", data));
                                        EventBus.getDefault().post(new EventBusObject("finish_regist_next_ui_activity_when_success"));
                                    }
                                } else {
                                    finish();
                                }
                            } else {
                                ToastUtil.showToast(RegistUserActivity.this, object.getMessage());
                            }
                        } else {
                            ToastUtil.showToast(RegistUserActivity.this, object.getMessage());
                        }
                    } else {
                        ToastUtil.showToast(RegistUserActivity.this, "完善用户信息失败");
                    }

                }
            });
        } else {
            // Used only when no regist_data came in. A valid response with data finishes this
            // screen, and other results toast the server message or a fixed failure text.
            RegisterRequestApi.registYqUserByAuth(UnificationManagementAppImp.getAppImp().getHeader(), bodyParam, new RequestListener<BaseResponse<Map<String, String>, String>>() {
                @Override
                public void requestCallBack(BaseResponse<Map<String, String>, String> object) {
                    if (object != null) {
                        if (object.isVaild()) {
                            if (object.getData() != null) {
                                if (regist_data != null) {

                                    ShareInfo.newInstance(RegistUserActivity.this).put("token", object.getData().get("token"));
                                    regist_data.put("userId", object.getData().get("userId"));
                                    regist_data.put("regist_2", "1");
                                    Intent intent = StartActivityTools.getActivityIntent(RegistUserActivity.this, "RegistUserAddInFoActivity");
                                    intent.putExtra("registType", "regist_personal");
                                    intent.putExtra("regist_data", (Serializable) regist_data);
                                    startActivity(intent);
                                } else {
                                    finish();
                                }
                            } else {
                                ToastUtil.showToast(RegistUserActivity.this, object.getMessage());
                            }
                        } else {
                            ToastUtil.showToast(RegistUserActivity.this, object.getMessage());
                        }
                    } else {
                        ToastUtil.showToast(RegistUserActivity.this, "完善用户信息失败");
                    }

                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Same handling as the registration menu, so a single finish event closes every registration
     * screen still on the bus.
     */
    public void onEventMainThread(EventBusObject event) {
        if ("finish_regist_next_ui_activity_when_success".equals(event.getType())) {
            finish();
        }
    }

    /**
     * Builds "qh" followed by six independent random digits from 0 to 9, always 8 characters long;
     * for example, digits 3,0,7,2,1,5 give "qh307215".
     */
    private String randomAccount() {
        StringBuffer userAccount = new StringBuffer();
        userAccount.append("qh");
        for (int i = 0; i < 6; i++) {
            userAccount.append(new Random().nextInt(10) + "");
        }
        return userAccount.toString();
    }

    /**
     * 获取已注册用户信息并回填表单
     */
    private void getRegisterUserInfo() {
        // Uses the header from UnificationUserManagementApp. A null or invalid response leaves
        // dataMap null and the form empty. Here the account is read from "userName", while the
        // regist_data prefill reads "user_account".
        RegisterRequestApi.getRegisterUserInfo(UnificationUserManagementApp.getAppImp().getHeader(), new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> object) {
                if (object != null && object.isVaild()) {
                    dataMap = object.getData();
                    if (dataMap != null) {
                        et_join_company_user_phone.setText(dataMap.get("mobile"));
                        et_join_company_user_login_account.setText(dataMap.get("userName"));
                        et_real_name.setText(dataMap.get("realName"));
                        et_identitycard.setText(dataMap.get("idCard"));
                        et_user_nick_name.setText(dataMap.get("nickName"));
                        et_address.setText(dataMap.get("currentAddress"));
                        linear_user_sex_man.setSelected("1".equals(dataMap.get("userSex")));
                        linear_user_sex_woman.setSelected(!"1".equals(dataMap.get("userSex")));
                        tv_join_company.setSelected(et_real_name.getText().length() > 0 && et_join_company_user_login_account.getText().length() > 0);
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }

    /**
     * Asks the server, without auth headers, to add regist_data's userId to one fixed enterprise.
     * On a valid response it posts the same login and finish events as the registration success
     * path, and otherwise it toasts the server message or "加入失败". It dereferences regist_data
     * directly, so callers must only reach it when regist_data is non-null, as both current call
     * sites do.
     */
    private void dlzkJoinCompany(){
        //加入公司
        Map<String, String> header = new LinkedMap();
        Map<String, String> body = new LinkedMap();
        // The enterprise id is a fixed constant, not something chosen by the user.
        body.put("enterpriseId", "d5fc05de0d024b9eb8d66c6f548adaf3");//固定公司
        body.put("userId", regist_data.get("userId"));//用户id
        RegisterRequestApi.applyJoinShequByUnAuth(header, new JSONObject(body), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse object) {
                if (object != null) {
                    if (object.isVaild()) {
                        if (regist_data != null) {
                            Map<String, String> data = new LinkedMap();
                            data.put("mobile", regist_data.get("mobile"));
                            data.put("password", regist_data.get("password"));

                            EventBus.getDefault().post(new EventBusObject("login_api", data));
                            EventBus.getDefault().post(new EventBusObject("finish_regist_next_ui_activity_when_success"));
                        }
                    } else {
                        ToastUtil.showToast(RegistUserActivity.this, object.getMessage());
                    }
                } else {
                    ToastUtil.showToast(RegistUserActivity.this, "加入失败");
                }

            }
        });
    }

}
