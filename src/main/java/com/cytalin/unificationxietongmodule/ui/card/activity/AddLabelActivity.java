/*
 * Lets the user pick labels for a card from their label history, add new labels through a dialog,
 * and delete labels by swiping. The selection is saved when the screen stops. Selected labels live
 * in the static labelMap, which row taps toggle and successful deletes prune. getcardLabelList
 * reloads the history after a label is created, on pull-down, and after a delete. In onStop,
 * markLabel sends every selected label id with the card id in one batch call and posts
 * "update_cardinfo" on success; when no card id was passed it only posts
 * "notification_create_card_add_label".
 */
package com.cytalin.unificationxietongmodule.ui.card.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.LabelHistory;
import com.cytalin.unificationapilibrary.card.response.LabelHistoryResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenu;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuCreator;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuItem;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuListView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListMenuView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.card.adapter.CardLabelHistoryListAdapter;
import com.cytalin.unificationxietongmodule.ui.card.dialog.CardAddLabelDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加标签
 */
public class AddLabelActivity extends BaseActivity {
	
	/**
	 * Selected labels keyed by label id. Being static, the selection can be read by other code and
	 * outlives this activity. The LinkedMap keeps selection order, which becomes the order of
	 * labelList sent by markLabel.
	 */
	public static Map<String,LabelHistory> labelMap = new LinkedMap();

