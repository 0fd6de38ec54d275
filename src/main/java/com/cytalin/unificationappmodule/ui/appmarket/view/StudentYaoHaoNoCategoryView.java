/*
 * Shows two fixed entries in a paged board; their content is built in code, not fetched, and only
 * the root entity's viewModel is read. getBussinessData creates the two MyBusinessEntity objects,
 * each with a componentSkipMobile JSON holding loadType "2" and its own loadPath. It then lays
 * them out in pages of eight, as a vertical list or a 4-column grid depending on viewModel, with
 * one dot per page. The page-change listener and setCurrentPage share currentIndex so the checked
 * dot follows the visible page.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessEntity;
import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessRootEntity;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.MyBussinessListAdapter;
import com.cytalin.unificationmanagement.library.customview.BoardView;
import com.cytalin.unificationmanagement.library.customview.RecycleViewForScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * DESC:幼升小、小升初报名查询---无类别
 */
public class StudentYaoHaoNoCategoryView extends LinearLayout {
    private static final int PAGESIZE = 8;

    private BoardView viewpager;
    private RadioGroup dotgroup;
    /**
     * The page whose dot is checked; updated by the page-change listener and read by
     * setCurrentPage.
     */
    private int currentIndex = 0;

    public StudentYaoHaoNoCategoryView(Context context) {
        super(context);
        initView();
    }

    public StudentYaoHaoNoCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StudentYaoHaoNoCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.studentyaohaonocategory_layout, this);
        viewpager = (BoardView) findViewById(R.id.viewpager);
        viewpager.setSnapToColumnsWhenScrolling(true);
        dotgroup = (RadioGroup) findViewById(R.id.dotgroup);
        setListener();
    }

    private void setListener() {
        viewpager.setPageChangeListener(new BoardView.PageChangeListener() {
            @Override
            public void pageChange(int pageIndex) {
                currentIndex = pageIndex;
                setCurrentPage();
            }
        });
    }

    /**
     * The board and dots are cleared first, so calling this again rebuilds the pages instead of
     * stacking new columns on the old ones.
     */
    public void getBussinessData(final MyBusinessRootEntity entity) {
        dotgroup.removeAllViews();
        viewpager.clearBoard();
        final List<MyBusinessEntity> list = new ArrayList<>();
        MyBusinessEntity myBusinessEntity1 = new MyBusinessEntity();
        // One map is reused for both entries. Each toJson call turns the current contents into a
        // string before the map is cleared, so json1 is
        // {"loadType":"2","loadPath":"query_yaohao1"} and json2 carries query_yaohao2, with keys
        // in insertion order.
        Map<String, String> paramMap = new LinkedMap();
        paramMap.put("loadType","2");
        paramMap.put("loadPath","query_yaohao1");
        String json1 = new Gson().toJson(paramMap);
        myBusinessEntity1.setComponentName("小升初查询");
        myBusinessEntity1.setComponentSkipMobile(json1);
        list.add(myBusinessEntity1);
        MyBusinessEntity myBusinessEntity2 = new MyBusinessEntity();
        paramMap.clear();
        paramMap.put("loadType","2");
        paramMap.put("loadPath","query_yaohao2");
        String json2 = new Gson().toJson(paramMap);
        myBusinessEntity2.setComponentName("幼升小查询");
        myBusinessEntity2.setComponentSkipMobile(json2);
        list.add(myBusinessEntity2);
        // The list always holds two entries, so this branch always runs. Then remainder is 2 and
        // pageCount is 1, giving a single page of two items and hidden dots.
        if (list.size() > 0) {
            setVisibility(VISIBLE);
            final int remainder = list.size() % PAGESIZE;
            final int pageCount = remainder == 0 ? list.size() / PAGESIZE : list.size() / PAGESIZE + 1;
            for (int i = 0; i < pageCount; i++) {
                int pageItemCount = (i == pageCount - 1 && remainder != 0) ? remainder : PAGESIZE;
                List<MyBusinessEntity> tempList = list.subList(i * PAGESIZE, i * PAGESIZE + pageItemCount);
                View inflate = View.inflate(getContext(), R.layout.my_bussiness_gridview, null);
                RecycleViewForScrollView gridView = (RecycleViewForScrollView) inflate.findViewById(R.id.gridview);
                // Paging applies in both modes here; viewModel "2" only swaps the 4-column grid
                // for a vertical list inside each page.
                if ("2".equals(entity.getViewModel())) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
                    gridView.setLayoutManager(linearLayoutManager);
                    MyBussinessListAdapter myBussinessListAdapter = new MyBussinessListAdapter(getContext(), "2");
                    gridView.setAdapter(myBussinessListAdapter);
                    myBussinessListAdapter.clear();
                    myBussinessListAdapter.addData(tempList);
                } else {
                    gridView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                    MyBussinessListAdapter myBussinessListAdapter = new MyBussinessListAdapter(getContext(), "");
                    gridView.setAdapter(myBussinessListAdapter);
                    myBussinessListAdapter.clear();
                    myBussinessListAdapter.addData(tempList);
                }
                viewpager.addColumn(i, inflate);
                RadioButton radioButton = setPointView();
                dotgroup.addView(radioButton);
            }
            if (pageCount > 1) {
                dotgroup.setVisibility(VISIBLE);
            } else {
                dotgroup.setVisibility(GONE);
            }
            // With a single dot and currentIndex at 0, this checks the first dot even though the
            // dot group is hidden.
            setCurrentPage();
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Builds one 50×10 px page dot whose look comes from the page_rect_selector background rather
     * than the radio circle.
     */
    private RadioButton setPointView() {
        RadioButton radioButton = new RadioButton(getContext());
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(50, 10);
        layoutParams.setMargins(0, 0, 0, 0);
        radioButton.setLayoutParams(layoutParams);
        radioButton.setButtonDrawable(R.color.alltranslucent_background);
        radioButton.setBackgroundResource(R.drawable.page_rect_selector);
        return radioButton;
    }


    /**
     * Checks the dot at currentIndex by clicking it; an exception, for example when there is no
     * child at that index, is printed and not rethrown.
     */
    private void setCurrentPage() {
        try {
            dotgroup.getChildAt(currentIndex).performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
