/*
 * Shows the final sign-up summary: which optional steps were completed, according to the
 * regist_data map passed in the intent, and the new account's details, fetched from the server by
 * userId. The back key and back button are disabled, so the only way forward is the login button.
 * That button posts a login_api event carrying the mobile number and password, then the finish
 * event, which closes this screen and RegistNextActivity because both handle that type. onCreate
 * reads regist_data before initView and getRegisterUserInfo, since both depend on it.
 */
package com.cytalin.unificationmain.ui.registrat;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.schoolstudent.R;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class RegistSuccessActivity extends BaseActivity {

    private LinearLayout linear_back;
    private TextView tv_2, tv_3, tv_4;
    private TextView tv_regist_login;
    private TextView tv_user_phone;
    private TextView tv_user_account;
    private TextView tv_user_identitycard;
    private TextView tv_user_realname;
    private ShareInfo shareInfo;
    /**
     * Holds the step flags regist_2 to regist_4 ("1" means done) plus mobile, password and userId.
     * It is null when the intent carries no such extra.
     */
    private Map<String, String> regist_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_success);
        setImmergeState(com.cytalin.oppomodule.R.color.unification_resource_module_titlecolor, com.cytalin.oppomodule.R.id.linear_bar);
        setActionBarBackground(com.cytalin.oppomodule.R.id.linear_actionbar, com.anthonycr.grant.R.color.white, Color.WHITE);
        shareInfo = ShareInfo.newInstance(this);

        regist_data = (Map<String, String>) getIntent().getSerializableExtra("regist_data");

        initView();
        setListener();

        EventBus.getDefault().register(this);

        getRegisterUserInfo();
    }

    private void initView() {
        linear_back = (LinearLayout) findViewById(com.cytalin.oppomodule.R.id.linear_back);
        // Hidden so no back control is offered; setListener still attaches a finishing listener to
        // it.
        linear_back.setVisibility(View.GONE);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_user_account = (TextView) findViewById(R.id.tv_user_account);
        tv_user_identitycard = (TextView) findViewById(R.id.tv_user_identitycard);
        tv_user_realname = (TextView) findViewById(R.id.tv_user_realname);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_regist_login = (TextView) findViewById(R.id.tv_regist_login);

        // Example: regist_2 "1", regist_3 "1" and regist_4 absent show step 2 completed, step 3
        // completed and step 4 under review (审核中). With regist_3 absent and regist_4 "1", step 3
        // shows skipped and step 4 completed. With no map, all three labels keep their layout
        // text.
        if (regist_data != null) {
            if ("1".equals(regist_data.get("regist_2"))) {
                tv_2.setText("已完成");
                tv_2.setTextColor(ColorUtil.convertToColorInt("18d67d"));
            } else {
                tv_2.setText("已跳过");
                tv_2.setTextColor(ColorUtil.convertToColorInt("bbbbbb"));
            }
            if ("1".equals(regist_data.get("regist_3"))) {
                tv_3.setText("已完成");
                tv_3.setTextColor(ColorUtil.convertToColorInt("18d67d"));

                tv_4.setText("审核中");
                tv_4.setTextColor(ColorUtil.convertToColorInt("FF9800"));
            } else {
                tv_3.setText("已跳过");
                tv_3.setTextColor(ColorUtil.convertToColorInt("bbbbbb"));

                tv_4.setText("已跳过");
                tv_4.setTextColor(ColorUtil.convertToColorInt("bbbbbb"));
            }
            // This runs after the regist_3 block. A completed step 4 replaces the status set there;
            // otherwise that status is kept.
            if ("1".equals(regist_data.get("regist_4"))) {
                tv_4.setText("已完成");
                tv_4.setTextColor(ColorUtil.convertToColorInt("18d67d"));
            } else if (!"1".equals(regist_data.get("regist_3"))) {
                tv_4.setText("已跳过");
                tv_4.setTextColor(ColorUtil.convertToColorInt("bbbbbb"));
            }
        }
    }

    private void setListener() {
        setActionbarIcon(com.cytalin.oppomodule.R.drawable.back, com.cytalin.oppomodule.R.id.left_icon, null);
        linear_back.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));
        tv_regist_login.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only mobile and password are forwarded to the login_api subscriber, in a new
                // map; the login event is posted before the finish event.
                Map<String, String> regist_data1 = new LinkedMap();
                regist_data1.put("mobile", regist_data.get("mobile"));
                regist_data1.put("password", regist_data.get("password"));

                EventBus.getDefault().post(new EventBusObject("login_api", regist_data1));
                EventBus.getDefault().post(new EventBusObject("finish_regist_next_ui_activity_when_success"));
            }
        }, null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * This also finishes the screen when it receives the finish event that its own login button
     * posts.
     */
    public void onEventMainThread(EventBusObject event) {
        if ("finish_regist_next_ui_activity_when_success".equals(event.getType())) {
            finish();
        }
    }

    /**
     * Uses an empty header map and the userId taken from regist_data.
     */
    private void getRegisterUserInfo() {
        Map<String, String> headMap = new LinkedMap();
        Map<String, String> pathMap = new LinkedMap();
        pathMap.put("userId", regist_data.get("userId"));

        RegisterRequestApi.getRegisterUserInfoUnauth(headMap, pathMap, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                if (response != null) {
                    if (response.isVaild()) {
                        Map<String, String> returnMap = response.getData();
                        // Every failure (a null response, an invalid one, or one without data)
                        // shows the same "query failed" toast and leaves the fields unchanged.
                        if (returnMap != null) {
                            tv_user_phone.setText(returnMap.get("mobile"));
                            tv_user_account.setText(returnMap.get("userName"));

                            String idCard = returnMap.get("idCard");
                            // A blank ID card number or real name is shown as "not set" (未设置)
                            // rather than as empty text.
                            if (StringUtils.isBlank(idCard)) {
                                idCard = "未设置";
                            }
                            tv_user_identitycard.setText(idCard);

                            String realName = returnMap.get("realName");
                            if (StringUtils.isBlank(realName)) {
                                realName = "未设置";
                            }
                            tv_user_realname.setText(realName);

                        } else {
                            ToastUtil.showToast(RegistSuccessActivity.this, "查询注册信息失败");
                        }
                    } else {
                        ToastUtil.showToast(RegistSuccessActivity.this, "查询注册信息失败");
                    }
                } else {
                    ToastUtil.showToast(RegistSuccessActivity.this, "查询注册信息失败");
                }
            }
        });
    }

    //监控/拦截/屏蔽返回键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the press of the back key is consumed. Its release and all other keys go to the
        // default dispatch, and because the press never reaches the activity, the back action does
        // not run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
