/*
 * Builds plain TextViews for a TosGallery wheel, each showing a DictEntity's label, centred, grey,
 * and sized from a dimension resource. Styling and height are applied only when a view is created,
 * and each bind only sets the text.
 */
package com.cytalin.unificationmain.ui.registrat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anthonycr.grant.R;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationmanagement.library.customview.wheelview.TosGallery;

public class SelectIdCardTypeListAdapter extends MyBaseAdapter<DictEntity> {

    public SelectIdCardTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int pos, View convertView, ViewGroup parent) {
        TextView view = null;
        if (convertView == null) {
            // The view is created in code, with no layout file.
            view = new TextView(mContext);
            //设置布局 每项高度为父视图的三分之一
            int itemHeight = parent.getHeight() / 3;
            // A 300 px parent gives 100 px items. If the parent has not been laid out yet,
            // getHeight() is 0 and the item height is 0, and a reused view keeps the height it was
            // first given.
            view.setLayoutParams(new TosGallery.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            view.setGravity(Gravity.CENTER);
            // getDimension already returns pixels, so the size is set in pixel units to avoid
            // scaling it twice.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_size_16));
            view.setTextColor(Color.parseColor("#666666"));
        } else {
            // Any reused view is assumed to be a TextView made by this method.
            view = (TextView) convertView;
        }

        view.setText(getItem(pos).getLabel());
        return view;
    }
}
