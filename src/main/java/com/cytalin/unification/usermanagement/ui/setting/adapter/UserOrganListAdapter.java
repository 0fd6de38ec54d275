/*
 * Fills each row of a list of the user's companies, always with the company name and with the
 * organization and post rows only when those values are not blank. The base adapter supplies the
 * inflater and the item for each position. convertToView runs once per row and reuses the row view
 * it is passed when there is one.
 */
package com.cytalin.unification.usermanagement.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;

/**
 * 个人用户所在组织信息
 */

public class UserOrganListAdapter extends MyBaseAdapter<CompanyEntity> {

    public UserOrganListAdapter(final Context context) {
        super(context);
    }

    @Override
    public View convertToView(final int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when none is passed in, so a recycled row keeps the views
        // and the visibility left over from the company it showed before.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mem_organ_list_item, null);
        }

        TextView tv_memberorgan = ViewHolder.get(convertView, R.id.companyName);
        LinearLayout organ = ViewHolder.get(convertView, R.id.linear_organ);
        TextView tv_organ_name = ViewHolder.get(convertView, R.id.tv_member_organ_name);
        LinearLayout postName = ViewHolder.get(convertView, R.id.linear_post);
        TextView tv_position_name = ViewHolder.get(convertView, R.id.position_ame);
        CompanyEntity companyEntity = getItem(position);
        tv_memberorgan.setText(companyEntity.getEnterpriseName());
        // Both visibility states are set explicitly because the row may be recycled; without the
        // GONE branches, a blank value would still show the previous company's organization or
        // post.
        if (!StringUtils.isBlank(companyEntity.getOrganName())) {
            organ.setVisibility(View.VISIBLE);
            tv_organ_name.setText(companyEntity.getOrganName());
        } else {
            organ.setVisibility(View.GONE);
        }
        if (!StringUtils.isBlank(companyEntity.getPostName())) {
            postName.setVisibility(View.VISIBLE);
            tv_position_name.setText(companyEntity.getPostName());
        } else {
            postName.setVisibility(View.GONE);
        }
        return convertView;
    }

}
