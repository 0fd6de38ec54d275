/*
 * Shows a titled board module. getMyBoardByConfigIds builds a request from the module's board id
 * list and the current identity's enterprise id, then fetches the boards. setMyAppList renders
 * them either as one vertical list or as swipeable grid pages of eight inside a BoardView. The
 * BoardView's page-change listener writes currentIndex, and setCurrentPage checks the matching dot
 * in dotgroup, so the dots follow the swiped page. A missing argument, a failed response or an
 * empty result hides the whole view; the logged-in user is read from the local database once, in
 * the constructor.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.board.entity.BoardEntity;
import com.cytalin.unificationapilibrary.board.response.BoardListResponse;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessRootEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.MyBoardListAdapter;
import com.cytalin.unificationmanagement.library.customview.BoardView;
import com.cytalin.unificationmanagement.library.customview.RecycleViewForScrollView;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看板展示
 */
public class MyBoardListView extends LinearLayout {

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
	private TextView tv_category_title;
	/**
	 * Read once per instance from the login name and password and may stay null; then no
	 * enterprise id is found and getMyBoardByConfigIds hides the view without sending a request.
	 */
	private DbUser user;

	/**
	 * Each constructor loads the user before initView, so later calls see the user as it was when
	 * the view was constructed.
	 */
	public MyBoardListView(Context context) {
		super(context);
		user = DbUserService
				.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(),
						DbUser.class)
				.getUser(
						UnificationAppModuleApplication.getAppImp().getLoginName(),
						UnificationAppModuleApplication.getAppImp().getLoginPassword());
		initView();
	}

	public MyBoardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		user = DbUserService
				.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(),
						DbUser.class)
				.getUser(
						UnificationAppModuleApplication.getAppImp().getLoginName(),
						UnificationAppModuleApplication.getAppImp().getLoginPassword());
		initView();
	}

	public MyBoardListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		user = DbUserService
				.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(),
						DbUser.class)
				.getUser(
						UnificationAppModuleApplication.getAppImp().getLoginName(),
						UnificationAppModuleApplication.getAppImp().getLoginPassword());
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.my_board_layout, this);
		tv_category_title = (TextView) this.findViewById(R.id.tv_category_title);
		viewpager = (BoardView) this.findViewById(R.id.viewpager);
		// Snapping makes each swipe settle on a whole column, so one column is one page and its
		// position matches a dot index.
		viewpager.setSnapToColumnsWhenScrolling(true);
		dotgroup = (RadioGroup) this.findViewById(R.id.dotgroup);
		setListener();
	}

	/**
	 * 监听
	 */
	private void setListener() {
		// BoardView reports the page index here; storing it lets setCurrentPage re-check the same
		// dot after a later rebuild.
		viewpager.setPageChangeListener(new BoardView.PageChangeListener() {
			@Override
			public void pageChange(int position) {
				currentIndex = position;
				setCurrentPage();
			}
		});
	}


	/**
	 * 根据看板id列表获取看板
	 */
	public void getMyBoardByConfigIds(final MyBusinessRootEntity businessRootEntity) {
		tv_category_title.setText(businessRootEntity.getModuleName());
		Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
		// Request body arguments; both boardIds and enterpriseId must end up in this map for the
		// request to be sent.
		Map<String, Object> businessArgMap = new LinkedMap();
		String businessArgs = businessRootEntity.getBusinessArgs();
		try {
			// businessArgs must be JSON array text; if it does not parse, the exception is only
			// printed, boardIds stays absent, and the check below hides the view.
			JSONArray jsonArray = new JSONArray(businessArgs);
			businessArgMap.put("boardIds", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// enterpriseId comes from the identity that the user's currentIdentityId points to; with
		// no user or no such identity the key is not added.
		if (user != null) {//用于获取当前身份enterpriseId
			DbIdentityEntity identity = DbIdentityService
					.getInstance(
							UnificationAppModuleApplication.getAppImp().getApplication(),
							DbIdentityEntity.class)
					.getIdentity(user.getCurrentIdentityId());
			if (identity != null) {
				businessArgMap.put("enterpriseId", identity.getEnterpriseId());
			}
		}
		// Sends the request only when both boardIds and enterpriseId were collected; otherwise the
		// module is hidden at once.
		if (!businessArgMap.isEmpty() && businessArgMap.containsKey("enterpriseId") && businessArgMap.containsKey("boardIds")) {
			JSONObject businessJson = new JSONObject(businessArgMap);
			CommonRequestApi.getMyBoardListByConfigerIds(new ConfigServer() {
				@Override
				public String getServerUrl() {
					// On this path user is non-null, because enterpriseId is only put when it is;
					// the gateway URL stored on the user selects the server.
					return user != null ? user.getBusinessGatewayUrl() : null;
				}
			}, header, businessJson, new RequestListener<BoardListResponse>() {
				@Override
				public void requestCallBack(BoardListResponse object) {
					// A null response and one whose isVaild() is false are treated alike, and the
					// module is hidden.
					if (object != null) {
						if (object.isVaild()) {
							setMyAppList(object.getData(), businessRootEntity);
						} else {//接口调取失败不做显示
							setVisibility(View.GONE);
						}
					} else {
						setVisibility(View.GONE);
					}
				}
			});
		} else {//参数不全不做显示
			setVisibility(View.GONE);
		}
	}

	/**
	 * 模块显隐及数据渲染
	 */
	private void setMyAppList(final List<BoardEntity> boardEntities, final MyBusinessRootEntity businessRootEntity) {
		// Null or empty data hides the module; otherwise boards and dots from a previous render
		// are removed first, so repeated calls do not stack pages.
		if (boardEntities != null && boardEntities.size() > 0) {
			setVisibility(View.VISIBLE);
			viewpager.clearBoard();
			dotgroup.removeAllViews();
			// View model "2" puts every board into one vertical list as column 0, with no dots
			// added; any other value takes the paged grid path.
			if ("2".equals(businessRootEntity.getViewModel())) {//2为列表
				View childAt = View.inflate(getContext(), R.layout.my_bussiness_gridview, null);
				RecycleViewForScrollView listview = (RecycleViewForScrollView) childAt.findViewById(R.id.gridview);
				//创建默认的线性LayoutManager
				LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
				mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
				listview.setLayoutManager(mLayoutManager);
				MyBoardListAdapter boardListAdapter = new MyBoardListAdapter(getContext(), "2");
				listview.setAdapter(boardListAdapter);
				boardListAdapter.clear();
				boardListAdapter.addData(boardEntities);
				viewpager.addColumn(0, childAt);//添加列表到滑动列表中
			} else {
				// The grid pages are built 50 ms later on a Handler bound to the calling thread's
				// looper, so they appear after this method returns; the list and entity are final
				// so the Runnable can read them.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						int listCount = boardEntities.size();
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
							int fromIndex, toIndex;
							fromIndex = i * PAGESIZE;
							//最后一页，如果有余数
							if ((i == pageCount - 1) && (modNum != 0)) {
								toIndex = fromIndex + modNum;
							} else {
								toIndex = fromIndex + PAGESIZE;
							}
							// subList returns a view backed by boardEntities, not a copy.
							List<BoardEntity> sublist = boardEntities.subList(fromIndex, toIndex);
							View childAt = View.inflate(getContext(), R.layout.my_bussiness_gridview, null);
							RecycleViewForScrollView mGvAppList = (RecycleViewForScrollView) childAt.findViewById(R.id.gridview);
							// Four columns per row, so a full page of eight shows as two rows of
							// four.
							mGvAppList.setLayoutManager(new GridLayoutManager(getContext(), 4));
							MyBoardListAdapter boardListAdapter = new MyBoardListAdapter(getContext(), "");
							mGvAppList.setAdapter(boardListAdapter);
							boardListAdapter.clear();
							boardListAdapter.addData(sublist);
							RadioButton pointView = setPointView();
							// Column i and dot i are added in the same pass, keeping each dot
							// index equal to the page position that pageChange reports.
							viewpager.addColumn(i, childAt);//添加列表到滑动列表中
							dotgroup.addView(pointView);
						}
						// A single page still gets one dot, but the group is hidden because there
						// is nothing to swipe.
						if (pageCount > 1) {//如果多个显示点；只有一个页面隐藏点
							dotgroup.setVisibility(View.VISIBLE);
						} else {
							dotgroup.setVisibility(View.GONE);
						}
						//选中当前页对应的点
						setCurrentPage();
					}
				}, 50);
			}
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * 设置小圆点
	 */
	private RadioButton setPointView() {
		RadioButton radioButton = new RadioButton(getContext());
		// Each dot is 50 by 10 pixels, with no margins.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(50, 10);
		params.setMargins(0, 0, 0, 0);
		radioButton.setLayoutParams(params);
		// Replacing the button drawable with a color removes the default radio circle, so the
		// background drawable alone draws each dot.
		radioButton.setButtonDrawable(R.color.alltranslucent_background);
		radioButton.setBackgroundResource(R.drawable.page_rect_selector);
		return radioButton;
	}

	/**
	 * 设置选中的tip的背景
	 */
	private void setCurrentPage() {
		// performClick on a RadioButton checks it, and the RadioGroup unchecks the others, leaving
		// one highlighted dot. In list mode, or when currentIndex is past the last dot, getChildAt
		// gives null and the resulting exception is printed and ignored.
		try {
			//当前页没有对应的点时忽略异常
			dotgroup.getChildAt(currentIndex).performClick();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
