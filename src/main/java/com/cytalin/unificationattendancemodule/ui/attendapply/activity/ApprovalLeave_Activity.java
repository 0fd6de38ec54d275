/*
 * Screen for filing a leave request. On start it loads the current user and the available leave
 * types. Picking a type stores its unit, relabels the duration field and fetches that type's
 * balance, and the two date pickers fill the start and end fields. The submit button validates
 * every field, posts the request and closes the screen on success. The chosen type's leaveUnit,
 * held in a field, decides both the unit label and whether the duration is sent as hours or days,
 * and every request goes to the user's business gateway through server().
 */
package com.cytalin.unificationattendancemodule.ui.attendapply.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.CommonBottomOptionDialog;
import com.cytalin.commonunification.dialog.SelectDateDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.SoftHideKeyBoardUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.MyLeaveBalanceEntity;
import com.cytalin.unificationapilibrary.attendance.response.LeaveTypeResponse;
import com.cytalin.unificationapilibrary.attendance.response.MyLeaveBalanceResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationmanagement.library.customview.KeyboardListenRelativeLayout;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationmanagement.library.customview.titleleftview.entity.SelectType;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请假申请：选请假类型（显示余额），起止时间，时长（按类型的单位：小时或天），事由
 */
public class ApprovalLeave_Activity extends BaseActivity {
    /**
     * Title-row pickers; whatever each one holds after a choice is read back by createLeave
     * through getSelectType.
     */
    private NewTitleView leave_type, leave_starttime, leave_endtime;
    private TextView tv_leave_balance, tv_leave_unit, tv_create_approval;
    private EditText edit_leave_time, edit_reason;
    private View frame_save;
    private KeyboardListenRelativeLayout keyboard_rel;
    //请假类型：keyId、holidayName、leaveUnit
    private final List<FunctionItem> leaveTypes = new ArrayList<>();
    //请假单位：1 小时，其它 天
    private String leaveUnit;
    /**
     * Approval definition this request is filed under; it arrives as the "definitionId" extra and
     * is sent unchanged.
     */
    private String definitionId;
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_leave_activity);
        setImmergeState(R.id.linear_bar);
        // The logged-in user is looked up by the stored login name and password, and its gateway
        // URL is what server() returns for every request here.
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        definitionId = getIntent().getStringExtra("definitionId");
        // Views must be bound before setListener attaches to them, and the leave type request
        // starts only after both.
        initView();
        setListener();
        getLeaveTypes();
        SoftHideKeyBoardUtil.assistActivity(this);
    }

    private void initView() {
        setActionBarTitle("请假申请", R.id.title);
        leave_type = (NewTitleView) findViewById(R.id.leave_type);
        leave_starttime = (NewTitleView) findViewById(R.id.leave_starttime);
        leave_endtime = (NewTitleView) findViewById(R.id.leave_endtime);
        tv_leave_balance = (TextView) findViewById(R.id.tv_leave_balance);
        tv_leave_unit = (TextView) findViewById(R.id.tv_leave_unit);
        tv_create_approval = (TextView) findViewById(R.id.tv_create_approval);
        edit_leave_time = (EditText) findViewById(R.id.edit_leave_time);
        edit_reason = (EditText) findViewById(R.id.edit_reason);
        frame_save = findViewById(R.id.frame_save);
        keyboard_rel = (KeyboardListenRelativeLayout) findViewById(R.id.keyboard_rel);
    }

    /**
     * Builds a new ConfigServer on each call, and the gateway URL is read from user only when the
     * request asks for it.
     */
    private ConfigServer server() {
        return new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        };
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        leave_type.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list stays empty until getLeaveTypes gets data back, including when that
                // request failed, so a tap before then only shows a toast.
                if (leaveTypes.isEmpty()) {
                    ToastUtil.showToast(ApprovalLeave_Activity.this, "没有可用的请假类型");
                    return;
                }
                new CommonBottomOptionDialog(context, leaveTypes).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object o) {
                        FunctionItem item = (FunctionItem) o;
                        // Recovers the server's type map that getLeaveTypes stored as the item's
                        // object.
                        Map<String, Object> type = (Map<String, Object>) item.getObject();
                        // The title (holidayName) becomes the shown label, and the option type
                        // (keyId) becomes the value that createLeave sends as leaveType.
                        leave_type.setSelectType(item.getTitle(), item.getOptionType());
                        // A map without "leaveUnit" gives the string "null" here, which the next
                        // line and createLeave both treat as days.
                        leaveUnit = String.valueOf(type.get("leaveUnit"));
                        tv_leave_unit.setText("1".equals(leaveUnit) ? "小时" : "天");
                        // Each new choice refreshes the balance line for that type.
                        getBalance(item.getOptionType());
                    }
                });
            }
        }, null));
        leave_starttime.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectDateDialog(context, "开始时间").tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object o) {
                        // The picked text serves as both the label and the value that createLeave
                        // sends as startTime; the end picker below works the same way for endTime.
                        leave_starttime.setSelectType((String) o, (String) o);
                    }
                });
            }
        }, null));
        leave_endtime.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectDateDialog(context, "结束时间").tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object o) {
                        leave_endtime.setSelectType((String) o, (String) o);
                    }
                });
            }
        }, null));
        tv_create_approval.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createLeave();
            }
        }, null));
        keyboard_rel.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int height, int state) {
                // State -2 shows the save bar and -3 hides it; any other state leaves it as it
                // was.
                if (state == -2) {
                    frame_save.setVisibility(View.VISIBLE);
                } else if (state == -3) {
                    frame_save.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getLeaveTypes() {
        AttendanceRequestApi.getLeaveTypeList(server(), AttendanceApplication.getAppImp().getHeader(), new RequestListener<LeaveTypeResponse>() {
            @Override
            public void requestCallBack(LeaveTypeResponse response) {
                // Cleared before the reply is checked, so a failed or empty reply leaves no types
                // and the picker shows its toast.
                leaveTypes.clear();
                if (response != null && response.isVaild() && response.getData() != null) {
                    for (Map<String, Object> type : response.getData()) {
                        // Each item gets -1 as its first argument, holidayName as title, keyId as
                        // option type and the whole map as its object.
                        leaveTypes.add(new FunctionItem(-1, String.valueOf(type.get("holidayName")), String.valueOf(type.get("keyId")), type));
                    }
                }
            }
        });
    }

    /**
     * 所选类型今年的总额和余额
     */
    private void getBalance(String leaveTypeId) {
        // Commons LinkedMap keeps insertion order; it is a raw type, so this assignment to a typed
        // Map is unchecked.
        Map<String, String> path = new LinkedMap();
        path.put("leaveTypeId", leaveTypeId);
        AttendanceRequestApi.getLeaveBalance(server(), AttendanceApplication.getAppImp().getHeader(), path, new RequestListener<MyLeaveBalanceResponse>() {
            @Override
            public void requestCallBack(MyLeaveBalanceResponse response) {
                if (response != null && response.isVaild() && response.getData() != null) {
                    MyLeaveBalanceEntity balance = response.getData();
                    // The unit here comes from the balance reply, not from the leaveUnit field;
                    // "1" means hours and anything else means days.
                    String unit = "1".equals(balance.getLeaveUnit()) ? "小时" : "天";
                    // For fCount 10, fBalance 4 and unit "2" this reads "今年共10天，剩余4天".
                    tv_leave_balance.setText("今年共" + balance.getfCount() + unit + "，剩余" + balance.getfBalance() + unit);
                } else {
                    // Clearing on failure keeps the previous type's balance from showing under a
                    // new choice.
                    tv_leave_balance.setText("");
                }
            }
        });
    }

    private void createLeave() {
        SelectType type = leave_type.getSelectType();
        // Checks run in screen order and stop at the first gap with one toast; only the type's
        // value is tested for emptiness, and the two times are tested only for being set.
        if (type == null || StringUtils.isEmpty(type.getLabelValue())) {
            ToastUtil.showToast(this, "请选择请假类型");
            return;
        }
        if (leave_starttime.getSelectType() == null) {
            ToastUtil.showToast(this, "请设置请假开始时间");
            return;
        }
        if (leave_endtime.getSelectType() == null) {
            ToastUtil.showToast(this, "请设置请假结束时间");
            return;
        }
        // isBlank rejects whitespace-only text; otherwise the duration is sent as typed, without
        // parsing.
        if (StringUtils.isBlank(edit_leave_time.getText().toString())) {
            ToastUtil.showToast(this, "请输入请假时长");
            return;
        }
        if (StringUtils.isBlank(edit_reason.getText().toString())) {
            ToastUtil.showToast(this, "请输入请假事由");
            return;
        }
        Map<String, String> params = new LinkedMap();
        params.put("approvalDefinitionId", definitionId);
        params.put("leaveType", type.getLabelValue());
        params.put("startTime", leave_starttime.getSelectType().getLabelValue());
        params.put("endTime", leave_endtime.getSelectType().getLabelValue());
        // The key follows the unit: with leaveUnit "1" the text "3" is sent as hours=3, and
        // otherwise as days=3.
        params.put("1".equals(leaveUnit) ? "hours" : "days", edit_leave_time.getText().toString());
        params.put("reason", edit_reason.getText().toString());
        AttendanceRequestApi.createLeaveApply(server(), AttendanceApplication.getAppImp().getHeader(), new JSONObject(params), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    // Success just closes the screen; nothing is handed back to the caller.
                    finish();
                } else {
                    // A missing reply shows a fixed failure text; otherwise the server's message
                    // is shown.
                    ToastUtil.showToast(ApprovalLeave_Activity.this, response == null ? "申请请假失败" : response.getMessage());
                }
            }
        });
    }
}
