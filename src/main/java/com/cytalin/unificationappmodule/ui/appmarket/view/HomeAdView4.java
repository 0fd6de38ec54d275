package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.mycenter.adapter.MyCenterAdViewTxt4ListAdapter;
import com.cytalin.unificationmanagement.library.customview.GridViewForScrollView;

/**
 * Ad category of icon type "4": a title over a grid of text links, laid out as the my-center block of the same type. HomeAdView
 * adds it without category data.
 */
public class HomeAdView4 extends LinearLayout {

    public HomeAdView4(Context context) {
        super(context);
        inflate(getContext(), R.layout.mycenter_adview4, this);
        GridViewForScrollView gridview_ad4 = (GridViewForScrollView) findViewById(R.id.gridview_ad4);
        gridview_ad4.setAdapter(new MyCenterAdViewTxt4ListAdapter(getContext()));
    }
}
