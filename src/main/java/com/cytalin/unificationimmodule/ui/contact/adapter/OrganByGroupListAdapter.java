/*
 * Binds organization entries to rows that show each entry's name, reusing rows through a
 * ViewHolder kept as the view's tag.
 */
package com.cytalin.unificationimmodule.ui.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.im.organ.entity.OrganEntity;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;

public class OrganByGroupListAdapter extends MyBaseAdapter<OrganEntity> {

    public OrganByGroupListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent without attaching lets the XML root's layout parameters
            // apply, while the list itself adds the row.
            convertView = mInflater.inflate(R.layout.organ_by_group_item_layout, parent, false);
            holder = new ViewHolder();
            holder.iv_user_avator = convertView.findViewById(R.id.iv_user_avator);
            holder.tv_user_name = convertView.findViewById(R.id.tv_user_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrganEntity user = getItem(position);
        // Only the name is bound. The avatar view is looked up but keeps whatever the layout
        // defines.
        holder.tv_user_name.setText(user.getName());
        return convertView;
    }

    private final class ViewHolder {
        RoundImageView iv_user_avator;
        TextView tv_user_name;
    }
}
