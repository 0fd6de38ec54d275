/*
 * Binds FunctionItem rows into a reused template-list row layout, showing the title and an
 * optional icon. It uses the view-holder pattern: inflate once, keep the found views in the row's
 * tag, and reuse them when the row is recycled.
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
 * 底部功能列表：图标（-1表示无图标）+ 名称
 */
public class CommonBottomOptionListAdapter extends MyBaseAdapter<FunctionItem> {

    public CommonBottomOptionListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_template_item, parent, false);
            holder = new ViewHolder();
            holder.text = convertView.findViewById(R.id.text);
            holder.icon = convertView.findViewById(R.id.icon);
            // 模板列表的"当前模板"标记在这里不用
            convertView.findViewById(R.id.tv_current_template).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FunctionItem item = getItem(position);
        holder.text.setText(item.getTitle());
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's icon state.
        if (item.getDrawable() != -1) {
            holder.icon.setImageResource(item.getDrawable());
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView text;
        ImageView icon;
    }
}
