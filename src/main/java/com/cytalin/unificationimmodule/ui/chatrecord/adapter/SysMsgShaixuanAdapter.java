/*
 * Builds plain, centered TextView rows that show each AppEntity's application name inside a
 * TosGallery wheel. Row views are created once and then reused; only the text changes on later
 * binds.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationmanagement.library.customview.wheelview.TosGallery;

public class SysMsgShaixuanAdapter extends MyBaseAdapter<AppEntity> {

    public SysMsgShaixuanAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int i, View view, ViewGroup viewGroup) {
        TextView holder = null;
        if (view == null) {
            view = holder = new TextView(mContext);
            // three rows visible in the wheel
            int itemHeight = viewGroup.getHeight() / 3;
            holder.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            holder.setGravity(Gravity.CENTER);
            // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            holder.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_size_16));
            holder.setTextColor(Color.parseColor("#666666"));
        } else {
            holder = (TextView) view;
        }

        AppEntity msgItem = getItem(i);
        holder.setText(msgItem.getApplicationName());
        return view;
    }
}
