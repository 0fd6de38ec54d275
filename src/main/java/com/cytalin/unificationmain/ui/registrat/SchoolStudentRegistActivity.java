/*
 * Runs a school student registration screen that collects a mobile number, an SMS verification
 * code, an enrollment type, an ID type and number, a password with its confirmation, and a real
 * name, then submits them in one request. Sending a code first asks the server whether the mobile
 * is still free and only then requests the code, while a Timer counts the send button down by
 * posting messages to a main-thread Handler. The submit button is enabled only while six text
 * fields are non-empty, and a click also needs the agreement checkbox before checkValidateCode
 * runs its ordered checks. On success the activity posts a login event carrying the mobile and
 * password, then a finish event that this same activity receives through EventBus and uses to
 * close itself.
 */
package com.cytalin.unificationmain.ui.registrat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.activity.CommonActivity;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.utils.IDCard;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.utils.PatternUtils;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.schoolstudent.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationmain.ui.registrat.dialog.SelectBaomingTypeDialog;
import com.cytalin.unificationmain.ui.registrat.dialog.SelectIdCardTypeDialog;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleLeftView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * initView dereferences every view field below without assigning any of them, so each must already
 * point at its view by the time onCreate reaches initView.
 */
public class SchoolStudentRegistActivity extends CommonActivity {


