/*
 * Binds search-result DictEntity items to the same row layout as the location list, with a name
 * and a divider. Rows are inflated once and reused through a tag holder.
 */
package com.cytalin.commonunification.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;

/**
 * 社区/街道（单位）搜索结果列表：显示单位名称，没有单位名称时显示组织名称
 */
public class PickShequJiedaoAdapter extends MyBaseAdapter<DictEntity> {

    public PickShequJiedaoAdapter(Context context) {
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
        // The last row has no divider, and this is set on every bind since recycled rows move
        // between positions.
        holder.view_line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        DictEntity model = getItem(position);
        // Blankness is judged by StringUtils.isBlank; the organisation name is shown as given,
        // even if it is empty too.
        if (!StringUtils.isBlank(model.getEnterpriseName())) {
            holder.tv_location_name.setText(model.getEnterpriseName());
        } else {
            holder.tv_location_name.setText(model.getOrganName());
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_location_name;
        View view_line;
    }
}
