/*
 * Supplies the rows of the user-type wheel. Each row is a TextView built in code and reused
 * through convertView, and only its text, the label of the DictEntity at that position, changes
 * between bindings.
 */
package com.cytalin.modulebridgelibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.modulebridgelibrary.R;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationmanagement.library.customview.wheelview.TosGallery;

/**
 * 角色（用户类型）滚轮的每一行，代码创建的TextView显示字典名称
 */
public class SetUserTypeListAdapter extends MyBaseAdapter<DictEntity> {

    public SetUserTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        TextView tv_item = (TextView) convertView;
        // Styling is applied only to a new view, so a recycled view keeps the size and colour it
        // got when it was created.
        if (tv_item == null) {
            // Row height is parent.getHeight() / 3 with integer division, read once at creation.
            // For example, a 301 px wheel gives 100 px rows.
            tv_item = new TextView(mContext);
            // 每行占滚轮高度的三分之一
            tv_item.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight() / 3));
            tv_item.setGravity(Gravity.CENTER);
            // getDimension already returns pixels, so COMPLEX_UNIT_PX uses the value without
            // scaling it by density a second time.
            tv_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_size_16));
            tv_item.setTextColor(Color.parseColor("#666666"));
        }
        tv_item.setText(getItem(position).getLabel());
        return tv_item;
    }
}
