/*
 * Binds FunctionItem entries to grid cells with an icon and a name. Each cell's views are cached
 * in a tag holder and reused when the cell is recycled.
 */
package com.cytalin.commonunification.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;

/**
 * 地图应用宫格：图标 + 名称
 */
public class SelectMapAppListAdapter extends MyBaseAdapter<FunctionItem> {

    public SelectMapAppListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_myapp_item, parent, false);
            holder = new ViewHolder();
            holder.iv_app_icon = convertView.findViewById(R.id.iv_app_icon);
            holder.tv_app_name = convertView.findViewById(R.id.tv_app_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FunctionItem item = getItem(position);
        // Every item's drawable is passed to setImageResource unchecked, so items here need a real
        // resource id.
        holder.iv_app_icon.setImageResource(item.getDrawable());
        holder.tv_app_name.setText(item.getTitle());
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_app_icon;
        TextView tv_app_name;
    }
}
