/*
 * Lists special dates as editable rows, each with a date, a shift and a delete action. The date is
 * edited in place through a date dialog. The shift is chosen in AttendanceBanciSettingActivity,
 * which is started for a result with the row position as the request code. The hosting activity's
 * onActivityResult therefore has to map that code back to its row and set the shift.
 */
package com.cytalin.unificationattendancemodule.ui.daka.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.NewSelectDateDialog;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.attendance.entity.TeshuDateEntity;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.ui.daka.activity.AttendanceBanciSettingActivity;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;

/**
 * 特殊日期：每行日期、班次和删除；选班次以行号为请求码打开班次设置
 */
public class AttendGroupSetTeshuDateAddListAdapter extends MyBaseAdapter<TeshuDateEntity> {

    /**
     * Takes an Activity because the shift click casts mContext to Activity to call
     * startActivityForResult.
     */
    public AttendGroupSetTeshuDateAddListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View convertToView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.teshu_date_item, parent, false);
        }
        final TeshuDateEntity item = getItem(position);
        final TextView tvDate = ViewHolder.get(convertView, R.id.tv_teshu_date);
        TextView tvBanci = ViewHolder.get(convertView, R.id.tv_teshu_banci);
        tvDate.setText(item.getDate());
        // With no shift set, the text is cleared, so a recycled row does not keep the previous
        // row's shift name.
        tvBanci.setText(item.getBanci() != null ? item.getBanci().getWorkrankName() : null);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NewSelectDateDialog(mContext, "特殊日期").tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object o) {
                        item.setDate(o.toString());
                        notifyDataSetChanged();
                    }
                });
            }
        });
        // The current shift is passed as "currentBanci" so the settings screen can show it. The
        // request code is the row position; for example, a tap on the third row uses 2.
        tvBanci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).startActivityForResult(new Intent(mContext, AttendanceBanciSettingActivity.class)
                        .putExtra("currentBanci", item.getBanci()), position);
            }
        });
        ViewHolder.get(convertView, R.id.tv_teshu_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(position);
            }
        });
        return convertView;
    }
}
