/*
 * One ad category block with an optional title over a grid of entries drawn by
 * AdSmallIcon3ListAdapter. Both constructors inflate mycenter_adview3 into this view and connect
 * the adapter to the grid before returning, so setAdViewData needs no further setup.
 * MyCenterAdView creates this block for iconType "3".
 */
package com.cytalin.unificationappmodule.ui.mycenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.unificationapilibrary.commonapi.entity.AdCategoryEntity;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.AdSmallIcon3ListAdapter;
import com.cytalin.unificationmanagement.library.customview.GridViewForScrollView;

public class MyCenterAdView3 extends LinearLayout {
    private GridViewForScrollView gridview_ad3;
    private TextView tv_ad_category_title3;
    private AdSmallIcon3ListAdapter adSmallIcon3ListAdapter;

    public MyCenterAdView3(Context context) {
        super(context);
        initView();
    }

    public MyCenterAdView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.mycenter_adview3, this);
        tv_ad_category_title3 = (TextView) findViewById(R.id.tv_ad_category_title3);
        gridview_ad3 = (GridViewForScrollView) findViewById(R.id.gridview_ad3);
        adSmallIcon3ListAdapter = new AdSmallIcon3ListAdapter(getContext());
        gridview_ad3.setAdapter(adSmallIcon3ListAdapter);
        setListener();
    }

    private void setListener() {
    }

    /**
     * The title becomes GONE only for a showTitleFlag of exactly "1". Any other value, including
     * null, keeps it visible, because the literal is on the left of equals.
     */
    public void setAdViewData(AdCategoryEntity adCategoryEntity) {

        String showTitleFlag = adCategoryEntity.getShowTitleFlag();
        if ("1".equals(showTitleFlag)){
            // 0为显示标题，1为不显示
            tv_ad_category_title3.setVisibility(View.GONE);
        }else {
            tv_ad_category_title3.setVisibility(View.VISIBLE);
        }
        // The category name is set whatever the visibility, so a hidden title still carries the
        // current text.
        tv_ad_category_title3.setText(adCategoryEntity.getEntryCategoryName());
        // The adapter is cleared before loading, so calling this again with another category
        // replaces the icons rather than adding them after the earlier ones.
        adSmallIcon3ListAdapter.clear();
        adSmallIcon3ListAdapter.addData(adCategoryEntity.getLdspHomePageBottomEntryList());
    }
}
