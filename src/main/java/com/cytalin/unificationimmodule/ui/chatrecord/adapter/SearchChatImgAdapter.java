/*
 * Shows one row per month of chat images: the month title above a nested grid of that month's
 * messages. The month keys and their message lists come from MonthGroupAdapter.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationmanagement.library.customview.GridViewForScrollView;

/**
 * 聊天中的图片，按月分组（每组一个月份和该月的图片网格，点击图片全屏查看）
 */
public class SearchChatImgAdapter extends MonthGroupAdapter {

    public SearchChatImgAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_chat_img_month_item, parent, false);
        }
        String month = getKey(position);
        ((TextView) convertView.findViewById(R.id.tv_month)).setText(month);
        // A fresh inner adapter is built and bound on every getView call, even for a recycled row,
        // so the grid never keeps the images of the month the row showed before.
        SearchChatImageListAdapter imageAdapter = new SearchChatImageListAdapter(context);
        ((GridViewForScrollView) convertView.findViewById(R.id.gridview_month)).setAdapter(imageAdapter);
        imageAdapter.addData(getMapItem(month));
        return convertView;
    }
}
