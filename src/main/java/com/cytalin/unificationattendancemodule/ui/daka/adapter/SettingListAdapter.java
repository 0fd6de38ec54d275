/*
 * Builds each attendance-group row from the group's name, member count, shift name and duty times;
 * it only reads the items and sets no listeners.
 */
package com.cytalin.unificationattendancemodule.ui.daka.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.attendance.entity.AttendanceGroupInfo;
import com.cytalin.unificationattendancemodule.R;

/**
 * 考勤组列表：名称、人数、班次时间
 */
public class SettingListAdapter extends MyBaseAdapter<AttendanceGroupInfo> {

    public SettingListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.setting_list_item, parent, false);
        }
        // A group "A" with 12 members shows "A（12人）" with full-width parentheses. The rule line
        // joins the shift name, a space, and the on and off times with a hyphen.
        AttendanceGroupInfo item = getItem(position);
        ((TextView) ViewHolder.get(convertView, R.id.tv_group_name)).setText(item.getAttendgroupName() + "（" + item.getMemberCount() + "人）");
        ((TextView) ViewHolder.get(convertView, R.id.tv_group_rule)).setText(item.getWorkrankName() + " " + item.getOnDutyTime() + "-" + item.getOffDutyTime());
        return convertView;
    }
}
