/*
 * Renders a list of CompanyEntity rows for choosing a company, each showing the enterprise name, a
 * certification-status icon and a check mark on the selected row. convertToView reuses row views
 * through a holder stored as the view's tag, so every branch resets the visibility, text color and
 * icon it touches. Callers set the highlighted row through selectCompany, which stores the
 * identity id and calls notifyDataSetChanged so that convertToView runs again for the visible
 * rows.
 */
package com.cytalin.unification.usermanagement.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;

/**
 * 选择企业列表的适配器
 */
public class SelectCompanyListAdapter extends MyBaseAdapter<CompanyEntity> {
    public SelectCompanyListAdapter(Context context) {
        super(context);
    }

    /**
     * Identity id of the selected company, compared with getIdentityId(). Null or blank marks
     * no row. It changes only through selectCompany(), which also redraws the list.
     */
    private String selectCompany;

    /**
     * Builds or recycles the row at position. A null view is inflated, and its three child views
     * are cached in a holder set as the tag. A recycled view gives its holder back through getTag,
     * which skips the findViewById lookups.
     */
    @Override
    public View convertToView(int position, View view, ViewGroup parent) {

        SelectCompanyHolder holder;

        if (view == null) {
            holder = new SelectCompanyHolder();
            view = mInflater.inflate(R.layout.select_company_item_layout, null);
            holder.tv_company_name = view.findViewById(R.id.tv_company_name);
            holder.iv_certificate_status = view.findViewById(R.id.iv_certificate_status);
            holder.iv_select_status = view.findViewById(R.id.iv_select_status);

            view.setTag(holder);
        } else {
            holder = (SelectCompanyHolder) view.getTag();
        }

        // Every field below is written on each call, because a recycled view still carries the
        // previous row's name, color, check mark and icon.
        CompanyEntity companyEntity = getItem(position);

        holder.tv_company_name.setText(companyEntity.getEnterpriseName());

        // Only the row whose identity id equals selectCompany shows the check mark and blue
        // text. Every other row, and every row when nothing is selected, is hidden and gray.
        if (!StringUtils.isBlank(selectCompany)) {
            if (selectCompany.equals(companyEntity.getIdentityId())) {
                holder.iv_select_status.setVisibility(View.VISIBLE);
                holder.tv_company_name.setTextColor(ColorUtil.convertToColorInt("#33a8fb"));
            } else {
                holder.iv_select_status.setVisibility(View.GONE);
                holder.tv_company_name.setTextColor(ColorUtil.convertToColorInt("#333333"));
            }
        } else {
            holder.iv_select_status.setVisibility(View.GONE);
            holder.tv_company_name.setTextColor(ColorUtil.convertToColorInt("#333333"));
        }
        //0 : 未认证, 1 : 认证审核中, 2 : 认证通过, 3 : 认证失败
        if ("0".equals(companyEntity.getCertificationStatus())) {
            holder.iv_certificate_status.setImageResource(R.drawable.certificate_status_no);
        } else if ("1".equals(companyEntity.getCertificationStatus())) {
            holder.iv_certificate_status.setImageResource(R.drawable.certificate_status_applying);
        } else if ("2".equals(companyEntity.getCertificationStatus())) {
            holder.iv_certificate_status.setImageResource(R.drawable.certificate_status_complete);
        } else if ("3".equals(companyEntity.getCertificationStatus())) {
            holder.iv_certificate_status.setImageResource(R.drawable.certificate_status_faild);
        } else {
            // A status outside "0" to "3", including null, falls back to the same icon as "0".
            holder.iv_certificate_status.setImageResource(R.drawable.certificate_status_no);
        }
        return view;
    }

    /**
     * Passing null or a blank string clears the highlight on all rows. An id that matches no row
     * also leaves every row gray with no check mark.
     */
    public void selectCompany(String selectCompany) {
        this.selectCompany = selectCompany;
        notifyDataSetChanged();
    }

    private static class SelectCompanyHolder {
        TextView tv_company_name;
        ImageView iv_certificate_status;
        ImageView iv_select_status;
    }
}
