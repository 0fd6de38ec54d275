/*
 * Renders an ad category of icon type 1 as a title above a grid of small icons fed by
 * AdSmallIconListAdapter. The constructors inflate the layout and attach an empty adapter.
 * setAdViewData then sets the title and replaces the grid's entries, so it can be called again
 * with another entity.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.unificationapilibrary.commonapi.entity.AdCategoryEntity;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.AdSmallIconListAdapter;
import com.cytalin.unificationmanagement.library.customview.GridViewForScrollView;

public class HomeAdView1 extends LinearLayout {

    private TextView tv_ad_category_title1;
    private GridViewForScrollView gridview_ad1;
    private AdSmallIconListAdapter adSmallIconListAdapter;

    public HomeAdView1(Context context) {
        super(context);
        initView();
    }

    public HomeAdView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.home_adview1, this);
        tv_ad_category_title1 = (TextView) findViewById(R.id.tv_ad_category_title1);
        gridview_ad1 = (GridViewForScrollView) findViewById(R.id.gridview_ad1);
        adSmallIconListAdapter = new AdSmallIconListAdapter(getContext());
        gridview_ad1.setAdapter(adSmallIconListAdapter);
        setListener();
    }

    private void setListener() {
    }

    public void setAdViewData(AdCategoryEntity entity) {
        // A show-title flag of exactly "1" hides the title; null or any other value shows it. The
        // text is still set below, so a hidden title keeps the current name.
        if("1".equals(entity.getShowTitleFlag())) {
            tv_ad_category_title1.setVisibility(GONE);
        } else {
            tv_ad_category_title1.setVisibility(VISIBLE);
        }
        tv_ad_category_title1.setText(entity.getEntryCategoryName());
        // The adapter is cleared before adding, so repeated calls replace the list instead of
        // appending to it.
        adSmallIconListAdapter.clear();
        adSmallIconListAdapter.addData(entity.getLdspHomePageBottomEntryList());
    }
}
