package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.mycenter.adapter.MyCenterAdViewTxt5ListAdapter;
import com.cytalin.unificationmanagement.library.customview.GridViewForScrollView;

/**
 * Ad category of icon type "5": a title over a grid of text links, laid out as the my-center block of the same type. HomeAdView
 * adds it without category data.
 */
public class HomeAdView5 extends LinearLayout {

    public HomeAdView5(Context context) {
        super(context);
        inflate(getContext(), R.layout.mycenter_adview5, this);
        GridViewForScrollView gridview_ad5 = (GridViewForScrollView) findViewById(R.id.gridview_ad5);
        gridview_ad5.setAdapter(new MyCenterAdViewTxt5ListAdapter(getContext()));
    }
}
