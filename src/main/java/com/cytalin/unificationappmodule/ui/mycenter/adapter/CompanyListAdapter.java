/*
 * Adapts a list of companies with the same three-row cap as the board list, raised through expand.
 * showType is fixed at construction and picks the row layout. "1" shows only the enterprise name.
 * "2" adds the round icon and the task count. Any other value leaves the inflated or recycled
 * views as they were.
 */
package com.cytalin.unificationappmodule.ui.mycenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationappmodule.R;

/**
 * 公司列表
 */
public class CompanyListAdapter extends MyBaseAdapter<CompanyEntity> {
    private int showRowCount = 3;

    /**
     * Compared with "1" and "2" in convertToView. No other value changes the row's visibility or
     * text.
     */
    private String showType;

    public CompanyListAdapter(Context context, String showType) {
        super(context);
        this.showType = showType;
    }

    @Override
    public int getCount() {
        // Same row limit as in the board list: three or more items show at most showRowCount rows,
        // fewer are shown in full.
        if (list.size() >= 3) {
            return Math.min(showRowCount, list.size());
        } else {
            return super.getCount();
        }
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        SelectCompanyHolder holder;
        if (convertView == null) {
            holder = new SelectCompanyHolder();
            convertView = mInflater.inflate(R.layout.mycenter_company_item_layout, null);
            holder.iv_mycenter_company_quan = (ImageView) convertView.findViewById(R.id.iv_mycenter_company_quan);
            holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.tv_company_task_count = (TextView) convertView.findViewById(R.id.tv_company_task_count);
            holder.tv_board_company = (TextView) convertView.findViewById(R.id.tv_board_company);
            convertView.setTag(holder);
        } else {
            holder = (SelectCompanyHolder) convertView.getTag();
        }
        CompanyEntity curCompanyEntity = getItem(position);
        // Both branches set the visibility of every optional view, so a recycled row never keeps
        // the previous type's layout.
        if ("1".equals(showType)) {
            holder.iv_mycenter_company_quan.setVisibility(View.GONE);
            holder.tv_company_name.setText(curCompanyEntity.getEnterpriseName());
            holder.tv_company_task_count.setVisibility(View.GONE);
            holder.tv_board_company.setVisibility(View.GONE);
        } else if ("2".equals(showType)) {
            holder.iv_mycenter_company_quan.setVisibility(View.VISIBLE);
            holder.tv_company_name.setText(curCompanyEntity.getEnterpriseName());
            holder.tv_company_task_count.setVisibility(View.VISIBLE);
            holder.tv_board_company.setVisibility(View.GONE);
            // String concatenation turns the count into text, so a count of 7 shows as "7".
            // Passing an int to setText would be read as a resource id instead.
            holder.tv_company_task_count.setText("" + curCompanyEntity.getTaskCount());
        }

        return convertView;
    }

    /**
     * Same contract as the board adapter: it sets the cap, redraws, and returns the cap.
     */
    public int expand(int row) {
        showRowCount = row;
        notifyDataSetChanged();
        return showRowCount;
    }

    private static class SelectCompanyHolder {
        ImageView iv_mycenter_company_quan;
        TextView tv_company_name;
        TextView tv_company_task_count;
        TextView tv_board_company;
    }
}
