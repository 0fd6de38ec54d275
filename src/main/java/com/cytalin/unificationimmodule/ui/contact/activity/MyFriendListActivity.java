/*
 * Shows the logged-in user's friends in one of two layouts, chosen by the stored user's contact
 * show type. A value of "1" gives an expandable list grouped by contact group, and any other value
 * gives a flat list sorted by pinyin initial, with an A–Z side bar for jumping. Each layout has
 * its own registry-server fetch and its own adapter. NetStatusView shows the loading, failure,
 * empty or has-data state, and its reload action repeats whichever fetch the show type picks. The
 * activity is registered with EventBus from onCreate to onDestroy and refetches the grouped list
 * when a friend is moved to another group.
 */
package com.cytalin.unificationimmodule.ui.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.PinyinUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.entity.ImContactGroupEntity;
import com.cytalin.unificationapilibrary.im.contact.entity.ImFriendEntity;
import com.cytalin.unificationapilibrary.im.contact.response.ImContactGroupResponse;
import com.cytalin.unificationapilibrary.im.contact.response.ImFriendResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.contact.adapter.ImContactComparator;
import com.cytalin.unificationimmodule.ui.contact.adapter.MyFriendListAdapter;
import com.cytalin.unificationimmodule.ui.contact.adapter.MyFriendListByGroupAdapter;
import com.cytalin.unificationimmodule.ui.contact.dialog.SectionalizationDialog;
import com.cytalin.unificationmanagement.library.customview.ExpandableListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.SideBar;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 我的好友列表
 */

public class MyFriendListActivity extends BaseActivity implements SectionIndexer {
	private MyFriendListAdapter adapter;
	private ListView listview_myfriend;
	private SideBar sideBar;

	private ExpandableListViewForScrollView expandableListView;
	private MyFriendListByGroupAdapter contactExpandAdapter;

	/**
	 * Loaded once in onCreate and never reloaded by this class; onCreate, reload and the event
	 * handler all read its contact show type to pick grouped or flat mode.
	 */
	private DbUser user;
	
    private FrameLayout content_container;
    
