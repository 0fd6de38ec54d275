/*
 * Adapter for single-choice dictionary lists that shows each DictEntity's label with a tick image.
 * The tick follows the entity's own selected flag, which setCurrentSelected rewrites across the
 * whole list before redrawing.
 */
package com.cytalin.unificationxietongmodule.ui.board.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationxietongmodule.R;

/**
 * 字典单选列表（工作板类型、可见范围），当前值打勾
 */
public class BoardTypeListAdapter extends MyBaseAdapter<DictEntity> {

    public BoardTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_dict_item, parent, false);
        }
        DictEntity dict = getItem(position);
        TextView tv_board_name = ViewHolder.get(convertView, R.id.tv_board_name);
        ImageView iv_top_status = ViewHolder.get(convertView, R.id.iv_top_status);
        tv_board_name.setText(dict.getLabel());
        // The tick state comes from the entity's selected flag rather than the row position, so
        // recycled rows show the right state.
        iv_top_status.setSelected(dict.isSelected());
        return convertView;
    }

    /**
     * 值为value的一项设为选中，其余取消
     */
    public void setCurrentSelected(String value) {
        // Every entry is visited, so earlier selections are cleared in the same pass. A null value
        // clears all ticks, and entries that share the matching value are all ticked.
        for (DictEntity dict : list) {
            dict.setSelected(value != null && value.equals(dict.getValue()));
        }
        // Redraws the rows so the new flags become visible right away.
        notifyDataSetChanged();
    }
}
