/*
 * List adapter for a single-choice category picker, where each entity's exitInCategory flag holds
 * the selection. Tapping a row clears the flag on every item, flags the tapped one and redraws;
 * getSelectedCategory then scans the list for a flagged entry.
 */
package com.cytalin.compasscenter.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.compasscenter.R;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ObjectUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.compass.entity.CompassCategory;

import java.util.Collection;

import org.apache.commons.collections.Predicate;

public class CompassSelectCategoryListAdapter extends MyBaseAdapter<CompassCategory> {

    public CompassSelectCategoryListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        final CompassCategory compassCategory = getItem(position);
        if (convertView == null) {
            // Inflates without a parent and reuses convertView when the list supplies one, so
            // every bound field below must be reset on each call.
            convertView = mInflater.inflate(R.layout.select_dict_item, null);
        }
        TextView tv_board_name = ViewHolder.get(convertView, R.id.tv_board_name);// 显示 分类名称
        ImageView iv_top_status = ViewHolder.get(convertView, R.id.iv_top_status);// 选中状态
        LinearLayout linear_board = ViewHolder.get(convertView, R.id.linear_board);// 按钮布局

        tv_board_name.setText(compassCategory.getTabTitle());
        // The selection icon reflects the entity flag directly, so the stored data alone decides
        // how each row is drawn.
        iv_top_status.setSelected(compassCategory.isExitInCategory());
        linear_board.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Because all flags were just cleared, the negation on the next line always yields
                // true, so tapping an already selected row keeps it selected.
                for (CompassCategory category : list) {
                    category.setExitInCategory(false);
                }
                compassCategory.setExitInCategory(!compassCategory.isExitInCategory());
                notifyDataSetChanged();
            }
        }, null));
        return convertView;
    }


    /**
     * Returns the first flagged category, or null when none is flagged; selection through clicks
     * leaves at most one flag set.
     */
    public CompassCategory getSelectedCategory() {
        Collection<CompassCategory> selectedList = ObjectUtils.checkList(list, new Predicate() {
            @Override
            public boolean evaluate(Object o) {
                return ((CompassCategory) o).isExitInCategory();
            }
        });

        if (selectedList.size() > 0) {
            return selectedList.iterator().next();
        } else {
            return null;
        }
    }
}
