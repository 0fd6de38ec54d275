/*
 * List adapter that shows each label of a card as its name on a colored background, picking the
 * color from the label's attribute number.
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


/**
 * 卡片详情中的标签：名称，底色按标签颜色
 */
public class CardDetailLabelListAdapter extends MyBaseAdapter<LabelHistory> {

    /** 标签颜色：labelAttr 为从1开始的序号 */
    static final int[] LABEL_COLORS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};

    /**
     * Maps the one-based attribute to an index and wraps it with floorMod, so "1" gives the first
     * color, "7" wraps back to the first, and "0" gives the last (index -1 becomes 5). Text that
     * is not a number, including null, throws NumberFormatException and falls back to the first
     * color.
     */
    static int labelColor(String labelAttr) {
        try {
            int i = Integer.parseInt(labelAttr) - 1;
            return LABEL_COLORS[Math.floorMod(i, LABEL_COLORS.length)];
        } catch (NumberFormatException e) {
            return LABEL_COLORS[0];
        }
    }

    public CardDetailLabelListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.card_label_item, parent, false);
        }
        LabelHistory label = getItem(position);
        TextView tv_label = ViewHolder.get(convertView, R.id.tv_label);
        tv_label.setText(label.getLabelName());
        // The background is set on every bind, so a recycled row never keeps the previous label's
        // color.
        tv_label.setBackgroundColor(labelColor(label.getLabelAttr()));
        return convertView;
    }
}
