/*
 * Lists the no-check dates as editable rows, each with its date, a date dialog to change it, and a
 * delete action. An edit is written into the row's entity object itself, and then the list is
 * redrawn.
 */
package com.cytalin.unificationattendancemodule.ui.daka.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.NewSelectDateDialog;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.attendance.entity.TeshuDateEntity;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;

/**
 * 不打卡日期：每行日期和删除
 */
public class AttendGroupSetNoCheckDateAddListAdapter extends MyBaseAdapter<TeshuDateEntity> {

    public AttendGroupSetNoCheckDateAddListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.teshu_date_item, parent, false);
        }
        final TeshuDateEntity item = getItem(position);
        TextView tvDate = ViewHolder.get(convertView, R.id.tv_teshu_date);
        tvDate.setText(item.getDate());
        // The row layout is shared with the special-date list; its shift column is hidden here
        // because this list has no shift to show.
        ViewHolder.get(convertView, R.id.tv_teshu_banci).setVisibility(View.GONE);
        // Listeners are set on every bind, not only on inflation, so a recycled row's clicks act
        // on the item and position it now shows.
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NewSelectDateDialog(mContext, "不打卡日期").tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object o) {
                        // The picked value is stored as its toString(), and notifyDataSetChanged
                        // makes the row display it.
                        item.setDate(o.toString());
                        notifyDataSetChanged();
                    }
                });
            }
        });
        ViewHolder.get(convertView, R.id.tv_teshu_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was last bound.
                delete(position);
            }
        });
        return convertView;
    }
}
