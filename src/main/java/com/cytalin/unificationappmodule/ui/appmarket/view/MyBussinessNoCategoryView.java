/*
 * Renders the "my business" component list without a title. getBussinessData resets currentIndex
 * and clears old content, then shows the components either as one vertical list or as swipeable
 * grid pages of eight, adding one dot per page. The BoardView's page-change listener stores the
 * page index, and setCurrentPage checks the dot at that index. A null or empty component list
 * hides the module.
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

import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessEntity;
import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessRootEntity;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.MyBussinessListAdapter;
import com.cytalin.unificationmanagement.library.customview.BoardView;
import com.cytalin.unificationmanagement.library.customview.RecycleViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的业务（无分类标题）
 */
public class MyBussinessNoCategoryView extends LinearLayout {

	/**
	 * 每页展示的数量
	 */
	private static final int PAGESIZE = 8;
	/**
	 * 当前展示页
	 */
	private int currentIndex = 0;
	private RadioGroup dotgroup;
	private BoardView viewpager;

	public MyBussinessNoCategoryView(Context context) {
		super(context);
		initView();
	}

	public MyBussinessNoCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MyBussinessNoCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.my_bussiness_nocategory_layout, this);
		viewpager = (BoardView) this.findViewById(R.id.viewpager);
		// Column snapping makes each reported position a page index that matches a dot.
		viewpager.setSnapToColumnsWhenScrolling(true);
		dotgroup = (RadioGroup) this.findViewById(R.id.dotgroup);
		setListener();
	}

	/**
	 * 监听
	 */
	private void setListener() {
		viewpager.setPageChangeListener(new BoardView.PageChangeListener() {
			@Override
			public void pageChange(int position) {
				currentIndex = position;
				setCurrentPage();
			}
		});
	}

	/**
	 * 我的业务渲染
	 *
	 * @see MyBusinessRootEntity
	 */
	public void getBussinessData(MyBusinessRootEntity businessRootEntity) {
		dotgroup.removeAllViews();
		viewpager.clearBoard();
		// Resetting here makes the first dot the checked one after each new render, whatever page
		// was shown before.
		currentIndex = 0;
		List<MyBusinessEntity> businessList = businessRootEntity.getComponentList();
		if (businessList != null && businessList.size() > 0) {
			setVisibility(View.VISIBLE);
			// "2" gives one vertical list in column 0 and no dots; any other value goes to the
			// paged grid.
			if ("2".equals(businessRootEntity.getViewModel())) {//2为列表
				View childAt = View.inflate(getContext(), R.layout.my_bussiness_gridview, null);
				RecycleViewForScrollView listview = (RecycleViewForScrollView) childAt.findViewById(R.id.gridview);
				//创建默认的线性LayoutManager
				LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
				mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
				listview.setLayoutManager(mLayoutManager);
				MyBussinessListAdapter bussinessListAdapter = new MyBussinessListAdapter(getContext(), "2");
				listview.setAdapter(bussinessListAdapter);
				bussinessListAdapter.clear();
				bussinessListAdapter.addData(businessList);
				viewpager.addColumn(0, childAt);//添加列表到滑动列表中
			} else {
				int listCount = businessList.size();
				//空余的个数
				int modNum = listCount % PAGESIZE;
				//页数
				int pageCount;
				//如果余数为零直接除，否则需要+1
				if (modNum == 0) {
					// Worked example: 17 components give modNum 1 and pageCount 3, with pages
					// [0,8), [8,16) and [16,17); 24 components give modNum 0 and 3 full pages.
					pageCount = listCount / PAGESIZE;
				} else {
					pageCount = listCount / PAGESIZE + 1;
				}
				for (int i = 0; i < pageCount; i++) {
					LogUtils.paintE(true, "page 页面正在初始化", this);
					List<MyBusinessEntity> sublist = new ArrayList<>();
					sublist.clear();
					int fromIndex, toIndex;
					fromIndex = i * PAGESIZE;
					//最后一页，如果有余数
					if ((i == pageCount - 1) && (modNum != 0)) {
						toIndex = fromIndex + modNum;
					} else {
						toIndex = fromIndex + PAGESIZE;
					}
					// The slice is copied into a fresh list, so each page's adapter holds its own
					// list rather than a view backed by businessList.
					sublist.addAll(businessList.subList(fromIndex, toIndex));
					View childAt = View.inflate(getContext(), R.layout.my_bussiness_gridview, null);
					RecycleViewForScrollView mGvAppList = (RecycleViewForScrollView) childAt.findViewById(R.id.gridview);
					mGvAppList.setLayoutManager(new GridLayoutManager(getContext(), 4));
					MyBussinessListAdapter bussinessListAdapter = new MyBussinessListAdapter(getContext(), "");
					mGvAppList.setAdapter(bussinessListAdapter);
					bussinessListAdapter.clear();
					bussinessListAdapter.addData(sublist);
					// Adding column i and dot i together keeps each dot index equal to its page
					// position.
					viewpager.addColumn(i, childAt);//添加列表到滑动列表中
					RadioButton pointView = setPointView();
					dotgroup.addView(pointView);
				}
				// A single page keeps its one dot hidden.
				if (pageCount > 1) {//如果多个显示点；只有一个页面隐藏点
					dotgroup.setVisibility(View.VISIBLE);
				} else {
					dotgroup.setVisibility(View.GONE);
				}
				//选中当前页对应的点
				setCurrentPage();
			}
		} else {//业务列表为空时不对模块进行显示
			setVisibility(View.GONE);
		}
	}

	/**
	 * 设置小圆点
	 */
	private RadioButton setPointView() {
		RadioButton radioButton = new RadioButton(getContext());
		// Each dot is 50 by 10 pixels, with no margins; the transparent button drawable leaves
		// only the background visible.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(50, 10);
		params.setMargins(0, 0, 0, 0);
		radioButton.setLayoutParams(params);
		radioButton.setButtonDrawable(R.color.alltranslucent_background);
		radioButton.setBackgroundResource(R.drawable.page_rect_selector);
		return radioButton;
	}

	/**
	 * 设置选中的tip的背景
	 */
	private void setCurrentPage() {
		// Clicking the dot checks it, and the RadioGroup unchecks the others. In list mode there
		// are no dots, so getChildAt returns null, and the exception is printed and ignored.
		try {
			//当前页没有对应的点时忽略异常
			dotgroup.getChildAt(currentIndex).performClick();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
