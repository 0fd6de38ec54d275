/*
 * Shows a titled board of service entries that pages sideways. getBussinessData builds a fixed
 * list of two entries and splits it into pages of up to PAGESIZE items. It inflates one
 * RecyclerView-backed page per slice into the BoardView and adds one RadioButton dot per page to
 * the RadioGroup. The BoardView page-change callback stores the page in currentIndex and clicks
 * the matching dot, so the dots follow scrolling. Each call clears old pages and dots first, and
 * all three constructors run initView, which finds the views the data method relies on.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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

public class StudentYaoHaoView extends LinearLayout {
    /**
     * Most entries a page can hold; the last page takes only the remainder.
     */
    private static final int PAGESIZE = 8;
    private TextView tv_mybusiness_root;
    private BoardView viewpager;
    private RadioGroup dotgroup;
    /**
     * Zero-based page whose dot should be checked; written by the page-change callback and read by
     * setCurrentPage.
     */
    private int currentIndex = 0;

    public StudentYaoHaoView(Context context) {
        super(context);
        initView();
    }

    public StudentYaoHaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StudentYaoHaoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**************************************控件初始化相关******************************************/
    private void initView() {
        // Inflates the layout into this view itself, so the findViewById calls below search its
        // own children.
        inflate(getContext(), R.layout.studentyaohao_layout, this);
        tv_mybusiness_root = (TextView) findViewById(R.id.tv_mybusiness_root);
        viewpager = (BoardView) findViewById(R.id.viewpager);
        viewpager.setSnapToColumnsWhenScrolling(true);
        dotgroup = (RadioGroup) findViewById(R.id.dotgroup);
        setListener();
    }

    private void setListener() {
        // When the user scrolls to another column, the callback records it and checks its dot so
        // the indicator matches.
        viewpager.setPageChangeListener(new BoardView.PageChangeListener() {
            @Override
            public void pageChange(int which) {
                StudentYaoHaoView.this.currentIndex = which;
                setCurrentPage();
            }
        });
    }

    /**************************************数据相关******************************************/
    public void getBussinessData(MyBusinessRootEntity entity) {
        // Clearing both containers first keeps the page count and dot count equal to this call's
        // data when the method runs again.
        dotgroup.removeAllViews();
        viewpager.clearBoard();
        tv_mybusiness_root.setText(entity.getModuleName());

        List<MyBusinessEntity> list = new ArrayList<MyBusinessEntity>();
        MyBusinessEntity subEntity = new MyBusinessEntity();
        // LinkedMap keeps insertion order, so Gson writes loadType before loadPath in the JSON
        // string stored on each entry.
        Map<String, String> skipMap = new LinkedMap();
        skipMap.put("loadType", "2");
        skipMap.put("loadPath", "query_yaohao1");
        String skip = new Gson().toJson(skipMap);
        subEntity.setComponentName("小升初查询");
        subEntity.setComponentSkipMobile(skip);
        list.add(subEntity);

        subEntity = new MyBusinessEntity();
        // The map is reused: its contents were already serialized into the skip string, so
        // clearing it does not alter the first entry.
        skipMap.clear();
        skipMap.put("loadType", "2");
        skipMap.put("loadPath", "query_yaohao2");
        skip = new Gson().toJson(skipMap);
        subEntity.setComponentName("幼升小查询");
        subEntity.setComponentSkipMobile(skip);
        list.add(subEntity);

        if (list.size() > 0) {
            setVisibility(View.VISIBLE);
            // This is ceiling division: with the two entries built above, yushu is 2 and pagecount
            // is 0 + 1 = 1; with 10 entries it would be 2 pages of 8 and 2.
            int yushu = list.size() % PAGESIZE;
            int pagecount = 0;
            if (yushu == 0) {
                pagecount = list.size() / PAGESIZE;
            } else {
                pagecount = list.size() / PAGESIZE + 1;
            }

            for (int i = 0; i < pagecount; i++) {
                List<MyBusinessEntity> tempList;
                int pagesize = PAGESIZE;
                // Only the last page shrinks to the remainder, and only when the count is not a
                // multiple of PAGESIZE; for 2 entries this gives subList(0, 2).
                if ((i == pagecount - 1) && yushu != 0) {
                    pagesize = yushu;
                }
                // subList returns a view backed by list, so each page works with the same entry
                // objects.
                tempList = list.subList(i * PAGESIZE, i * PAGESIZE + pagesize);

                View v = View.inflate(getContext(), R.layout.my_bussiness_gridview, null);
                RecycleViewForScrollView gridview = (RecycleViewForScrollView) v
                        .findViewById(R.id.gridview);
                // View model "2" shows the page as a vertical list with the adapter in mode "2";
                // any other value, null included, gives a 4-column grid.
                if ("2".equals(entity.getViewModel())) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    gridview.setLayoutManager(linearLayoutManager);
                    MyBussinessListAdapter adapter = new MyBussinessListAdapter(getContext(), "2");
                    gridview.setAdapter(adapter);
                    adapter.clear();
                    adapter.addData(tempList);
                } else {
                    gridview.setLayoutManager(new GridLayoutManager(getContext(), 4));
                    MyBussinessListAdapter adapter = new MyBussinessListAdapter(getContext(), "");
                    gridview.setAdapter(adapter);
                    adapter.clear();
                    adapter.addData(tempList);
                }
                // The page index i is the column position, and one dot is added per page, so dot i
                // matches column i.
                viewpager.addColumn(i, v);
                RadioButton button = setPointView();
                dotgroup.addView(button);
            }

            // A single page needs no indicator, so the dots show only when there are at least two
            // pages.
            if (pagecount > 1) {
                dotgroup.setVisibility(View.VISIBLE);
            } else {
                dotgroup.setVisibility(View.GONE);
            }

            // Checks the dot at currentIndex so the indicator reflects the current page once the
            // board is rebuilt.
            setCurrentPage();
        } else {
            setVisibility(View.GONE);
        }
    }

    private RadioButton setPointView() {
        RadioButton button = new RadioButton(getContext());
        // Each dot is a 50 by 10 pixel bar; its look comes from the page_rect_selector background,
        // and the button drawable is replaced by a translucent color.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(50, 10);
        params.setMargins(0, 0, 0, 0);
        button.setLayoutParams(params);
        button.setButtonDrawable(R.color.alltranslucent_background);
        button.setBackgroundResource(R.drawable.page_rect_selector);
        return button;
    }

    private void setCurrentPage() {
        try {
            // getChildAt returns null when currentIndex has no dot, e.g. before any page exists;
            // the exception is then caught and only printed. Clicking a RadioButton inside the
            // group checks it and unchecks the others.
            RadioButton button = (RadioButton) dotgroup.getChildAt(currentIndex);
            button.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
