/*
 * List adapter for an application's trace records. Each record is a map whose node, user, result
 * and time entries fill four text views in a row, and missing entries show as blank.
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

import java.util.Map;


/**
 * 申请单的流转记录：节点、处理人、处理结果和时间；taskId 为所属卡片
 */
public class ApplyCardInstantTraceListAdapter extends MyBaseAdapter<Map<String, Object>> {
    private String taskId;

    public ApplyCardInstantTraceListAdapter(Context context) {
        super(context);
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.card_trace_item, parent, false);
        }
        // Each value goes through text(), so a missing key or a null value never reaches setText.
        Map<String, Object> item = getItem(position);
        ((TextView) ViewHolder.get(convertView, R.id.tv_trace_node)).setText(text(item, "nodeName"));
        ((TextView) ViewHolder.get(convertView, R.id.tv_trace_user)).setText(text(item, "userName"));
        ((TextView) ViewHolder.get(convertView, R.id.tv_trace_result)).setText(text(item, "operateName"));
        ((TextView) ViewHolder.get(convertView, R.id.tv_trace_time)).setText(text(item, "operateTime"));
        return convertView;
    }

    /**
     * Turns any value into its string form by concatenation, so a number such as 3 shows as "3"; a
     * missing key or null value gives an empty string.
     */
    private static String text(Map<String, Object> item, String key) {
        Object v = item.get(key);
        return v == null ? "" : StringUtils.nullToString(v + "");
    }
}
