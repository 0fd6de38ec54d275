/*
 * Supplies the rows of a picker wheel, one per attendance group, each showing just the group's
 * name; a recycled row is reused and only gets its text reset.
 */
package com.cytalin.unificationattendancemodule.ui.daka.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.attendance.entity.AttendanceGroupInfo;
import com.cytalin.unificationattendancemodule.R;

/**
 * 滚轮中的考勤组名称
 */
public class AttendGroupListAdapter extends MyBaseAdapter<AttendanceGroupInfo> {

    public AttendGroupListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        // Recycled views skip inflation. The cast below needs the root of attend_wheel_text_item
        // to be a TextView, because no child lookup is made.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.attend_wheel_text_item, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getAttendgroupName());
        return convertView;
    }
}
