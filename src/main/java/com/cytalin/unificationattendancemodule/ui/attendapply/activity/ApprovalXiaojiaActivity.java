/*
 * Collects a leave-cancellation request against one of the user's existing leaves and submits it
 * as JSON to the attendance API. onCreate loads the user and the approval definition id, then
 * initView binds the views and setListener wires the leave picker, the two time pickers and the
 * submit button. Picking a leave stores the whole AttendMyLeaveEntity as the extra object of a
 * SelectType on xiaojia_myleave, whose label value is the leave id; it also sets the unit and
 * duration labels. createbusiness reads that entity back to cap the entered amount at the leave's
 * duration and to send it as hours or days. It then posts the request and closes the screen on a
 * valid response.
 */
package com.cytalin.unificationattendancemodule.ui.attendapply.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.SelectDateDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.SoftHideKeyBoardUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.AttendMyLeaveEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationattendancemodule.ui.attendapply.dialog.AttendMyLeaveListDialog;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.KeyboardListenRelativeLayout;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationmanagement.library.customview.titleleftview.entity.SelectType;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * 销假申请
 */
public class ApprovalXiaojiaActivity extends BaseActivity {
    private NewTitleView xiaojia_myleave, xiaojia_starttime, xiaojia_endtime;
    private EditText edit_xiaojia_time, edit_reason;
    private TextView tv_my_leave_duration, tv_unit, tv_create_approval;
    /**
     * Save area that is shown while the keyboard is reported up and hidden when it is reported
     * down.
     */
    private FrameLayout frame_save;
    private KeyboardListenRelativeLayout keyboard_rel;
    /**
     * Taken from the intent's definitionId extra and is null if that extra is absent; it is sent
     * as approvalDefinitionId.
     */
    private String definitionId;
    /**
     * Loaded once in onCreate; createbusiness reads its gateway URL when the request resolves the
     * server address.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_sellingoff_layout);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        definitionId = getIntent().getStringExtra("definitionId");
        // Must follow setContentView so the views exist, and must precede setListener, which uses
        // the fields it assigns.
        initView();
        setListener();
        SoftHideKeyBoardUtil.assistActivity(this);
    }

    private void initView() {
        setActionBarTitle("销假申请", R.id.title);
        xiaojia_myleave = findViewById(R.id.xiaojia_myleave);
        tv_my_leave_duration = findViewById(R.id.tv_my_leave_duration);
        edit_xiaojia_time = findViewById(R.id.edit_xiaojia_time);
        tv_unit = findViewById(R.id.tv_unit);
        xiaojia_starttime = findViewById(R.id.xiaojia_starttime);
        xiaojia_endtime = findViewById(R.id.xiaojia_endtime);
        edit_reason = findViewById(R.id.edit_reason);
        tv_create_approval = findViewById(R.id.tv_create_approval);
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

        //设置请假
        xiaojia_myleave.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the dialog the leave already chosen, taken from the extra object, or null
                // before the first pick.
                SelectType selectType = xiaojia_myleave.getSelectType();
                AttendMyLeaveEntity attendMyLeaveEntity = selectType != null ? (AttendMyLeaveEntity) selectType.getExtraObj() : null;

                new AttendMyLeaveListDialog(context, attendMyLeaveEntity).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        AttendMyLeaveEntity entity = (AttendMyLeaveEntity) obj;
                        // The displayed label is the apply date, a space, then the leave type
                        // name. The SelectType value is the leave id, later sent as leaveId, and
                        // the entity is kept as the extra object for createbusiness.
                        String labelName = entity.getApplyDate() + " " + entity.getLeaveTypeName();
                        SelectType selectType = new SelectType(labelName, entity.getId());
                        selectType.setExtraObj(entity);

                        xiaojia_myleave.setSelectType(selectType);
                        // A leaveUnit of 1 means the entered amount is in hours; any other value,
                        // null included, means days. createbusiness uses the same test to choose
                        // between the hours and days keys.
                        tv_unit.setText("1".equals(entity.getLeaveUnit()) ? "小时" : "天");
                        // The duration text prefers hours and falls back to days when hours is
                        // blank. For example, empty hours and days 2 shows 2 followed by the day
                        // unit.
                        tv_my_leave_duration.setText("我的请假时长," + (StringUtils.isBlank(entity.getHours()) ? entity.getDays() + "天" : entity.getHours() + "小时"));
                    }
                });
            }
        }, null));

        //设置开始时间
        xiaojia_starttime.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectDateDialog(context, "开始时间").tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        // The chosen string is passed as both arguments and is later read back as
                        // startTime.
                        xiaojia_starttime.setSelectType((String) obj, (String) obj);
                    }
                });
            }
        }, null));

        //设置结束时间
        xiaojia_endtime.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectDateDialog(context, "结束时间").tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        xiaojia_endtime.setSelectType((String) obj, (String) obj);
                    }
                });
            }
        }, null));

        keyboard_rel.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int value, int state) {
                // -2: keyboard shown, -3: keyboard hidden
                switch (state) {
                    // Any state other than -2 or -3 leaves frame_save unchanged.
                    case -2:
                        frame_save.setVisibility(View.VISIBLE);
                        break;

                    case -3:
                        frame_save.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * 发起销假申请
     */
    private void createbusiness() {
        // The null test must come before the empty test, which dereferences getSelectType(). A
        // missing leave, empty value or missing entity all show the same toast.
        if (xiaojia_myleave.getSelectType() == null) {
            ToastUtil.showToast(this, "请选择假期");
            return;
        }

        if (StringUtils.isEmpty(xiaojia_myleave.getSelectType().getLabelValue())) {
            ToastUtil.showToast(this, "请选择假期");
            return;
        }

        // The entity from the picker callback is needed for both the duration cap and the unit, so
        // a SelectType without it counts as no leave chosen.
        AttendMyLeaveEntity entity = (AttendMyLeaveEntity) xiaojia_myleave.getSelectType().getExtraObj();
        if (entity == null) {
            ToastUtil.showToast(this, "请选择假期");
            return;
        }

        // Mirrors the on-screen duration: hours if they are non-blank, otherwise days.
        String leaveDuration = StringUtils.isBlank(entity.getHours()) ? entity.getDays() : entity.getHours();
        String xiaojiaTime = edit_xiaojia_time.getText().toString();
        if (StringUtils.isBlank(xiaojiaTime)) {
            ToastUtil.showToast(this, "请输入销假时长");
            return;
        }
        // The entered amount must parse as a double; unparsable text shows the same toast as empty
        // input.
        double xiaojiaCount;
        try {
            xiaojiaCount = Double.parseDouble(xiaojiaTime);
        } catch (NumberFormatException e) {
            ToastUtil.showToast(this, "请输入销假时长");
            return;
        }
        // When the duration is blank, no cap applies. For example, with blank hours and days 3,
        // leaveDuration is 3, so an input of 3.5 is rejected and 3 passes.
        if (!StringUtils.isBlank(leaveDuration)) {
            if (xiaojiaCount > Double.parseDouble(leaveDuration)) {
                ToastUtil.showToast(this, "不能超过请假时长");
                return;
            }
        }

        if (xiaojia_starttime.getSelectType() == null) {
            ToastUtil.showToast(this, "请设置销假开始时间");
            return;
        }

        if (StringUtils.isEmpty(xiaojia_starttime.getSelectType().getLabelValue())) {
            ToastUtil.showToast(this, "请设置销假开始时间");
            return;
        }

        if (xiaojia_endtime.getSelectType() == null) {
            ToastUtil.showToast(this, "请设置销假结束时间");
            return;
        }

        if (StringUtils.isEmpty(xiaojia_endtime.getSelectType().getLabelValue())) {
            ToastUtil.showToast(this, "请设置销假结束时间");
            return;
        }

        // Unlike the out-of-office form, this form requires a reason with at least one
        // non-whitespace character.
        if (StringUtils.isBlank(edit_reason.getText().toString())) {
            ToastUtil.showToast(this, "请输入销假事由");
            return;
        }

        Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("approvalDefinitionId", definitionId);//审批定义uuid
        // The label value is the leave id set in the picker callback, not the displayed label.
        params.put("leaveId", xiaojia_myleave.getSelectType().getLabelValue());//请假id
        // Sends the typed text rather than the parsed double, under hours when leaveUnit is 1 and
        // under days otherwise, so an input of 1.50 is sent as 1.50.
        if ("1".equals(entity.getLeaveUnit())) {
            params.put("hours", edit_xiaojia_time.getText().toString());
        } else {
            params.put("days", edit_xiaojia_time.getText().toString());
        }

        params.put("startTime", xiaojia_starttime.getSelectType().getLabelValue());//开始时间
        params.put("endTime", xiaojia_endtime.getSelectType().getLabelValue());//结束时间
        params.put("reason", edit_reason.getText().toString());//销假事由

        JSONObject json = new JSONObject(params);

        // Resolves the server from the user's business gateway URL and uses the application's
        // headers.
        AttendanceRequestApi.createXiaojiaApply(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, json, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {
                // A null response shows a generic failure toast and an invalid one shows the
                // server message, leaving the form open; only a valid response finishes the
                // activity.
                if (baseResponse != null) {
                    if (baseResponse.isVaild()) {
                        finish();
                    } else {
                        ToastUtil.showToast(ApprovalXiaojiaActivity.this, baseResponse.getMessage());
                    }
                } else {
                    ToastUtil.showToast(ApprovalXiaojiaActivity.this, "申请销假失败");
                }
            }
        });
    }
}
