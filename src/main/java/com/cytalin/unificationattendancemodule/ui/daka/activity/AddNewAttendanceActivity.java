/*
 * Screen for creating an attendance group from a typed name and a shift chosen on a separate
 * screen. Tapping the shift row opens the shift settings screen with the current choice, and its
 * result fills both the banci field and the row. Saving posts the name and shift id to the user's
 * business gateway; on success it broadcasts a group-list refresh event and closes.
 */
package com.cytalin.unificationattendancemodule.ui.daka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.BanCiEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationroot.event.EventBusObject;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 新建考勤组：名称和班次（工作日默认周一至周五，创建人为管理员）
 */
public class AddNewAttendanceActivity extends BaseActivity {
    private EditText et_group_name;
    private NewTitleView add_group_banci;
    /**
     * The chosen shift: null until the settings screen returns one, and the source of workrankId
     * when saving.
     */
    private BanCiEntity banci;
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_attendance_activity);
        setImmergeState(R.id.linear_bar);
        setActionBarTitle("新建考勤组", R.id.title);
        // Looked up by the stored login name and password; its gateway URL is read when create
        // sends the request.
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_group_name = (EditText) findViewById(R.id.et_group_name);
        add_group_banci = (NewTitleView) findViewById(R.id.add_group_banci);
        add_group_banci.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current shift (null before the first pick) as "currentBanci" and
                // expects it back under the same key; request code 1 matches the test in
                // onActivityResult.
                startActivityForResult(new Intent(AddNewAttendanceActivity.this, AttendanceBanciSettingActivity.class).putExtra("currentBanci", banci), 1);
            }
        }, null));
        findViewById(R.id.tv_save).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create();
            }
        }, null));
    }

    private void create() {
        Map<String, String> map = new LinkedMap();
        map.put("attendgroupName", et_group_name.getText().toString());
        // Without a chosen shift, an empty id is sent.
        map.put("workrankId", banci != null ? banci.getKeyId() : "");
        AttendanceRequestApi.createAttendanceGroup(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, AttendanceApplication.getAppImp().getHeader(), new JSONObject(map), null, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    // Screens subscribed on the default EventBus get TYPE_UPDATE_ATTENDGROUP_LIST
                    // and can reload their group list before this screen closes.
                    EventBus.getDefault().post(new EventBusObject(EventBusObject.TYPE_UPDATE_ATTENDGROUP_LIST));
                    finish();
                } else {
                    // A null reply shows a fixed failure text; otherwise the server's message is
                    // shown.
                    ToastUtil.showToast(AddNewAttendanceActivity.this, response == null ? "创建失败" : response.getMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for request 1 is used, so backing out of the settings screen
        // keeps the previous shift.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            banci = (BanCiEntity) data.getSerializableExtra("currentBanci");
            // The shift name is shown, and its keyId is kept as the row's value.
            add_group_banci.setSelectType(banci.getWorkrankName(), banci.getKeyId());
        }
    }
}
