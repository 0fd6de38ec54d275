/*
 * One ad category block that shows the category's entries as a vertical list of single images,
 * with no title. Both constructors inflate mycenter_adview6 into this view and attach a
 * SingleImgListAdapter to the list. MyCenterAdView creates this block for iconType "6".
 */
package com.cytalin.unificationappmodule.ui.mycenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cytalin.unificationapilibrary.commonapi.entity.AdCategoryEntity;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.mycenter.adapter.SingleImgListAdapter;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;

public class MyCenterAdView6 extends LinearLayout {
    private ListViewForScrollView listview_ad_img6;
    private SingleImgListAdapter singleImgListAdapter;

    public MyCenterAdView6(Context context) {
        super(context);
        initView();
    }

    public MyCenterAdView6(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.mycenter_adview6, this);
        listview_ad_img6 = (ListViewForScrollView) findViewById(R.id.listview_ad_img6);
        singleImgListAdapter = new SingleImgListAdapter(getContext());
        listview_ad_img6.setAdapter(singleImgListAdapter);
        setListener();
    }

    private void setListener() {
    }

    /**
     * Only the bottom entry list is used; the title flag and category name are ignored because
     * this layout has no title view.
     */
    public void setAdViewData(AdCategoryEntity adCategoryEntity) {
        // Clearing first means a second call shows just the new category's images rather than
        // adding them after the old ones.
        singleImgListAdapter.clear();
        singleImgListAdapter.addData(adCategoryEntity.getLdspHomePageBottomEntryList());
    }
}
