/*
 * Creates a shift or edits an existing one, depending on whether the intent carries a "banciId".
 * With an id, onCreate shows the delete button and loads the shift into the three inputs; without
 * one, the inputs start empty. save sends the name and the on-duty and off-duty times as JSON,
 * using the create call or the update call. delete runs only after a confirm dialog. Both save and
 * delete end in done, which on success posts TYPE_UPDATE_BANCI_LIST and closes the page.
 */
package com.cytalin.unificationattendancemodule.ui.daka.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.BanCiEntity;
import com.cytalin.unificationapilibrary.attendance.response.BanCiInfoResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 新建或修改班次（带"banciId"为修改）：名称、上班时间、下班时间（HH:mm）；修改时可删除
 */
public class AttendanceBanciAddActivity extends BaseActivity {
    private EditText et_banci_name, et_on_duty, et_off_duty;
    /**
     * A null or empty id means create mode. This one value decides the title, whether the delete
     * button is visible, whether the shift is loaded, and which save call is used.
     */
    private String banciId;
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_banci_add_activity);
        setImmergeState(R.id.linear_bar);
        banciId = getIntent().getStringExtra("banciId");
        setActionBarTitle(StringUtils.isEmpty(banciId) ? "新建班次" : "修改班次", R.id.title);
        // Looked up before any request, because server() reads the user's gateway URL from it.
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_banci_name = (EditText) findViewById(R.id.et_banci_name);
        et_on_duty = (EditText) findViewById(R.id.et_on_duty);
        et_off_duty = (EditText) findViewById(R.id.et_off_duty);
        findViewById(R.id.tv_save).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        }, null));
        View delete = findViewById(R.id.tv_delete);
        // In create mode there is no id to delete, so the button is hidden.
        delete.setVisibility(StringUtils.isEmpty(banciId) ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HintDialog(AttendanceBanciAddActivity.this, "确定删除该班次吗？", true).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object o) {
                        delete();
                    }
                });
            }
        }, null));
        // Only edit mode loads existing values; create mode leaves the inputs empty.
        if (!StringUtils.isEmpty(banciId)) {
            getBanciInfo();
        }
    }

    private ConfigServer server() {
        return new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        };
    }

    /**
     * The keyId parameter identifies the shift for the fetch, update and delete calls, and is set
     * only in edit mode.
     */
    private Map<String, String> banciParam() {
        Map<String, String> map = new LinkedMap();
        map.put("keyId", banciId);
        return map;
    }

    private void getBanciInfo() {
        AttendanceRequestApi.getBanciInfo(server(), AttendanceApplication.getAppImp().getHeader(), banciParam(), new RequestListener<BanCiInfoResponse>() {
            @Override
            public void requestCallBack(BanCiInfoResponse response) {
                // If loading fails, the inputs stay empty and a toast shows the server message, or
                // "数据加载失败" when there is no response.
                if (response != null && response.isVaild() && response.getData() != null) {
                    BanCiEntity banci = response.getData();
                    et_banci_name.setText(banci.getWorkrankName());
                    et_on_duty.setText(banci.getOnDutyTime());
                    et_off_duty.setText(banci.getOffDutyTime());
                } else {
                    ToastUtil.showToast(AttendanceBanciAddActivity.this, response == null ? "数据加载失败" : response.getMessage());
                }
            }
        });
    }

    private void save() {
        // The three values are sent exactly as typed, for example "09:00". If the server rejects
        // them, its message comes back through done.
        Map<String, String> map = new LinkedMap();
        map.put("workrankName", et_banci_name.getText().toString());
        map.put("onDutyTime", et_on_duty.getText().toString());
        map.put("offDutyTime", et_off_duty.getText().toString());
        // One listener serves both branches below, so create and update report success or failure
        // in the same way.
        RequestListener<BaseResponse> listener = new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                done(response, "保存失败");
            }
        };
        // Create sends only the body. Update also sends keyId as a parameter.
        if (StringUtils.isEmpty(banciId)) {
            AttendanceRequestApi.createBanci(server(), AttendanceApplication.getAppImp().getHeader(), new JSONObject(map), listener);
        } else {
            AttendanceRequestApi.updateBanci(server(), AttendanceApplication.getAppImp().getHeader(), banciParam(), new JSONObject(map), listener);
        }
    }

    private void delete() {
        AttendanceRequestApi.delAttendBanci(server(), AttendanceApplication.getAppImp().getHeader(), banciParam(), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                done(response, "删除失败");
            }
        });
    }

    /**
     * 成功后通知班次列表刷新并关闭
     */
    private void done(BaseResponse response, String failText) {
        // On failure the page stays open and a toast shows the server message, or the caller's
        // failText when there is no response.
        if (response != null && response.isVaild()) {
            EventBus.getDefault().post(new EventBusObject(EventBusObject.TYPE_UPDATE_BANCI_LIST));
            finish();
        } else {
            ToastUtil.showToast(this, response == null ? failText : response.getMessage());
        }
    }
}
