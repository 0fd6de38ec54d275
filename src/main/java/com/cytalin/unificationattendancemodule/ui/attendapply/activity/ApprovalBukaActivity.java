/*
 * Form for filing a supplement-card application against the approval definition given by the
 * "definitionId" intent extra. onCreate loads the logged-in user and binds views and listeners;
 * the time and type rows are filled from dialogs, and the save bar shows or hides as the keyboard
 * state changes. Tapping save runs bukaApply, which checks the three inputs, posts them as JSON to
 * the gateway of the user's current identity and shows a loading view. bukaApplySuccess hides the
 * loading view and either closes the screen or shows why the request failed.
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
import com.cytalin.unificationattendancemodule.ui.attendapply.dialog.ApplyBukaTypeDialog;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.KeyboardListenRelativeLayout;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.loading.UniversalLoadingView;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationmanagement.library.customview.titleleftview.entity.SelectType;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class ApprovalBukaActivity extends BaseActivity implements View.OnClickListener {

    private NewTitleView supplement_time, supplement_type;
    private EditText buka_reason;
    private TextView tv_save;
    private FrameLayout frame_save;
    private KeyboardListenRelativeLayout keyboard_rel;
    private UniversalLoadingView mLoadingView;
    /**
     * getStringExtra gives null when the extra is absent; the value is sent as
     * approvalDefinitionId.
     */
    private String definitionId;
    /**
     * Used only to look up the current identity when the request URL is resolved.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buka_activity);

        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        definitionId = getIntent().getStringExtra("definitionId");

        initView();
        setListener();
        SoftHideKeyBoardUtil.assistActivity(this);
    }

    private void initView() {
        setActionBarTitle("申请补卡", R.id.title);
        mLoadingView = findViewById(R.id.loadingView);
        supplement_time = findViewById(R.id.supplement_time);
        supplement_type = findViewById(R.id.supplement_type);
        buka_reason = findViewById(R.id.buka_reason);
        tv_save = findViewById(R.id.tv_save);
        frame_save = findViewById(R.id.frame_save);
        keyboard_rel = findViewById(R.id.keyboard_rel);
    }

    private void setListener() {
        tv_save.setOnClickListener(this);// 保存

        // The back icon uses this activity as listener, so its tap lands in onClick and finishes
        // the screen.
        setActionbarIcon(R.drawable.back, R.id.left_icon, this);

        supplement_time.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //补卡时间
                new SelectDateDialog(ApprovalBukaActivity.this, "补卡时间").tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        String time = (String) obj;
                        // The chosen time string is stored as both label and value; bukaApply
                        // sends the value via getLabelValue.
                        supplement_time.setSelectType(time, time);
                    }
                });
            }
        }, null));

        supplement_type.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current selection is passed in so the dialog can start from it.
                new ApplyBukaTypeDialog(ApprovalBukaActivity.this, supplement_type.getSelectType()).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        SelectType type = (SelectType) obj;
                        supplement_type.setSelectType(type);
                    }
                });
            }
        }, null));

        // 软键盘状态变化时切换保存按钮的显示
        keyboard_rel.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int keyboardH, int state) {
                // State -2 shows the save bar and -3 hides it; any other state leaves visibility
                // unchanged.
                switch (state) {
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_icon) {
            finish();

        } else if (id == R.id.tv_save) {
            //申请补卡
            bukaApply();
        }
    }

    /**
     * Checks run in order time, type, reason; the first missing one shows a toast and returns
     * before any loading view or request.
     */
    private void bukaApply() {
        Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
        //补卡时间不为空
        if (supplement_time.getSelectType() == null) {
            ToastUtil.showToast(this, "请选择补卡时间");
            return;
        }
        if (StringUtils.isBlank(supplement_time.getSelectType().getLabelValue())) {
            ToastUtil.showToast(this, "请选择补卡时间");
            return;
        }
        //补卡类型不为空
        if (supplement_type.getSelectType() == null) {
            ToastUtil.showToast(this, "请选择补卡类型");
            return;
        }
        if (StringUtils.isBlank(supplement_type.getSelectType().getLabelValue())) {
            ToastUtil.showToast(this, "请选择补卡类型");
            return;
        }
        //补卡原因不为空
        if (StringUtils.isBlank(buka_reason.getText().toString())) {
            ToastUtil.showToast(this, "请输入补卡原因");
            return;
        }

        Map map = new LinkedMap();
        map.put("approvalDefinitionId", definitionId);
        map.put("supplementTime", supplement_time.getSelectType().getLabelValue());
        map.put("supplementType", supplement_type.getSelectType().getLabelValue());
        map.put("reason", buka_reason.getText().toString());

        // The ordered map becomes the JSON request body.
        JSONObject obj = new JSONObject(map);
        // Shown before the request; bukaApplySuccess clears it for every reply, including a null
        // one.
        mLoadingView.postLoadState(UniversalLoadingView.State.LOADING);
        AttendanceRequestApi.createBuKaApply(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The gateway is the one stored for the user's current identity, looked up at
                // request time; with no stored identity the URL is null.
                DbIdentityEntity dbIdentityEntity = DbIdentityService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                if (dbIdentityEntity != null) {
                    return dbIdentityEntity.getBusinessGatewayUrl();
                } else {
                    return null;
                }
            }
        }, header, obj, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                bukaApplySuccess(response);
            }
        });
    }

    /**
     * A valid reply shows a success toast and finishes; an invalid one shows the server message
     * and keeps the form filled for retry; a null reply shows a generic failure toast.
     */
    private void bukaApplySuccess(BaseResponse response) {
        mLoadingView.postLoadState(UniversalLoadingView.State.GONE);
        if (response != null) {
            if (response.isVaild()) {
                ToastUtil.showToast(this, "申诉成功");
                finish();

            } else {
                ToastUtil.showToast(this, response.getMessage());
            }
        } else {
            ToastUtil.showToast(this, "申请补卡失败");
        }
    }
}
