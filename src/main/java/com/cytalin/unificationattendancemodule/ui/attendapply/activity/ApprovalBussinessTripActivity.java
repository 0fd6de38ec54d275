/*
 * Collects a business-trip request from a form and submits it as an approval application. onCreate
 * loads the logged-in user from the local user database and the approval definition id from the
 * launching intent, then binds views and attaches listeners. The start and end pickers store the
 * chosen date string on their title views. On submit, createbusiness checks the fields in a fixed
 * order and stops at the first gap with a toast. Otherwise it builds a JSON body and posts it to
 * the gateway of the user's current identity, closing the screen only when the response is valid.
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
 * ClassName: ApprovalBussinessTripActivity
 * Description: 出差申请
 */
public class ApprovalBussinessTripActivity extends BaseActivity {

    private EditText edit_bussiness_trip_location;//地点
    private EditText edit_bussiness_trip_days_count;//出差天数
    private EditText edit_reason;
    private TextView tv_create_approval;
    private NewTitleView bussinesstrip_starttime;
    private NewTitleView bussinesstrip_endtime;
    /**
     * Loaded once in onCreate from the stored login name and password; the submit path reads it
     * only to find the current identity whose gateway URL receives the request.
     */
    private DbUser user;
    /**
     * Taken from the "definitionId" intent extra and sent unchanged as approvalDefinitionId;
     * getStringExtra yields null when the launcher omitted it.
     */
    private String definitionId;//流程id
    /**
     * Made visible while the soft keyboard is open and gone when it closes, driven by the keyboard
     * listener set in setListener.
     */
    private FrameLayout frame_save;
    private KeyboardListenRelativeLayout keyboard_rel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bussiness_trip_layout);
        setImmergeState(R.id.linear_bar);
        // Must run before setListener so that user and definitionId are set before any submit
        // click can reach createbusiness.
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        definitionId = getIntent().getStringExtra("definitionId");
        initView();
        setListener();
        SoftHideKeyBoardUtil.assistActivity(ApprovalBussinessTripActivity.this);
    }

    /**
     * Relies on setContentView having already run, and must finish before setListener, which
     * attaches listeners to these fields.
     */
    private void initView() {
        setActionBarTitle("出差申请", R.id.title);
        bussinesstrip_starttime = (NewTitleView) findViewById(R.id.bussinesstrip_starttime);
        bussinesstrip_endtime = (NewTitleView) findViewById(R.id.bussinesstrip_endtime);
        edit_bussiness_trip_location = (EditText) findViewById(R.id.edit_bussiness_trip_location);
        edit_bussiness_trip_days_count = (EditText) findViewById(R.id.edit_bussiness_trip_days_count);
        edit_reason = (EditText) findViewById(R.id.edit_reason);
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
        // Submit goes through ClickProxy with the same 500 argument used for the date pickers;
        // createbusiness validates before any network call.
        tv_create_approval.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createbusiness();
            }
        }, null));
        bussinesstrip_starttime.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's title text is the only difference between the start and end
                // pickers.
                SelectDateDialog dialog = new SelectDateDialog(context, "开始时间");
                dialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object o) {
                        // Casts the callback object to String and stores it as both label and
                        // value; createbusiness later reads it back through
                        // getSelectType().getLabelValue().
                        bussinesstrip_starttime.setSelectType((String) o, (String) o);
                    }
                });
            }
        }, null));
        bussinesstrip_endtime.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDateDialog dialog = new SelectDateDialog(context, "结束时间");
                dialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object o) {
                        bussinesstrip_endtime.setSelectType((String) o, (String) o);
                    }
                });
            }
        }, null));

        keyboard_rel.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int height, int state) {
                // Only the two states labelled open (-2) and hidden (-3) are handled; any other
                // state leaves frame_save as it was.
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
     * Checks run in this order: location, days, start time, end time. The first failure shows a
     * toast and returns, so nothing is sent. The reason is optional and is sent even when empty.
     */
    private void createbusiness() {
        // isBlank makes whitespace-only input count as missing, while the time checks below use
        // isEmpty on the stored label.
        if (StringUtils.isBlank(edit_bussiness_trip_location.getText().toString())) {
            ToastUtil.showToast(ApprovalBussinessTripActivity.this, "请输入出差地点");
            return;
        }
        // Only presence is checked; the days text is never parsed, so "3" and "abc" both pass and
        // are sent as typed.
        if (StringUtils.isBlank(edit_bussiness_trip_days_count.getText().toString())) {
            ToastUtil.showToast(ApprovalBussinessTripActivity.this, "请输入出差天数");
            return;
        }
        // The null check must come first because the next check calls getLabelValue on the select
        // type, which stays null until a date is picked.
        if (bussinesstrip_starttime.getSelectType() == null) {
            ToastUtil.showToast(ApprovalBussinessTripActivity.this, "请设置出差开始时间");
            return;
        }
        if (StringUtils.isEmpty(bussinesstrip_starttime.getSelectType().getLabelValue())) {
            ToastUtil.showToast(ApprovalBussinessTripActivity.this, "请设置出差开始时间");
            return;
        }
        if (bussinesstrip_endtime.getSelectType() == null) {
            ToastUtil.showToast(ApprovalBussinessTripActivity.this, "请设置出差结束时间");
            return;
        }
        if (StringUtils.isEmpty(bussinesstrip_endtime.getSelectType().getLabelValue())) {
            ToastUtil.showToast(ApprovalBussinessTripActivity.this, "请设置出差结束时间");
            return;
        }

        Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
        // Every value is a String taken from the form as entered. For example, location "Shanghai"
        // with days "3" becomes locationName "Shanghai" and days "3".
        Map<String, String> bussinesstrip = new LinkedMap();
        bussinesstrip.put("approvalDefinitionId", definitionId);
        bussinesstrip.put("locationName", edit_bussiness_trip_location.getText().toString());
        bussinesstrip.put("days", edit_bussiness_trip_days_count.getText().toString());
        bussinesstrip.put("startTime", bussinesstrip_starttime.getSelectType().getLabelValue());
        bussinesstrip.put("endTime", bussinesstrip_endtime.getSelectType().getLabelValue());
        bussinesstrip.put("reason", edit_reason.getText().toString());


        JSONObject jsonObject = new JSONObject(bussinesstrip);
        AttendanceRequestApi.createBussinessTripApply(new ConfigServer() {

            @Override
            public String getServerUrl() {
                // The URL is looked up from the identity currently selected on the stored user; if
                // no identity row matches, null is returned as the server URL.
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
                // A null response gives a generic failure toast, and an invalid one shows the
                // server's message. Only a valid response finishes the activity, so on failure the
                // form keeps its input for another try.
                if (response != null) {
                    if (response.isVaild()) {
                        finish();
                    } else {
                        ToastUtil.showToast(ApprovalBussinessTripActivity.this, response.getMessage());
                    }
                } else {
                    ToastUtil.showToast(ApprovalBussinessTripActivity.this, "申请出差失败");
                }
            }
        });
    }
}
