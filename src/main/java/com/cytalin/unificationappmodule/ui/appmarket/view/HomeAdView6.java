package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.mycenter.adapter.SingleImgListAdapter;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;

/**
 * Ad category of icon type "6": a list of images, laid out as the my-center block of the same
 * type. HomeAdView adds it without category data.
 */
public class HomeAdView6 extends LinearLayout {

    public HomeAdView6(Context context) {
        super(context);
        inflate(getContext(), R.layout.mycenter_adview6, this);
        ListViewForScrollView listview_ad_img6 = (ListViewForScrollView) findViewById(R.id.listview_ad_img6);
        listview_ad_img6.setAdapter(new SingleImgListAdapter(getContext()));
    }
}
