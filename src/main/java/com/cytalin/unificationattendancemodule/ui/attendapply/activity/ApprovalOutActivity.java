/*
 * Collects an out-of-office request (date, start and end time, hours and minutes, location and
 * reason) and submits it as JSON to the attendance API. onCreate loads the logged-in user and the
 * approval definition id. It then calls initView to bind the views and setListener to attach the
 * pickers and the submit handler, so the listeners always find bound views. Each picker dialog
 * writes its chosen string into its NewTitleView, and createbusiness reads it back through
 * getSelectType().getLabelValue(). createbusiness checks fields in a fixed order, stops at the
 * first gap with a toast, and otherwise posts the request; a valid response closes the screen.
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
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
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
 * 申请外出
 */
public class ApprovalOutActivity extends BaseActivity {
    private EditText edit_reason, edit_out_hour, edit_out_minute, edit_out_location;
    private NewTitleView out_date, out_starttime, out_endtime;
    private TextView tv_create_approval;
    /**
     * Save area that the keyboard listener shows when the keyboard comes up and hides when it goes
     * down.
     */
    private FrameLayout frame_save;
    private KeyboardListenRelativeLayout keyboard_rel;
    /**
     * Read from the launching intent's definitionId extra, so it is null if that extra is absent;
     * it is sent unchanged as approvalDefinitionId.
     */
    private String definitionId;
    /**
     * Looked up once in onCreate by login name and password; its business gateway URL is read only
     * when the request calls getServerUrl.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_out_layout);
        setImmergeState(R.id.linear_bar);
        // Must be set before any submit, because the ConfigServer built in createbusiness takes
        // the gateway URL from this user.
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        definitionId = getIntent().getStringExtra("definitionId");
        // setContentView above must run first so findViewById can find the views, and initView
        // must come before setListener, which attaches listeners to the fields it fills.
        initView();
        setListener();
        SoftHideKeyBoardUtil.assistActivity(this);
    }

    private void initView() {
        setActionBarTitle("外出申请", R.id.title);
        out_date = findViewById(R.id.out_date);
        out_starttime = findViewById(R.id.out_starttime);
        out_endtime = findViewById(R.id.out_endtime);
        edit_out_location = findViewById(R.id.edit_out_location);
        edit_out_hour = findViewById(R.id.edit_out_hour);
        edit_out_minute = findViewById(R.id.edit_out_minute);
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


        //设置外出日期
        out_date.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked value arrives as an Object and is cast to String; it is passed as
                // both arguments of setSelectType, and createbusiness reads it back as the label
                // value sent as outDate.
                new NewSelectDateDialog(context, "外出日期").tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        out_date.setSelectType((String) obj, (String) obj);
                    }
                });
            }
        }, null));

        //设置开始时间
        out_starttime.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same pattern as the date picker; the chosen string is later sent as
                // startTime.
                new SelectDateDialog(context, "开始时间").tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        out_starttime.setSelectType((String) obj, (String) obj);
                    }
                });
            }
        }, null));

        //设置结束时间
        out_endtime.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen string is later sent as endTime; it is not compared with the start
                // time.
                new SelectDateDialog(context, "结束时间").tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        out_endtime.setSelectType((String) obj, (String) obj);
                    }
                });
            }
        }, null));

        keyboard_rel.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int value, int state) {
                // -2: keyboard shown, -3: keyboard hidden
                switch (state) {
                    // States other than -2 and -3 fall through the switch and leave frame_save as
                    // it was.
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
     * 发起外出申请
     */
    private void createbusiness() {
        // The null check must come first because the next test dereferences getSelectType(); both
        // cases show the same toast. Checks run in the order date, start, end, hour, minute, so
        // with a date set but no start time only the start-time toast appears.
        if (out_date.getSelectType() == null) {
            ToastUtil.showToast(this, "请设置外出日期");
            return;
        }
        if (StringUtils.isEmpty(out_date.getSelectType().getLabelValue())) {
            ToastUtil.showToast(this, "请设置外出日期");
            return;
        }

        if (out_starttime.getSelectType() == null) {
            ToastUtil.showToast(this, "请设置外出开始时间");
            return;
        }
        if (StringUtils.isEmpty(out_starttime.getSelectType().getLabelValue())) {
            ToastUtil.showToast(this, "请设置外出开始时间");
            return;
        }

        if (out_endtime.getSelectType() == null) {
            ToastUtil.showToast(this, "请设置外出结束时间");
            return;
        }
        if (StringUtils.isEmpty(out_endtime.getSelectType().getLabelValue())) {
            ToastUtil.showToast(this, "请设置外出结束时间");
            return;
        }

        // isBlank rejects only empty or whitespace text; hour and minute are not parsed, so
        // whatever text was typed is sent as is.
        if (StringUtils.isBlank(edit_out_hour.getText().toString())) {
            ToastUtil.showToast(this, "请输入外出小时");
            return;
        }
        if (StringUtils.isBlank(edit_out_minute.getText().toString())) {
            ToastUtil.showToast(this, "请输入外出分钟");
            return;
        }

        // Location and reason are not checked and may be sent as empty strings.
        Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
        // LinkedMap keeps the parameters in the order they are put below.
        Map<String, String> params = new LinkedMap();
        params.put("approvalDefinitionId", definitionId);//审批定义uuid
        params.put("locationName", edit_out_location.getText().toString());//外出地点
        params.put("outDate", out_date.getSelectType().getLabelValue());//外出日期
        params.put("usedHour", edit_out_hour.getText().toString());//外出时长-小时
        params.put("usedMinute", edit_out_minute.getText().toString());//外出时长-分钟
        params.put("startTime", out_starttime.getSelectType().getLabelValue());//开始时间
        params.put("endTime", out_endtime.getSelectType().getLabelValue());//结束时间
        params.put("reason", edit_reason.getText().toString());//外出事由

        JSONObject json = new JSONObject(params);

        // The server address is supplied through getServerUrl from the user's business gateway
        // URL, and the headers come from the application.
        AttendanceRequestApi.createOutApply(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, json, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {
                // A null response gives a generic failure toast and an invalid one shows the
                // server message; in both cases the form stays open for another try, and only a
                // valid response finishes the activity.
                if (baseResponse != null) {
                    if (baseResponse.isVaild()) {
                        finish();
                    } else {
                        ToastUtil.showToast(ApprovalOutActivity.this, baseResponse.getMessage());
                    }
                } else {
                    ToastUtil.showToast(ApprovalOutActivity.this, "申请外出失败");
                }
            }
        });
    }

}
