/*
 * Renders a titled "my business" module from a MyBusinessRootEntity passed in; nothing is fetched.
 * getBussinessData clears previous pages, then lays the component list out either as one vertical
 * list or as grid pages of eight in a BoardView, adding one dot per page to dotgroup. Swiping
 * updates currentIndex through the page-change listener, and setCurrentPage checks the matching
 * dot. A null or empty component list hides the whole module.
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
 * 我的业务（带分类标题）
 */
public class MyBussinessCategoryOutView extends LinearLayout {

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
	private TextView tv_mybusiness_root;

	public MyBussinessCategoryOutView(Context context) {
		super(context);
		initView();
	}

	public MyBussinessCategoryOutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MyBussinessCategoryOutView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.my_bussiness_categoryout_layout, this);
		tv_mybusiness_root = (TextView) this.findViewById(R.id.tv_mybusiness_root);
		viewpager = (BoardView) this.findViewById(R.id.viewpager);
		// Snapping keeps each swipe on one whole column, so the position reported to pageChange is
		// a page index.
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
		tv_mybusiness_root.setText(businessRootEntity.getModuleName());
		// Clearing happens before the emptiness check, so even a hidden module holds no old pages
		// or dots.
		dotgroup.removeAllViews();
		viewpager.clearBoard();
		List<MyBusinessEntity> businessList = businessRootEntity.getComponentList();
		if (businessList != null && businessList.size() > 0) {
			setVisibility(View.VISIBLE);
			// "2" selects a single vertical list added as column 0 with no dots; any other view
			// model is paged into grids.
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
				// The page count is a ceiling division: 9 components give modNum 1 and pageCount
				// 2, with pages [0,8) and [8,9); 8 components give one full page.
				int listCount = businessList.size();
				//空余的个数
				int modNum = listCount % PAGESIZE;
				//页数
				int pageCount;
				//如果余数为零直接除，否则需要+1
				if (modNum == 0) {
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
					// The range is copied into a new list, so each adapter gets its own list
					// rather than a view backed by businessList.
					sublist.addAll(businessList.subList(fromIndex, toIndex));
					View childAt = View.inflate(getContext(), R.layout.my_bussiness_gridview, null);
					RecycleViewForScrollView mGvAppList = (RecycleViewForScrollView) childAt.findViewById(R.id.gridview);
					mGvAppList.setLayoutManager(new GridLayoutManager(getContext(), 4));
					MyBussinessListAdapter bussinessListAdapter = new MyBussinessListAdapter(getContext(), "");
					mGvAppList.setAdapter(bussinessListAdapter);
					bussinessListAdapter.clear();
					bussinessListAdapter.addData(sublist);
					// Column i and dot i are added in the same iteration, so dot indices line up
					// with page positions.
					viewpager.addColumn(i, childAt);//添加列表到滑动列表中
					RadioButton pointView = setPointView();
					dotgroup.addView(pointView);
				}
				// With a single page the one dot exists but stays hidden.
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
		// Dots are 50 by 10 pixels and are drawn only by their background, because the button
		// drawable is replaced by a color.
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
		// Checking the dot at currentIndex makes the RadioGroup uncheck the rest. currentIndex
		// keeps its value from earlier swipes; when no dot exists at that index, as in list mode
		// or when there are now fewer pages, getChildAt gives null and the exception is only
		// printed.
		try {
			//当前页没有对应的点时忽略异常
			dotgroup.getChildAt(currentIndex).performClick();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
