/*
 * Side panel, built on a LinearLayout, that shows one board's members, its creator, a follow
 * switch and a leave option, all filled from server requests. Construction inflates the layout,
 * looks up the logged-in user (every request here uses that user's business gateway URL) and wires
 * the listeners. After that, initData must be called: it stores the board id that each request
 * sends as its boardId parameter. The response callbacks write straight into the views, and the
 * config response sets memberType, which later decides who may add members and is handed to the
 * member screens. Leaving the board posts the "finish_board_detail_ui" event when the request
 * succeeds.
 */
package com.cytalin.unificationxietongmodule.ui.board.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.board.BoardRequestApi;
import com.cytalin.unificationapilibrary.board.entity.BoardMemberEntity;
import com.cytalin.unificationapilibrary.board.response.BoardInfoResponse;
import com.cytalin.unificationapilibrary.board.response.BoardMemberResponse;
import com.cytalin.unificationapilibrary.card.response.BoardConfigInfoResponse;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.response.ImUserInfoResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.SwitchButton;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.MyScrollView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshScrollView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.board.adapter.BoardMembersListAdapter;
import com.cytalin.unificationxietongmodule.ui.card.adapter.ActivityListAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class BoardDetailSlipView extends LinearLayout {
	private BoardMembersListAdapter boardMembersListAdapter;
	private TextView tv_mem_count;
	/**
	 * Role code of the current user on this board. It comes only from the config response and
	 * stays null until that arrives; "1" shows the leave row, and only "0" or "2" may add members.
	 */
	private String memberType;
	/**
	 * Null until initData runs, so requests sent before then carry a null boardId.
	 */
	private String boardId;
	private ActivityListAdapter activityListAdapter;

	/**
	 * Read once in initView from the stored login name and password. Each ConfigServer reads its
	 * gateway URL when the request is sent.
	 */
	private DbUser user;

	private TextView tv_board_create_by;
	private SwitchButton switch_follow;
	private LinearLayout linear_quit_board;
	private PullToRefreshScrollView slip_scrollview;

	public BoardDetailSlipView(Context context, AttributeSet attrs,
							   int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public BoardDetailSlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BoardDetailSlipView(Context context) {
		super(context);
		initView();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		
		// The panel is first laid out as usual, then moved below the status bar and given a fixed
		// height. Example: real height 1920, navigation bar 96, status bar 72 and 2dp at density 3
		// (6px) give 1920-96-72-6 = 1746.
		super.onLayout(changed, left, top, right, bottom);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			setY(DisplayUtil.getStatusHeight(getContext()));
			int panelHeight = DisplayUtil.screenRealHeight
					- (DisplayUtil.checkDeviceHasNavigationBar(getContext()) ? DisplayUtil.getNavigationBarHeight(getContext()) : 0)
					- DisplayUtil.getStatusHeight(getContext())
					- DisplayUtil.dip2px(getContext(), 2);
			setMeasuredDimension(getMeasuredWidth(), panelHeight);
			// The layout params are updated too, so the parent also measures the panel at
			// panelHeight and not only this pass.
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			layoutParams.height = panelHeight;
			setLayoutParams(layoutParams);
		}
	}
	
	public void initData(String boardId){
		// Store the id before the requests below, because each request reads the field to build
		// its params.
		this.boardId = boardId;
		
		getBoardMemberList();
		getBoardInfo();
		getBoardActivities();
	}

	private void initView() {
		// Inflating into this view attaches the children, which makes the findViewById calls below
		// resolve.
		inflate(getContext(), R.layout.right_layout, this);
		
		user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(
				XietongApplication.getAppImp().getLoginName(),
				XietongApplication.getAppImp().getLoginPassword());
		
		TextView tv_add_member = (TextView) findViewById(R.id.tv_add_member);
		
		tv_mem_count = (TextView) findViewById(R.id.tv_mem_count);
		GridView listview_board_members = (GridView) findViewById(R.id.listview_board_members);
		// Member avatars get a fixed 50dp column width, converted to pixels for the current
		// density.
		listview_board_members.setColumnWidth(DisplayUtil.dip2px(getContext(), 50));
		boardMembersListAdapter = new BoardMembersListAdapter(getContext());
		listview_board_members.setAdapter(boardMembersListAdapter);
		
		switch_follow = (SwitchButton) findViewById(R.id.switch_follow);
		LinearLayout linear_board_setting = (LinearLayout) findViewById(R.id.linear_board_setting);
		LinearLayout linear_archived = (LinearLayout) findViewById(R.id.linear_archived);
		
		slip_scrollview = (PullToRefreshScrollView) findViewById(R.id.slip_scrollview);
		// Pulling is turned off here, so the refresh listener below only fires if the mode is
		// changed later.
		slip_scrollview.setMode(PullToRefreshBase.Mode.DISABLED);

		ListViewForScrollView listview_activies = (ListViewForScrollView) findViewById(R.id.listview_activies);
		activityListAdapter = new ActivityListAdapter(getContext());
		listview_activies.setAdapter(activityListAdapter);
		
		tv_board_create_by = (TextView) findViewById(R.id.tv_board_create_by);
		linear_quit_board = (LinearLayout) findViewById(R.id.linear_quit_board);

		switch_follow.setOnClickListener(onClickListener);
		linear_board_setting.setOnClickListener(onClickListener);
		linear_archived.setOnClickListener(onClickListener);
		tv_add_member.setOnClickListener(onClickListener);
		tv_mem_count.setOnClickListener(onClickListener);
		
		listview_board_members .setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped member is passed on together with the current user's role. The role
				// may still be null if the config response has not yet arrived.
				BoardMemberEntity entity = (BoardMemberEntity) parent.getAdapter().getItem(position);
				Intent intent = StartActivityTools.getActivityIntent(getContext(), "BoardMemberDetailActivity");
				intent.putExtra("member", entity);
				intent.putExtra("curMemberType", memberType);
				getContext().startActivity(intent);
			}
		});

		slip_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> pullToRefreshBase) {
				// Pull-down sets index back to 1 before reloading. Pull-up reloads without
				// resetting it.
				index = 1;
				getBoardActivities();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> pullToRefreshBase) {
				getBoardActivities();
			}
		});

		linear_quit_board.setOnClickListener(new ClickProxy(500L, new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Asks for confirmation first. The leave request is sent only when the dialog
				// callback hands back a non-null string.
				new HintDialog(getContext(), "确定离开看板吗?", true).tipShow(new BaseDialog.TipCallBack() {

					@Override
					public void tipCallBack(Object obj) {
						if(((String) obj) != null)
							logoutBoardReq();
					}
				});
			}
		}, null));
	}
	
	/**
	 * Sends the leave request for the stored board. A valid response posts an event for
	 * subscribers to close the board detail screen. An invalid one shows the server's message, and
	 * a null response shows a fixed failure toast.
	 */
	private void logoutBoardReq(){
		Map<String, String> header = XietongApplication.getAppImp().getHeader();
		Map<String, String> params = new LinkedMap();
		params.put("boardId", boardId);

		BoardRequestApi.quitBoard(new ConfigServer() {
			@Override
			public String getServerUrl() {
				return user.getBusinessGatewayUrl();
			}
		}, header, params, new RequestListener<BaseResponse>() {

			@Override
			public void requestCallBack(BaseResponse data) {

				if (data != null) {
					if (data.isVaild()) {
						EventBus.getDefault().post(new EventBusObject("finish_board_detail_ui"));
					} else {
						ToastUtil.showToast(getContext(), data.getMessage());
					}
				} else {
					ToastUtil.showToast(getContext(), "离开看板失败");
				}
			}
		});
	}

	/**
	 * The switch is flipped right away, without waiting for the request. The request callbacks
	 * flip it back when the request fails.
	 */
	public void follow() {
		// The request matching the current state is sent, and then the switch is flipped. Example:
		// if the switch is open, the cancel request goes out and the switch closes; if that
		// request fails, its callback opens the switch again.
		if(switch_follow.isSwitchOpen()){
			cancelBoardTop();
			switch_follow.closeSwitch();
		}else{
			setBoardTop();
			switch_follow.openSwitch();
		}
	}
	
	/**
	 * Sends the follow request. The switch was already opened by follow(), so a null or invalid
	 * response closes it again.
	 */
	private void setBoardTop(){
		
		Map<String, String> header = XietongApplication.getAppImp().getHeader();
		Map<String, String> params = new LinkedMap();
		params.put("boardId", boardId);

		BoardRequestApi.setBoardFollowInBoard(new ConfigServer() {
			@Override
			public String getServerUrl() {
				return user.getBusinessGatewayUrl();
			}
		}, header, params, new RequestListener<BaseResponse>() {

			@Override
			public void requestCallBack(BaseResponse data) {
				if (data == null || !data.isVaild()) {
					switch_follow.closeSwitch();
				}
			}
		});
	}
	
	/**
	 * Sends the unfollow request. The switch was already closed by follow(), so a null or invalid
	 * response opens it again.
	 */
	private void cancelBoardTop(){
	
		Map<String, String> header = XietongApplication.getAppImp().getHeader();
		Map<String, String> params = new LinkedMap();
		params.put("boardId", boardId);

		BoardRequestApi.cancelBoardFollowInBoard(new ConfigServer() {
			@Override
			public String getServerUrl() {
				return user.getBusinessGatewayUrl();
			}
		}, header, params, new RequestListener<BaseResponse>() {

			@Override
			public void requestCallBack(BaseResponse data) {
				if (data == null || !data.isVaild()) {
					switch_follow.openSwitch();
				}
			}
		});
	}
	
	/**
	 * Sends two separate requests that share the same header and params maps. One fetches the
	 * board info, whose callback goes on to look up the creator. The other fetches the user's
	 * config for this board.
	 */
	private void getBoardInfo(){
		Map<String, String> header = XietongApplication.getAppImp().getHeader();
		Map<String, String> params = new LinkedMap();
		params.put("boardId", boardId);

		BoardRequestApi.getBoardInfo(new ConfigServer() {
			@Override
			public String getServerUrl() {
				return user.getBusinessGatewayUrl();
			}
		}, header, params, new RequestListener<BoardInfoResponse>() {

			@Override
			public void requestCallBack(BoardInfoResponse data) {
				getBoardDataSuccess(data);
			}
		});
		
		BoardRequestApi.getBoardConfigInfo(new ConfigServer() {
			@Override
			public String getServerUrl() {
				return user.getBusinessGatewayUrl();
			}
		}, header, params, new RequestListener<BoardConfigInfoResponse>() {

			@Override
			public void requestCallBack(BoardConfigInfoResponse data) {
				// An invalid or null response changes nothing, so the switch and the leave row
				// keep their current state.
				if(data != null && data.isVaild()){
					if(data.getData() != null){
						
						memberType = data.getData().getUserType();
						
						// Only role "1" may see the leave row; any other value hides it.
						if("1".equals(memberType)){
							linear_quit_board.setVisibility(View.VISIBLE);
						}else{
							linear_quit_board.setVisibility(View.GONE);
						}
						
						// The follow switch is on only when concernedFlag is "1".
						switch_follow.setSwitchStatus("1".equals(data.getData().getConcernedFlag()));
					}else{
						// A valid response with no data turns the switch off and leaves memberType
						// unchanged.
						switch_follow.setSwitchStatus(false);
					}
				}
			}
		});
	}
	
	/**
	 * Second step of the board info chain: the creator id from the board info is used to fetch
	 * that user's contact record. The record's name fills the creator label.
	 */
	private void getBoardDataSuccess(BoardInfoResponse data) {

		if (data != null && data.isVaild()) {
			Map<String, String> header = XietongApplication.getAppImp().getHeader();
			Map<String, String> params = new LinkedMap();
			params.put("userId", data.getData().getCreateId());

			// This API takes params before header, the reverse of the BoardRequestApi calls.
			ImContactRequestApi.getContactInfo(new ConfigServer() {
				@Override
				public String getServerUrl() {
					return user.getBusinessGatewayUrl();
				}
			}, params, header, new RequestListener<ImUserInfoResponse>() {

				@Override
				public void requestCallBack(ImUserInfoResponse data) {
					// The label keeps its previous text unless the contact response is valid and
					// has data.
					if(data != null && data.isVaild() && data.getData() != null){
						tv_board_create_by.setText("创建者:"+data.getData().getUserName());
					}
				}
			});
		}
	}
	
	/**
	 * 获取看板成员列表
	 */
	public void getBoardMemberList(){
		Map<String, String> header = XietongApplication.getAppImp().getHeader();
		Map<String, String> params = new LinkedMap();
		params.put("boardId", boardId);

		BoardRequestApi.getMemberListByBoard(new ConfigServer() {
			@Override
			public String getServerUrl() {
				return user.getBusinessGatewayUrl();
			}
		}, header, params, new RequestListener<BoardMemberResponse>() {

			@Override
			public void requestCallBack(BoardMemberResponse data) {
				getMembersSuccess(data);
			}
		});
	}
	
	/**
	 * A valid response replaces the whole member list, so repeated loads never duplicate entries.
	 * An invalid or null response leaves the old list and count on screen.
	 */
	private void getMembersSuccess(BoardMemberResponse data) {
		if (data != null && data.isVaild()) {
			
			List<BoardMemberEntity>  entities = data.getData();

			// Example: 5 members give "工作板成员(5)". The empty string in the middle adds nothing.
			tv_mem_count.setText("工作板成员" + "" + "(" + entities.size() + ")");

			boardMembersListAdapter.clear();
			boardMembersListAdapter.addData(entities);
		}
	}
	
	private void getBoardActivities() {

	}

	private int index = 1;
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initView registers it. It is shared by five views and branches on the id of the clicked
	 * view.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View currView) {
			int id = currView.getId();
			if (id == R.id.linear_archived) {
				Intent intent_arc = StartActivityTools.getActivityIntent(getContext(), "ArchiveActivity");
				intent_arc.putExtra("boardId", boardId);
				intent_arc.putExtra("listId", "");
				getContext().startActivity(intent_arc);
			} else if (id == R.id.switch_follow) {
				follow();
			} else if (id == R.id.tv_add_member) {
				// Adding members is allowed only for role "0" or "2". A null, empty or any other
				// role shows the no-permission toast instead.
				if(!StringUtils.isEmpty(memberType)){
					if(!"2".equals(memberType) && !"0".equals(memberType)){
						ToastUtil.showToast(getContext(), "您没有权限添加成员");
						return;
					}

					Intent intent = StartActivityTools.getActivityIntent(getContext(), "PickUserListActivity");
					// These extras tell the user picker which flow opened it and how to treat its
					// selection.
					intent.putExtra("bussinessType", "board_detail_add_user");
					intent.putExtra("operType", "identity");
					intent.putExtra("clearFlag", true);
					getContext().startActivity(intent);

				}else{
					ToastUtil.showToast(getContext(), "您没有权限添加成员");
				}
			} else if (id == R.id.linear_board_setting) {
				Intent intent = StartActivityTools.getActivityIntent(getContext(), "BoardSettingActivity");
				intent.putExtra("boardId", boardId);
				getContext().startActivity(intent);
			} else if (id == R.id.tv_mem_count) {
				
				Intent intent_mem = StartActivityTools.getActivityIntent(getContext(), "BoardMemberActivity");
				intent_mem.putExtra("boardId", boardId);
				// The current role is forwarded and may be null if the config response has not
				// arrived.
				intent_mem.putExtra("memberType", memberType);
				getContext().startActivity(intent_mem);
				
			}
		}
	};
}
