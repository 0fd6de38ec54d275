/*
 * Binds task-session records to chat_record_list_item rows by passing each one to
 * BussinessRecordListAdapter.RecordRows.bind with no prefix; it sets no click listener, so taps
 * are handled by the hosting list.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;
import com.cytalin.unificationimmodule.R;

/**
 * 任务沟通列表：每个任务的会话（点击由列表页处理）
 */
public class CardRecordListAdapter extends MyBaseAdapter<ImRecord> {

    public CardRecordListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_record_list_item, parent, false);
        }
        BussinessRecordListAdapter.RecordRows.bind(convertView, getItem(position), "");
        return convertView;
    }
}
