/*
 * Supplies plain centered text rows showing dictionary labels inside a TosGallery parent, building
 * each row in code instead of inflating a layout.
 */
package com.cytalin.unificationimmodule.ui.organ.adapter;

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

public class CompanyTypeListAdapter extends MyBaseAdapter<DictEntity> {
    public CompanyTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        TextView tv_item = null;
        if (convertView == null) {
            tv_item = new TextView(mContext);
            // Each row is a third of the parent's height, so three rows fill the visible area; a
            // 300px parent gives 100px rows. The height is measured only when a row is first
            // created, so a row built before the parent is laid out gets height 0.
            int h = parent.getHeight() / 3;
            TosGallery.LayoutParams params = new TosGallery.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, h);
            tv_item.setLayoutParams(params);
            tv_item.setGravity(Gravity.CENTER);
            // The size is given in pixels because getDimension already converts the resource to
            // pixels.
            tv_item.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(R.dimen.font_size_16));
            tv_item.setTextColor(Color.parseColor("#666666"));
            convertView = tv_item;
        } else {
            tv_item = (TextView) convertView;
        }

        DictEntity item = getItem(position);
        tv_item.setText(item.getLabel());
        return convertView;
    }


}
