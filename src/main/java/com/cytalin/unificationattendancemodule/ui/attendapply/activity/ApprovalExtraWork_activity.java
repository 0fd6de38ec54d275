/*
 * Collects an overtime request from a form and submits it as an approval application. onCreate
 * loads the logged-in user and the approval definition id from the intent, then binds views and
 * attaches listeners. A NewSelectDateDialog fills the overtime date, and SelectDateDialog
 * instances fill the start and end times; each choice is stored on its title view. On submit,
 * createbusiness requires the date, both times and the hours in that order. It then builds a JSON
 * body, posts it to the gateway of the user's current identity, and closes the screen only when
 * the response is valid.
 */
package com.cytalin.unificationattendancemodule.ui.attendapply.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.NewSelectDateDialog;
import com.cytalin.commonunification.dialog.SelectDateDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.SoftHideKeyBoardUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.KeyboardListenRelativeLayout;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * Package: com.cytalin.unificationattendancemodule.ui.attendapply.activity
 * ClassName: ApprovalExtraWork_activity
 * Description: 加班申请
 */
public class ApprovalExtraWork_activity extends BaseActivity {

    private NewTitleView evection_date;//加班日期
    private NewTitleView evection_starttime;//开始时间
    private NewTitleView evection_endtime;//结束时间
    /**
     * Optional; sent as locationName even when empty.
     */
    private EditText edit_text;//地点
    /**
     * Optional; sent as reason even when empty.
     */
    private EditText edit_reason;//理由
    /**
     * Optional and not range-checked; sent as usedMinute exactly as typed, including an empty
     * string.
     */
    private EditText edit_minute;//分钟
    /**
     * Required to be non-blank but never parsed, so any text passes the check and is sent as
     * usedHour.
     */
    private EditText edit_hour;//小时
    private TextView tv_create_approval;
    private FrameLayout frame_save;
    /**
     * Loaded in onCreate; the submit path reads its current identity id to choose the server URL.
     */
    private DbUser user;
    /**
     * Read from the "definitionId" intent extra and sent as approvalDefinitionId; it is null when
     * the extra is absent.
     */
    private String definitionId;//流程id
    private KeyboardListenRelativeLayout keyboard_rel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extrawork_activity);
        setImmergeState(R.id.linear_bar);
        // Must run before setListener so the submit handler can see user and definitionId.
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        definitionId = getIntent().getStringExtra("definitionId");
        initView();
        setListener();
        SoftHideKeyBoardUtil.assistActivity(ApprovalExtraWork_activity.this);
    }

    /**
     * Runs after setContentView and before setListener, since the listeners are attached to the
     * fields bound here.
     */
    private void initView() {
        setActionBarTitle("加班申请", R.id.title);
        evection_date = (NewTitleView) findViewById(R.id.evection_date);
        evection_starttime = (NewTitleView) findViewById(R.id.evection_starttime);
        evection_endtime = (NewTitleView) findViewById(R.id.evection_endtime);
        edit_text = (EditText) findViewById(R.id.edit_text);
        edit_reason = (EditText) findViewById(R.id.edit_reason);
        edit_minute = (EditText) findViewById(R.id.edit_minute);
        edit_hour = (EditText) findViewById(R.id.edit_hour);
        tv_create_approval = (TextView) findViewById(R.id.tv_create_approval);
        frame_save = findViewById(R.id.frame_save);
        keyboard_rel = findViewById(R.id.keyboard_rel);
    }


    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_create_approval.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createbusiness();
            }
        }, null));
        evection_date.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date picker uses NewSelectDateDialog, while the start and end pickers below
                // use SelectDateDialog; all three return their choice through the same
                // TipCallBack.
                NewSelectDateDialog dialog = new NewSelectDateDialog(context, "加班日期");
                dialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object o) {
                        // The returned object is cast to String and stored as both label and
                        // value, which is what createbusiness reads back as extraworkDate.
                        evection_date.setSelectType((String) o, (String) o);
                    }
                });
            }
        }, null));

        evection_starttime.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDateDialog dialog = new SelectDateDialog(context, "开始时间");
                dialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object o) {
                        // Stored the same way as the date; read back later as startTime.
                        evection_starttime.setSelectType((String) o, (String) o);
                    }
                });
            }
        }, null));

        evection_endtime.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDateDialog dialog = new SelectDateDialog(context, "结束时间");
                dialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object o) {
                        // Read back as endTime; no check compares it with the start time.
                        evection_endtime.setSelectType((String) o, (String) o);
                    }
                });
            }
        }, null));

        keyboard_rel.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int height, int state) {
                // Only -2 (open) and -3 (hidden) change frame_save; other states are ignored.
                switch (state) {
                    case -2://打开
                        frame_save.setVisibility(View.VISIBLE);
                        break;
                    case -3://隐藏
                        frame_save.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * Checks run in this order: date, start time, end time, hours. The first missing value shows
     * its toast and returns before any request is built.
     */
    private void createbusiness() {

        // The select type stays null until a choice is made, so it is tested before getLabelValue
        // is called on it.
        if (evection_date.getSelectType() == null) {
            ToastUtil.showToast(ApprovalExtraWork_activity.this, "请设置加班日期");
            return;
        }
        if (StringUtils.isEmpty(evection_date.getSelectType().getLabelValue())) {
            ToastUtil.showToast(ApprovalExtraWork_activity.this, "请设置加班日期");
            return;
        }

        if (evection_starttime.getSelectType() == null) {
            ToastUtil.showToast(ApprovalExtraWork_activity.this, "请设置加班开始时间");
            return;
        }
        if (StringUtils.isEmpty(evection_starttime.getSelectType().getLabelValue())) {
            ToastUtil.showToast(ApprovalExtraWork_activity.this, "请设置加班开始时间");
            return;
        }
        if (evection_endtime.getSelectType() == null) {
            ToastUtil.showToast(ApprovalExtraWork_activity.this, "请设置加班结束时间");
            return;
        }
        if (StringUtils.isEmpty(evection_endtime.getSelectType().getLabelValue())) {
            ToastUtil.showToast(ApprovalExtraWork_activity.this, "请设置加班结束时间");
            return;
        }
        // isBlank treats whitespace-only hours as missing; the minutes field has no matching
        // check.
        if (StringUtils.isBlank(edit_hour.getText().toString())) {
            ToastUtil.showToast(ApprovalExtraWork_activity.this, "请收入加班");
            return;
        }

        Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
        // Holds the overtime fields as Strings taken straight from the form. For example, hours
        // "2" with minutes left empty gives usedHour "2" and usedMinute "".
        Map<String, String> bussinesstrip = new LinkedMap();
        bussinesstrip.put("approvalDefinitionId", definitionId);
        bussinesstrip.put("usedHour", edit_hour.getText().toString());
        bussinesstrip.put("usedMinute", edit_minute.getText().toString());
        bussinesstrip.put("locationName", edit_text.getText().toString());
        bussinesstrip.put("startTime", evection_starttime.getSelectType().getLabelValue());
        bussinesstrip.put("extraworkDate", evection_date.getSelectType().getLabelValue());
        bussinesstrip.put("endTime", evection_endtime.getSelectType().getLabelValue());
        bussinesstrip.put("reason", edit_reason.getText().toString());


        JSONObject jsonObject = new JSONObject(bussinesstrip);
        // The body goes through createExtraWorkApply, with the header map from the application and
        // the same identity-based URL lookup as the other apply screens.
        AttendanceRequestApi.createExtraWorkApply(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The identity row is looked up when the URL is requested; a missing row makes the
                // URL null.
                DbIdentityEntity identityEntity = DbIdentityService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                if (identityEntity != null) {
                    return identityEntity.getBusinessGatewayUrl();
                } else {
                    return null;
                }
            }
        }, header, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // A null response shows a generic failure toast, and an invalid one shows the
                // server message; either way the form stays open with its input. A valid response
                // closes the screen.
                if (response != null) {
                    if (response.isVaild()) {
                        finish();
                    } else {
                        ToastUtil.showToast(ApprovalExtraWork_activity.this, response.getMessage());
                    }
                } else {
                    ToastUtil.showToast(ApprovalExtraWork_activity.this, "申请加班失败");
                }
            }
        });
    }
}
