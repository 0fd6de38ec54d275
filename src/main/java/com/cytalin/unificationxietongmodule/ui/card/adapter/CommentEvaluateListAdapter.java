/*
 * Shows a card's evaluations from raw maps. Each row has the evaluator, time, score and content,
 * read by key through text, which returns "" for missing values.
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
 * 卡片评价列表：评价人、时间、评分、内容
 */
public class CommentEvaluateListAdapter extends MyBaseAdapter<Map<String, Object>> {

    public CommentEvaluateListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.card_evaluate_item, parent, false);
        }
        Map<String, Object> item = getItem(position);
        ((TextView) ViewHolder.get(convertView, R.id.tv_evaluate_name)).setText(text(item, "createName"));
        ((TextView) ViewHolder.get(convertView, R.id.tv_evaluate_time)).setText(text(item, "createDate"));
        ((TextView) ViewHolder.get(convertView, R.id.tv_evaluate_score)).setText(text(item, "score") + "分");
        ((TextView) ViewHolder.get(convertView, R.id.tv_evaluate_content)).setText(text(item, "evaluateContent"));
        return convertView;
    }

    private static String text(Map<String, Object> item, String key) {
        Object v = item.get(key);
        return v == null ? "" : StringUtils.nullToString(v + "");
    }
}
