/*
 * Lets the user drill down through a location dictionary one level at a time and hands the chosen
 * path back over EventBus. locationList holds the entries picked so far. When it is empty,
 * getLocationList shows the top level (dict type "location"). Otherwise getLocationByParent shows
 * the children of its last entry. Each pick pushes an entry and fetches its children. Back, from
 * the button or the key, pops one entry and reloads that level, or closes the screen at the top.
 * When a level comes back empty, the whole path is posted and the activity finishes.
 */
package com.cytalin.commonunification.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytalin.commonunification.R;
import com.cytalin.commonunification.adapter.PickLocationAdapter;
import com.cytalin.commonunification.app.CommonApplication;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.commonapi.response.DictResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class PickLocationActivity extends BaseActivity{
	
	private NewTitleView titleview_selected_location;
	private ListView listview_location;
	
	private PickLocationAdapter pickLocationAdapter;
	/**
	 * Path of picked entries from the top level down; the last entry is the parent whose children
	 * are listed, and an empty list means the top level is shown.
	 */
	private List<DictEntity> locationList = new ArrayList<>();//地址
	private DbUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_location_layout);
		setImmergeState(R.color.white, R.id.linear_bar);

		user =  DbUserService.getInstance(CommonApplication.getAppImp().getApplication(),  DbUser.class).getUser(CommonApplication.getAppImp().getLoginName(), CommonApplication.getAppImp().getLoginPassword());

		initView();
		setListener();

		// Starting from an empty path makes the first load the top level.
		locationList.clear();
		getLocationList();
	}
	
	private void initView() {
		titleview_selected_location = findViewById(R.id.titleview_selected_location);
		listview_location = findViewById(R.id.listview_location);
		pickLocationAdapter = new PickLocationAdapter(this);
		listview_location.setAdapter(pickLocationAdapter);
	}
	
	private void setListener() {
		findViewById(R.id.linear_back).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty path means the top level is on screen, so back simply leaves.
				if (locationList.size() <= 0) {
					finish();
				} else {
					// Pops one level: path [A, B] becomes [A] and reloads A's children; path [A]
					// becomes [] and reloads the top level.
					locationList.remove(locationList.size() - 1);
					if(locationList.size() == 0) {
						getLocationList();
					} else {
						getLocationByParent();
					}
				}
			}
		}, null));
		listview_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The picked entry becomes the new last element, and the title is rebuilt as the
				// labels joined by commas, e.g. labels X and Y give "X,Y".
				DictEntity locationEntity = (DictEntity) parent.getAdapter().getItem(position);
				if (locationEntity != null) {
					locationList.add(locationEntity);

					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < locationList.size(); i++) {
						sb.append(locationList.get(i).getLabel());
						if (i != locationList.size() - 1) {
							sb.append(",");
						}
					}
					titleview_selected_location.setSelectType(sb + "", "");
					getLocationByParent();
				}
			}
		});
	}

	//获取地址
	private void getLocationList() {
		Map<String, String> map = CommonApplication.getAppImp().getHeader();
		Map<String, String> paramsMap = new LinkedMap();
		paramsMap.put("dictType", "location");

		RegisterRequestApi.getDictListByType(map,  paramsMap, new RequestListener<DictResponse>() {
			@Override
			public void requestCallBack(DictResponse response) {
				// A null or invalid response leaves the previous items on screen.
				if(response!=null&&response.isVaild()) {
					pickLocationAdapter.clear();
					pickLocationAdapter.addData(response.getData());
				}
			}
		});
	}

	private void getLocationByParent() {
		Map<String, String> map = CommonApplication.getAppImp().getHeader();
		Map<String, String> paramsMap = new LinkedMap();
		// Reads the last path entry, so callers must only call this with a non-empty path; both
		// callers check or have just added an entry.
		paramsMap.put("parentId", locationList.get(locationList.size() - 1).getValue());

		RegisterRequestApi.getDictListByParent(map, paramsMap, new RequestListener<DictResponse>() {
			@Override
			public void requestCallBack(DictResponse response) {
				// Clearing happens before the validity check, so a null or invalid response also
				// ends with zero items and finishes picking just as a leaf does.
				pickLocationAdapter.clear();
				if(response!=null&&response.isVaild()) {
					pickLocationAdapter.addData(response.getData());
				}

				// No children means the last pick is a leaf: the full path list is posted under
				// this tag and the screen closes.
				if(pickLocationAdapter.getCount() == 0) {
					EventBus.getDefault().post(new EventBusObject("regist_company_show_picked_location", locationList));
					finish();
				}
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down event is acted on, so one key press pops a single level, mirroring the
		// back button listener.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (locationList.size() <= 0) {
				finish();
			} else {
				locationList.remove(locationList.size() - 1);
				if(locationList.size() == 0) {
					getLocationList();
				} else {
					getLocationByParent();
				}
			}
			// Consuming the event keeps the default back handling from closing the screen while
			// levels remain.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
