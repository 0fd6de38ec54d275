/*
 * Lets the user edit a list of TeshuDateEntity rows. The list comes in through the "noCheckList"
 * intent extra and is held in an adapter. Tapping the add row appends a blank entity and scrolls
 * to it. Confirming posts the adapter's whole list on EventBus under the type
 * "set_kaoqin_nocheck_date" and closes the screen, without checking the entries. The back icon
 * closes the screen without posting anything.
 */
package com.cytalin.unificationattendancemodule.ui.daka.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.unificationapilibrary.attendance.entity.TeshuDateEntity;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.ui.daka.adapter.AttendGroupSetNoCheckDateAddListAdapter;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AttendGroupSetNoCheckDateListActivity extends BaseActivity {
	private List<TeshuDateEntity> saveList;
	private ListView listviewSetTeshuDate;
	private AttendGroupSetNoCheckDateAddListAdapter attendGroupSetNoCheckDateAddListAdapter;
	private LinearLayout linearAddAttendgroupTeshudate;// 添加新的不打卡日期
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attend_group_teshudate_list_layout);
		setImmergeState(R.id.linear_bar);
		// This is an unchecked cast of the serialized extra. It is null when the caller passed no
		// "noCheckList", and then the adapter starts empty.
		saveList = (List<TeshuDateEntity>) getIntent().getSerializableExtra("noCheckList");
		initView();
		setListener();
	}

	private void initView() {
		setActionBarTitle("设置不打卡日期", R.id.title);
		((TextView) findViewById(R.id.tv_add_label)).setText("新增不打卡日期");
		listviewSetTeshuDate = (ListView) findViewById(R.id.listview_setTeshudate);
		attendGroupSetNoCheckDateAddListAdapter = new AttendGroupSetNoCheckDateAddListAdapter(this);
		listviewSetTeshuDate.setAdapter(attendGroupSetNoCheckDateAddListAdapter);
		if (saveList != null) {
			// The adapter is cleared before adding, so it holds exactly the incoming entries and
			// nothing it may have been built with.
			attendGroupSetNoCheckDateAddListAdapter.clear();
			attendGroupSetNoCheckDateAddListAdapter.addData(saveList);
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
				// Appends an entity built with two null arguments; the user fills it in through
				// the adapter's row.
				attendGroupSetNoCheckDateAddListAdapter.addData(new TeshuDateEntity(null,null));
				// Selects the last index so the new row scrolls into view. For example, with 3
				// rows the new one lands at position 3, and getCount() - 1 = 3.
				listviewSetTeshuDate.setSelection(attendGroupSetNoCheckDateAddListAdapter.getCount() - 1);
			}
		}, null));
	}

	private void saveListData() {
		// Replaces saveList with the adapter's current list, so any blank rows that were added and
		// never filled are sent too.
		saveList = attendGroupSetNoCheckDateAddListAdapter.getList();
		// Subscribers must match the type string exactly; the list travels as the event payload.
		EventBus.getDefault().post(new EventBusObject("set_kaoqin_nocheck_date", saveList));
		finish();
	}
}
