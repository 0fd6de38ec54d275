/*
 * Shows one row per ApplyCompanyEntity, with the company name, an organ and post line, an address
 * line, an industry line and a status icon. Rows are reused through a ViewHolder stored in the
 * view's tag. Each optional line joins its non-blank parts with no separator and is hidden when
 * every part is blank.
 */
package com.cytalin.unificationmain.ui.registrat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.schoolstudent.R;
import com.cytalin.unificationapilibrary.commonapi.entity.ApplyCompanyEntity;

public class ApplyCompanyListAdapter extends MyBaseAdapter<ApplyCompanyEntity> {

    public ApplyCompanyListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // With a null root, inflate does not apply the item layout's own root layout
            // parameters against the list.
            convertView = mInflater.inflate(R.layout.apply_company_item_layout, null);
            holder = new ViewHolder();
            // This id comes from a different R class than the other lookups in this row.
            holder.tv_company_name = (TextView) convertView.findViewById(com.cytalin.oppomodule.R.id.tv_company_name);
            holder.tv_company_organ_post = (TextView) convertView.findViewById(R.id.tv_company_organ_post);
            holder.tv_company_address = (TextView) convertView.findViewById(R.id.tv_company_address);
            holder.tv_company_industry = (TextView) convertView.findViewById(R.id.tv_company_industry);
            holder.iv_apply_status = (ImageView) convertView.findViewById(R.id.iv_apply_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ApplyCompanyEntity applyCompanyEntity = getItem(position);
        //公司名称
        holder.tv_company_name.setText(applyCompanyEntity.getEnterpriseName());

        String organPostName = "";
        // The parts are joined with no separator: organ "Sales" and post "Manager" give
        // "SalesManager". A blank part adds nothing.
        organPostName += StringUtils.isBlank(applyCompanyEntity.getOrganName()) ? "" : applyCompanyEntity.getOrganName();
        organPostName += StringUtils.isBlank(applyCompanyEntity.getUserPostName()) ? "" : applyCompanyEntity.getUserPostName();

        // Visibility is set on every bind because a reused row may have hidden this line for an
        // earlier item.
        if (!StringUtils.isBlank(organPostName)) {
            holder.tv_company_organ_post.setText(organPostName);
            holder.tv_company_organ_post.setVisibility(View.VISIBLE);
        } else {
            holder.tv_company_organ_post.setVisibility(View.GONE);
        }

        String companyAddress = "";
        // Province, city and district are joined in that order, under the same blank rules as the
        // organ and post line.
        companyAddress += StringUtils.isBlank(applyCompanyEntity.getProvinceName()) ? "" : applyCompanyEntity.getProvinceName();
        companyAddress += StringUtils.isBlank(applyCompanyEntity.getCityName()) ? "" : applyCompanyEntity.getCityName();
        companyAddress += StringUtils.isBlank(applyCompanyEntity.getDistrictName()) ? "" : applyCompanyEntity.getDistrictName();

        if (!StringUtils.isBlank(companyAddress)) {
            holder.tv_company_address.setVisibility(View.VISIBLE);
            holder.tv_company_address.setText(companyAddress);
        } else {
            holder.tv_company_address.setVisibility(View.GONE);
        }

        String industry = "";
        // Two industry category names are joined the same way, with the first-level name first.
        industry += StringUtils.isBlank(applyCompanyEntity.getIndustryCategoryName1()) ? "" :
                applyCompanyEntity.getIndustryCategoryName1();
        industry += StringUtils.isBlank(applyCompanyEntity.getIndustryCategoryName2()) ? "" :
                applyCompanyEntity.getIndustryCategoryName2();
        if (!StringUtils.isBlank(industry)) {
            holder.tv_company_industry.setText(industry);
            holder.tv_company_industry.setVisibility(View.VISIBLE);
        } else {
            holder.tv_company_industry.setVisibility(View.GONE);
        }

        //当前审核状态 1申请中 3拒绝
        if ("1".equals(applyCompanyEntity.getApplyStatus())) {
            holder.iv_apply_status.setImageResource(R.drawable.join_company_apply_status_ing);
        } else if ("3".equals(applyCompanyEntity.getApplyStatus())) {
            // Any other status, null included, sets no image, so the icon keeps whatever a reused
            // row last showed or the layout default.
            holder.iv_apply_status.setImageResource(R.drawable.join_company_apply_status_failed);
        }


        return convertView;
    }

    /**
     * Filled once when a row is inflated, then read back from the tag on reuse.
     */
    private static class ViewHolder {
        TextView tv_company_name, tv_company_organ_post, tv_company_address, tv_company_industry;
        private ImageView iv_apply_status;
    }
}
