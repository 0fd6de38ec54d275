/*
 * Renders one row per user organization entry. The enterprise name is always set. The organization
 * and post rows are shown only when their text is not blank, and are hidden otherwise. A row
 * layout is inflated only when the list passes no recycled view; otherwise the passed view is
 * refilled.
 */
package com.cytalin.unificationimmodule.ui.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.im.contact.entity.ImUserOrganEntity;
import com.cytalin.unificationimmodule.R;

public class UserOrganListAdapter extends MyBaseAdapter<ImUserOrganEntity> {
    public UserOrganListAdapter(Context context) {
        super(context);
    }

    /**
     * Recycled views keep the visibility of whatever item they last showed, so both branches must
     * set visibility explicitly. Dropping the GONE branches would leave a stale organization or
     * post line from an earlier row. Example: an item with organ "Sales" and a blank post shows
     * the organ row and hides the post row.
     */
    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mem_organ_list_item, null);
        }
        TextView companyName = ViewHolder.get(convertView, R.id.companyName);

        LinearLayout organLayout = ViewHolder.get(convertView, R.id.linear_organ);
        TextView organName = ViewHolder.get(convertView, R.id.tv_member_organ_name);

        LinearLayout postLayout = ViewHolder.get(convertView, R.id.linear_post);
        TextView postName = ViewHolder.get(convertView, R.id.position_ame);

        ImUserOrganEntity item = getItem(position);
        companyName.setText(item.getEnterpriseName());
        if (!StringUtils.isBlank(item.getOrganName())) {
            organLayout.setVisibility(View.VISIBLE);
            organName.setText(item.getOrganName());
        } else {
            organLayout.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(item.getPostName())) {
            postLayout.setVisibility(View.VISIBLE);
            postName.setText(item.getPostName());
        } else {
            postLayout.setVisibility(View.GONE);
        }

        return convertView;
    }
}
