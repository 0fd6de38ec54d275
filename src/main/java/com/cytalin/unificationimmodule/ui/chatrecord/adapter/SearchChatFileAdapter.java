/*
 * Shows one row per month of chat files: the month title above a nested list of that month's
 * messages. The month keys and their message lists come from MonthGroupAdapter.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;

/**
 * 聊天中的文件，按月分组（每组一个月份和该月的文件列表）
 */
public class SearchChatFileAdapter extends MonthGroupAdapter {

    public SearchChatFileAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_chat_file_month_item, parent, false);
        }
        String month = getKey(position);
        ((TextView) convertView.findViewById(R.id.tv_month)).setText(month);
        // A fresh inner adapter is built and bound on every getView call, even for a recycled row,
        // so the nested list never keeps the files of the month the row showed before.
        SearchChatFileListAdapter fileAdapter = new SearchChatFileListAdapter(context);
        ((ListViewForScrollView) convertView.findViewById(R.id.listview_month)).setAdapter(fileAdapter);
        fileAdapter.addData(getMapItem(month));
        return convertView;
    }
}
