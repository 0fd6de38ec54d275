/*
 * Loads and saves the user's attendance reminder settings: whether to remind around on-duty and
 * off-duty, and a number of minutes for each. onCreate fetches the current settings and fills two
 * checkboxes and two minute fields. save sends the same four keys back, with the flags as "1" or
 * "0", and closes the page once the server accepts them.
 */
package com.cytalin.unificationattendancemodule.ui.daka.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.response.RemindUserConfigResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

import java.util.Map;

/**
 * 考勤提醒设置：上班前、下班后各提前或延后多少分钟提醒
 */
public class AttendanceRemindSettingActivity extends BaseActivity {
    private CheckBox cb_on_remind, cb_off_remind;
    private EditText et_on_minutes, et_off_minutes;
    /**
     * Its business gateway URL is the base address for the fetch and save requests.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_remind_setting_activity);
        setImmergeState(R.id.linear_bar);
        setActionBarTitle("考勤提醒设置", R.id.title);
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cb_on_remind = (CheckBox) findViewById(R.id.cb_on_remind);
        cb_off_remind = (CheckBox) findViewById(R.id.cb_off_remind);
        et_on_minutes = (EditText) findViewById(R.id.et_on_minutes);
        et_off_minutes = (EditText) findViewById(R.id.et_off_minutes);
        findViewById(R.id.tv_save).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        }, null));
        // The fetch passes null as its parameters. The response data is a map from setting key to
        // value.
        AttendanceRequestApi.getAttendRemindConfigInfo(server(), AttendanceApplication.getAppImp().getHeader(), null, new RequestListener<RemindUserConfigResponse>() {
            @Override
            public void requestCallBack(RemindUserConfigResponse response) {
                // If the fetch fails, the controls keep their layout defaults and no message is
                // shown.
                if (response != null && response.isVaild() && response.getData() != null) {
                    Map<String, Object> data = response.getData();
                    // A box is checked only when the stored value equals the string "1"; any other
                    // value, or a missing key, leaves it unchecked.
                    cb_on_remind.setChecked("1".equals(data.get("onDutyRemind")));
                    cb_off_remind.setChecked("1".equals(data.get("offDutyRemind")));
                    // String.valueOf shows whatever object the map holds as text; for example, an
                    // Integer 10 becomes "10".
                    et_on_minutes.setText(String.valueOf(data.get("onDutyMinutes")));
                    et_off_minutes.setText(String.valueOf(data.get("offDutyMinutes")));
                }
            }
        });
    }

    private ConfigServer server() {
        return new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        };
    }

    private void save() {
        Map<String, String> map = new LinkedMap();
        // The flags are encoded as "1" or "0", the same encoding the loader checks for.
        map.put("onDutyRemind", cb_on_remind.isChecked() ? "1" : "0");
        // The minutes are sent as the raw field text, without any conversion.
        map.put("onDutyMinutes", et_on_minutes.getText().toString());
        map.put("offDutyRemind", cb_off_remind.isChecked() ? "1" : "0");
        map.put("offDutyMinutes", et_off_minutes.getText().toString());
        AttendanceRequestApi.saveAttendRemindConfigInfo(server(), AttendanceApplication.getAppImp().getHeader(), new JSONObject(map), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // On failure the page stays open with the entered values. The toast shows the
                // server message, or "保存失败" when there is no response.
                if (response != null && response.isVaild()) {
                    ToastUtil.showToast(AttendanceRemindSettingActivity.this, "保存成功");
                    finish();
                } else {
                    ToastUtil.showToast(AttendanceRemindSettingActivity.this, response == null ? "保存失败" : response.getMessage());
                }
            }
        });
    }
}
