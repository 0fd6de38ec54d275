/*
 * Shows the meeting's users as a paged list, and gives controls for invites, for switching the
 * room's authorization mode and for toggling a user's video. The constructor loads the layout and
 * creates the lists, and `init` binds the views. It then calls `updateUserList`. That method
 * rebuilds the filtered, sorted `mUserList1` from the activity's user map and copies the current
 * page into `mUserList2`, which the adapter displays. It also asks the native layer for details of
 * users on that page and refreshes the room-mode labels. Video toggles go through
 * `SetCastUserVideo` first and fall back to `nativeOpenCloseVideo` when it declines.
 */
package com.gallelor.android.ActiveMeeting7;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanrator.adapter.UserListAdapter;
import cn.com.lanrator.adapter.VideoShowInfoAdapter;
import cn.com.lanrator.utils.CommonUtil;
import cn.com.lanrator.utils.SpUtil;

import com.gallelor.android.domain.ConfigEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("ShowToast")
public class Meeting_GridView_Dlg extends Dialog implements View.OnClickListener {
	// 成员变量
	ListView m_meeting_gridView;

	/**
	 * Static and shared across instances, but each new dialog replaces both lists. `mUserList1`
	 * holds every shown user in sorted order. `mUserList2` is the current page and is the very
	 * list handed to the adapter, so it is refilled in place rather than reassigned.
	 */
	public static List<UserList.UserInfo> mUserList1 = null;
	public static List<UserList.UserInfo> mUserList2 = null;
	private ConfigEntity configEntity;

	PopupWindow popupWindow;
	LinearLayout imm_online_please_id_layout, imm_room_mode_layout,imm_room_info_layout;
	TextView mCountOnline,imm_room_info;
	ImageView imm_room_mode_icon;
	String strWX_APP_ID = "YOUR_WX_APP_ID";
	int userType=0;
	/**
	 * Page size. With 23 users, `m_sumPage` becomes 3 and the last page holds 3 users.
	 */
	private int m_pageshowusersum=10;//一页显示的数

	
	/**
	 * One-based page index, clamped to `m_sumPage` on each refresh and changed only by the paging
	 * buttons.
	 */
	public int m_curPage=1;
	public int m_sumPage=1;

	/* 人员数据源 */
	List<UserList.UserInfo> mappingList = null;
	private String[] texts = null;
	private int[] images = null;

	Button m_room_mode = null;
	Button m_online_please_id = null;
	// 视频选择对话框
	private Dialog mDlgVideoSelect = null;
	private LinearLayout layVideoSelect = null;
	private ListView mListVideoSelect = null;
	UserListAdapter adapter = null;
	Button m_addusermsm = null, m_adduserphone = null, m_adduserweixin = null;
	Button m_uppagebtn=null,m_downpagebtn=null;
	private SharedPreferences sp;

	/**
	 * The context must be an `ActiveMeeting7Activity`, or the cast fails. The lists are created
	 * before `init` and `updateUserList` run, and `init` must bind the views before
	 * `updateUserList` touches them.
	 */
	public Meeting_GridView_Dlg(Context context, int theme) {
		super(context, theme);
		m_context = (ActiveMeeting7Activity) context;
		setContentView(R.layout.imm_layout_meetlist_gridview);

		mUserList1 = new ArrayList<UserList.UserInfo>();
		mUserList2 = new ArrayList<UserList.UserInfo>();

		mappingList = new ArrayList<UserList.UserInfo>();
		// This first snapshot is discarded, because `SetUserlist` rebuilds `mappingList` on every
		// refresh.
		mappingList.addAll(ActiveMeeting7Activity.mUserList.m_usermap.values());
		sp = SpUtil.getSharePerference(m_context);
		// Read once at construction from the preferences key "userType", defaulting to 0 when
		// absent.
		userType = sp.getInt("userType", 0);
		init();
		updateUserList();
	}

