/*
 * Bottom-sheet picker of the current user's leave requests, used when cancelling leave, built on
 * OneColumnSelectDialog. The constructor keeps the previous choice, loads the user and installs a
 * row adapter. initView wires cancel, lets the base class build the list, then asks the user's
 * business gateway for the leave list. When the reply arrives it refills the adapter, warns if
 * nothing came back and reselects the previous choice by id.
 */
package com.cytalin.unificationattendancemodule.ui.attendapply.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.AttendMyLeaveEntity;
import com.cytalin.unificationapilibrary.attendance.response.AttendMyLeaveResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationmanagement.library.customview.OneColumnSelectDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;

/**
 * 选择要销的请假：我已通过的请假（申请日期、假期类型），返回AttendMyLeaveEntity
 */
public class AttendMyLeaveListDialog extends OneColumnSelectDialog<AttendMyLeaveEntity> {
    /**
     * The earlier choice is matched against the loaded rows by id only, so a different instance
     * with the same id is still found.
     */
    private AttendMyLeaveEntity selected;
    private DbUser user;

    public AttendMyLeaveListDialog(Context context, AttendMyLeaveEntity selected) {
        super(context, R.layout.select_attendgroup_dialog, "选择假期", Gravity.BOTTOM);
        this.selected = selected;
        // Looked up by the stored login name and password; its gateway URL is read when the leave
        // list request runs.
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        adapter = new MyBaseAdapter<AttendMyLeaveEntity>(context) {
            @Override
            public View convertToView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.attend_wheel_text_item, parent, false);
                }
                // A row shows the apply date and the leave type name separated by one space.
                AttendMyLeaveEntity item = getItem(position);
                ((TextView) convertView).setText(item.getApplyDate() + " " + item.getLeaveTypeName());
                return convertView;
            }
        };
    }

    @Override
    public void initView(View rootView) {
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));
        super.initView(rootView);
        // The list loads each time initView runs, and the rows stay empty until the reply arrives.
        AttendanceRequestApi.getMyApplyLeaveList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, AttendanceApplication.getAppImp().getHeader(), new RequestListener<AttendMyLeaveResponse>() {
            @Override
            public void requestCallBack(AttendMyLeaveResponse response) {
                // Cleared before the reply is checked, so a failed request ends with an empty list
                // instead of stale rows.
                adapter.clear();
                if (response != null && response.isVaild() && response.getData() != null) {
                    adapter.addData(response.getData());
                }
                // The toast covers both a failed request and a successful one with no data.
                if (adapter.getCount() == 0) {
                    ToastUtil.showToast(mContext, "没有可以销假的请假");
                }
                // With no earlier choice the null test ends the loop at once. The loop does not
                // stop at a match, so if two rows share the id, the later one stays selected.
                for (int i = 0; selected != null && i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).getId().equals(selected.getId())) {
                        setSelectItem(i);
                    }
                }
            }
        });
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Full screen width and content height, shown at the bottom through the gravity passed to
        // the base class.
        layoutParams.width = DisplayUtil.widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }
}
