/*
 * Rows for the repeat-type and end-repeat wheels. Each row is a centered TextView built in code,
 * with no inflated layout, showing one SelectType's label name.
 */
package com.cytalin.unificationxietongmodule.ui.card.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationmanagement.library.customview.titleleftview.entity.SelectType;
import com.cytalin.unificationmanagement.library.customview.wheelview.TosGallery;
import com.cytalin.unificationxietongmodule.R;

/**
 * 提醒的重复方式/结束重复方式滚轮：每行一个名称，三行占满滚轮
 */
public class RemindRepeatTypeListAdapter extends MyBaseAdapter<SelectType> {

    public RemindRepeatTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        TextView tv_item;
        if (convertView == null) {
            tv_item = new TextView(mContext);
            // Each row is a third of the parent's height at creation time. For example, a 300 px
            // wheel gives 100 px rows, so three rows fill it. The height is set only when the row
            // is created, so recycled rows keep it.
            tv_item.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight() / 3));
            tv_item.setGravity(Gravity.CENTER);
            // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            tv_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_size_16));
            tv_item.setTextColor(Color.parseColor("#666666"));
            convertView = tv_item;
        } else {
            tv_item = (TextView) convertView;
        }
        tv_item.setText(getItem(position).getLabelName());
        return convertView;
    }
}