    private LinearLayout linear_user_xieyi,linear_user_zhengce;
    private ImageView iv_agree;
    private TextView tv_regist_next;
    private TextView tv_regist_sendcode,tv_title_regist;
    private LinearLayout linear_back;
    private ClearEditText et_regist_name,et_regist_code;
    private String nextTitle;
    private ClearEditText et_regist_idcard;
    private ClearEditText et_join_company_pwd;
    private ImageView iv_pwd;
    private ClearEditText et_join_company_queren_pwd;
    private ImageView iv_queren_pwd;
    private ClearEditText et_regist_realname;
    private NewTitleLeftView titleview_idcard_type;
    /**
     * Holds the ID type last returned by the ID type dialog, or null before any choice, and is
     * passed back into that dialog when it is reopened; the submit check reads the type from
     * titleview_idcard_type, not from this field.
     */
    private DictEntity selectType=null;
    /**
     * Holds the enrollment type last returned by its dialog and is handed back to that dialog on
     * reopen; checkValidateCode reads the choice from titleview_baoming_type instead.
     */
    private DictEntity baomingSelectType=null;
    private NewTitleLeftView titleview_baoming_type;
    private TextView tv_id_card_label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.schoolstudent_regist_layout);
        super.onCreate(savedInstanceState);
        setActionbarHeight(com.cytalin.oppomodule.R.id.linear_actionbar);
        setActionBarBackground(com.cytalin.oppomodule.R.id.linear_actionbar, com.anthonycr.grant.R.color.white, Color.WHITE);
        // The title comes from the "nextTitle" intent extra and is shown by initView; if the extra
        // is absent, the value is null and the title text is left empty.
        nextTitle = getIntent().getStringExtra("nextTitle");
        initView();
        // Registration lets onEventMainThread receive the finish event posted after a successful
        // registration; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Holds the TimerTask of the current countdown; startResendCountdown replaces it and resetHint
     * cancels and clears it.
     */
    private TimerTask task;

    /**
     * Timer ticks run on the Timer's own thread, so they only send messages here, and this
     * Handler, created with the activity on the main thread, changes the views: what 1 shows the
     * remaining seconds and what 2 ends the countdown through resetHint.
     */
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tv_regist_sendcode.setText("("+recLen+"秒)重新获取");
                    break;
                case 2:
                    resetHint();
                    break;
            }
        }
    };
    /**
     * Seconds left before another code may be requested; it is set to 99 on start and on reset and
     * lowered by one on each tick. Example: start shows 99, the first tick runs at once and shows
     * 98, and the 99th tick brings it to 0 and sends what 2, about 98 seconds after the start.
     */
    private int recLen = 99;
    /**
     * Null whenever no countdown is running; startResendCountdown schedules a task only while it
     * is null, and resetHint and onDestroy cancel it and set it back to null.
     */
    private Timer timer = null;
    /**
     * Only attaches listeners and sets the title; no request is sent until one of the buttons
     * wired here is clicked.
     */
    private void initView() {
        setActionbarIcon(com.cytalin.oppomodule.R.drawable.unification_xietong_module_back_blue, com.cytalin.oppomodule.R.id.left_icon, null);
        tv_title_regist.setText(nextTitle);
        tv_regist_next.setOnClickListener(new ClickProxy(1000L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement checkbox is the selected state of iv_agree, toggled by its own
                // listener below, and it is checked before any field validation runs.
                if (!iv_agree.isSelected()){
                    ToastUtil.showToast(SchoolStudentRegistActivity.this,"请勾选“我已阅读并同意《用户协议》和《隐私政策》”");
                    return;
                }
                checkValidateCode();
            }
        }, null));
        tv_regist_sendcode.setOnClickListener(new ClickProxy(1000L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed both for the format check and for the request, so spaces
                // typed around it neither fail the check nor reach the server.
                if (!PatternUtils.isMobileNO(et_regist_name.getText().toString().trim())){
                    ToastUtil.showToast(SchoolStudentRegistActivity.this,"请输入正确手机号");
                    return;
                }
                sendValidateCode(et_regist_name.getText().toString().trim());
            }
        }, null));
        linear_back.setOnClickListener(new ClickProxy(1000L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));
        // Each of the six watchers repeats the same rule so the submit button tracks all six
        // fields whichever one is edited; the two type selections and the checkbox are not part of
        // the rule and are checked only on click.
        et_regist_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with everything filled except the code, the condition is false and the
                // button stays unselected and disabled; typing one character into the code field
                // enables it.
                if (et_regist_name.getText().length()>0
                        &&et_regist_code.getText().length()>0
                        &&et_join_company_pwd.getText().length()>0
                        &&et_regist_realname.getText().length()>0
                        &&et_join_company_queren_pwd.getText().length()>0
                        &&et_regist_idcard.getText().length()>0){
                    tv_regist_next.setSelected(true);
                    tv_regist_next.setEnabled(true);
                }else {
                    tv_regist_next.setSelected(false);
                    tv_regist_next.setEnabled(false);
                }
            }
        });
        et_regist_realname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_regist_name.getText().length()>0
                        &&et_regist_code.getText().length()>0
                        &&et_join_company_pwd.getText().length()>0
                        &&et_regist_realname.getText().length()>0
                        &&et_join_company_queren_pwd.getText().length()>0
                        &&et_regist_idcard.getText().length()>0){
                    tv_regist_next.setSelected(true);
                    tv_regist_next.setEnabled(true);
                }else {
                    tv_regist_next.setSelected(false);
                    tv_regist_next.setEnabled(false);
                }
            }
        });
        et_regist_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_regist_name.getText().length()>0
                        &&et_regist_code.getText().length()>0
                        &&et_join_company_pwd.getText().length()>0
                        &&et_regist_realname.getText().length()>0
                        &&et_join_company_queren_pwd.getText().length()>0
                        &&et_regist_idcard.getText().length()>0){
                    tv_regist_next.setSelected(true);
                    tv_regist_next.setEnabled(true);
                }else {
                    tv_regist_next.setSelected(false);
                    tv_regist_next.setEnabled(false);
                }
            }
        });
        et_join_company_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_regist_name.getText().length()>0
                        &&et_regist_code.getText().length()>0
                        &&et_join_company_pwd.getText().length()>0
                        &&et_regist_realname.getText().length()>0
                        &&et_join_company_queren_pwd.getText().length()>0
                        &&et_regist_idcard.getText().length()>0){
                    tv_regist_next.setSelected(true);
                    tv_regist_next.setEnabled(true);
                }else {
                    tv_regist_next.setSelected(false);
                    tv_regist_next.setEnabled(false);
                }
            }
        });
        // This watcher also fires when the ID type dialog clears the field, so picking a new type
        // disables the submit button until a number is typed again.
        et_regist_idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_regist_name.getText().length()>0
                        &&et_regist_code.getText().length()>0
                        &&et_join_company_pwd.getText().length()>0
                        &&et_regist_realname.getText().length()>0
                        &&et_join_company_queren_pwd.getText().length()>0
                        &&et_regist_idcard.getText().length()>0){
                    tv_regist_next.setSelected(true);
                    tv_regist_next.setEnabled(true);
                }else {
                    tv_regist_next.setSelected(false);
                    tv_regist_next.setEnabled(false);
                }
            }
        });
        // Same enable rule as the other five watchers, run after each edit of the confirmation
        // field.
        et_join_company_queren_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (et_regist_name.getText().length()>0
                        &&et_regist_code.getText().length()>0
                        &&et_join_company_pwd.getText().length()>0
                        &&et_regist_realname.getText().length()>0
                        &&et_join_company_queren_pwd.getText().length()>0
                        &&et_regist_idcard.getText().length()>0){
                    tv_regist_next.setSelected(true);
                    tv_regist_next.setEnabled(true);
                }else {
                    tv_regist_next.setSelected(false);
                    tv_regist_next.setEnabled(false);
                }
            }
        });
        iv_pwd.setOnClickListener(new ClickProxy(1000L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check compares against the shared PasswordTransformationMethod instance, so
                // any other current method counts as shown and a tap switches the field to hidden;
                // otherwise the tap reveals the text and swaps the icon.
                if(et_join_company_pwd.getTransformationMethod() == PasswordTransformationMethod.getInstance()){
                    iv_pwd.setImageResource(R.drawable.pwd_show);
                    //显示密码
                    et_join_company_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                }else{
                    iv_pwd.setImageResource(R.drawable.pwd_hide);
                    //隐藏密码
                    et_join_company_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
            }
        }, null));
        iv_queren_pwd.setOnClickListener(new ClickProxy(1000L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation field keeps its own show or hide state, separate from the
                // password field above.
                if(et_join_company_queren_pwd.getTransformationMethod() == PasswordTransformationMethod.getInstance()){
                    iv_queren_pwd.setImageResource(R.drawable.pwd_show);
                    //显示密码
                    et_join_company_queren_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                }else{
                    iv_queren_pwd.setImageResource(R.drawable.pwd_hide);
                    //隐藏密码
                    et_join_company_queren_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
            }
        }, null));
        titleview_idcard_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the current choice. Its callback casts the result to DictEntity
                // and clears the ID number every time, even when the result is null; a null result
                // also clears selectType but leaves the title view's earlier selection in place.
                new SelectIdCardTypeDialog(SchoolStudentRegistActivity.this, "选择证件类型", selectType).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object object) {
                        selectType= (DictEntity) object;
                        et_regist_idcard.setText(null);
                        if (selectType!=null){
                            // The title view keeps the label and value, and checkValidateCode
                            // reads that value back through getSelectType().getLabelValue() to
                            // decide the ID checks and to fill "pidType".
                            titleview_idcard_type.setSelectType(selectType.getLabel(),selectType.getValue());
                            // All four branches set the same label and hint, so the chosen value
                            // only changes behaviour at submit, where "1" adds the IDCard check.
                            if ("1".equals(selectType.getValue())){
                                tv_id_card_label.setText("学生证件号（可用学生证件号登录系统）");
                                et_regist_idcard.setHint("请输入学生证件号");
                            }else if ("2".equals(selectType.getValue())){
                                tv_id_card_label.setText("学生证件号（可用学生证件号登录系统）");
                                et_regist_idcard.setHint("请输入学生证件号");
                            }else if ("3".equals(selectType.getValue())){
                                tv_id_card_label.setText("学生证件号（可用学生证件号登录系统）");
                                et_regist_idcard.setHint("请输入学生证件号");
                            }else {
                                tv_id_card_label.setText("学生证件号（可用学生证件号登录系统）");
                                et_regist_idcard.setHint("请输入学生证件号");
                            }
                        }
                    }
                });
            }
        });
        titleview_baoming_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectBaomingTypeDialog(SchoolStudentRegistActivity.this, "报名类型", baomingSelectType).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object object) {
                        // Unlike the ID type, a new enrollment type clears no field, and a null
                        // result leaves the title view showing the previous choice.
                        baomingSelectType= (DictEntity) object;
                        if (baomingSelectType!=null){
                            titleview_baoming_type.setSelectType(baomingSelectType.getLabel(),baomingSelectType.getValue());
                        }
                    }
                });
            }
        });
        iv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_agree.setSelected(!iv_agree.isSelected());
                // The new checkbox state is stored through ShareInfo under "isAgree" as "agree" or
                // "reject"; nothing in this class reads it back, since the submit check uses the
                // view's selected state.
                ShareInfo.newInstance(SchoolStudentRegistActivity.this).put("isAgree",iv_agree.isSelected()?"agree":"reject");
            }
        });
        linear_user_xieyi.setOnClickListener(new ClickProxy(1000L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target activity is resolved by name through StartActivityTools and receives
                // the page address in "url" and its title in "nativeTitle"; the privacy link below
                // works the same way with a different page.
                Intent it = StartActivityTools.getActivityIntent(SchoolStudentRegistActivity.this,"UserAgreementActivity" );
                it.putExtra("url","https://www.portal.example/agreement.html");
                it.putExtra("nativeTitle","服务协议");
                startActivity(it);
            }
        },null));
        linear_user_zhengce.setOnClickListener(new ClickProxy(1000L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = StartActivityTools.getActivityIntent(SchoolStudentRegistActivity.this,"UserAgreementActivity" );
                it.putExtra("url","https://www.portal.example/privacy.html");
                it.putExtra("nativeTitle","隐私政策");
                startActivity(it);
            }
        },null));
    }

    /**
     * The countdown starts before any response arrives, so the send button stops responding at
     * once. Every failure path calls resetHint to enable it again, and the same header and
     * single-key pathMap are reused for the second request.
     */
    private void sendValidateCode(String phone) {

        Map<String, String> header = UnificationUserManagementApp.getAppImp().getHeader();
        Map<String, String> pathMap = new LinkedMap();
        pathMap.put("mobile", phone);
        startResendCountdown();
        RegisterRequestApi.checkMobileVaild(header, pathMap, new RequestListener<BaseResponse<Boolean, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Boolean, String> booleanStringBaseResponse) {
                if (booleanStringBaseResponse != null) {
                    // A valid response with data true means the mobile is not yet registered, and
                    // only then is the code requested; valid with false shows the
                    // already-registered toast, and an invalid response shows the server message.
                    if (booleanStringBaseResponse.isVaild()){
                        if (booleanStringBaseResponse.getData()){
                            //获取验证码
                            RegisterRequestApi.sendValidateCode(header, pathMap, new RequestListener<BaseResponse<Boolean, String>>() {
                                @Override
                                public void requestCallBack(BaseResponse<Boolean, String> booleanStringBaseResponse) {
                                    if (booleanStringBaseResponse != null) {
                                        if (booleanStringBaseResponse.isVaild()){
                                            // When the code request succeeds with true, nothing is
                                            // shown and the countdown keeps running; false, an
                                            // invalid response or a null response each show a
                                            // toast and end the countdown.
                                            if (!booleanStringBaseResponse.getData()){
                                                ToastUtil.showToast(SchoolStudentRegistActivity.this,booleanStringBaseResponse.getMessage());
                                                resetHint();
                                            }
                                        }else {
                                            ToastUtil.showToast(SchoolStudentRegistActivity.this, booleanStringBaseResponse.getMessage());
                                            resetHint();
                                        }
                                    }else {
                                        ToastUtil.showToast(SchoolStudentRegistActivity.this, "网络连接失败");
                                        resetHint();
                                    }
                                }
                            });
                        }else {
                            ToastUtil.showToast(SchoolStudentRegistActivity.this, "手机号已经注册");
                            resetHint();
                        }
                    }else {
                        ToastUtil.showToast(SchoolStudentRegistActivity.this, booleanStringBaseResponse.getMessage());
                        resetHint();
                    }
                } else {
                    ToastUtil.showToast(SchoolStudentRegistActivity.this, "网络连接失败");
                    resetHint();
                }

            }
        });

    }

    /**
     * Runs the checks in a fixed order (mobile, enrollment type, ID type, ID number, code,
     * password, password format, confirmation, real name), shows a toast for the first one that
     * fails and returns, and sends the registration only when all of them pass.
     */
    private void checkValidateCode() {
        if (StringUtils.isBlank(et_regist_name.getText().toString())){
            ToastUtil.showToast(this, "请输入手机号");
            return;
        }
        if (!PatternUtils.isMobileNO(et_regist_name.getText().toString().trim())){
            ToastUtil.showToast(this, "请输入正确的手机号");
            return;
        }

        // Both the missing selection and a blank value give the same toast, so a selection whose
        // value is blank counts as no selection.
        if (titleview_baoming_type.getSelectType()==null){
            ToastUtil.showToast(this, "请选择学生报名类型");
            return;
        }
        if (StringUtils.isBlank(titleview_baoming_type.getSelectType().getLabelValue())){
            ToastUtil.showToast(this, "请选择学生报名类型");
            return;
        }

        if (titleview_idcard_type.getSelectType()==null){
            ToastUtil.showToast(this, "请选择学生证件类型");
            return;
        }
        if (StringUtils.isBlank(titleview_idcard_type.getSelectType().getLabelValue())){
            ToastUtil.showToast(this, "请选择学生证件类型");
            return;
        }

        // Only type "1" also runs IDCard.IDCardValidate on the number; types "2", "3" and any
        // other value only need a non-blank number. Example: type "2" with "abc" passes this step.
        if ("1".equals(titleview_idcard_type.getSelectType().getLabelValue())){
            if (StringUtils.isBlank(et_regist_idcard.getText().toString())){
                ToastUtil.showToast(this, "请输入学生证件号");
                return;
            }
            if (!IDCard.IDCardValidate(et_regist_idcard.getText().toString())){
                ToastUtil.showToast(this, "请输入有效学生证件号");
                return;
            }
        }else if ("2".equals(titleview_idcard_type.getSelectType().getLabelValue())){
            if (StringUtils.isBlank(et_regist_idcard.getText().toString())){
                ToastUtil.showToast(this, "请输入学生证件号");
                return;
            }
        }else if ("3".equals(titleview_idcard_type.getSelectType().getLabelValue())){
            if (StringUtils.isBlank(et_regist_idcard.getText().toString())){
                ToastUtil.showToast(this, "请输入学生证件号");
                return;
            }
        }else {
            if (StringUtils.isBlank(et_regist_idcard.getText().toString())){
                ToastUtil.showToast(this, "请输入证件号");
                return;
            }
        }




        if (StringUtils.isBlank(et_regist_code.getText().toString())){
            ToastUtil.showToast(this, "请输入验证码");
            return;
        }
        if (StringUtils.isBlank(et_join_company_pwd.getText().toString())){
            ToastUtil.showToast(this, "请输入密码");
            return;
        }
        // The lookaheads require at least one letter and one digit, and matches() makes the whole
        // text fit the allowed character class with a length of 8 to 20. Example: "abcd1234"
        // passes, "abcdefgh" fails for lack of a digit, and "abc123" fails for being six
        // characters.
        if (!Pattern.compile("(?=.*([a-zA-Z].*))(?=.*[0-9].*)[a-zA-Z0-9-*/+.~!@#$%^&*()]{8,20}$").matcher(et_join_company_pwd.getText().toString()).matches()) {
            ToastUtil.showToast(this,"设置密码 (密码需为8-20位字母和数字或符号的组合)");
            return;
        }
        if (StringUtils.isBlank(et_join_company_queren_pwd.getText().toString())){
            ToastUtil.showToast(this, "请确认密码");
            return;
        }
        // The comparison is exact and untrimmed, so a trailing space in only one of the two fields
        // counts as a mismatch.
        if (!et_join_company_queren_pwd.getText().toString().equals(et_join_company_pwd.getText().toString())){
            ToastUtil.showToast(this, "确认密码与输入密码不一致");
            return;
        }
        if (StringUtils.isBlank(et_regist_realname.getText().toString())){
            ToastUtil.showToast(this, "请输入姓名");
            return;
        }

        // The map becomes the JSON body of the request. The password is sent under both "password"
        // and "uwd", "pidType" and "businessType" carry the values read from the two title views,
        // and "dataSourceCode" is always "MBYH".
        Map<String, String> header = UnificationUserManagementApp.getAppImp().getHeader();
        Map<String, String> pathMap = new LinkedMap();
        // As in the format check above, the mobile sent here is trimmed.
        pathMap.put("mobile", et_regist_name.getText().toString().trim());
        pathMap.put("validateCode", et_regist_code.getText().toString());
        pathMap.put("password", et_join_company_pwd.getText().toString());
        pathMap.put("uwd", et_join_company_pwd.getText().toString());
        pathMap.put("realName", et_regist_realname.getText().toString());
        pathMap.put("pidType", titleview_idcard_type.getSelectType().getLabelValue());
        pathMap.put("pId",et_regist_idcard.getText().toString());
        pathMap.put("dataSourceCode","MBYH");
        pathMap.put("businessType",titleview_baoming_type.getSelectType().getLabelValue());
        // The callback runs registered success, rejection and null response cases separately; a
        // valid response with null data does nothing at all.
        RegisterRequestApi.checkValidateCodeAndRegistrySchoolStudent(header, new JSONObject(pathMap), new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> baseResponse) {
                if (baseResponse != null) {
                    if (baseResponse.isVaild()){
                        Map<String, String> data = baseResponse.getData();
                        if (data!=null){
                            // data1 gathers user fields from the response, but only its mobile and
                            // password are used, copied into data2 for the login event; that
                            // mobile is the untrimmed field text, while the request above sent the
                            // trimmed one.
                            Map<String, String> data1 = new LinkedMap();
                            data1.put("regist_1","1");
                            data1.put("userId",data.get("userId"));
                            data1.put("user_account",data.get("userName"));
                            data1.put("currentAddress",data.get("currentAddress"));
                            data1.put("nickName",data.get("nickName"));
                            data1.put("idCard",data.get("pId"));
                            data1.put("realName",data.get("realName"));
                            data1.put("userSex",data.get("userSex"));
                            data1.put("mobile",et_regist_name.getText().toString());
                            data1.put("password",et_join_company_pwd.getText().toString());

                            Map<String, String> data2 = new LinkedMap();
                            data2.put("mobile",data1.get("mobile"));
                            data2.put("password",data1.get("password"));
                            // The login event is posted before the finish event, so a subscriber
                            // to "login_api" receives the credentials before this screen closes.
                            EventBus.getDefault().post(new EventBusObject("login_api",data2));
                            // This activity's own onEventMainThread receives this event and
                            // finishes; any other subscriber to the same type receives it as well.
                            EventBus.getDefault().post(new EventBusObject("finish_regist_next_ui_activity_when_success"));
                        }

                    }else {
                        ToastUtil.showToast(SchoolStudentRegistActivity.this, baseResponse.getMessage());
                    }
                }else {
                    // A null response gets the same toast text as a wrong verification code.
                    ToastUtil.showToast(SchoolStudentRegistActivity.this, "验证码不正确");
                }

            }
        });

    }



    /**
     * Creates a new task on each call but schedules it only when no timer exists; with a delay of
     * 0 and a period of 1000 ms the first tick comes at once. The label is set right away so the
     * count shows before that first tick is handled.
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
        // Making the send button unclickable stops a second request during the countdown; only
        // resetHint makes it clickable again.
        tv_regist_sendcode.setClickable(false);
        recLen = 99;
        if (timer == null) {
            timer = new Timer();
            timer.schedule(task, 0, 1000);
        }
        tv_regist_sendcode.setText("("+recLen+"秒)重新获取");
    }

    /**
     * Called by the handler when the count reaches 0 and by every failure path of the code
     * request. Calling it with no countdown running only resets the count, the label and the
     * clickable state.
     */
    private void resetHint() {
        recLen = 99;
        tv_regist_sendcode.setClickable(true);
        tv_regist_sendcode.setText("重新获取验证码");
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        if(task!=null){
            task.cancel();
            task=null;
        }
    }
    /**
     * Unregisters from EventBus, cancels the timer, and drops any queued handler messages so that
     * no countdown update reaches the views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * EventBus delivers to this method on the main thread because of its name. Only the finish
     * type is acted on; other types, including "login_api", are ignored here.
     */
    public void onEventMainThread(EventBusObject event) {
        if ("finish_regist_next_ui_activity_when_success".equals(event.getType())) {
            finish();
        }
    }
}
