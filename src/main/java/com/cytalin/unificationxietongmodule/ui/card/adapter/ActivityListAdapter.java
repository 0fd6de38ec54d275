/*
 * List adapter that shows one activity string per row in a single text view.
 */
package com.cytalin.unificationxietongmodule.ui.card.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationxietongmodule.R;

/**
 * 工作板动态：每行一条动态的文字
 */
public class ActivityListAdapter extends MyBaseAdapter<String> {

    public ActivityListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view; reused rows just get new text
        // through the ViewHolder lookup.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.board_activity_item, parent, false);
        }
        TextView tv_activity = ViewHolder.get(convertView, R.id.tv_activity);
        tv_activity.setText(getItem(position));
        return convertView;
    }
}
