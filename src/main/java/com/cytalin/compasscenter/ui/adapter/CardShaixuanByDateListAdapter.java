/*
 * Adapter for the due-date filter options. It renders each DictEntity's label and reads the
 * selection from the entity. setCurrentSelected rewrites that flag across the whole list before
 * asking the list to redraw.
 */
package com.cytalin.compasscenter.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.compasscenter.R;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;

/**
 * 筛选-截止时间选项列表（全部、本周、本月、自定义），当前值打勾
 */
public class CardShaixuanByDateListAdapter extends MyBaseAdapter<DictEntity> {

    public CardShaixuanByDateListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused as they are; only the text and selected states are rebound
            // below.
            convertView = mInflater.inflate(R.layout.compass_shaixuan_option_item, parent, false);
        }
        DictEntity dict = getItem(position);
        TextView tv_option_name = ViewHolder.get(convertView, R.id.tv_option_name);
        ImageView iv_option_status = ViewHolder.get(convertView, R.id.iv_option_status);
        tv_option_name.setText(dict.getLabel());
        // The selected state is set on every bind, so a recycled row never keeps an old tick.
        tv_option_name.setSelected(dict.isSelected());
        iv_option_status.setSelected(dict.isSelected());
        return convertView;
    }

    /**
     * 值为value的一项设为选中，其余取消
     */
    public void setCurrentSelected(String value) {
        for (DictEntity dict : list) {
            // Matching uses exact string equality; null selects nothing, which also clears the
            // previous choice.
            dict.setSelected(value != null && value.equals(dict.getValue()));
        }
        notifyDataSetChanged();
    }
}
