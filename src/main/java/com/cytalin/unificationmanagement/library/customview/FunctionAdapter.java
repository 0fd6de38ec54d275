/*
 * Shows FunctionItem entries as rows built in code. A new row is created only when no recycled
 * view is passed in; the icon and title are then bound from getItem on every call.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;

/**
 * 功能项列表适配器：每行“图标 + 标题”
 */
public class FunctionAdapter extends MyBaseAdapter<FunctionItem> {

    public FunctionAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout row;
        if (convertView == null) {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundColor(Color.WHITE);
            int pad = (int) (12 * density);
            // The right padding is doubled: at density 2, 12 dp gives 24 pixels on the left and 48
            // on the right.
            row.setPadding(pad, pad, pad * 2, pad);
            ImageView icon = new ImageView(mContext);
            // Truncated to whole pixels, so at density 1.5 the icon is 30×30.
            int size = (int) (20 * density);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
            iconParams.rightMargin = pad;
            row.addView(icon, iconParams);
            TextView title = new TextView(mContext);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setTextColor(Color.parseColor("#333333"));
            row.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView = row;
        } else {
            row = (LinearLayout) convertView;
        }
        // Children are found by index 0 and 1, which depends on the order they were added above;
        // any convertView must be a row built here.
        ImageView icon = (ImageView) row.getChildAt(0);
        TextView title = (TextView) row.getChildAt(1);
        FunctionItem item = getItem(position);
        // -1 means no icon. Visibility is set in both branches because a recycled row may come
        // from an item of the other kind, and GONE also removes the icon's right margin.
        if (item.getDrawable() != -1) {
            icon.setImageResource(item.getDrawable());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        title.setText(item.getTitle());
        return convertView;
    }
}
