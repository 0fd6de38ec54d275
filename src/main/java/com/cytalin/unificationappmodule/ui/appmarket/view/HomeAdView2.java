/*
 * Renders an ad category of icon type 2 as a title above a grid fed by AdListAdapter. Construction
 * inflates the layout and attaches an empty adapter. setAdViewData sets the title and replaces the
 * grid entries with the entity's bottom entry list, the same way the type 1 block does.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.unificationapilibrary.commonapi.entity.AdCategoryEntity;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.AdListAdapter;
import com.cytalin.unificationmanagement.library.customview.GridViewForScrollView;

public class HomeAdView2 extends LinearLayout {

    private TextView tv_ad_category_title2;
    private GridViewForScrollView gridview_ad2;
    private AdListAdapter adListAdapter;
    public HomeAdView2(Context context) {
        super(context);

        initView();
    }

    public HomeAdView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.home_adview2, this);
        tv_ad_category_title2 = (TextView) findViewById(R.id.tv_ad_category_title2);
        gridview_ad2 = (GridViewForScrollView) findViewById(R.id.gridview_ad2);
        adListAdapter = new AdListAdapter(getContext());
        gridview_ad2.setAdapter(adListAdapter);
        setListener();
    }

    private void setListener() {
    }


    public void setAdViewData(AdCategoryEntity entity) {
        // Only the exact string "1" hides the title; null or any other flag leaves it visible, and
        // the name is set either way.
        if("1".equals(entity.getShowTitleFlag())) {
            tv_ad_category_title2.setVisibility(GONE);
        } else {
            tv_ad_category_title2.setVisibility(VISIBLE);
        }
        tv_ad_category_title2.setText(entity.getEntryCategoryName());
        // Clearing first means each call shows only this entity's entries.
        adListAdapter.clear();
        adListAdapter.addData(entity.getLdspHomePageBottomEntryList());
    }
}
