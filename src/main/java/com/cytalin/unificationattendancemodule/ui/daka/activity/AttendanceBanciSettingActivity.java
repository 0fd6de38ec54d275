/*
 * Shows the BanCiEntity list fetched from the server at the current user's business gateway URL
 * and lets the user pick one. It starts from the "currentBanci" extra. The add row opens
 * AttendanceBanciAddActivity, and any "update_banci_list" event refetches the list. EventBus
 * registration happens in onCreate and is removed in onDestroy. Saving hands the adapter's
 * selection back in one of two ways. When "from" is "ruleSetting" it posts an event; otherwise it
 * sets an activity result carrying the "currentBanci" extra. Then it finishes.
 */
package com.cytalin.unificationattendancemodule.ui.daka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.BanCiEntity;
import com.cytalin.unificationapilibrary.attendance.response.BanCiResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationattendancemodule.ui.daka.adapter.AttendanceBanciAdapter;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.loading.UniversalLoadingView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class AttendanceBanciSettingActivity extends BaseActivity {
	private LinearLayout linear_add_attendance_banci;
	private AttendanceBanciAdapter attendanceBanciAdapter;
	private UniversalLoadingView loadingView;
    private String from;//ruleSetting
    private BanCiEntity currentBanci;
	private TextView tv_save_selected;
	private DbUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_banci_set_activity);
		setImmergeState(R.id.linear_bar);
        // The user must be loaded before initview, because initview starts the first request and
        // its getServerUrl reads this user's gateway URL.
        user=DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(),DbUser.class).getUser(
                AttendanceApplication.getAppImp().getLoginName(),
                AttendanceApplication.getAppImp().getLoginPassword());
		// This value only picks how the save button delivers the choice.
		from=getIntent().getStringExtra("from");
		currentBanci=(BanCiEntity) getIntent().getSerializableExtra("currentBanci");
		setActionBarTitle("班次设置", R.id.title);
		initview();
		setListener();
		// Registration comes after the first fetch has started; from here on, update events
		// trigger refetches.
		EventBus.getDefault().register(this);
	}

	private void setListener() {
		setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		linear_add_attendance_banci.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AttendanceBanciSettingActivity.this, AttendanceBanciAddActivity.class));
			}
		}, null));

		tv_save_selected.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no selection nothing is delivered, and the activity still finishes. A
				// caller waiting for a result then gets Android's default RESULT_CANCELED.
				if (attendanceBanciAdapter.getCurrentBanci()!=null) {
					// A null "from" fails this equals check and takes the activity-result branch.
					if ("ruleSetting".equals(from)) {
						EventBus.getDefault().post(new EventBusObject("set_kaoqin_time_banci",attendanceBanciAdapter.getCurrentBanci()));
					}else {
						Intent data = new Intent();
						// AttendGroupSetTeShuDateListActivity.onActivityResult reads this same
						// extra key.
						data.putExtra("currentBanci", attendanceBanciAdapter.getCurrentBanci());
						setResult(RESULT_OK, data);
					}
				} 
				finish();
			}
		}, null));
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initview() {
		tv_save_selected=(TextView) findViewById(R.id.tv_save_selected);
		loadingView = (UniversalLoadingView) findViewById(R.id.loadingView);
		attendanceBanciAdapter = new AttendanceBanciAdapter(this);
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(attendanceBanciAdapter);
		// The incoming selection is handed to the adapter before any data loads, and the save
		// button later reads the selection back from the adapter.
		attendanceBanciAdapter.setCurrentBanci(currentBanci);
		linear_add_attendance_banci = (LinearLayout) findViewById(R.id.linear_add_attendance_banci);
		banCiList();
		// The loading state is shown right after the request is issued; banCiListSuccess later
		// replaces it with GONE or LOADING_FALIED.
		loadingView.postLoadState(UniversalLoadingView.State.LOADING);
	}

	/**
	 * In greenrobot EventBus this method name means delivery on the main thread. Every
	 * EventBusObject reaches it, so it filters on the type string.
	 */
	public void onEventMainThread(EventBusObject eventBusObject) {
		if ("update_banci_list".equals(eventBusObject.getType())) {
			banCiList();
		}
	}
	
	private void banCiList(){
		Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
		AttendanceRequestApi.getBanciList(
				new ConfigServer() {
					@Override
					public String getServerUrl() {
						// The URL is read from the user each time a request is made.
						return user.getBusinessGatewayUrl();
					}
				},header,new RequestListener<BanCiResponse>() {
					
					@Override
					public void requestCallBack(BanCiResponse response) {
						banCiListSuccess(response);
					}
				});
	}
	
	private void banCiListSuccess(BanCiResponse response){
		// A null response counts as a load failure. A non-null response always hides the loading
		// view, even when it is invalid.
		if (response!=null) {
			loadingView.postLoadState(UniversalLoadingView.State.GONE);
			if (response.isVaild()) {
				// Clear before add, so a refresh replaces the list instead of appending to it.
				attendanceBanciAdapter.clear();
				attendanceBanciAdapter.addData(response.getData());
			}else {
				// On an invalid response the previous list stays and the server's message is
				// shown.
				ToastUtil.showToast(this, response.getMessage());
			} 
		}else {
			loadingView.postLoadState(UniversalLoadingView.State.LOADING_FALIED);
			ToastUtil.showToast(this, "数据加载失败");
		}
	}
}
