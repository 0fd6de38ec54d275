/*
 * Adapter for choosing a target list: it shows each ListItemEntity's name and ticks the row whose
 * id equals currentListId. The selection is held in the adapter rather than in the entities, so
 * setCurrentSelected changes it without touching the data.
 */
package com.cytalin.unificationxietongmodule.ui.board.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.board.entity.ListItemEntity;
import com.cytalin.unificationxietongmodule.R;

/**
 * 工作板中的列表，当前列表打勾（移动卡片的目标列表选择）
 */
public class MoveListItemListAdapter extends MyBaseAdapter<ListItemEntity> {
    /**
     * Id of the list to tick; it stays null until setCurrentSelected is called.
     */
    private String currentListId;

    public MoveListItemListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_dict_item, parent, false);
        }
        ListItemEntity item = getItem(position);
        TextView tv_board_name = ViewHolder.get(convertView, R.id.tv_board_name);
        ImageView iv_top_status = ViewHolder.get(convertView, R.id.iv_top_status);
        tv_board_name.setText(item.getListName());
        // With currentListId null, equals returns false, so no row is ticked.
        iv_top_status.setSelected(item.getListId().equals(currentListId));
        return convertView;
    }

    /**
     * 标出当前所在的列表
     */
    public void setCurrentSelected(String listId) {
        // Only one id is stored, so at most one list id can match at a time.
        this.currentListId = listId;
        // Forces every visible row to rebind so the old tick is cleared and the new one drawn.
        notifyDataSetChanged();
    }
}
