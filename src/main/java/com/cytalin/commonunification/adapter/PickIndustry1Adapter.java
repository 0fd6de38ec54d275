/*
 * Binds first-level industry DictEntity items to rows with a label and a status image. Views are
 * inflated once per row and cached in a tag holder for reuse.
 */
package com.cytalin.commonunification.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;

/**
 * 行业一级分类列表，选中项打勾
 */
public class PickIndustry1Adapter extends MyBaseAdapter<DictEntity> {

    public PickIndustry1Adapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_dict_item, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_board_name);
            holder.iv_status = convertView.findViewById(R.id.iv_top_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DictEntity dict = getItem(position);
        holder.tv_name.setText(dict.getLabel());
        // The selected state is set on every bind, so a recycled row drops the mark of the item it
        // showed before.
        holder.iv_status.setSelected(dict.isSelected());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name;
        ImageView iv_status;
    }
}
