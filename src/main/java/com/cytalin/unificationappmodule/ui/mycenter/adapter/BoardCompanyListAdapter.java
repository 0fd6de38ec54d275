/*
 * Adapts a list of board entries. Each row shows the board name and the enterprise name of its
 * company. With three or more entries, getCount caps the visible rows at showRowCount, and expand
 * changes that cap and redraws the list.
 */
package com.cytalin.unificationappmodule.ui.mycenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.board.entity.BoardEntity;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationappmodule.R;

public class BoardCompanyListAdapter extends MyBaseAdapter<BoardEntity> {
    /**
     * Row cap used by getCount. It only applies when the list has at least three items.
     */
    private int showRowCount = 3;

    public BoardCompanyListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // With three or more items, the count is showRowCount (3 until expand is called), capped at
        // the list size, so the first rows are shown. Shorter lists are shown in full.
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
            convertView = mInflater.inflate(R.layout.mycenter_board_company_item_layout, null);
            holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.tv_board_company = (TextView) convertView.findViewById(R.id.tv_board_company);
            convertView.setTag(holder);
        } else {
            holder = (SelectCompanyHolder) convertView.getTag();
        }

        // Each entry must carry a company entity, since its enterprise name is read with no null
        // check.
        BoardEntity curEntity = getItem(position);
        CompanyEntity curCompanyEntity = curEntity.getCompanyEntity();
        holder.tv_company_name.setText(curEntity.getBoardName());
        holder.tv_board_company.setText(curCompanyEntity.getEnterpriseName());
        return convertView;
    }

    /**
     * Sets a new cap and refreshes, returning the value set. With 5 items, expand(5) shows 5 rows
     * and expand(10) also shows 5. With 2 items, expand(1) still shows 2, because short lists
     * ignore the cap.
     */
    public int expand(int row) {
        showRowCount = row;
        notifyDataSetChanged();
        return showRowCount;
    }

    private static class SelectCompanyHolder {
        TextView tv_company_name;
        TextView tv_board_company;
    }
}
