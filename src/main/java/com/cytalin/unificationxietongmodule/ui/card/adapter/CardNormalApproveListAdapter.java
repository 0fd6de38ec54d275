/*
 * Shows approvers from raw response maps. Each row holds the approver's name and the status name,
 * both read by key through text.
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
 * 卡片的审批人：姓名和审批状态
 */
public class CardNormalApproveListAdapter extends MyBaseAdapter<Map<String, Object>> {

    public CardNormalApproveListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.card_approve_item, parent, false);
        }
        Map<String, Object> item = getItem(position);
        ((TextView) ViewHolder.get(convertView, R.id.tv_approve_name)).setText(text(item, "approvalUserName"));
        ((TextView) ViewHolder.get(convertView, R.id.tv_approve_status)).setText(text(item, "approvalStatusName"));
        return convertView;
    }

    private static String text(Map<String, Object> item, String key) {
        // A missing key or a null value gives "", so a recycled row never keeps the previous row's
        // text. Any other value becomes a string by concatenation, so a number 3 shows as "3".
        Object v = item.get(key);
        return v == null ? "" : StringUtils.nullToString(v + "");
    }
}