	/**
	 * Declared after the constructor but assigned in it before `init` runs, so every later method
	 * can rely on it.
	 */
	ActiveMeeting7Activity m_context = null;

	// 初始化视频选择对话框
	private void initDialogVideoSelect() {
		// Built lazily on the first multi-channel `SetAdminMode` call and then reused, with only
		// its adapter and listener replaced.
		mDlgVideoSelect = new Dialog(m_context, android.R.style.Theme_Panel);
		layVideoSelect = (LinearLayout) m_context.inflater.inflate(
				R.layout.imm_list_video_select, null);

		mListVideoSelect = (ListView) layVideoSelect
				.findViewById(R.id.imm_listview_videoselect);
		mDlgVideoSelect.setCanceledOnTouchOutside(true);
		mDlgVideoSelect.setContentView(layVideoSelect);
	}

	// 更新用户列表显示
	public void updateUserList() {
		// Any exception is swallowed, so a failure midway leaves the list and labels partly
		// updated.
		try{
			// An empty user map returns at once, keeping the previous page, count and labels on
			// screen.
			if(ActiveMeeting7Activity.mUserList.m_usermap.size()==0){
				return ;
			}
			SetUserlist();
			mUserList2.clear();
			// Ceiling division: 20 users give 2 pages, 21 give 3.
			if((mUserList1.size()%m_pageshowusersum)==0){
				m_sumPage=(mUserList1.size()/m_pageshowusersum);
			}
			else{
				m_sumPage=(mUserList1.size()/m_pageshowusersum)+1;
			}
			// The buttons start hidden by `init`, and this only makes them visible.
			if(m_sumPage>1){
				m_uppagebtn.setVisibility(View.VISIBLE);
				m_downpagebtn.setVisibility(View.VISIBLE);
			}
			// Covers the list shrinking: on page 3 when only 2 pages remain, the view moves back
			// to page 2.
			if(m_curPage>m_sumPage){
				m_curPage=m_sumPage;
			}
			
			if (m_sumPage <= 1) {
				m_curPage = 1;
				for (int i = 0; i < mUserList1.size(); i++) {
					mUserList2.add(mUserList1.get(i));
				}
			} else {
				mUserList2.clear();
				int added = 0;
				// The page starts at index `(m_curPage-1)*10`. Page 3 of 23 users starts at index
				// 20 and stops after 3 users, or after 10 on a full page.
				for (int i = (m_curPage - 1) * m_pageshowusersum; i < mUserList1.size(); i++) {
					mUserList2.add(mUserList1.get(i));
					added++;
					if (added == m_pageshowusersum) {
						break;
					}
				}
				
			}
			// Requests details only for users on the visible page.
			GetNativeAskUserDetails();
			// The first refresh creates the adapter over `mUserList2`. Later refreshes only notify
			// it, since that list object stays the same.
			if (m_meeting_gridView.getAdapter() == null) {
				adapter = new UserListAdapter(m_context, mUserList2,this);
				m_meeting_gridView.setAdapter(adapter);
			} else {
				((UserListAdapter) m_meeting_gridView.getAdapter()).notifyDataSetChanged();
			}
			// Repeats `init`'s mode-dependent setup, so labels follow mode changes made since the
			// dialog opened.
			if(UserStatus.isAdminControl()){
				// Hides the invite row when `CommonUtil.getResourceID` returns a positive id for
				// the name held in `imm_room_is_hide_room_invite`.
				if(CommonUtil.getResourceID(m_context, m_context.getString(R.string.imm_is_hide_room_invite), "string", 0)>0){
					imm_online_please_id_layout.setVisibility(View.GONE);
				}
				
				imm_room_info_layout.setVisibility(View.GONE);
				if (UserStatus.bAdminMode) {
					m_room_mode.setText(m_context.getString(R.string.imm_room_mode_close_master));
					imm_room_mode_icon.setImageResource(R.drawable.imm_room_mode_icon_master);
				} else {
					m_room_mode.setText(m_context.getString(R.string.imm_room_mode_open_master));
					imm_room_mode_icon.setImageResource(R.drawable.imm_room_mode_icon_free);
				}
			}else{
				imm_online_please_id_layout.setClickable(false);
				imm_room_mode_layout.setClickable(false);
				imm_online_please_id_layout.setVisibility(View.GONE);
				imm_room_mode_layout.setVisibility(View.GONE);
				m_online_please_id.setTextColor(m_context.getResources().getColor(R.color.imm_gray_font));
				m_room_mode.setTextColor(m_context.getResources().getColor(R.color.imm_gray_font));
			
				// The four combinations of `bAdminMode` and `bSpeakFreeMode` pick the prefix. The
				// room name and room id in parentheses follow it.
				if(UserStatus.bAdminMode&&!UserStatus.bSpeakFreeMode){//授权模式
					imm_room_info.setText(m_context.getString(R.string.imm_room_mode_master)+" "+ActiveMeeting7Activity.mRoomName+"("+ActiveMeeting7Activity.m_roomid+")");
				}else if(UserStatus.bAdminMode&&UserStatus.bSpeakFreeMode){//自由发言模式
					imm_room_info.setText(m_context.getString(R.string.imm_room_mode_master_free)+" "+ActiveMeeting7Activity.mRoomName+"("+ActiveMeeting7Activity.m_roomid+")");
				}else if(!UserStatus.bAdminMode&&UserStatus.bSpeakFreeMode){//自由发言模式
					imm_room_info.setText(m_context.getString(R.string.imm_room_mode_free)+" "+ActiveMeeting7Activity.mRoomName+"("+ActiveMeeting7Activity.m_roomid+")");
				}else{
					imm_room_info.setText(m_context.getString(R.string.imm_room_mode_free_no)+" "+ActiveMeeting7Activity.mRoomName+"("+ActiveMeeting7Activity.m_roomid+")");
				}
			}
			// The count is the full filtered list, not the page: 23 users show 23 on every page.
			// It is formatted into the string resource and parsed as HTML.
			Spanned cnt=Html.fromHtml(String.format(m_context.getString(R.string.imm_count_online),mUserList1.size()));
			mCountOnline.setText(cnt);
		}catch(Exception e){
		}
	}

