/*
 * Shows a single-choice list of dictionary entries fetched from the server and returns the tapped
 * entry to the caller as a result. The "dictType" extra picks both the title and the server-side
 * dictionary: "1" maps to board_type, "2" to board_visible and "3" to task_visible. onCreate reads
 * the extras, builds the list in initView and only then starts the request. The request callback
 * fills the adapter and marks the entry matching any selection passed in. A tap wraps the row's
 * label and value in a SelectType, sets it as a RESULT_OK extra under "selectType" and finishes.
 */
package com.cytalin.unificationxietongmodule.ui.board.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.commonapi.response.DictResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView;
import com.cytalin.unificationmanagement.library.customview.titleleftview.entity.SelectType;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.board.adapter.BoardTypeListAdapter;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class DictListActivity extends BaseActivity {

	private DbUser user;
	private String dictType;
	private SelectType selectType;
	private BoardTypeListAdapter boardTypeListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dict_list_layout);
		setImmergeState(R.id.linear_bar);
		user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
		// Values other than "1", "2" or "3" leave the title unset and send the request with no
		// dictType parameter.
		dictType = getIntent().getStringExtra("dictType");
		// May be null when the caller passes no earlier choice; in that case no row is preselected
		// once the data arrives.
		selectType = (SelectType) getIntent().getSerializableExtra("selectType");
		initView();
		// Must follow initView, because the request callback writes into boardTypeListAdapter,
		// which initView creates.
		getDictListByType();
	}

	private void initView() {
		/*设置导航条标题*/
		if("1".equals(dictType)) {//1.工作板类型
			setActionBarTitle("工作板类型",R.id.title);
		}else if("2".equals(dictType)) {//2.工作板可见设置
			setActionBarTitle("工作板可见设置",R.id.title);
		}else if("3".equals(dictType)) {//3.任务可见范围
			setActionBarTitle("任务可见范围",R.id.title);
		}


		PullToRefreshListView listview_boardtypelist = (PullToRefreshListView) findViewById(R.id.listview_boardtypelist);
		// Refresh is disabled, so the list is loaded once per screen, from onCreate.
		listview_boardtypelist.setMode(PullToRefreshBase.Mode.DISABLED);
		boardTypeListAdapter = new BoardTypeListAdapter(this);
		listview_boardtypelist.setAdapter(boardTypeListAdapter);

		/*返回上一页*/
		setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/*选择单选*/
		listview_boardtypelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row is read from the adapter the AdapterView holds, so position is resolved
				// against that adapter's own indexing.
				DictEntity dictEntity = (DictEntity) parent.getAdapter().getItem(position);
				// Overwrites any preselection; the caller reads this object back from the
				// "selectType" extra of the result intent.
				selectType = new SelectType(dictEntity.getLabel(),dictEntity.getValue());
				Intent intent = new Intent();
				intent.putExtra("selectType", selectType);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	/*根据type 查询字典表*/
	private void getDictListByType() {
		Map<String, String> header = XietongApplication.getAppImp().getHeader();

		// If dictType matched none of the branches below, this map is sent empty.
		Map params = new LinkedMap();
		if("1".equals(dictType)) {//1.工作板类型
			params.put("dictType", "board_type");
		}else if("2".equals(dictType)) {//2.工作板可见设置
			params.put("dictType", "board_visible");
		}else if("3".equals(dictType)) {//3.任务可见范围
			params.put("dictType", "task_visible");
		}

		RegisterRequestApi.getDictListByType(header, params, new RequestListener<DictResponse>() {

			@Override
			public void requestCallBack(DictResponse result) {
				// A null or invalid response changes nothing and shows no message, so the list
				// stays empty on a first load.
				if (result != null && result.isVaild()) {
					// Clearing first means each successful callback replaces the rows instead of
					// appending a second copy.
					boardTypeListAdapter.clear();
					boardTypeListAdapter.addData(result.getData());
					if(selectType != null){
						//设置前台默认选中
						boardTypeListAdapter.setCurrentSelected(selectType.getLabelValue());
					}
				}
			}
		});
	}
	
}
