/*
 * Shows each FunctionItem of the card detail "more" menu as one text row. The row layout is
 * inflated only when the list has no recycled view to hand in; otherwise the recycled view is
 * reused.
 */
package com.cytalin.unificationxietongmodule.ui.card.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationxietongmodule.R;

import com.cytalin.unificationmanagement.library.customview.FunctionItem;


/**
 * 卡片详情“更多”里的操作：按钮名称
 */
public class CardExecuteMoreListAdapter extends MyBaseAdapter<FunctionItem> {

    public CardExecuteMoreListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.card_option_text_item, parent, false);
        }
        // The title is the only per-item content in this row, so resetting its text is enough to
        // rebind a recycled view. getItem(position) must not be null.
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        tv_title.setText(getItem(position).getTitle());
        return convertView;
    }
}
