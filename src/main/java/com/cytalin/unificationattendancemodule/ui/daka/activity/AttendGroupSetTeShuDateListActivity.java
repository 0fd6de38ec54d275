/*
 * Edits the list of TeshuDateEntity rows passed in the "teshuCheckList" extra, using the same
 * layout and add-row flow as the no-check-date screen. Before saving, every entry must carry a
 * BanCiEntity. That value arrives through onActivityResult, which uses the request code to pick
 * the adapter item and stores the returned "currentBanci" extra on it. A valid list is posted on
 * EventBus as "set_kaoqin_teshu_date" and the screen finishes.
 */
package com.cytalin.unificationattendancemodule.ui.daka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.unificationapilibrary.attendance.entity.BanCiEntity;
import com.cytalin.unificationapilibrary.attendance.entity.TeshuDateEntity;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.ui.daka.adapter.AttendGroupSetTeshuDateAddListAdapter;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AttendGroupSetTeShuDateListActivity extends BaseActivity {
	private List<TeshuDateEntity> saveList;
	private ListView listviewSetTeshuDate;
	private AttendGroupSetTeshuDateAddListAdapter setTeshuDateListAdapter;
	private LinearLayout linearAddAttendgroupTeshudate;// 添加新的特殊日期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attend_group_teshudate_list_layout);
		setImmergeState(R.id.linear_bar);
		// This is an unchecked cast; a missing extra gives null and an empty adapter.
		saveList = (List<TeshuDateEntity>) getIntent().getSerializableExtra("teshuCheckList");
		initView();
		setListener();
	}

	private void initView() {
		setActionBarTitle("设置特殊日期", R.id.title);
		listviewSetTeshuDate = (ListView) findViewById(R.id.listview_setTeshudate);
		setTeshuDateListAdapter = new AttendGroupSetTeshuDateAddListAdapter(this);
		listviewSetTeshuDate.setAdapter(setTeshuDateListAdapter);
		if (saveList != null) {
			// Clearing first ensures the adapter shows only the entries handed in.
			setTeshuDateListAdapter.clear();
			setTeshuDateListAdapter.addData(saveList);
		}
		linearAddAttendgroupTeshudate = (LinearLayout) findViewById(R.id.linear_add_attend_group_teshudate);
	}

	private void setListener() {
		setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setTextViewVisibily("确定", R.id.right_text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveListData();
			}
		});
		
		linearAddAttendgroupTeshudate.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new entity starts with no banci, so it blocks saving until one is chosen for
				// it.
				setTeshuDateListAdapter.addData(new TeshuDateEntity(null,null));
				// Scrolls to the appended row at index getCount() - 1.
				listviewSetTeshuDate.setSelection(setTeshuDateListAdapter.getCount() - 1);
			}
		}, null));
	}

	private void saveListData() {
		saveList = setTeshuDateListAdapter.getList();
		// Stops at the first entry whose banci is null, shows a toast and returns. Nothing is
		// posted and the screen stays open so the user can fill it in. An empty list passes the
		// loop, and an empty list is posted.
		for (TeshuDateEntity teshuDateEntity : saveList) {
			if (teshuDateEntity.getBanci()==null) {
				ToastUtil.showToast(this, "请设置班次");
				return;
			}
		}
		// The subscriber identifies this payload only by the type string.
		EventBus.getDefault().post(new EventBusObject("set_kaoqin_teshu_date", saveList));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled picker, leaves the list untouched.
		if (resultCode == RESULT_OK) {
			// Any failure here, for example a null data intent, is only printed, and the list
			// stays as it was.
			try {
				// the request code is the position of the edited item
				setTeshuDateListAdapter.getItem(requestCode).setBanci((BanCiEntity) data.getSerializableExtra("currentBanci"));
				// Redraws the rows so the edited entry shows its new banci.
				setTeshuDateListAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
