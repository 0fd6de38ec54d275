/*
 * Backs a two-level list of one person's monthly attendance items. Each CheckTypeEntity is a group
 * row showing its name and count, and its detailList strings are the child rows under it. The
 * caller hands over the list through setData, which refreshes the view, and every other method
 * reads that one list by position.
 */
package com.cytalin.unificationattendancemodule.ui.attendancestatistics.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cytalin.unificationapilibrary.attendance.entity.CheckTypeEntity;
import com.cytalin.unificationattendancemodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人月度统计：每项一组（名称、次数），展开是明细
 */
public class MyAttendanceAdapter extends BaseExpandableListAdapter {
    /**
     * Starts empty so the count methods work before setData is first called.
     */
    private List<CheckTypeEntity> list = new ArrayList<>();

    public void setData(List<CheckTypeEntity> data) {
        // A null argument becomes an empty list, so getGroupCount returns 0 instead of failing; a
        // non-null list is held as given, not copied.
        list = data != null ? data : new ArrayList<CheckTypeEntity>();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> details = list.get(groupPosition).detailList;
        // A group whose detailList is null reports no children, so the list view never asks
        // getChild for it.
        return details == null ? 0 : details.size();
    }

    @Override
    public CheckTypeEntity getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).detailList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false below.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no recycled row to reuse; attaching is left to the list
            // (false).
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_attendance_group_item, parent, false);
        }
        // Items of type "attend" are counted in days and all others in times: count 20 of type
        // "attend" shows "20天", and count 3 of any other type shows "3次".
        CheckTypeEntity item = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.tv_group_count)).setText("attend".equals(item.type) ? item.count + "天" : item.count + "次");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_attendance_child_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_child_detail)).setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Detail rows cannot be selected.
        return false;
    }
}