    private NetStatusView net_status_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfriend_list_layout);

		setImmergeState(R.id.linear_bar);
		
		user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(),DbUser.class).getUser(ImApplication.getAppImp().getLoginName(),
				ImApplication.getAppImp().getLoginPassword());

		initView();
		setListener();
		
		// Only one of the two containers is shown, and only its matching fetch runs, so the hidden
		// adapter stays empty.
		if("1".equals(user.getContactShowType())){
			expandableListView.setVisibility(View.VISIBLE);
			content_container.setVisibility(View.GONE);
			getContactByGroup();
		}else{
			expandableListView.setVisibility(View.GONE);
			content_container.setVisibility(View.VISIBLE);
			getcontact();
		}

		// Registration comes after user and the views are set, because onEventMainThread reads
		// user and may refresh the grouped adapter.
		EventBus.getDefault().register(this);
	}

	private void initView() {
		setActionBarTitle("我的好友",R.id.title);
		
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        content_container = (FrameLayout) findViewById(R.id.content_container);
		listview_myfriend = (ListView) findViewById(R.id.listview_myfriend);
		adapter = new MyFriendListAdapter(this);
		listview_myfriend.setAdapter(adapter);

		expandableListView = (ExpandableListViewForScrollView) findViewById(R.id.expandableListView);

		contactExpandAdapter = new MyFriendListByGroupAdapter(this);

		expandableListView.setAdapter(contactExpandAdapter);

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		TextView dialog = (TextView) findViewById(R.id.dialog);
		// Hands the side bar the overlay text view found in the layout.
		sideBar.setTextView(dialog);
	}

	private void setListener() {
		setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置右侧[A-Z]快速检索监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s
						.charAt(0));
				// The lookup uses the adapter's getPositionForSection, not this activity's own; -1
				// means no friend has that letter, and then the list is not scrolled.
				if (position != -1) {
					listview_myfriend.setSelection(position);
				}
			}
		});

		listview_myfriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImFriendEntity imFriendEntity = (ImFriendEntity) parent.getAdapter().getItem(position);

				if (imFriendEntity != null){
					// The flat list opens the profile by name through StartActivityTools and
					// passes only userId.
					Intent intent = StartActivityTools.getActivityIntent(MyFriendListActivity.this, "UserProfileFromRegistryActivity");
					intent.putExtra("userId", imFriendEntity.getFriendUserId());
					startActivity(intent);
				}
			}
		});
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
				ImFriendEntity friendUser = contactExpandAdapter.getChild(groupPosition, childPosition);
				ImContactGroupEntity group = contactExpandAdapter.getGroup(groupPosition);
				if (friendUser != null&&group!=null)
				{
					// The grouped list opens the profile class directly and also passes the
					// friend's own group id; the group fetched above only guards against a null
					// group position.
					Intent intent = new Intent(MyFriendListActivity.this,UserProfileFromRegistryActivity.class);
					intent.putExtra("userId", friendUser.getFriendUserId());
					intent.putExtra("groupId", friendUser.getFriendGroupId());
					startActivity(intent);
				}

				// Returning false reports the click as not consumed to the ExpandableListView.
				return false;
			}
		});
		
		/**
		 * 小组长按弹框
		 */
		expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the group and child positions stored as tags on the row view; only a row
				// whose child tag is -1 opens the section dialog.
				int expand_group = ((Integer) view.getTag(R.id.expand_group)).intValue();
				int expand_child = ((Integer) view.getTag(R.id.expand_child)).intValue();
				if(expand_child == -1){
					SectionalizationDialog sectionalizationDialog = new SectionalizationDialog(MyFriendListActivity.this);
					sectionalizationDialog.tipShow(null);
				}
				
				// Returning true consumes every long press, including on child rows, so none of
				// them goes on to trigger a normal click.
				return true;
			}
		});

		net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
			@Override
			public void reload() {
				// Switches to the loading state before the new request, so the failure view is
				// replaced while waiting.
				net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
				if("1".equals(user.getContactShowType())){
					getContactByGroup();
				}else{
					getcontact();
				}
			}
		});
	}

	private void getcontact() {
		Map<String, String> map = ImApplication.getAppImp().getHeader();

		ImContactRequestApi.getContactList(new ConfigServer() {
			@Override
			public String getServerUrl() {
				return ApiApplication.getRegistryServerUrl();
			}
		}, map, new RequestListener<ImFriendResponse>() {

			@Override
			public void requestCallBack(ImFriendResponse response) {
				contactSuccess(response);
			}
		});
	}

	/**
	 * A null response and an invalid one both lead to the same failure state; only a valid one
	 * reaches initData.
	 */
	private void contactSuccess(ImFriendResponse response) {
		if(response != null){
			if(response.isVaild()){
				initData(response);
			}else{
				net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
			}
		}else{
			net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
		}
	}

	private void getContactByGroup() {
		Map<String, String> map = ImApplication.getAppImp().getHeader();

		ImContactRequestApi.getContactListByGroup(new ConfigServer() {
			@Override
			public String getServerUrl() {
				return ApiApplication.getRegistryServerUrl();
			}
		}, map, new RequestListener<ImContactGroupResponse>() {

			@Override
			public void requestCallBack(ImContactGroupResponse response) {
				// The list and childList must stay parallel: group i's friends sit at childList
				// index i. For example, a default list plus two server groups gives [我的好友, g1, g2]
				// and [defaultList, g1 friends, g2 friends].
				List<ImContactGroupEntity> list = new ArrayList<ImContactGroupEntity>();
				List<List<ImFriendEntity>> childList = new ArrayList<List<ImFriendEntity>>();
				if(response != null){
					if(response.isVaild()){
						if(response.getData()!=null){
							if(response.getData().getDefaultfriendList()!=null){
								childList.add(response.getData()
										.getDefaultfriendList());

								ImContactGroupEntity contactGroup = new ImContactGroupEntity();
								contactGroup.setFriendGroupName("我的好友");
								contactGroup.setDefault(true);
								contactGroup.setFriendList(response
										.getData().getDefaultfriendList());
								list.add(contactGroup);
							}

							if (response.getData().getFriendGroupList() != null) {
								for (ImContactGroupEntity friendInfo : response.getData().getFriendGroupList()) {
									// The group's friend list is added as returned, even if null,
									// to keep the indices aligned with list.
									childList.add(friendInfo.getFriendList());
									list.add(friendInfo);
								}
							}

							contactExpandAdapter.setData(list, childList);
							// This counts groups, not friends, so a response with only empty
							// groups still shows the has-data state.
							if(list.size() > 0){
								net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
							}else{
								net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
							}
						}else{
							// When data is null, contactExpandAdapter.setData is not called, so it
							// keeps whatever it showed before.
							net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
						}
					}else{
						net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
					}
				}else{
					net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
				}
			}
		});
	}

	private void initData(ImFriendResponse response) {
		// With null data neither the adapter nor the side bar is touched, so an earlier list stays
		// visible under the no-data state.
		if (response.getData() != null) {
			sideBar.setVisibility(View.VISIBLE);
			List<ImFriendEntity> sortedList = filledData(response.getData());
			// 排序
			Collections.sort(sortedList, new ImContactComparator());
			// 为ListView填充数据
			adapter.clear();
			// Sorting happens before the rows are added, so getPositionForSection's first match
			// for a letter is that letter's first row.
			adapter.addData(sortedList);
			// The count is taken after adding, so an empty friend list from the server gives the
			// no-data state.
			if (adapter.getCount() > 0) {
				net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
			}else{
				net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
			}
		}else{
			net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
		}
	}

	/**
	 * 根据备注名拼音设置排序首字母
	 */
	private List<ImFriendEntity> filledData(List<ImFriendEntity> list) {
		// The returned list holds the same entity objects as the response; setSortLetters changes
		// them in place.
		List<ImFriendEntity> mSortList = new ArrayList<ImFriendEntity>();

		for (int i = 0; i < list.size(); i++) {
			ImFriendEntity entity = list.get(i);
			// 汉字转换成拼音
			String pinyin = PinyinUtil.hanziToPinyin(list.get(i).getRemarkName(), "");
			String sortString = "";
			// The sort letter is derived from the remark name. Pinyin starting with "z" gives "Z",
			// empty pinyin gives "#", and pinyin starting with a digit such as "8" gives "8",
			// which fails the [A-Z] test and also becomes "#".
			if ("".equals(pinyin)) {
				sortString = "#";
			} else {
				sortString = pinyin.substring(0, 1).toUpperCase();
			}
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				entity.setSortLetters(sortString.toUpperCase());
			} else {
				entity.setSortLetters("#");
			}

			mSortList.add(entity);
		}
		return mSortList;

	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the character code of the item's first sort letter, for example 'A' gives 65,
		// and 'A' is the value getPositionForSection compares against.
		return adapter.getItem(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// This is a linear scan from the top that returns the first row whose upper-cased sort
		// letter equals the section code, or -1 if no row matches.
		for (int i = 0; i < adapter.getCount(); i++) {
			// 查找首字母与该分区相同的第一项
			String sortStr = adapter.getItem(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so a destroyed activity no longer receives
		// events.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * greenrobot EventBus delivers to methods named onEventMainThread on the main thread, so the
	 * adapter and views can be updated here directly.
	 */
	public void onEventMainThread(EventBusObject event){
		String actionName = event.getType(); 
		if("update_contact_current_session_info".equals(actionName)){
			// In flat mode this event is ignored, and only the grouped list is refetched.
			if("1".equals(user.getContactShowType())){
				getContactByGroup();
			}
		}
	}
}
