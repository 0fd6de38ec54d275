/*
 * List adapter for choosing a source application in a filter. Each row shows an app name and marks
 * the row whose applicationId equals the id passed to setCurrentSelected. Unlike the DictEntity
 * adapters, this adapter holds the choice itself instead of storing it on the items.
 */
package com.cytalin.compasscenter.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.compasscenter.R;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;

/**
 * 筛选-来源应用列表，当前应用打勾
 */
public class CardFromModuleListAdapter extends MyBaseAdapter<AppEntity> {

    /** 选中应用的ID */
    private String currentId;

    public CardFromModuleListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list offers no recycled view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.compass_shaixuan_option_item, parent, false);
        }
        AppEntity app = getItem(position);
        TextView tv_option_name = ViewHolder.get(convertView, R.id.tv_option_name);
        ImageView iv_option_status = ViewHolder.get(convertView, R.id.iv_option_status);
        // A null currentId marks no row; the text and the status icon both get the same selected
        // state.
        boolean selected = currentId != null && currentId.equals(app.getApplicationId());
        tv_option_name.setText(app.getApplicationName());
        tv_option_name.setSelected(selected);
        iv_option_status.setSelected(selected);
        return convertView;
    }

    /**
     * ID为applicationId的应用设为选中
     */
    public void setCurrentSelected(String applicationId) {
        this.currentId = applicationId;
        // Redraws the visible rows so the mark moves to the newly chosen app.
        notifyDataSetChanged();
    }
}
