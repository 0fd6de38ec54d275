/*
 * Lists the boards a list can be moved to, with heading entries mixed in. An entry with an empty
 * boardId is a heading. isEnabled decides both whether the row can be clicked and which of the two
 * TextViews in the shared layout is visible.
 */
package com.cytalin.unificationxietongmodule.ui.card.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.board.entity.BoardEntity;
import com.cytalin.unificationxietongmodule.R;

/**
 * 列表可移到的工作板：没有boardId的一项是分组标题（参与的/我的工作板），不可点
 */
public class MoveListSelectBoardListAdapter extends MyBaseAdapter<BoardEntity> {

    public MoveListSelectBoardListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.move_list_select_board_item, parent, false);
        }
        BoardEntity board = getItem(position);
        TextView tv_group_name = ViewHolder.get(convertView, R.id.tv_group_name);
        TextView tv_board_name = ViewHolder.get(convertView, R.id.tv_board_name);
        // Reusing isEnabled keeps the heading look and clickability in agreement.
        boolean heading = !isEnabled(position);
        tv_group_name.setVisibility(heading ? View.VISIBLE : View.GONE);
        tv_board_name.setVisibility(heading ? View.GONE : View.VISIBLE);
        // Both views get the name on every bind, so whichever one is visible on a recycled row is
        // always current.
        tv_group_name.setText(board.getBoardName());
        tv_board_name.setText(board.getBoardName());
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each position, which is how heading
        // rows become unclickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !StringUtils.isEmpty(getItem(position).getBoardId());
    }
}
