/*
 * Multi-select list of day options for weekly, monthly or yearly repeats. The selection is kept in
 * a map keyed by each DictEntity's value, separate from the list, so entities match by value
 * rather than by object identity. setSelectedDict seeds the selection, row clicks toggle it, and
 * getSelectedDicts reads it back in list order.
 */
package com.cytalin.unificationxietongmodule.ui.card.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationxietongmodule.R;

import org.apache.commons.collections.map.LinkedMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 提醒按周/月/年重复时选择日期（多选）：点一行切换选中，选中的按列表顺序返回
 */
public class CardRemindWeekListSelectListAdapter extends MyBaseAdapter<DictEntity> {

    /**
     * Keys are DictEntity values, so two entities with the same value count as one selection.
     */
    private final Map<String, DictEntity> selected = new LinkedMap();

    public CardRemindWeekListSelectListAdapter(Context context) {
        super(context);
    }

    /** 已选的日期（之前选过的，value 相同即算选中） */
    public void setSelectedDict(List<DictEntity> dictList) {
        // Clearing first makes this call replace the previous selection rather than add to it. A
        // null list leaves nothing selected.
        selected.clear();
        if (dictList != null) {
            for (DictEntity dict : dictList) {
                selected.put(dict.getValue(), dict);
            }
        }
        notifyDataSetChanged();
    }

    public Collection<DictEntity> getSelectedDicts() {
        List<DictEntity> result = new ArrayList<>();
        // Walking the list rather than the map returns items in display order and leaves out
        // selected values the current list doesn't contain. For example, a selection of {"3", "1",
        // "9"} against a list of 1 to 7 returns [1, 3].
        for (DictEntity dict : list) {
            if (selected.containsKey(dict.getValue())) {
                result.add(dict);
            }
        }
        return result;
    }

    @Override
    public View convertToView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.card_remind_day_item, parent, false);
        }
        final DictEntity dict = getItem(position);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        ImageView iv_check = ViewHolder.get(convertView, R.id.iv_check);
        tv_name.setText(dict.getLabel());
        iv_check.setImageResource(selected.containsKey(dict.getValue()) ? R.drawable.imm_checked : R.drawable.imm_unchecked);
        // A new listener is set on each bind so that it captures this row's dict. Keeping the old
        // listener on a recycled row would toggle the wrong item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.containsKey(dict.getValue())) {
                    selected.remove(dict.getValue());
                } else {
                    selected.put(dict.getValue(), dict);
                }
                // Check images are read from selected only when a row is bound, so all rows are
                // rebound after each toggle.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
