/*
 * Lists the attendance groups fetched from the server at the business gateway URL of the logged-in
 * user's current identity. The NetStatusView shows loading, failure, empty or has-data, and its
 * reload hook refetches. Tapping a row opens AttendGroupDetailActivity with the group's id and
 * name. The right icon opens a popup built from the FunctionItem list; each item's type number
 * selects the screen to start. Each "update_attendgroup_list" event refetches the list, and
 * EventBus registration spans onCreate to onDestroy.
 */
package com.cytalin.unificationattendancemodule.ui.daka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytalin.commonunification.dialog.OptionListPop;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.AttendanceGroupInfo;
import com.cytalin.unificationapilibrary.attendance.response.AttendanceSettingListResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationattendancemodule.ui.daka.adapter.SettingListAdapter;
import com.cytalin.unificationmanagement.library.customview.BasePopWindow;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttendanceGroupListActivity extends BaseActivity {
	private SettingListAdapter adapter;
	private DbUser user;
	private NetStatusView net_status_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendancesetting);
		setImmergeState(R.id.linear_bar);
		setActionBarTitle("考勤设置", R.id.title);
		// The user must be set before initview, because initview fires the first request and its
		// getServerUrl uses user.getCurrentIdentityId().
		user=DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(),DbUser.class).getUser(
                AttendanceApplication.getAppImp().getLoginName(),
                AttendanceApplication.getAppImp().getLoginPassword());
		initview();
		// The options are built here before setListener, so the list exists before the popup can
		// first open.
		initOptionData();
		setListener();
		EventBus.getDefault().register(this);
	}

	/**
	 * Holds the popup's entries; tipCallBack dispatches on each FunctionItem's type number.
	 */
	private List<FunctionItem> l;

	private void initOptionData() {
		l = new ArrayList<>();
		// The entry built here has type 1, which tipCallBack maps to the reminder-settings screen.
		l.add(new FunctionItem(R.drawable.attend_remind_config_icon, "考勤提醒设置", 1));
	}

	private void setListener() {
		setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setActionbarIcon(R.drawable.em_add, R.id.right_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on each tap and anchored below the right icon.
				new OptionListPop(AttendanceGroupListActivity.this, l).showAsDropDown(findViewById(R.id.right_icon), new BasePopWindow.PopWindowCallBack() {
					@Override
					public void tipCallBack(Object o) {
						// The popup hands back a plain Object, so it is cast back to the
						// FunctionItem that was tapped.
						FunctionItem fo = (FunctionItem) o;
						if (fo.getType() == 1) {
							// 考勤提醒设置
							startActivity(new Intent(AttendanceGroupListActivity.this, AttendanceRemindSettingActivity.class));
						} else if (fo.getType() == 2) {
							// Type 2 starts AddNewAttendanceActivity with no extras.
							Intent intent = new Intent(AttendanceGroupListActivity.this, AddNewAttendanceActivity.class);
							// 设置考勤组
							startActivity(intent);
						}
					}
				});
			}
		});
	}

	private void initview() {
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter = new SettingListAdapter(context);
		listview.setAdapter(adapter);
		net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
		// Reload first switches the view to loading; attendanceGroupListSuccess then sets the
		// final state.
		net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
			@Override
			public void reload() {
				net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
				attendanceGroupList();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's item is taken from the adapter; a null item is ignored, so no detail
				// screen opens.
				AttendanceGroupInfo item = (AttendanceGroupInfo) parent.getAdapter().getItem(position);
				if (item != null) {
					Intent intent = new Intent(AttendanceGroupListActivity.this, AttendGroupDetailActivity.class);
					// The detail screen receives the group's key id and display name under these
					// two keys.
					intent.putExtra("attendGroupId", item.getKeyId());
					intent.putExtra("attendGroupName", item.getAttendgroupName());
					startActivity(intent);
				}
			}
		});

		// The first load is started here without setting the loading state first, unlike reload.
		attendanceGroupList();
	}

	private void attendanceGroupList() {
		Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
		AttendanceRequestApi.getAttendSettingGroupList(new ConfigServer() {
			@Override
			public String getServerUrl() {
				// The identity is looked up on every request, so the URL follows the user's
				// current identity. If no identity record matches, null is returned.
				DbIdentityEntity entity = DbIdentityService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbIdentityEntity.class)
						.getIdentity(user.getCurrentIdentityId());
				if (entity != null) {
					return entity.getBusinessGatewayUrl();
				}
				return null;
			}
		}, header, new RequestListener<AttendanceSettingListResponse>() {

			@Override
			public void requestCallBack(AttendanceSettingListResponse response) {
				attendanceGroupListSuccess(response);
			}
		});
	}

	/**
	 * Maps the outcome to a view state. A null or invalid response gives NET_FAILD. A valid
	 * response with at least one group gives NET_SUCCESS_HAS_DATA, and a valid response with 0
	 * groups gives NET_SUCCESS_NO_DATA.
	 */
	private void attendanceGroupListSuccess(AttendanceSettingListResponse response) {
		if (response != null) {
			if (response.isVaild()) {
				// Clear before add, so each refresh replaces the rows instead of appending.
				adapter.clear();
				adapter.addData(response.getData());
				// The count is read after the new data is added, so it reflects only this
				// response.
				if (adapter.getCount() > 0) {
					net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
				} else {
					net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
				}
			} else {
				net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
			}

		} else {
			net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
		}
	}

	/**
	 * Delivered on the main thread by greenrobot EventBus; only this one type string triggers a
	 * refetch.
	 */
	public void onEventMainThread(EventBusObject eventBusObject) {
		if ("update_attendgroup_list".equals(eventBusObject.getType())) {
			attendanceGroupList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so a destroyed activity gets no further events.
		EventBus.getDefault().unregister(this);
	}
}
