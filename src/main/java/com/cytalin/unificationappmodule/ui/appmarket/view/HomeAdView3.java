/*
 * Serves an ad category of icon type 3. It inflates a layout holding a title and a grid, and binds
 * the grid to a new, empty AdSmallIcon3ListAdapter. No method here sets the title or adds entries,
 * so it shows only what the layout itself provides.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.AdSmallIcon3ListAdapter;
import com.cytalin.unificationmanagement.library.customview.GridViewForScrollView;

public class HomeAdView3 extends LinearLayout {

    private TextView tv_ad_category_title3;
    private GridViewForScrollView gridview_ad3;
    private AdSmallIcon3ListAdapter adSmallIcon3ListAdapter;

    public HomeAdView3(Context context) {
        super(context);
        initView();
    }

    public HomeAdView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.home_adview3, this);
        tv_ad_category_title3 = (TextView) findViewById(R.id.tv_ad_category_title3);
        gridview_ad3 = (GridViewForScrollView) findViewById(R.id.gridview_ad3);
        // The adapter is created per instance, so each type 3 block added by the parent has its
        // own list.
        adSmallIcon3ListAdapter = new AdSmallIcon3ListAdapter(getContext());
        gridview_ad3.setAdapter(adSmallIcon3ListAdapter);
        setListener();
    }

    private void setListener() {
    }
}
