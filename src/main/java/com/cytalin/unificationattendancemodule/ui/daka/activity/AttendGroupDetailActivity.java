/*
 * Shows and edits the rules of one attendance group, identified by the id passed in the intent,
 * and saves or deletes that group on the server. onCreate reads the extras and the logged-in user,
 * wires the views, registers with EventBus and then calls getGroupInfo. Its callback fills the
 * name, the members, the shift, the weekday checkboxes and the two date lists. The shift,
 * special-date and no-check-date pages get the current values through intent extras and send
 * changes back as EventBus events. onEventMainThread writes those changes into the same banci,
 * teshuList and noCheckList fields that saveRule later serializes. A successful save or delete
 * posts a list-refresh event and closes the page.
 */
package com.cytalin.unificationattendancemodule.ui.daka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.AttendanceGroupInfo;
import com.cytalin.unificationapilibrary.attendance.entity.BanCiEntity;
import com.cytalin.unificationapilibrary.attendance.entity.TeshuDateEntity;
import com.cytalin.unificationapilibrary.attendance.response.AttendanceGroupInfoResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.google.gson.Gson;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 考勤组规则：名称、成员、班次、工作日、特殊日期、不打卡日期；保存或删除考勤组
 */
public class AttendGroupDetailActivity extends BaseActivity {
    private EditText et_group_name;
    private TextView tv_group_members;
    private NewTitleView detail_banci, detail_teshu, detail_nocheck;
    private LinearLayout linear_workdays;
    private NetStatusView net_status_view;
    private String attendGroupId;
    /**
     * Current shift of the group. It stays null until the detail request succeeds or a shift event
     * arrives; while it is null, saveRule sends an empty workrankId and the shift page receives a
     * null "currentBanci".
     */
    private BanCiEntity banci;
    /**
     * Special dates and no-check dates. Each setter replaces the field with a new ArrayList built
     * from the given list, and replaces a null list with an empty one, so these fields are never
     * null.
     */
    private ArrayList<TeshuDateEntity> teshuList = new ArrayList<>();
    private ArrayList<TeshuDateEntity> noCheckList = new ArrayList<>();
    /**
     * Logged-in user, looked up by the stored login name and password. Its business gateway URL is
     * the base address that server() hands to every request on this page.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attend_group_detail_activity);
        setImmergeState(R.id.linear_bar);
        // The group id feeds groupParam, which the detail, save and delete requests all use. The
        // title comes from a separate extra, so it can show before the detail arrives.
        attendGroupId = getIntent().getStringExtra("attendGroupId");
        setActionBarTitle(getIntent().getStringExtra("attendGroupName"), R.id.title);
        // This must run before getGroupInfo, because server() reads user when the request is
        // built.
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        initView();
        // Registering before the first request lets shift and date results from the child pages
        // reach onEventMainThread. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        getGroupInfo();
    }

    private void initView() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_group_name = (EditText) findViewById(R.id.et_group_name);
        tv_group_members = (TextView) findViewById(R.id.tv_group_members);
        detail_banci = (NewTitleView) findViewById(R.id.detail_banci);
        detail_teshu = (NewTitleView) findViewById(R.id.detail_teshu);
        detail_nocheck = (NewTitleView) findViewById(R.id.detail_nocheck);
        linear_workdays = (LinearLayout) findViewById(R.id.linear_workdays);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        // Retry path after a failed load: the view is switched back to loading and the same detail
        // request is sent again.
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getGroupInfo();
            }
        });
        detail_banci.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the shift currently shown, which is null if the detail has not loaded
                // yet. The chosen shift comes back as a TYPE_SET_KAOQIN_TIME_BANCI event, not
                // through an activity result.
                startActivity(new Intent(AttendGroupDetailActivity.this, AttendanceBanciSettingActivity.class)
                        .putExtra("from", "ruleSetting").putExtra("currentBanci", banci));
            }
        }, null));
        detail_teshu.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited list returns as a TYPE_SET_KAOQIN_TESHU_DATE event, and setTeshuList
                // then replaces teshuList with a copy of it.
                startActivity(new Intent(AttendGroupDetailActivity.this, AttendGroupSetTeShuDateListActivity.class).putExtra("teshuCheckList", teshuList));
            }
        }, null));
        detail_nocheck.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AttendGroupDetailActivity.this, AttendGroupSetNoCheckDateListActivity.class).putExtra("noCheckList", noCheckList));
            }
        }, null));
        findViewById(R.id.tv_save).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRule();
            }
        }, null));
        findViewById(R.id.tv_delete).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteGroup runs only from the confirm callback of the dialog.
                new HintDialog(AttendGroupDetailActivity.this, "确定删除该考勤组吗？", true).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object o) {
                        deleteGroup();
                    }
                });
            }
        }, null));
    }

    /**
     * Each request gets a new ConfigServer whose URL is the logged-in user's business gateway URL.
     */
    private ConfigServer server() {
        return new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        };
    }

    /**
     * The only query parameter used by detail, save and delete is attendgroupId. LinkedMap keeps
     * the insertion order of its keys.
     */
    private Map<String, String> groupParam() {
        Map<String, String> map = new LinkedMap();
        map.put("attendgroupId", attendGroupId);
        return map;
    }

    private void getGroupInfo() {
        AttendanceRequestApi.getAttendGroupInfoDetail(server(), AttendanceApplication.getAppImp().getHeader(), groupParam(), new RequestListener<AttendanceGroupInfoResponse>() {
            @Override
            public void requestCallBack(AttendanceGroupInfoResponse response) {
                // A null response, an invalid one or one without data shows the failure view with
                // its reload action, and every field keeps its previous value.
                if (response == null || !response.isVaild() || response.getData() == null) {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    return;
                }
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                AttendanceGroupInfo info = response.getData();
                et_group_name.setText(info.getAttendgroupName());
                tv_group_members.setText("成员（" + info.getMemberCount() + "人）：" + info.getMemberNames());
                // Builds a BanCiEntity from the flat shift fields of the group info, so the shift
                // page and the shift event both handle the same entity type.
                banci = new BanCiEntity();
                banci.setKeyId(info.getWorkrankId());
                banci.setWorkrankName(info.getWorkrankName());
                banci.setOnDutyTime(info.getOnDutyTime());
                banci.setOffDutyTime(info.getOffDutyTime());
                showBanci();
                // workDays is a comma-separated list of day numbers, and checkbox i is checked
                // when the string i+1 appears in it. For example, "1,2,3,4,5" checks the first
                // five children and clears any others. Every child of linear_workdays is cast to
                // CheckBox.
                List<String> workDays = java.util.Arrays.asList(info.getWorkDays().split(","));
                for (int i = 0; i < linear_workdays.getChildCount(); i++) {
                    ((CheckBox) linear_workdays.getChildAt(i)).setChecked(workDays.contains(String.valueOf(i + 1)));
                }
                setTeshuList(info.getTeshuDateList());
                setNoCheckList(info.getNoCheckDateList());
            }
        });
    }

    private void showBanci() {
        // Label format: a shift named "A" from 09:00 to 18:00 shows as "A 09:00-18:00". The keyId
        // is passed to setSelectType as its second argument.
        detail_banci.setSelectType(banci.getWorkrankName() + " " + banci.getOnDutyTime() + "-" + banci.getOffDutyTime(), banci.getKeyId());
    }

    private void setTeshuList(List<TeshuDateEntity> list) {
        // With a null list the row shows "0天", and saveRule sends an empty JSON array.
        teshuList = list != null ? new ArrayList<>(list) : new ArrayList<TeshuDateEntity>();
        detail_teshu.setSelectType(teshuList.size() + "天", "");
    }

    private void setNoCheckList(List<TeshuDateEntity> list) {
        noCheckList = list != null ? new ArrayList<>(list) : new ArrayList<TeshuDateEntity>();
        detail_nocheck.setSelectType(noCheckList.size() + "天", "");
    }

    /**
     * 班次、特殊日期、不打卡日期的设置页通过EventBus带回结果
     */
    public void onEventMainThread(EventBusObject event) {
        // Each type check puts the constant first, so an event with a null type or any other type
        // matches no branch and is ignored. The payload casts assume each event type carries the
        // matching object.
        if (EventBusObject.TYPE_SET_KAOQIN_TIME_BANCI.equals(event.getType())) {
            banci = (BanCiEntity) event.getObject();
            showBanci();
        } else if (EventBusObject.TYPE_SET_KAOQIN_TESHU_DATE.equals(event.getType())) {
            setTeshuList((List<TeshuDateEntity>) event.getObject());
        } else if (EventBusObject.TYPE_SET_KAOQIN_NO_CHECK_DATE.equals(event.getType())) {
            setNoCheckList((List<TeshuDateEntity>) event.getObject());
        }
    }

    private void saveRule() {
        StringBuilder workDays = new StringBuilder();
        // Inverse of the parsing in getGroupInfo: a checked box at index i adds i+1, with commas
        // between entries. For example, boxes 0, 2 and 4 checked give "1,3,5"; no boxes checked
        // gives "".
        for (int i = 0; i < linear_workdays.getChildCount(); i++) {
            if (((CheckBox) linear_workdays.getChildAt(i)).isChecked()) {
                workDays.append(workDays.length() > 0 ? "," : "").append(i + 1);
            }
        }
        JSONObject body = new JSONObject();
        try {
            body.put("attendgroupName", et_group_name.getText().toString());
            body.put("workrankId", banci != null ? banci.getKeyId() : "");
            body.put("workDays", workDays.toString());
            // Gson turns the list into a JSON string, and JSONArray parses that string back. The
            // lists are therefore nested as arrays rather than as quoted strings.
            body.put("teshuDateList", new JSONArray(new Gson().toJson(teshuList)));
            body.put("noCheckDateList", new JSONArray(new Gson().toJson(noCheckList)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The rule fields travel in the JSON body, and the group id travels as the attendgroupId
        // parameter.
        AttendanceRequestApi.updateAttendanceGroupRule(server(), AttendanceApplication.getAppImp().getHeader(), body, groupParam(), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    ToastUtil.showToast(AttendGroupDetailActivity.this, "保存成功");
                    // Posts TYPE_UPDATE_ATTENDGROUP_LIST before finishing, so any subscriber that
                    // shows the group list can reload it.
                    EventBus.getDefault().post(new EventBusObject(EventBusObject.TYPE_UPDATE_ATTENDGROUP_LIST));
                    finish();
                } else {
                    // On failure the page stays open with the edits kept. The toast shows the
                    // server message, or "保存失败" when there is no response.
                    ToastUtil.showToast(AttendGroupDetailActivity.this, response == null ? "保存失败" : response.getMessage());
                }
            }
        });
    }

    private void deleteGroup() {
        AttendanceRequestApi.delAttendGroup(server(), AttendanceApplication.getAppImp().getHeader(), groupParam(), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    // Delete success posts the same refresh event as save, but shows no toast.
                    EventBus.getDefault().post(new EventBusObject(EventBusObject.TYPE_UPDATE_ATTENDGROUP_LIST));
                    finish();
                } else {
                    ToastUtil.showToast(AttendGroupDetailActivity.this, response == null ? "删除失败" : response.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
