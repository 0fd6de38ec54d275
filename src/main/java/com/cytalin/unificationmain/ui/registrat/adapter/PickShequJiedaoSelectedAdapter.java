/*
 * Lists DictEntity items as single-line rows with a fixed height. Each row shows the enterprise
 * name, or the organ name when that is blank, and has a divider under every row but the last.
 */
package com.cytalin.unificationmain.ui.registrat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.oppomodule.R;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;

public class PickShequJiedaoSelectedAdapter extends MyBaseAdapter<DictEntity> {

    public PickShequJiedaoSelectedAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attach false lets the item layout's own parameters resolve,
            // though they are replaced further down.
            convertView = mInflater.inflate(R.layout.pick_location_selected_item,parent,false);
            holder.tv_location_name = (TextView) convertView.findViewById(R.id.tv_location_name);
            holder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With 3 items, only position 2 hides its divider. The else branch matters because a
        // reused last row must show its line again.
        if (position == getCount() - 1){
            holder.view_line.setVisibility(View.GONE);
        }else {
            holder.view_line.setVisibility(View.VISIBLE);
        }

        DictEntity model = getItem(position);
        // The organ name is shown as is, even when it is blank too.
        if (!StringUtils.isBlank(model.getEnterpriseName())){
            holder.tv_location_name.setText(model.getEnterpriseName());
        }else {
            holder.tv_location_name.setText(model.getOrganName());
        }

        // The height is 80 raw pixels, not dp, and it replaces the row's layout parameters on
        // every bind.
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 80));
        return convertView;
    }

    private static class ViewHolder{
        TextView tv_location_name;
        View view_line;
    }
}
