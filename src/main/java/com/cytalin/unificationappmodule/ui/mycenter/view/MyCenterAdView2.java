/*
 * One ad category block with an optional title over a grid whose entries are drawn by
 * MyCenterAdListAdapter. Both constructors inflate mycenter_adview2 into this view and bind the
 * adapter to the grid, so setAdViewData can be called right after construction. MyCenterAdView
 * builds this block for categories whose iconType is "2".
 */
package com.cytalin.unificationappmodule.ui.mycenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.unificationapilibrary.commonapi.entity.AdCategoryEntity;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.mycenter.adapter.MyCenterAdListAdapter;
import com.cytalin.unificationmanagement.library.customview.GridViewForScrollView;

public class MyCenterAdView2 extends LinearLayout {
    private GridViewForScrollView gridview_ad2;
    private TextView tv_ad_category_title2;
    private MyCenterAdListAdapter adListAdapter;

    public MyCenterAdView2(Context context) {
        super(context);
        initView();
    }

    public MyCenterAdView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.mycenter_adview2, this);
        tv_ad_category_title2 = (TextView) findViewById(R.id.tv_ad_category_title2);
        gridview_ad2 = (GridViewForScrollView) findViewById(R.id.gridview_ad2);
        adListAdapter = new MyCenterAdListAdapter(getContext());
        gridview_ad2.setAdapter(adListAdapter);
        setListener();
    }

    private void setListener() {
    }

    /**
     * Only a showTitleFlag of exactly "1" hides the title. "0", null or any other value shows it,
     * because "1".equals returns false instead of throwing.
     */
    public void setAdViewData(AdCategoryEntity adCategoryEntity) {
        String showTitleFlag = adCategoryEntity.getShowTitleFlag();
        if ("1".equals(showTitleFlag)){
            // 0为显示标题，1为不显示
            tv_ad_category_title2.setVisibility(View.GONE);
        }else {
            tv_ad_category_title2.setVisibility(View.VISIBLE);
        }
        tv_ad_category_title2.setText(adCategoryEntity.getEntryCategoryName());
        // Clearing first means repeated calls show only the latest category's bottom entry list,
        // not a growing concatenation.
        adListAdapter.clear();
        adListAdapter.addData(adCategoryEntity.getLdspHomePageBottomEntryList());
    }
}
