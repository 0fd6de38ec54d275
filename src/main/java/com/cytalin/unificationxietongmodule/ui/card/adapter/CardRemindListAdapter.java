/*
 * Shows a card's reminders from raw maps, one row per reminder with its time and its repeat type
 * name read by key. The text helper turns an absent key into "", so both fields of a recycled row
 * are always overwritten.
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
 * 卡片提醒：提醒时间与重复方式
 */
public class CardRemindListAdapter extends MyBaseAdapter<Map<String, Object>> {

    public CardRemindListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.card_remind_item, parent, false);
        }
        Map<String, Object> item = getItem(position);
        ((TextView) ViewHolder.get(convertView, R.id.tv_remind_time)).setText(text(item, "remindTime"));
        ((TextView) ViewHolder.get(convertView, R.id.tv_remind_repeat)).setText(text(item, "repeatTypeName"));
        return convertView;
    }

    private static String text(Map<String, Object> item, String key) {
        // A null value gives "" rather than "null". Any other value is turned into text by
        // concatenation.
        Object v = item.get(key);
        return v == null ? "" : StringUtils.nullToString(v + "");
    }
}
