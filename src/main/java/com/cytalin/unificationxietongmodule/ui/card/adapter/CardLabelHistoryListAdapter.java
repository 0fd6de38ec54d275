/*
 * Shows the user's label history as rows with a colored name and a check mark. The background
 * color comes from CardDetailLabelListAdapter.labelColor applied to the label's attribute. The
 * check shows when AddLabelActivity.labelMap, a static map shared with that page, contains the
 * label's id. The map is read only when a row is bound, so the page must call notifyDataSetChanged
 * after changing labelMap for the checks to update.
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

import com.cytalin.unificationapilibrary.card.entity.LabelHistory;
import com.cytalin.unificationxietongmodule.ui.card.activity.AddLabelActivity;


/**
 * 我的历史标签：名称与颜色，已选（在 AddLabelActivity.labelMap 中）的打勾
 */
public class CardLabelHistoryListAdapter extends MyBaseAdapter<LabelHistory> {

    public CardLabelHistoryListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.card_label_history_item, parent, false);
        }
        LabelHistory label = getItem(position);
        TextView tv_label = ViewHolder.get(convertView, R.id.tv_label);
        ImageView iv_check = ViewHolder.get(convertView, R.id.iv_check);
        tv_label.setText(label.getLabelName());
        tv_label.setBackgroundColor(CardDetailLabelListAdapter.labelColor(label.getLabelAttr()));
        // Visibility is set in both branches, so a recycled row that was checked for one label
        // doesn't keep its check for the next.
        iv_check.setVisibility(AddLabelActivity.labelMap.containsKey(label.getLabelId()) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
