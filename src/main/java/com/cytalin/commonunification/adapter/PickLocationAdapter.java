/*
 * Binds region DictEntity items to rows with a name and a divider line below it. Each row's views
 * are found once and cached in the row's tag.
 */
package com.cytalin.commonunification.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;

/**
 * 地址列表（当前一级的地区）
 */
public class PickLocationAdapter extends MyBaseAdapter<DictEntity> {

    public PickLocationAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pick_location_selected_item, parent, false);
            holder = new ViewHolder();
            holder.tv_location_name = convertView.findViewById(R.id.tv_location_name);
            holder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 最后一行不显示分割线
        holder.view_line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        // The label comes from the entity's getLabel().
        holder.tv_location_name.setText(getItem(position).getLabel());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_location_name;
        View view_line;
    }
}
