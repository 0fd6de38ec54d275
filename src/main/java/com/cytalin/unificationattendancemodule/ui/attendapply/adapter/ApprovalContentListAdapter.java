/*
 * Lists an approval's summary as key–value rows, one SystemMsgBusinessEntity per row, using
 * MyBaseAdapter's data list and inflater.
 */
package com.cytalin.unificationattendancemodule.ui.attendapply.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.im.chat.entity.SystemMsgBusinessEntity;
import com.cytalin.unificationattendancemodule.R;

/**
 * 审批摘要：每行"名称：内容"
 */
public class ApprovalContentListAdapter extends MyBaseAdapter<SystemMsgBusinessEntity> {

    public ApprovalContentListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is none to recycle.
            convertView = mInflater.inflate(R.layout.approval_content_item, parent, false);
        }
        // The key gets a full-width colon appended, so key "类型" with value "事假" shows "类型：" and
        // "事假" in two separate text views.
        SystemMsgBusinessEntity item = getItem(position);
        ((TextView) ViewHolder.get(convertView, R.id.tv_content_key)).setText(item.getKey() + "：");
        ((TextView) ViewHolder.get(convertView, R.id.tv_content_value)).setText(item.getValue());
        return convertView;
    }
}