	private PullToRefreshListMenuView listview_labels;
	private CardLabelHistoryListAdapter cardLabelHistoryListAdapter;
	private DbUser user;
	/**
	 * Card the labels are attached to; when it is blank, markLabel posts an event instead of
	 * calling the server.
	 */
	private String cardId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcardlabel);
		setImmergeState(R.id.linear_bar);
		// This user record supplies the business gateway URL for every request made here.
		user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(),XietongApplication.getAppImp().getLoginPassword());
		
		cardId = getIntent().getStringExtra("cardId");
		
		initView();
		setListener();
		getcardLabelList();
	}
	
	private void initView(){
		
		setActionBarTitle("添加标签", R.id.title); 
		
		listview_labels = (PullToRefreshListMenuView)findViewById(R.id.listview_labels);
		// Only pull-down is enabled because the history arrives in a single request with no
		// paging.
		listview_labels.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview_labels.setEmptyView(View.inflate(this, R.layout.board_nodata_layout, null));
		listview_labels.setScrollEmptyView(false);
		cardLabelHistoryListAdapter = new CardLabelHistoryListAdapter(this);
		listview_labels.setAdapter(cardLabelHistoryListAdapter);
	}
	
	private void setListener(){
		setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back posts "update_cardinfo" before finishing, and markLabel still runs
				// afterwards in onStop.
				EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
				finish();
			}
		});
		
		setActionbarIcon(R.drawable.em_add, R.id.right_icon, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog creates the new label; its callback only reloads the history so the
				// new entry appears.
				CardAddLabelDialog addLabelDialog = new CardAddLabelDialog(AddLabelActivity.this,null);
				addLabelDialog.tipShow(new BaseDialog.TipCallBack() {
					@Override
					public void tipCallBack(Object backData) {
						getcardLabelList();
					}
				});
			}
		});
		
		listview_labels.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps toggle selection only while the swipe list's getBool() returns false;
				// tapping a selected label again deselects it.
				if(!((SwipeMenuListView)listview_labels.getRefreshableView()).getBool()){
					LabelHistory label = (LabelHistory) parent.getAdapter()
							.getItem(position);
					if(labelMap.containsKey(label.getLabelId())){
						labelMap.remove(label.getLabelId());
					}else{
						labelMap.put(label.getLabelId(), label);
					}
					// Rows are redrawn after labelMap changes.
					cardLabelHistoryListAdapter.notifyDataSetChanged();
				}
			}
			
		});
		
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        AddLabelActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(237,
                        28, 36)));
                // The button width is 90 dp, converted to pixels for the current screen density.
                deleteItem.setWidth(DisplayUtil.dip2px(AddLabelActivity.this, 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // This delete button is the only menu item, so it arrives as index 0 in
                // onMenuItemClick.
                menu.addMenuItem(deleteItem);
            }
            
            // Left empty because every row gets the same menu from create.
            @Override
            public void getView(int position, SwipeMenu menu) {
            }

        };
        
        ((SwipeMenuListView)listview_labels.getRefreshableView()).setMenuCreator(creator);
        
        ((SwipeMenuListView)listview_labels.getRefreshableView()).setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// The label to delete is taken from the adapter at the swiped row's position.
					LabelHistory deleteLabel = cardLabelHistoryListAdapter.getItem(position);
					delLabel(deleteLabel.getLabelId());
					break;
				}
			}
		});
        
        listview_labels.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				getcardLabelList();
			}
		});
	}
	
	/**
	 * 获取标签列表
	 */
	public void getcardLabelList() {
		Map<String, String> headers = XietongApplication.getAppImp().getHeader();
		CardRequestApi.getMyLabelList(new ConfigServer(){
			@Override
			public String getServerUrl() {
				// The gateway URL is read from the stored user record each time a request is
				// built.
				return user.getBusinessGatewayUrl();
				
			}
			}
			, headers
			, new RequestListener<LabelHistoryResponse>() {
						@Override
						public void requestCallBack(LabelHistoryResponse labelListResponse) {
							getCardLabelListSuccess(labelListResponse);
						}
			});
	}

	private void getCardLabelListSuccess(LabelHistoryResponse labelListResponse) {
		
		listview_labels.onRefreshComplete();
	
		// The adapter is cleared before the validity check, so a null or invalid response leaves
		// the list empty.
		cardLabelHistoryListAdapter.clear();
		if (labelListResponse != null && labelListResponse.isVaild()) {
			cardLabelHistoryListAdapter.addData(labelListResponse.getData());
		}
	}
	
	/**
	 * 标记标签
	 */
	private void markLabel() {
		// With a card id the selection is saved on the server; without one, only the event is
		// posted.
		if(!StringUtils.isBlank(cardId)){
			Map<String, String> headers = XietongApplication.getAppImp().getHeader();
			
			Map objectMap = new LinkedMap();
			objectMap.put("taskId", cardId);
			List<String> labelIds = new ArrayList<String>();
			Set<String> keys = labelMap.keySet();
			// Every key in labelMap becomes one entry of labelList; for example, labels selected
			// as A then B give ["A","B"].
			for(String labelId:keys){
				labelIds.add(labelId);
			}
			// The body is {"taskId": cardId, "labelList": [...]}; an empty selection sends an
			// empty array.
			objectMap.put("labelList", new JSONArray(labelIds));
			JSONObject params = new JSONObject(objectMap);
			
			
			CardRequestApi.addCardLabelByBatch(new ConfigServer(){
				@Override
				public String getServerUrl() {
					return user.getBusinessGatewayUrl();
				}
				}
				, headers
				, params
				, new RequestListener<BaseResponse>() {
							@Override
							public void requestCallBack(BaseResponse baseResponse) {
								if(baseResponse !=null && baseResponse.isVaild()){
									EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
								}
							}
				});
		}else{
			EventBus.getDefault().post(new EventBusObject("notification_create_card_add_label"));
		}
		
	}
	
	/**
	 * 删除标签
	 */
	private void delLabel(final String labelId) {
		Map<String, String> headers = XietongApplication.getAppImp().getHeader();
		
		Map extraQueryMap = new LinkedMap();
		// The label id is sent in the query map under "id"; labelId is final so the callback can
		// remove it from labelMap once the server confirms.
		extraQueryMap.put("id", labelId);
		
		CardRequestApi.delLabel(new ConfigServer(){
			@Override
			public String getServerUrl() {
				return user.getBusinessGatewayUrl();
			}
			}
			, headers
			, extraQueryMap
			, new RequestListener<BaseResponse>() {
						@Override
						public void requestCallBack(BaseResponse baseResponse) {
							// The list is reloaded whatever the delete result, and a deleted id
							// is removed from labelMap.
							if(baseResponse !=null && baseResponse.isVaild()){
								labelMap.remove(labelId);
							}
							getcardLabelList();
						}
			});
	}
	
	@Override
	protected void onStop() {
		// onStop runs each time the activity leaves the foreground, not only after back, so the
		// selection can be sent more than once per visit.
		markLabel();
		super.onStop();
	}
}
