/*
 * Binds companies to one-line rows showing the enterprise name; taps are handled by whatever owns
 * the list. Rows are reused through convertView, so each bind only resets the name text.
 */
package com.cytalin.unificationimmodule.ui.organ.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationimmodule.R;

/**
 * 客服查询：最近浏览的单位列表，每行显示单位名称；点击由列表的 OnItemClickListener 处理
 */
public class CompanyListSearchByKeywordAdapter extends MyBaseAdapter<CompanyEntity> {

    public CompanyListSearchByKeywordAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.company_search_keyword_item, null);
        }
        TextView tv_company_name = convertView.findViewById(R.id.tv_company_name);
        // The name comes from the CompanyEntity at this position.
        tv_company_name.setText(getItem(position).getEnterpriseName());
        return convertView;
    }
}
