/*
 * Runs the second step of a phone-number flow that serves both sign-up and password recovery: the
 * user enters a mobile number, requests an SMS validation code and then submits both. The
 * registType extra picks the branch in every method. "password_find" requires the number to
 * already exist and leads to SetPasswordActivity. Any other value, including none, requires the
 * number to be unregistered and leads to RegistUserActivity. A Timer counts the resend button down
 * on a background thread and posts each tick to a main-thread Handler, and resetHint stops it
 * early when a request fails. The screen closes itself when RegistSuccessActivity posts its finish
 * event on EventBus.
 */
package com.cytalin.unificationmain.ui.registrat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.utils.PatternUtils;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.schoolstudent.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class RegistNextActivity extends BaseActivity {

    private LinearLayout linear_back;
    private LinearLayout linear_next_step;
    private ClearEditText et_regist_name;
    private ClearEditText et_regist_code;
    private TextView tv_regist_sendcode;
    private TextView tv_regist_next;
    private TextView tv_title_regist;

    private String nextTitle;
    private String registType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_next);
        setImmergeState();
        setActionBarBackground(com.cytalin.oppomodule.R.id.linear_actionbar,
                com.cytalin.oppomodule.R.color.unification_resource_module_titlecolor, Color.WHITE);
        // Both extras are read before initView, which uses nextTitle for the title and registType
        // to decide whether linear_next_step is shown; a missing registType takes the sign-up
        // branch because "password_find".equals(null) is false.
        nextTitle = getIntent().getStringExtra("nextTitle");
        registType = getIntent().getStringExtra("registType");

        initView();

        // Registered here so onEventMainThread can receive the finish event; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        setActionbarIcon(com.cytalin.oppomodule.R.drawable.back, com.cytalin.oppomodule.R.id.left_icon, null);

        tv_title_regist = (TextView) findViewById(R.id.tv_title_regist);
        tv_title_regist.setText(nextTitle);
        linear_next_step = (LinearLayout) findViewById(R.id.linear_next_step);
        linear_back = (LinearLayout) findViewById(com.cytalin.oppomodule.R.id.linear_back);
        et_regist_name = (ClearEditText) findViewById(R.id.et_regist_name);
        et_regist_code = (ClearEditText) findViewById(R.id.et_regist_code);
        tv_regist_sendcode = (TextView) findViewById(R.id.tv_regist_sendcode);
        tv_regist_next = (TextView) findViewById(R.id.tv_regist_next);

        tv_regist_next.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidateCode();
            }
        }, null));

        tv_regist_sendcode.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed before both the format check and the request, so
                // surrounding spaces never reach the server.
                if (!PatternUtils.isMobileNO(et_regist_name.getText().toString().trim())) {
                    ToastUtil.showToast(RegistNextActivity.this, "请输入正确手机号");
                    return;
                }
                sendValidateCode(et_regist_name.getText().toString().trim());
            }
        }, null));

        linear_back.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));

        // Both watchers run the same test, so tv_regist_next is selected only while both fields
        // are non-empty, whichever field changed. The click handler does not look at this state;
        // checkValidateCode does its own checks.
        et_regist_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (et_regist_name.getText().length() > 0 && et_regist_code.getText().length() > 0) {
                    tv_regist_next.setSelected(true);
                } else {
                    tv_regist_next.setSelected(false);
                }
            }
        });
        et_regist_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (et_regist_name.getText().length() > 0 && et_regist_code.getText().length() > 0) {
                    tv_regist_next.setSelected(true);
                } else {
                    tv_regist_next.setSelected(false);
                }
            }
        });

        // Only password recovery hides linear_next_step; every other registType shows it.
        if ("password_find".equals(registType)) {
            linear_next_step.setVisibility(View.GONE);
        } else {
            linear_next_step.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Two chained requests: the number is checked first, then the code is sent. The countdown
     * starts as soon as the check passes, before the send request answers, so every failed send
     * calls resetHint to make the button usable again. header and pathMap are final because the
     * nested callbacks reuse them for the second request.
     */
    private void sendValidateCode(String mobile) {
        final Map<String, String> header = UnificationUserManagementApp.getAppImp().getHeader();
        final Map<String, String> pathMap = new LinkedMap();
        pathMap.put("mobile", mobile);

        // For recovery, data true means an account with this number exists; false shows a "number
        // does not exist" toast and resets the button.
        if ("password_find".equals(registType)) {
            RegisterRequestApi.checkMobileExit(header, pathMap, new RequestListener<BaseResponse<Boolean, String>>() {

                @Override
                public void requestCallBack(BaseResponse<Boolean, String> response) {
                    // If this check returns nothing or an invalid response, no message is shown
                    // and startResendCountdown never runs, so the button stays clickable.
                    if (response != null) {
                        if (response.isVaild()) {
                            if (response.getData()) {
                                startResendCountdown();
                                //发送验证码
                                RegisterRequestApi.sendValidateCode(header, pathMap, new RequestListener<BaseResponse<Boolean, String>>() {
                                    @Override
                                    public void requestCallBack(BaseResponse<Boolean, String> response) {
                                        if (response != null) {
                                            if (response.isVaild()) {
                                                // A valid response whose data is false means the
                                                // code was not sent.
                                                if (!response.getData()) {
                                                    ToastUtil.showToast(RegistNextActivity.this, "发送失败");
                                                    resetHint();
                                                }
                                            } else {
                                                ToastUtil.showToast(RegistNextActivity.this, "发送失败");
                                                resetHint();
                                            }
                                        } else {
                                            ToastUtil.showToast(RegistNextActivity.this, "网络连接失败");
                                            resetHint();
                                        }
                                    }
                                });
                            } else {
                                ToastUtil.showToast(RegistNextActivity.this, "手机号不存在");
                                resetHint();
                            }
                        }
                    }
                }
            });
        } else {
            // For sign-up, data true means the number is not yet registered; false means it is
            // already taken.
            RegisterRequestApi.checkMobileVaild(header, pathMap, new RequestListener<BaseResponse<Boolean, String>>() {

                @Override
                public void requestCallBack(BaseResponse<Boolean, String> response) {
                    if (response != null) {
                        if (response.isVaild()) {
                            if (response.getData()) {
                                startResendCountdown();
                                //发送验证码
                                RegisterRequestApi.sendValidateCode(header, pathMap, new RequestListener<BaseResponse<Boolean, String>>() {
                                    @Override
                                    public void requestCallBack(BaseResponse<Boolean, String> response) {
                                        if (response != null) {
                                            if (response.isVaild()) {
                                                if (!response.getData()) {
                                                    ToastUtil.showToast(RegistNextActivity.this, "发送失败");
                                                    resetHint();
                                                }
                                            } else {
                                                ToastUtil.showToast(RegistNextActivity.this, "发送失败");
                                                resetHint();
                                            }
                                        } else {
                                            ToastUtil.showToast(RegistNextActivity.this, "网络连接失败");
                                            resetHint();
                                        }
                                    }
                                });
                            } else {
                                ToastUtil.showToast(RegistNextActivity.this, "手机号已经注册");
                                resetHint();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The checks run in order and stop at the first failure: blank number, bad format, blank code.
     * The blank checks read the untrimmed text, while the format check and the request use trimmed
     * text.
     */
    private void checkValidateCode() {
        if (StringUtils.isBlank(et_regist_name.getText().toString())) {
            ToastUtil.showToast(this, "请输入手机号");
            return;
        }
        if (!PatternUtils.isMobileNO(et_regist_name.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入正确的手机号");
            return;
        }
        if (StringUtils.isBlank(et_regist_code.getText().toString())) {
            ToastUtil.showToast(this, "请输入验证码");
            return;
        }

        final Map<String, String> header = UnificationUserManagementApp.getAppImp().getHeader();
        final Map<String, String> pathMap = new LinkedMap();
        pathMap.put("mobile", et_regist_name.getText().toString().trim());
        pathMap.put("validateCode", et_regist_code.getText().toString().trim());
        // Both branches send the same two fields as a JSON body.
        JSONObject jsonObject = new JSONObject(pathMap);

        if ("password_find".equals(registType)) {
            //验证验证码 忘记密码下一步
            RegisterRequestApi.checkValidateCode(header, jsonObject, new RequestListener<BaseResponse>() {
                @Override
                public void requestCallBack(BaseResponse response) {
                    if (response != null) {
                        if (response.isVaild()) {
                            // Only the trimmed mobile number is passed on to the next screen; the
                            // validation code is not.
                            Intent intent = StartActivityTools.getActivityIntent(RegistNextActivity.this, "SetPasswordActivity");
                            intent.putExtra("mobile", et_regist_name.getText().toString().trim());
                            startActivity(intent);
                        } else {
                            // An invalid response shows the server's own message, while a null
                            // response shows a fixed "wrong code" toast instead of a network
                            // error.
                            ToastUtil.showToast(RegistNextActivity.this, response.getMessage());
                        }
                    } else {
                        ToastUtil.showToast(RegistNextActivity.this, "验证码不正确");
                    }
                }
            });
        } else {
            //验证码验证 注册下一步
            RegisterRequestApi.checkValidateCode(header, jsonObject, new RequestListener<BaseResponse>() {
                @Override
                public void requestCallBack(BaseResponse response) {
                    if (response != null) {
                        if (response.isVaild()) {
                            // regist_1 = "1" marks this step as done. LinkedMap keeps insertion
                            // order and is Serializable, which the putExtra cast below relies on.
                            Map<String, String> regist_data = new LinkedMap();
                            regist_data.put("regist_1", "1");
                            regist_data.put("mobile", et_regist_name.getText().toString().trim());

                            Intent intent = StartActivityTools.getActivityIntent(RegistNextActivity.this, "RegistUserActivity");
                            intent.putExtra("regist_data", (Serializable) regist_data);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(RegistNextActivity.this, response.getMessage());
                        }
                    } else {
                        ToastUtil.showToast(RegistNextActivity.this, "验证码不正确");
                    }
                }
            });
        }
    }

    /**
     * Created in a field initializer, so it binds to the main thread's looper and may touch views.
     * what 1 shows the seconds left; what 2 ends the countdown through resetHint.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tv_regist_sendcode.setText("(" + recLen + "秒)重新获取");
                    break;
                case 2:
                    resetHint();
                    break;
            }
        }
    };
    private TimerTask task;
    /**
     * Seconds left on the resend countdown. It is written by the Timer thread and read by the
     * handler, and 99 is both its start and reset value.
     */
    private int recLen = 99;
    private Timer timer = null;

    /**
     * Each tick decrements recLen before testing it. Because the task is scheduled with no delay,
     * the first tick runs at once, so the label set below to 99 turns into 98 almost immediately.
     * Tick 99 brings recLen to 0 and sends message 2, which resets the button on the main thread.
     */
    private void startResendCountdown() {
        task = new TimerTask() {

            @Override
            public void run() {

                recLen--;
                Message message = new Message();
                if (recLen > 0) {
                    message.what = 1;
                } else {
                    message.what = 2;
                }
                handler.sendMessage(message);
            }
        };
        // Clicks stay disabled until resetHint re-enables them.
        tv_regist_sendcode.setClickable(false);
        recLen = 99;
        // A Timer is created and scheduled only when none is running. resetHint and onDestroy set
        // it back to null after cancelling it, because a cancelled java.util.Timer cannot schedule
        // again.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(task, 0, 1000);
        }

        tv_regist_sendcode.setText("(" + recLen + "秒)重新获取");
    }

    /**
     * Returns the button to its idle, clickable text and stops any countdown. It also works when
     * none is running, because both references are null-checked.
     */
    private void resetHint() {
        recLen = 99;
        tv_regist_sendcode.setClickable(true);
        tv_regist_sendcode.setText("重新获取验证码");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling the timer stops further ticks, and removing every handler message drops ticks
        // already queued, so none updates views after destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * This EventBus delivers to methods with this name on the main thread for every EventBusObject
     * posted, so the type string selects the single event that closes this screen.
     */
    public void onEventMainThread(EventBusObject event) {
        if ("finish_regist_next_ui_activity_when_success".equals(event.getType())) {
            finish();
        }
    }
}
