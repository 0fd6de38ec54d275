/*
 * Adapter that shows each Card in a list as a single row holding only its task title, inflated
 * from board_card_item and reused when the list recycles rows.
 */
package com.cytalin.unificationxietongmodule.ui.board.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.card.entity.Card;
import com.cytalin.unificationxietongmodule.R;

/**
 * 工作板列表中的卡片（已归档卡片列表也用它）：卡片标题
 */
public class BoardDetailListAdapter extends MyBaseAdapter<Card> {

    public BoardDetailListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only the title text is overwritten below, so no stale
        // data remains.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.board_card_item, parent, false);
        }
        TextView tv_card_title = ViewHolder.get(convertView, R.id.tv_card_title);
        // getTaskTitle is the only Card field shown.
        tv_card_title.setText(getItem(position).getTaskTitle());
        return convertView;
    }
}
