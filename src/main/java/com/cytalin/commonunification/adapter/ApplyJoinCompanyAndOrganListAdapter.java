/*
 * List adapter that shows ApplyCompanyEntity items as three-column rows: company name, application
 * time and organisation. Rows are recycled through a ViewHolder kept as the view's tag. Each bind
 * also alternates the row colour and recomputes the column widths from the screen width, so the
 * rows line up like a table.
 */
package com.cytalin.commonunification.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.commonapi.entity.ApplyCompanyEntity;

/**
 * 申请入驻的公司
 */
public class ApplyJoinCompanyAndOrganListAdapter extends MyBaseAdapter<ApplyCompanyEntity> {

    public ApplyJoinCompanyAndOrganListAdapter(Context context) {

        super(context);
    }

    @Override
    public View convertToView(int position, View view, ViewGroup parent) {

        // A new row is inflated and its three TextViews are cached in the tag; a recycled row
        // reuses them.
        ViewHolder holder;
        if (view == null) {

            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.applying_company_item_layout, null);
            holder.tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
            holder.tv_join_apply_time = (TextView) view.findViewById(R.id.tv_join_apply_time);
            holder.tv_join_organ = (TextView) view.findViewById(R.id.tv_join_organ);

            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }

        ApplyCompanyEntity applyCompanyEntity = getItem(position);

        holder.tv_company_name.setText(applyCompanyEntity.getEnterpriseName());
        holder.tv_join_apply_time.setText(applyCompanyEntity.getApplyTime());
        // A blank organisation name is replaced with a fixed placeholder text.
        String organName = applyCompanyEntity.getOrganName();
        if (StringUtils.isBlank(organName)) {
            organName = "暂无机构";
        }
        holder.tv_join_organ.setText(organName);

        // 单双行显示不同的背景颜色
        if (position % 2 == 0) {
            // Even positions are white and odd positions light blue. The colour is set on every
            // bind because a recycled row keeps its old one.
            view.setBackgroundColor(ColorUtil.convertToColorInt("ffffff"));
        } else {
            view.setBackgroundColor(ColorUtil.convertToColorInt("e8f2f9"));
        }

        //控件宽度重置
        double width = DisplayUtil.widthPixels - mContext.getResources().getDimensionPixelOffset(R.dimen.DIMEN_5DP) * 2;
        // The usable width is the screen width minus 5dp on each side, split 40/35/25 between the
        // columns. For example, 1080px with 5dp = 15px gives 1050, so the columns are 420, 367 and
        // 262 after truncation.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tv_company_name.getLayoutParams();
        layoutParams.width = (int) (width * 0.4);
        layoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.DIMEN_5DP);
        holder.tv_company_name.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.tv_join_apply_time.getLayoutParams();
        layoutParams1.width = (int) (width * 0.35);
        holder.tv_join_apply_time.setLayoutParams(layoutParams1);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) holder.tv_join_organ.getLayoutParams();
        layoutParams2.width = (int) (width * 0.25);
        holder.tv_join_organ.setLayoutParams(layoutParams2);

        // Every row gets the full width and a fixed height of 40dp.
        view.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContext.getResources()
                .getDimensionPixelOffset(R.dimen.DIMEN_40DP)));
        return view;
    }

    private static class ViewHolder {

        //公司
        TextView tv_company_name;
        //申请时间
        TextView tv_join_apply_time;
        //机构
        TextView tv_join_organ;
    }
}
