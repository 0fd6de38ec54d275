/*
 * Shows one module as a titled, horizontally paged board of component grids, eight components per
 * page, with a row of radio-button dots marking the current page. getBussinessData clears the
 * board and the dots, cuts the component list into pages, and adds one grid column and one dot per
 * page. It then selects the dot for page 0. The board's page-change listener keeps the selected
 * dot in step while the user scrolls.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessEntity;
import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessRootEntity;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.MyBussinessListAdapter;
import com.cytalin.unificationmanagement.library.customview.BoardView;
import com.cytalin.unificationmanagement.library.customview.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyBussinessView extends LinearLayout{
    private TextView tv_mybusiness_root;
    private BoardView viewpager;
    /**
     * Index of the page the board is showing. It is kept in step by the page-change listener and
     * is reset to the first page when new data is loaded.
     */
    private int currentIndex = 0;//当前的页码
    /**
     * Used both to cut the list and to count pages, so changing it changes both.
     */
    private static final int PAGESIZE = 8;//一屏幕多少数据
    private RadioGroup dotgroup;//显示页码
    
    public MyBussinessView(Context context) {
        super(context);
        initView();
    }

    public MyBussinessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyBussinessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.my_bussiness_layout, this);
        tv_mybusiness_root = (TextView) findViewById(R.id.tv_mybusiness_root);
        viewpager = (BoardView) findViewById(R.id.viewpager);
        // Snapping makes the board stop on whole columns, so the page index it reports matches one
        // grid.
        viewpager.setSnapToColumnsWhenScrolling(true);
        dotgroup = (RadioGroup) findViewById(R.id.dotgroup);
        setListener();
    }

    private void setListener() {
      //设置改变页码事件
        viewpager.setPageChangeListener(new BoardView.PageChangeListener(){
            @Override
            public void pageChange(int currentPage) {
                currentIndex = currentPage;
                setCurrentPage();
            }
        });
    }

    /**
     * Clears the old pages and dots first so that reusing the view does not stack content;
     * moduleEntity must be non-null because its name is read at once.
     */
    public void getBussinessData(MyBusinessRootEntity moduleEntity){
        dotgroup.removeAllViews();
        viewpager.clearBoard();
        currentIndex = 0;
        tv_mybusiness_root.setText(moduleEntity.getModuleName());
        List<MyBusinessEntity> componentList = moduleEntity.getComponentList();
        if(componentList!=null&&componentList.size()>0){
            setVisibility(View.VISIBLE);
            // The page count is size divided by 8, rounded up. For example, 19 components leave a
            // remainder of 3 and give 3 pages, the last holding indexes 16 to 18. Sixteen
            // components leave a remainder of 0 and give 2 full pages.
            int temp = componentList.size() % PAGESIZE;
            //页数：currentPageSize
            int currentPageSize = 0;
            if (temp == 0) {
                currentPageSize = componentList.size() / PAGESIZE;
            } else {
                currentPageSize = (componentList.size() / PAGESIZE) + 1;
            }
            //每页创建一个表格和一个页码点
            for (int i = 0; i < currentPageSize; i++) {
                List<MyBusinessEntity> data = new ArrayList<MyBusinessEntity>();
                //最后一条不足一页时pageCount小于pageSize
                int pageCount = PAGESIZE;
                data.clear();
                int fromIndex = i * PAGESIZE;
                //当最后一页不足一页时
                if (i == currentPageSize-1
                        && temp != 0) {
                    pageCount = temp;
                }
                int toIndex = fromIndex + pageCount;
                // subList stays in range because only the last page shrinks to the remainder; with
                // 19 items, page 2 takes fromIndex 16 to toIndex 19.
                data.addAll(componentList.subList(fromIndex, toIndex));
                View inflate = View.inflate(getContext(), R.layout.my_bussiness_gridview, null);
                GridViewForScrollView gridview = (GridViewForScrollView) inflate.findViewById(R.id.gridview);
                MyBussinessListAdapter adapter = new MyBussinessListAdapter(getContext());
                gridview.setAdapter(adapter);
                adapter.clear();
                adapter.addData(data);
                viewpager.addColumn(i, inflate);
                //创建页码点
                RadioButton pointView = setPointView();
                dotgroup.addView(pointView);
            }
            // A single page needs no indicator, so the dots are hidden.
            if (currentPageSize > 1) {
                dotgroup.setVisibility(View.VISIBLE);
            } else {
                dotgroup.setVisibility(View.GONE);
            }
            setCurrentPage();
        }else{
            setVisibility(View.GONE);
        }
    }
    
    //创建页码点
    private RadioButton setPointView() {
        RadioButton view = new RadioButton(getContext());
        // The 50 by 10 size is in pixels, because RadioGroup.LayoutParams takes raw sizes.
        RadioGroup.LayoutParams mlp = new RadioGroup.LayoutParams(50, 10);
        mlp.setMargins(0, 0, 0, 0);
        //设置布局
        view.setLayoutParams(mlp);
        //去掉按钮颜色
        view.setButtonDrawable(R.color.alltranslucent_background);
        //设置选择
        view.setBackgroundResource(R.drawable.page_rect_selector);
        return view;

    }
    
    /**
     * performClick checks the dot through its RadioGroup, which unchecks the others. Any exception
     * is caught and logged, for example when the index has no dot.
     */
    private void setCurrentPage() {

        try {
            dotgroup.getChildAt(currentIndex).performClick();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
