/*
 * Lists shifts with their names and duty times, marks one as selected, and lets each row open its
 * shift for editing. The selection lives in currentBanci. A tap on a row replaces it and redraws
 * every row, and callers read it back with getCurrentBanci.
 */
package com.cytalin.unificationattendancemodule.ui.daka.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.attendance.entity.BanCiEntity;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.ui.daka.activity.AttendanceBanciAddActivity;

/**
 * 班次列表：名称和上下班时间，点一行选中，点"编辑"修改该班次
 */
public class AttendanceBanciAdapter extends MyBaseAdapter<BanCiEntity> {
    /**
     * Selected shift, or null when none is selected. It is matched to rows by key ID, not by
     * object identity, so a shift object obtained elsewhere still marks its row.
     */
    private BanCiEntity currentBanci;

    public AttendanceBanciAdapter(Activity activity) {
        super(activity);
    }

    public BanCiEntity getCurrentBanci() {
        return currentBanci;
    }

    public void setCurrentBanci(BanCiEntity currentBanci) {
        this.currentBanci = currentBanci;
        notifyDataSetChanged();
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.banci_item, parent, false);
        }
        final BanCiEntity item = getItem(position);
        ((TextView) ViewHolder.get(convertView, R.id.tv_banci_name)).setText(item.getWorkrankName());
        ((TextView) ViewHolder.get(convertView, R.id.tv_banci_time)).setText(item.getOnDutyTime() + "-" + item.getOffDutyTime());
        // Only rows whose key ID equals the selection's key ID are marked; with no selection, no
        // row is marked. For example, on-duty "09:00" and off-duty "18:00" are shown as
        // "09:00-18:00".
        ViewHolder.get(convertView, R.id.iv_banci_selected).setSelected(currentBanci != null && currentBanci.getKeyId().equals(item.getKeyId()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentBanci(item);
            }
        });
        ViewHolder.get(convertView, R.id.tv_banci_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing starts a plain activity with only the shift's key ID as "banciId"; no
                // result comes back to this adapter.
                mContext.startActivity(new Intent(mContext, AttendanceBanciAddActivity.class).putExtra("banciId", item.getKeyId()));
            }
        });
        return convertView;
    }
}
