/*
 * Shows monthly statistics as a flat list, one row per CheckTypeEntity with its name and a count
 * of people. The data list and mInflater come from MyBaseAdapter, which calls convertToView for
 * each row.
 */
package com.cytalin.unificationattendancemodule.ui.attendancestatistics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.attendance.entity.CheckTypeEntity;
import com.cytalin.unificationattendancemodule.R;

/**
 * 月度统计各项：名称和涉及的人数
 */
public class StatisticsAdapter extends MyBaseAdapter<CheckTypeEntity> {

    public StatisticsAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is, and only its two texts are reset.
            convertView = mInflater.inflate(R.layout.statistics_item, parent, false);
        }
        // The count gets "人" appended, so 4 shows as "4人".
        CheckTypeEntity item = getItem(position);
        ((TextView) ViewHolder.get(convertView, R.id.tv_stat_name)).setText(item.name);
        ((TextView) ViewHolder.get(convertView, R.id.tv_stat_count)).setText(item.count + "人");
        return convertView;
    }
}