	// 选视频对话并且根据对话框值来设置当前用户的视频播放状态
	public void SetAdminMode(final UserList.UserInfo user) {
		// The capability count decides the path. Above 2, a picker lists every entry. At exactly
		// 2, entry 1 is used directly. Otherwise channel 0 is used with `bMult` false. Each path
		// tries `SetCastUserVideo` first and calls `nativeOpenCloseVideo` only when that returns
		// false.
		if (user.getCapCount() > 2){
			if (mDlgVideoSelect == null) {
				initDialogVideoSelect();
			}
			final VideoShowInfoAdapter adapter = new VideoShowInfoAdapter(m_context, user.getCapArray());
			mListVideoSelect.setAdapter(adapter);
			mListVideoSelect
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						// 第0项作用于所有视频通道
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Row 0 applies to entries 1 through count-1, and each channel falls
							// back to `nativeOpenCloseVideo` on its own. `SetCastUserVideo`'s
							// decision does not depend on the channel, so all channels take the
							// same path.
							if (position==0){
								for(int i=1;i<user.getCapCount();i++){
									if (!SetCastUserVideo(user,user.userID,user.getCapArray().get(i).getChannel(),true)) {
										int channel=user.getCapArray().get(i).getChannel();
										m_context.nativeOpenCloseVideo(user.userID,channel);
									}
								}
								
							}
							else{
								// A handled cast closes the picker at once. Otherwise the channel
								// is opened or closed locally and the picker is dismissed below.
								if (SetCastUserVideo(user,user.userID,user.getCapArray().get(position).getChannel(),true)) {
									mDlgVideoSelect.dismiss();
									return;
								}
								int channel=user.getCapArray().get(position).getChannel();
								m_context.nativeOpenCloseVideo(user.userID,channel);
								Log.i("meetinggridview", "user.userID=" +user.userID
										+ "   cannel=" + channel);
							}
							mDlgVideoSelect.dismiss();
						}
						
					});
			mDlgVideoSelect.show();	
		}
		else if (user.getCapCount() == 2) {// 只有一种视频类型
			
			int channel=user.getCapArray().get(1).getChannel();
			Log.i("meetinggridview", "user.userID=" + user.userID
					+ "   cannel=" + channel);
			if (SetCastUserVideo(user,user.userID,channel,true)) {
				return;
			}
			m_context.nativeOpenCloseVideo(user.userID,channel);
		}else{
			if (SetCastUserVideo(user,user.userID,0,false)) {
				return;
			}
			m_context.nativeOpenCloseVideo(user.userID,0);
		}
	}

	// 获取用户状态，然后设置播放或停止播放
	public boolean SetCastUserVideo(UserList.UserInfo user,int UserID, int vcid, boolean bMult) {

		// Returns true, after toggling both video and voice, only in room type 0 with `bAdminMode`
		// and `isAdminControl` both set. Otherwise it returns false without acting, so the caller
		// opens or closes the video itself.
		if (ActiveMeeting7Activity.m_roomtype == 0 &&UserStatus.bAdminMode && UserStatus.isAdminControl()) {
			if (bMult) {// 多种可选类型下的播放关闭
				// Finds the capability with the channel `vcid` and reads its showing state from
				// `user.uos.arrVidCap` at the same index. The two arrays must therefore line up by
				// index. A showing channel is stopped, and any other is started.
				for (int i = 0; i < user.getCapArray().size(); i++) {
					if (user.getCapArray().get(i).getChannel() == vcid) {
							if (user.uos.arrVidCap.get(i).isShowing()) {// 已经有播放了，就关闭
								
								m_context.nativeCastUserVideo(UserID, vcid, false);
								m_context.nativeCastUserVoice(UserID, false);
							} else {// 还没有播放视频，就播放
								m_context.nativeCastUserVideo(UserID, vcid, true);
								m_context.nativeCastUserVoice(UserID, true);
							}
					}
				}
			} else {
				// Without multiple channels, the current state comes from the `ST_VIDEOCAST` bit
				// of `user.status`.
				if ((user.status & UserStatus.ST_VIDEOCAST) != 0) {
					m_context.nativeCastUserVideo(UserID, vcid, false);
					m_context.nativeCastUserVoice(UserID, false);
				} else {
					m_context.nativeCastUserVideo(UserID, vcid, true);
					m_context.nativeCastUserVoice(UserID, true);
				}
			}

			return true;
		} else {
			return false;
		}
	}

	// 点击图标弹出popupwindow
	private void showPopUp(View v) {
		// A gray layout wraps the inflated content, and the popup is fixed at 120 by 120 pixels.
		LinearLayout bg_layout = new LinearLayout(m_context);
		bg_layout.setBackgroundColor(Color.GRAY);

		LinearLayout lay_videos = (LinearLayout) m_context.inflater.inflate(
				R.layout.imm_fenpingdlg, null);
		bg_layout.addView(lay_videos);

		popupWindow = new PopupWindow(bg_layout, 120, 120);// 参数为1.view 2.宽度
														// 3.高度
		popupWindow.setFocusable(true);// 设置弹出窗口可点击，如果不设置的话，不能响应popwindow中的控件
		popupWindow.setOutsideTouchable(true);// 设置弹出的屏幕外可触摸，设置之后就可以点击区域以外的地方使popupwindow消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置了这个才能使用back或者外部触摸的方式使popupwindow消失
		int offsets[] = new int[2];
		v.getLocationOnScreen(offsets);
		// Subtracting the popup height from the view's screen y places the popup's top 120 pixels
		// above the view.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, offsets[0], offsets[1] - popupWindow.getHeight());// 显示在控件上方
	}

	// 设置第一个图标为获得焦点状态。进入页面。
	public void SetFocusableBtn() {
		// Needs the adapter that `updateUserList` creates, and selects and focuses the first row
		// only when the list is not empty.
		if (((UserListAdapter) m_meeting_gridView.getAdapter()).getCount() > 0) {
			m_meeting_gridView.setSelection(0);
			m_meeting_gridView.setFocusable(true);
			m_meeting_gridView.setFocusableInTouchMode(true);
			m_meeting_gridView.requestFocus();
		}
	}

	public void init() {
		
		m_uppagebtn=(Button)findViewById(R.id.uppagebtn);
		m_downpagebtn=(Button)findViewById(R.id.downpagebtn);
		m_downpagebtn.setOnClickListener(this);
		m_uppagebtn.setOnClickListener(this);
		// Paging buttons stay hidden until `updateUserList` finds more than one page.
		m_downpagebtn.setVisibility(View.GONE);
		m_uppagebtn.setVisibility(View.GONE);
		
		
		m_meeting_gridView = (ListView) findViewById(R.id.imm_gridview_meetingid);
		mCountOnline=(TextView)findViewById(R.id.imm_tvCount);
		m_addusermsm = (Button) findViewById(R.id.imm_adduser);// 出现邀请看其它人信息对话框
		m_adduserphone = (Button) findViewById(R.id.imm_adduserphone);// 电话邀请
		m_adduserweixin = (Button) findViewById(R.id.imm_adduserweixin);// 微信邀请
		m_room_mode = (Button) findViewById(R.id.imm_room_mode);// 房间模式
		m_online_please_id = (Button) findViewById(R.id.imm_online_please_id);// 房间类型
		imm_room_info=(TextView)findViewById(R.id.imm_room_info);
		imm_room_mode_icon=(ImageView)findViewById(R.id.imm_room_mode_icon);
		imm_room_mode_layout=(LinearLayout)findViewById(R.id.imm_room_mode_layout);
		imm_online_please_id_layout=(LinearLayout)findViewById(R.id.imm_online_please_id_layout);
		imm_room_info_layout=(LinearLayout)findViewById(R.id.imm_room_info_layout);
		m_addusermsm.setOnClickListener(this);
		m_adduserphone.setOnClickListener(this);
		m_adduserweixin.setOnClickListener(this);
		imm_room_mode_layout.setOnClickListener(this);
		imm_online_please_id_layout.setOnClickListener(this);

		m_adduserweixin.setVisibility(View.VISIBLE);
		
		// Without admin control, both admin rows are hidden and their buttons greyed. This branch
		// checks only `bAdminMode`, while `updateUserList` later picks among four mode texts.
		if (!UserStatus.isAdminControl()) {
			imm_online_please_id_layout.setClickable(false);
			imm_room_mode_layout.setClickable(false);
			imm_online_please_id_layout
					.setVisibility(View.GONE);
			imm_room_mode_layout.setVisibility(View.GONE);
			m_online_please_id
					.setTextColor(m_context.getResources().getColor(
							R.color.imm_gray_font));
			m_room_mode.setTextColor(m_context.getResources().getColor(
					R.color.imm_gray_font));
			
			if(UserStatus.bAdminMode){//授权模式
				imm_room_info.setText(m_context.getString(R.string.imm_room_mode_master)+" "+ActiveMeeting7Activity.mRoomName+"("+ActiveMeeting7Activity.m_roomid+")");
			}else{//自由发言模式
				imm_room_info.setText(m_context.getString(R.string.imm_room_mode_free)+" "+ActiveMeeting7Activity.mRoomName+"("+ActiveMeeting7Activity.m_roomid+")");
			}
		}
		else{
			// 管理员模式
			imm_room_info_layout.setVisibility(View.GONE);

			if (UserStatus.bAdminMode) {
				m_room_mode
						.setText(m_context
								.getString(R.string.imm_room_mode_close_master));
				imm_room_mode_icon.setImageResource(R.drawable.imm_room_mode_icon_master);
			} else {
				m_room_mode
						.setText(m_context
								.getString(R.string.imm_room_mode_open_master));
				imm_room_mode_icon.setImageResource(R.drawable.imm_room_mode_icon_free);
			}
		}
		// Whatever happened above, the dialog ends with both the phone and the WeChat invite
		// buttons hidden.
		m_adduserweixin.setVisibility(View.GONE);
		m_adduserphone.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.imm_online_please_id_layout) {// 邀请frame
			m_context.goInviteActivityInputActivity();
		} else if (viewId == R.id.imm_adduser) {// 邀请一个看信息
			m_context.goInviteActivityInputActivity();
		} else if (viewId == R.id.imm_adduserphone) {
			m_context.goCallPhoneActivity();

		} else if(viewId == R.id.imm_adduserweixin){
			// 微信邀请不做处理
		} else if (viewId == R.id.imm_room_mode_layout) {// 房间模式
			// Turning the mode off sends admin-off and speak-free-on, then calls `CloseAdminMode`.
			// Turning it on sends the reverse, and in room type 0 with admin control it also sends
			// the cast-off calls and `SpeakOpen` before `OpenbAdminMode`.
			if (UserStatus.bAdminMode) {
				// 已经是授权模式了，需要关闭之
				UserStatus.bAdminMode=!UserStatus.bAdminMode;
				m_context.nativeChangeClassStatus(
						UserStatus.TUT_ADMIN_MODE, false);
				m_context.nativeChangeClassStatus(
						UserStatus.TUT_SPEAKFREE_MODE, true);
				m_context.CloseAdminMode();
			} else {
				// 不是授权模式，可以改变成授权模式
				UserStatus.bAdminMode=!UserStatus.bAdminMode;
				m_context.nativeChangeClassStatus(
						UserStatus.TUT_ADMIN_MODE, true);
				m_context.nativeChangeClassStatus(
						UserStatus.TUT_SPEAKFREE_MODE, false);
				if(ActiveMeeting7Activity.m_roomtype==0&&UserStatus.isAdminControl()){
					m_context.nativeCastUserVideo(0, 0, false);//开启直播教室，授权模式时首先关闭所有视频
					m_context.nativeCastUserVoice(0, false);
					m_context.SpeakOpen();
				}

				m_context.OpenbAdminMode(true);
			}

			// `m_firstIsAdmin` is set when the mode turns on and is not cleared here when it turns
			// off.
			if (UserStatus.bAdminMode) {
				ActiveMeeting7Activity.m_firstIsAdmin = true;
			}

			// Refreshes the button text for the new mode, and may cast or uncast the local video.
			Setm_AdminMode_BtnShow();

		}else if (viewId == R.id.uppagebtn) {
			// The first page only shows a toast. Otherwise the page index moves back and the list
			// is rebuilt.
			if(m_curPage>1){
				m_curPage-=1;
				updateUserList();
			}
			else{
				Toast.makeText(m_context,"已经到第一页",Toast.LENGTH_SHORT).show();	
			}
		}else if (viewId == R.id.downpagebtn) {
			if(m_curPage<m_sumPage){
				m_curPage+=1;
				// This runs on the old page before `updateUserList` requests the new one. The
				// per-user `m_GetUserDetail` flag stops repeat requests.
				GetNativeAskUserDetails();
				updateUserList();
			}
			else{
				Toast.makeText(m_context,"已经到最后一页",Toast.LENGTH_SHORT).show();	
			}
		}
		

	}
	
	/**
	 * One static dialog shared by every instance and by `CallPhoneActivity` callers.
	 */
	private static ProgressDialog progressDialog;
	/**
	 * 显示“正在拨号，请稍后”的进度对话框
	 */
	public static void showProgressDialog(final CallPhoneActivity activity) {
		try {
			// Closing first sets the field to null, so each call builds a new dialog for the given
			// activity. Any exception is silently ignored.
			Meeting_GridView_Dlg.closeProgressDialog();
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(activity,R.style.imm_dialog);
			
			}
			progressDialog.setMessage("正在拨号，请稍后");
			progressDialog.show();
		} catch (Exception ex) {
		}
	}

	/**
	 * 关闭对话框
	 */
	public static void closeProgressDialog() {
		// Dismisses the dialog and clears the field, so later calls do nothing until one is shown
		// again. Errors are ignored.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Acts only with admin control. With the mode off, it labels the button "open" and sets
	 * `m_firstSpeakOpen`. With the mode on, it labels the button "close" and clears that flag.
	 */
	public void Setm_AdminMode_BtnShow(){
		if (UserStatus.isAdminControl()) { 
			if (!UserStatus.bAdminMode) {
				m_room_mode
						.setText(m_context
								.getString(R.string.imm_room_mode_open_master));
				m_context.m_firstSpeakOpen = true;
			} else {
				m_room_mode
						.setText(m_context
								.getString(R.string.imm_room_mode_close_master));

				// Only for a non-assistant in room type 0, it casts or uncasts the user's own
				// channel 0 to match `m_ShowMyVideoCloseBtn`.
				if (!UserStatus.bIsAssistant&&ActiveMeeting7Activity.m_roomtype==0) {//主播教室时
					if (ActiveMeeting7Activity.m_ShowMyVideoCloseBtn) {
						m_context.nativeCastUserVideo(UserStatus.mMyUserID, 0,true);
					} else {
						m_context.nativeCastUserVideo(UserStatus.mMyUserID, 0,false);
					}
				}
				
				if (!m_context.m_firstSpeakOpen) {
					
				} else {
					m_context.m_firstSpeakOpen = false;
				}

				
			}
		}
	}
	
	/** 
	 * 数据处理
	 */
	public void SetUserlist(){
		// Rebuilds from a fresh snapshot of the shared user map, leaving out users of type 15 or
		// 32.
		mUserList1.clear();
		mappingList.clear();
		mappingList = new ArrayList<UserList.UserInfo>();
		mappingList.addAll(ActiveMeeting7Activity.mUserList.m_usermap.values());
		for(int i=0;i<mappingList.size();i++){
			if (mappingList.get(i).type ==15||mappingList.get(i).type ==32) {
				continue;
			}
			mUserList1.add(mappingList.get(i));
		}
		 // Sorts by `collection` ascending, then by `userID` ascending. Collection 0 comes before
		 // 1, and with equal collection, user 5 comes before user 9.
		 Collections.sort(mUserList1, new Comparator<UserList.UserInfo>() {
		        @Override
		        public int compare(UserList.UserInfo o1, UserList.UserInfo o2) {
		        	if(o1.collection>o2.collection){
		        		return 1;
		        	}
		        	else if(o1.collection==o2.collection&&o1.userID>o2.userID){
		        		return 1;
		        	}
		            return -1;
		        }
		    });
	}
	
	/**
	 * 获取用户资料
	 */
	public void GetNativeAskUserDetails(){
		// Requests details only when `bHaveGetDetailsInfo` is 0 and no request is pending. It sets
		// `m_GetUserDetail` before the native call, so repeated refreshes ask once per user.
		for(int i=0;i<mUserList2.size();i++){
			if(mUserList2.get(i).bHaveGetDetailsInfo==0&&!mUserList2.get(i).m_GetUserDetail){
				mUserList2.get(i).m_GetUserDetail=true;
				ActiveMeeting7Activity.nativeAskUserDetails(mUserList2.get(i).userID);
			}
		}
	}
}
