/*
 * Shows an attendance group picker dialog that slides up from the bottom of the screen. The
 * constructor loads the logged-in user from the local database. initView wires the cancel button,
 * then requests the group list from a server. That server's URL comes from the business gateway of
 * the user's current identity. Each response rebuilds the list with a synthetic "全部" (all) entry
 * first, then the server's groups. Finally it selects the row whose keyId matches the group passed
 * in by the caller.
 */
package com.cytalin.unificationattendancemodule.ui.daka.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.AttendanceGroupInfo;
import com.cytalin.unificationapilibrary.attendance.response.AttendanceSettingListResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationattendancemodule.ui.daka.adapter.AttendGroupListAdapter;
import com.cytalin.unificationmanagement.library.customview.OneColumnSelectDialog;

import java.util.Map;

/**
 * 选择考勤组
 */

public class NewAttendStatSelectAttendGroupDialog extends OneColumnSelectDialog<AttendanceGroupInfo> {

    /**
     * Group chosen earlier by the caller, used only to preselect the row with the same keyId; when
     * null, no row is preselected.
     */
    private AttendanceGroupInfo selectAttendGroup;

    /**
     * Looked up by login name and password; its current identity id decides which server
     * getAttendGroupList calls.
     */
    private DbUser user;

    public NewAttendStatSelectAttendGroupDialog(Context context, AttendanceGroupInfo selectAttendGroup) {
        super(context, R.layout.select_attendgroup_dialog, "选择考勤组", Gravity.BOTTOM);
        this.selectAttendGroup = selectAttendGroup;
        // Assigned here so that attendGroupSuccess can clear and refill it once the response
        // arrives.
        adapter = new AttendGroupListAdapter(mContext);
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
    }

    @Override
    public void initView(View rootView) {
        TextView tvCancel = rootView.findViewById(R.id.tv_cancel);
        // Cancel closes the dialog through tipClose; the listener is wrapped in ClickProxy with
        // 500L.
        tvCancel.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));

        super.initView(rootView);

        // Runs on every initView, so each call re-requests the list from the server.
        getAttendGroupList();
    }

    private void getAttendGroupList() {
        Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
        AttendanceRequestApi.getAttendGroupList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // Stays null when no identity record exists for the user's current identity id.
                String serviceUrl = null;

                DbIdentityEntity entity = DbIdentityService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                if (entity != null) {
                    serviceUrl = entity.getBusinessGatewayUrl();
                }

                return serviceUrl;
            }
        }, header, new RequestListener<AttendanceSettingListResponse>() {
            @Override
            public void requestCallBack(AttendanceSettingListResponse attendanceSettingListResponse) {

                attendGroupSuccess(attendanceSettingListResponse);
            }
        });
    }

    /**
     * 获取考勤组成功
     */
    private void attendGroupSuccess(AttendanceSettingListResponse attendanceSettingListResponse) {
        // Clearing first keeps repeated responses from stacking up duplicate rows.
        adapter.clear();
        AttendanceGroupInfo allGroupInfo = new AttendanceGroupInfo();
        allGroupInfo.setKeyId("attend_group_all");
        allGroupInfo.setAttendgroupName("全部");
        // The "全部" entry always sits at index 0 with keyId "attend_group_all". If the response is
        // null or not valid, it is the only row left.
        adapter.addDataNotUpdate(0, allGroupInfo);
        if (attendanceSettingListResponse != null && attendanceSettingListResponse.isVaild()) {
            adapter.addData(attendanceSettingListResponse.getData());
        }
        // Runs after the adapter is filled, since the matching row only exists at that point.
        setSelectIndex();
    }


    /**
     * 选中与传入考勤组 keyId 相同的条目
     */
    private void setSelectIndex() {
        // -1 means no match, and then the current selection is left alone. For example, a
        // passed-in keyId of "attend_group_all" matches index 0.
        int index = -1;
        if (selectAttendGroup != null) {
            AttendanceGroupInfo item;
            for (int i = 0; i < adapter.getList().size(); i++) {
                item = adapter.getItem(i);
                // Expects the passed-in group's keyId to be non-null, because equals is called on
                // it.
                if (selectAttendGroup.getKeyId().equals(item.getKeyId())) {
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            setSelectItem(index);
        }
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The dialog spans the full screen width given by DisplayUtil.widthPixels, and its height
        // wraps the content.
        layoutParams.width = DisplayUtil.widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }

}
