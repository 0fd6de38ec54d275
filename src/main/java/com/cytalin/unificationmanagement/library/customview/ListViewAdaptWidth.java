/*
 * ListView whose width is the widest row plus padding, for pop-up menus. During measurement it
 * builds and measures every adapter row, then passes the result to ListView as an exact width. The
 * width is capped by the parent's limit, and exact parent widths are left alone.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 宽度取最宽一行的列表（用于弹出菜单）
 */
public class ListViewAdaptWidth extends ListView {

    public ListViewAdaptWidth(Context context) {
        super(context);
    }

    public ListViewAdaptWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        ListAdapter adapter = getAdapter();
        // Runs only when the parent does not dictate an exact width and an adapter exists.
        if (adapter != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < adapter.getCount(); i++) {
                // A null convertView makes the adapter create a fresh row for each index on every
                // measure pass, so the cost grows with the row count.
                View view = adapter.getView(i, null, this);
                if (view.getLayoutParams() == null) {
                    // Rows without layout params get WRAP_CONTENT, so measure has params to work
                    // from.
                    view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                // UNSPECIFIED in both directions gives each row its natural width.
                view.measure(unspecified, unspecified);
                width = Math.max(width, view.getMeasuredWidth());
            }
            // Rows of 120, 200 and 150px with 10px padding on each side give 220.
            width += getPaddingLeft() + getPaddingRight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                // Under AT_MOST 180 the 220 from the example is cut to 180.
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
            // The final width goes to ListView as EXACTLY, so it does not recompute the width.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
