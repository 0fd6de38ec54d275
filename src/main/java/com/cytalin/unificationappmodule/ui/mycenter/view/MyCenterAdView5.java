/*
 * One ad category block with an optional title over a grid of entries drawn by
 * MyCenterAdViewTxt5ListAdapter. Both constructors inflate mycenter_adview5 into this view and
 * bind the adapter to the grid, so the block is ready for setAdViewData once constructed.
 * MyCenterAdView creates it for iconType "5".
 */
package com.cytalin.unificationappmodule.ui.mycenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.unificationapilibrary.commonapi.entity.AdCategoryEntity;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.mycenter.adapter.MyCenterAdViewTxt5ListAdapter;
import com.cytalin.unificationmanagement.library.customview.GridViewForScrollView;

public class MyCenterAdView5 extends LinearLayout {
    private GridViewForScrollView gridview_ad5;
    private TextView tv_ad_category_title5;
    /**
     * Despite its name, this field holds a MyCenterAdViewTxt5ListAdapter, set once in initView.
     */
    private MyCenterAdViewTxt5ListAdapter adViewTxt34ListAdapter;

    public MyCenterAdView5(Context context) {
        super(context);
        initView();
    }

    public MyCenterAdView5(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.mycenter_adview5, this);
        tv_ad_category_title5 = (TextView) findViewById(R.id.tv_ad_category_title5);
        gridview_ad5 = (GridViewForScrollView) findViewById(R.id.gridview_ad5);
        adViewTxt34ListAdapter = new MyCenterAdViewTxt5ListAdapter(getContext());
        gridview_ad5.setAdapter(adViewTxt34ListAdapter);
        setListener();
    }

    private void setListener() {
    }

    /**
     * A showTitleFlag of exactly "1" hides the title. Every other value, null included, shows it,
     * since equals is called on the literal rather than on the flag.
     */
    public void setAdViewData(AdCategoryEntity adCategoryEntity) {
        String showTitleFlag = adCategoryEntity.getShowTitleFlag();
        if ("1".equals(showTitleFlag)){
            // 0为显示标题，1为不显示
            tv_ad_category_title5.setVisibility(View.GONE);
        }else {
            tv_ad_category_title5.setVisibility(View.VISIBLE);
        }
        tv_ad_category_title5.setText(adCategoryEntity.getEntryCategoryName());
        // The old entries are cleared first, so calling this again with another category replaces
        // the grid contents instead of extending them.
        adViewTxt34ListAdapter.clear();
        adViewTxt34ListAdapter.addData(adCategoryEntity.getLdspHomePageBottomEntryList());
    }
}
