/*
 * Adapter that shows search results as board_list_item rows, each with the board name and a round
 * icon image. It has the same layout and binding as UseBoardListAdapter.
 */
package com.cytalin.unificationxietongmodule.ui.board.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.board.entity.BoardEntity;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 搜索到的工作板：图标和名称
 */
public class BoardSearchListAdapter extends MyBaseAdapter<BoardEntity> {

    public BoardSearchListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.board_list_item, parent, false);
        }
        // Only the board name comes from the entity; the icon does not depend on the board.
        BoardEntity board = getItem(position);
        TextView tv_board_name = ViewHolder.get(convertView, R.id.tv_board_name);
        RoundImageView iv_board_avator = ViewHolder.get(convertView, R.id.iv_board_avator);
        tv_board_name.setText(board.getBoardName());
        // The icon is loaded through the shared ImageLoader with the app-wide board display
        // options.
        ImageLoader.getInstance().displayImage("", iv_board_avator, XietongApplication.boardImgDisplayImgOption);
        return convertView;
    }
}
