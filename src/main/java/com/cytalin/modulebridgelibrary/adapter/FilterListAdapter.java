/*
 * Renders the company rows of a filter list, with each row showing an enterprise name, a
 * certification-status icon and a selection mark. The highlighted company is kept as an identity
 * id set through selectCompany and compared against each row's identity id while binding. Because
 * selectCompany does not refresh the list, rows already on screen keep their old highlight until
 * the adapter is redrawn.
 */
package com.cytalin.modulebridgelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.modulebridgelibrary.R;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;

public class FilterListAdapter extends MyBaseAdapter<CompanyEntity> {

    /**
     * Identity id of the highlighted company. When it is null or blank, no row is highlighted.
     */
    private String selectCompany;

    public FilterListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        SelectCompanyHolder holder;
        // Each newly inflated row gets a holder stored as its tag, so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            holder = new SelectCompanyHolder();
            convertView = mInflater.inflate(R.layout.filter_company_item_layout, null);
            holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.iv_certificate_status = (ImageView) convertView.findViewById(R.id.iv_certificate_status);
            holder.iv_select_status = (ImageView) convertView.findViewById(R.id.iv_select_status);
            holder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (SelectCompanyHolder) convertView.getTag();
        }
        CompanyEntity company = getItem(position);
        holder.tv_company_name.setText(company.getEnterpriseName());

        // Every branch sets both the mark's visibility and the text color, because a recycled row
        // still carries the state of the item it showed before.
        if (!StringUtils.isBlank(selectCompany)) {
            if (selectCompany.equals(company.getIdentityId())) {
                holder.iv_select_status.setVisibility(View.VISIBLE);
                holder.tv_company_name.setTextColor(ColorUtil.convertToColorInt("#0078f6"));
            } else {
                holder.iv_select_status.setVisibility(View.GONE);
                holder.tv_company_name.setTextColor(ColorUtil.convertToColorInt("#3a3b46"));
            }

        } else {
            holder.iv_select_status.setVisibility(View.GONE);
            holder.tv_company_name.setTextColor(ColorUtil.convertToColorInt("#3a3b46"));
        }

        // The constant sits on the left of equals, so a null status causes no error and falls
        // through to the final else.
        if ("0".equals(company.getCertificationStatus())) {
            //未认证
            holder.iv_certificate_status.setImageResource(R.drawable.certificate_status_no);
        } else if ("1".equals(company.getCertificationStatus())) {
            //审核中
            holder.iv_certificate_status.setImageResource(R.drawable.certificate_status_applying);
        } else if ("2".equals(company.getCertificationStatus())) {
            //已认证
            holder.iv_certificate_status.setImageResource(R.drawable.certificate_status_complete);
        } else if ("3".equals(company.getCertificationStatus())) {
            //认证失败
            holder.iv_certificate_status.setImageResource(R.drawable.certificate_status_faild);
        } else {
            // Any status other than "0" to "3", including null, gets the same icon as status "0".
            holder.iv_certificate_status.setImageResource(R.drawable.certificate_status_no);
        }

        // Only the last row hides its divider. For example, with 3 items only position 2 hides it,
        // and the else branch restores the divider on recycled rows.
        if (position == getCount() - 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    private static class SelectCompanyHolder {
        TextView tv_company_name;
        ImageView iv_certificate_status;
        ImageView iv_select_status;
        View view_line;
    }

    /**
     * Only stores the id; the caller has to refresh the list for the change to show.
     */
    public void selectCompany(String identityId) {
        selectCompany = identityId;
    }
}
