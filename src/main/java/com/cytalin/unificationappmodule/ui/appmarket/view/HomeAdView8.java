/*
 * Serves an ad category of icon type 8, made of a horizontally scrolling category row above a list
 * of linked categories. Construction inflates the layout and attaches a new, empty adapter to each
 * list; both adapter classes come from the my-center package. No method here fills either adapter,
 * so both lists start and stay with whatever those adapters hold at construction.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.mycenter.adapter.MyCenterAdView8CategoryListAdapter;
import com.cytalin.unificationappmodule.ui.mycenter.adapter.MyCenterAdView8LinkCateogryListAdapter;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.RecycleViewForScrollView;

public class HomeAdView8 extends LinearLayout {

    private RecycleViewForScrollView recyclerview_category;
    private MyCenterAdView8CategoryListAdapter categoryListAdapter;
    private ListViewForScrollView listview_small_category;
    private MyCenterAdView8LinkCateogryListAdapter linkCateogryListAdapter;
    public HomeAdView8(Context context) {
        super(context);
        initView();
    }

    public HomeAdView8(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.home_adview8, this);
        recyclerview_category = (RecycleViewForScrollView) findViewById(R.id.recyclerview_category);
        // A RecyclerView lays out nothing without a layout manager. LinearLayoutManager lays items
        // out vertically by default, so the orientation is switched to horizontal to make the
        // category row scroll sideways.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_category.setLayoutManager(manager);
        categoryListAdapter = new MyCenterAdView8CategoryListAdapter(getContext());
        recyclerview_category.setAdapter(categoryListAdapter);

        // The second list is a ListView-based view, so it takes its adapter directly and needs no
        // layout manager.
        listview_small_category = (ListViewForScrollView) findViewById(R.id.listview_small_category);
        linkCateogryListAdapter = new MyCenterAdView8LinkCateogryListAdapter(getContext());
        listview_small_category.setAdapter(linkCateogryListAdapter);
        setListener();
    }

    private void setListener() {
    }
}
