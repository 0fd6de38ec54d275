/*
 * RecyclerView adapter for a task's labels. Each item shows the label name on a background colour
 * from the unification_xietong_module_labels colour array, indexed by the label's labelAttr number
 * counting from 1.
 */
package com.cytalin.compasscenter.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.compasscenter.R;
import com.cytalin.instantmessage.base.base.BaseRecyclerViewAdapter;
import com.cytalin.unificationapilibrary.card.entity.LabelHistory;

/**
 * 任务行的标签，底色为标签颜色序号（从1开始）对应的标签色
 */
public class CompassCardLabelListAdapter extends BaseRecyclerViewAdapter<LabelHistory> {

    public CompassCardLabelListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LabelHolder(mInflater.inflate(R.layout.compass_card_label_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LabelHistory label = getItem(position);
        TextView tv_label_name = ((LabelHolder) holder).tv_label_name;
        tv_label_name.setText(label.getLabelName());
        // The colour array is read from resources on every bind.
        int[] colors = mContext.getResources().getIntArray(R.array.unification_xietong_module_labels);
        try {
            // A labelAttr of "3" selects colors[2]. A null or non-numeric value, or a number
            // outside 1 to the array length, throws and falls back to the first colour.
            tv_label_name.setBackgroundColor(colors[Integer.parseInt(label.getLabelAttr()) - 1]);
        } catch (Exception e) {
            tv_label_name.setBackgroundColor(colors[0]);
        }
    }

    private static class LabelHolder extends RecyclerView.ViewHolder {
        TextView tv_label_name;

        LabelHolder(View view) {
            super(view);
            // The lookup runs once per holder, so binding does not search the layout again.
            tv_label_name = (TextView) view.findViewById(R.id.tv_label_name);
        }
    }
}
