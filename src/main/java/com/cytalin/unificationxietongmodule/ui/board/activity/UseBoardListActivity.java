/*
 * Lists the boards the logged-in user used most recently, loaded from that user's business
 * gateway, with pull-down refresh repeating the same request. onCreate loads the DbUser before
 * anything else, because the ConfigServer built in getboardlist reads the gateway URL from it.
 * Every response, from the first load or from a refresh, goes through boardlistSuccess. That
 * method stops the refresh indicator, replaces the rows and switches the empty-state image.
 * Tapping a row opens the board detail screen and passes the board id through ExtraDataUtil
 * instead of intent extras.
 */
package com.cytalin.unificationxietongmodule.ui.board.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.board.BoardRequestApi;
import com.cytalin.unificationapilibrary.board.entity.BoardEntity;
import com.cytalin.unificationapilibrary.board.response.BoardListResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.board.adapter.UseBoardListAdapter;

import java.util.Map;

public class UseBoardListActivity extends BaseActivity{
	
	private PullToRefreshListView list_board_use;
	private UseBoardListAdapter useBoardListAdapter;
	private DbUser user;
	private ImageView used_board_list_no_data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useboardlist_layout);
		setImmergeState(R.id.linear_bar);
		// Must be set before getboardlist runs, since getServerUrl dereferences this field when
		// the request is sent.
		user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
		initView();
		getboardlist();
	}
	
	
	private void initView() {

		/*设置Activity导航栏标题*/
		setActionBarTitle("最近使用工作板", R.id.title);

		/*关闭当前Activity页面*/
		setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		used_board_list_no_data = (ImageView) findViewById(R.id.used_board_list_no_data);
		list_board_use = (PullToRefreshListView) findViewById(R.id.list_board_use);
		// Only pull-down from the top triggers onRefresh, which reloads the whole list.
		list_board_use.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		useBoardListAdapter = new UseBoardListAdapter(UseBoardListActivity.this);
		list_board_use.setAdapter(useBoardListAdapter);
		
		/*点击选中某个工作板*/
		list_board_use.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = StartActivityTools.getActivityIntent(UseBoardListActivity.this, "BoardDetailActivity");
				BoardEntity boardEntity =(BoardEntity) parent.getAdapter().getItem(position);
				// Values are stored under the screen name "BoardDetailActivity", which the detail
				// screen must use to read them.
				ExtraDataUtil.getInstance().put("BoardDetailActivity", "boardId", boardEntity.getBoardId());
				// Removing "baseUrl" keeps a value stored earlier under that key from being passed
				// along with this board id.
				ExtraDataUtil.getInstance().remove("BoardDetailActivity", "baseUrl");
				startActivity(intent);
				
			}
		});
		/*刷新列表*/
		list_board_use.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getboardlist();
			}
		});
		
		
	}
	

	private void getboardlist() {
		Map<String, String> header = XietongApplication.getAppImp().getHeader();
		// The URL is read from user through this anonymous ConfigServer each time the request asks
		// for it.
		BoardRequestApi.getLastestBoardList(new ConfigServer() {
			
			@Override
			public String getServerUrl() {
				return user.getBusinessGatewayUrl();
			}
		}, header, new RequestListener<BoardListResponse>() {

			@Override
			public void requestCallBack(BoardListResponse result) {
                boardlistSuccess(result);
			}
		});
	}
	
	private void boardlistSuccess(BoardListResponse result) {
		// Called for every response, including null, so the refresh indicator stops even when
		// loading fails.
		list_board_use.onRefreshComplete();
		// Clearing before the result is checked means a failed or invalid response empties the
		// list instead of keeping the old rows.
		useBoardListAdapter.clear();
		if(result==null){
			ToastUtil.showToast(this, "获取数据失败");
		}else{
			// An invalid response shows no toast; the user sees only the empty-state image.
			if(result.isVaild()){
				useBoardListAdapter.addData(result.getData());
			}
		}
		// The image reflects the row count after the update, so it appears for failures and for
		// empty data alike.
		if(useBoardListAdapter.getCount()==0){
			used_board_list_no_data.setVisibility(View.VISIBLE);
		}else {
			used_board_list_no_data.setVisibility(View.GONE);
		}
	}
}
