/*
 * Shows a board's archived cards in a pull-to-refresh list, pages through them from the server,
 * and opens a card's detail screen on tap. newInstance stores the board and list ids as arguments,
 * and onViewCreated builds the list, reads those ids back and loads page 1. archivedcardList
 * requests the page held in index. archivedcardListSuccess clears the adapter on page 1, appends
 * the cards and advances index. Pull-down, pull-up, keyword changes and the
 * "update_archived_card_list" event all share index: each one either resets it to 1 or keeps it
 * before calling archivedcardList.
 */
package com.cytalin.unificationxietongmodule.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytalin.instantmessage.base.base.BaseFragment;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.board.BoardRequestApi;
import com.cytalin.unificationapilibrary.board.entity.CardListEntity;
import com.cytalin.unificationapilibrary.card.entity.Card;
import com.cytalin.unificationapilibrary.card.response.CardListResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.UIHelper;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.board.adapter.BoardDetailListAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * 已归档卡片列表
 */
public class CardFragment extends BaseFragment {
	
	private View rootView;
	private DbUser user;
	/**
	 * Optional search text; when non-empty it is sent as taskTitle in the request body.
	 */
	private String keyWord;
	
	private PullToRefreshListView listview_card;
	/**
	 * Page number of the next request, starting at 1; it is reset to 1 for a fresh load and
	 * increased by one after each valid response.
	 */
	private int index = 1;
	private BoardDetailListAdapter cardListAdapter;
	
	private String boardId;
	private String listId;
	
	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		// Paging restarts from page 1 so the new keyword is not applied to a later page; no load
		// is started here.
		index = 1;
		this.keyWord = keyWord;
	}
	
	/**
	 * 新建
	 */
	public static CardFragment newInstance(String boardId,String listId){
	    // The "boardId" and "listId" arguments set here are what onViewCreated reads back.
	    CardFragment fragment = new CardFragment();
		Bundle args = new Bundle();
		args.putString("boardId", boardId);
		args.putString("listId", listId);
		fragment.setArguments(args);
		return fragment;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The isRegistered check avoids a second registration if onActivityCreated runs again for
		// the same instance; onDestroy undoes it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in rootView and reused, so a recreated fragment view returns
		// the same hierarchy.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.unification_xietong_module_archived_card_list, container, false);
		}
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView reads rootView, so it relies on onCreateView having run; boardId must be set
		// before the first request because archivedcardList puts it in the body.
		initView();
		
		Bundle bundle = getArguments();
		boardId = bundle.getString("boardId");
		listId = bundle.getString("listId");
		
		// The loading dialog shown here is hidden in archivedcardListSuccess.
		UIHelper.showDialogForLoading(getActivity(),null, false);
		archivedcardList();
	}

	
	/**
	 * 初始化布局
	 */
	private void initView() {
		
		user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(),XietongApplication.getAppImp().getLoginPassword());
		
		listview_card = (PullToRefreshListView)rootView.findViewById(R.id.listview_card);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page); the mode is
		// narrowed once the last page arrives.
		listview_card.setMode(PullToRefreshBase.Mode.BOTH);
		cardListAdapter = new BoardDetailListAdapter(getActivity());
		listview_card.setAdapter(cardListAdapter);
		listview_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Card card = (Card) parent.getAdapter().getItem(position);
				if(card!=null){
					Intent intent = StartActivityTools.getActivityIntent(getBaseActivity(), "ApplyCardDetailActivity");
					// Any "baseUrl" entry that ExtraDataUtil keeps for ApplyCardDetailActivity is
					// removed before the detail screen opens with the card's task id.
					ExtraDataUtil.getInstance().remove("ApplyCardDetailActivity", "baseUrl");
					intent.putExtra("cardId", card.getTaskId());
					intent.putExtra("showMore", true);
					startActivity(intent);
				}
			}
		});
		listview_card.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				index = 1;
				archivedcardList();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps index, which already points one past the last loaded page.
				archivedcardList();
			}
		});
	}
	
	public void archivedcardList(){
		Map<String, String> headers = XietongApplication.getAppImp().getHeader();
		
		// The page number goes into this query map through getPageNum, while boardId and the
		// optional taskTitle go into the JSON body.
		LinkedMap extraQueryMap = new LinkedMap();
		
		Map cardMap = new LinkedMap();

		cardMap.put("boardId", boardId);
		if (!StringUtils.isEmpty(keyWord)) {
			cardMap.put("taskTitle",keyWord);
		}
		
		JSONObject params = new JSONObject(cardMap);
		
		XietongApplication.getAppImp().getPageNum(extraQueryMap, index);
		
		BoardRequestApi.getArchivedCardListInBoard(new ConfigServer(){
			@Override
			public String getServerUrl() {
				// The gateway URL is looked up at call time from the identity row of the user's
				// current identity; null is returned when that row is missing.
				DbIdentityEntity dbIdentityEntity = DbIdentityService.getInstance(XietongApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
				if(dbIdentityEntity!=null){
					return dbIdentityEntity.getBusinessGatewayUrl();
				}
				return null;
			}
		}, 
		headers, 
		extraQueryMap, 
		params,		// 请求参数
		new RequestListener<CardListResponse>() {
			@Override
			public void requestCallBack(CardListResponse cardListResponse) {
				archivedcardListSuccess(cardListResponse);
			}
        });
	}
	
	private void archivedcardListSuccess(CardListResponse cardListResponse) {
		UIHelper.hideDialogForLoading();
		// The dialog and refresh indicator close before the validity check, so a null or invalid
		// response still stops the spinner but leaves the list and index unchanged.
		listview_card.onRefreshComplete();
		if (cardListResponse != null && cardListResponse.isVaild()) {
			CardListEntity cardListData = cardListResponse.getData();
			List<Card> list = cardListData.getList();
			int currentPage =  cardListResponse.getData().getPageNum();
			int totlePage = cardListResponse.getData().getPageSize();
			
			// A page-1 response replaces the list and re-enables pull-up; later pages are
			// appended.
			if(currentPage==1){
				listview_card.setMode(PullToRefreshBase.Mode.BOTH);
				cardListAdapter.clear();
			}
			// When the response's page number equals its getPageSize value, only pull-down stays
			// enabled; for example, pageNum 3 with getPageSize 3 turns pull-up off.
			if(currentPage == totlePage){
				listview_card.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			
			// Example: after page 1 loads, index goes from 1 to 2, so the next pull-up asks for
			// page 2.
			index++;
			cardListAdapter.addData(list);
		}
	}
	
	/**
	 * EventBus calls this on the main thread by its method name; the reload starts again at page
	 * 1.
	 */
	public void onEventMainThread(EventBusObject event) {
		if("update_archived_card_list".equals(event.getType())){
			index = 1;
			archivedcardList();
		}
	}
}
