/*
 * Serves an ad category of icon type 7. It inflates its own layout and binds the grid to an empty
 * AdListAdapter, the adapter class the type 2 block also uses. No method here sets the title or
 * adds entries.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.AdListAdapter;
import com.cytalin.unificationmanagement.library.customview.GridViewForScrollView;

public class HomeAdView7 extends LinearLayout {

    private TextView tv_ad_category_title2;
    private GridViewForScrollView gridview_ad2;
    private AdListAdapter adListAdapter;
    public HomeAdView7(Context context) {
        super(context);

        initView();
    }

    public HomeAdView7(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.home_adview7, this);
        // The fields keep their type 2 names but hold the tv_ad_category_title7 and gridview_ad7
        // views of the type 7 layout.
        tv_ad_category_title2 = (TextView) findViewById(R.id.tv_ad_category_title7);
        gridview_ad2 = (GridViewForScrollView) findViewById(R.id.gridview_ad7);
        adListAdapter = new AdListAdapter(getContext());
        gridview_ad2.setAdapter(adListAdapter);
        setListener();
    }

    private void setListener() {
    }
}
