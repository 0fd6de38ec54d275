/*
 * Lets the user pick a contact group and move one friend, whose id arrives as the intent extra
 * "friendId", into it. On create the activity fetches the group list from the registry server and
 * fills the list. The list has a built-in "我的好友" row first, added only when the server returns a
 * default friend list, followed by the server's own groups. Tapping a row sends a move request,
 * and on a valid reply it posts "update_contact_current_session_info" on EventBus, which
 * MyFriendListActivity listens for, then closes. The add-section row opens a creation dialog and
 * reloads the groups afterwards.
 */
package com.cytalin.unificationimmodule.ui.contact.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.entity.ImContactGroupEntity;
import com.cytalin.unificationapilibrary.im.contact.response.ImContactGroupResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.contact.adapter.SectionalizationAdapter;
import com.cytalin.unificationimmodule.ui.contact.dialog.CreateSectionDialog;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * 移动到分组
 */
public class ContactMoveSectionActivity extends BaseActivity{
	
    private ListView dragListView;
    private SectionalizationAdapter sectionalizationAdapter;
    private LinearLayout linear_add_section;
    
    /**
     * Read once from the intent in onCreate; if the extra is absent it stays null and is still
     * sent in the move request body.
     */
    private String friendId;
    
    private DbUser user;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_move_section);
        
        setImmergeState(R.id.linear_bar);
        
		user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(),DbUser.class).getUser(ImApplication.getAppImp().getLoginName(),
				ImApplication.getAppImp().getLoginPassword());
        
        friendId = getIntent().getStringExtra("friendId");
        
        // initView must run first because the getContactGroupList callback, started from initData,
        // writes into sectionalizationAdapter.
        initView();
        initData();
        setListener();
    }
    
    private void initView() {
		setActionBarTitle("分组管理",R.id.title);
        dragListView = (ListView) findViewById(R.id.listview);
		sectionalizationAdapter = new SectionalizationAdapter(this);
        dragListView.setAdapter(sectionalizationAdapter);
        linear_add_section = (LinearLayout) findViewById(R.id.linear_add_section);
    }

	private void setListener() {
		dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter is filled only by getContactGroupList, so every row is an
				// ImContactGroupEntity.
				ImContactGroupEntity contactGroup = (ImContactGroupEntity) parent.getAdapter().getItem(position);
				setMemSection(contactGroup);
			}
		});
		
		setActionbarIcon(R.drawable.back, R.id.left_icon, onclickListener);
		
		linear_add_section.setOnClickListener(onclickListener);
	}
	
	private void setMemSection(ImContactGroupEntity contactGroup){
		Map<String, String> map = ImApplication.getAppImp().getHeader();
		
		// The request body is a JSON object with two keys, friendId and groupId, built from this
		// map.
		Map<String, String> paramsMap = new LinkedMap();
		
		paramsMap.put("friendId", friendId);
		paramsMap.put("groupId", contactGroup.getFriendGroupId());
		
		JSONObject jsonObject = new JSONObject(paramsMap);
		
		// The move runs asynchronously; the activity stays open until the callback sees a valid
		// response.
		ImContactRequestApi.moveContactToGroup(new ConfigServer() {
			@Override
			public String getServerUrl() {
				return ApiApplication.getRegistryServerUrl();
			}
		}, map, jsonObject, new RequestListener<BaseResponse>() {
			
			@Override
			public void requestCallBack(BaseResponse response) {
				// A null or invalid response does nothing: no message is shown, and the screen
				// stays open so another row can be tried.
				if(response!=null){
					if(response.isVaild()){
	        			// Posting this event makes a MyFriendListActivity in grouped mode refetch
	        			// its lists, so the moved friend shows under the new group.
	        			EventBus.getDefault().post(new EventBusObject("update_contact_current_session_info"));
						finish();
					}
				}
			}
		});
	}

	private void initData() {
		getContactGroupList();
        
    }
	
	private void getContactGroupList(){
    	Map<String, String> map = ImApplication.getAppImp().getHeader();
    	
		ImContactRequestApi.getContactListByGroup(new ConfigServer() {
			@Override
			public String getServerUrl() {
				return ApiApplication.getRegistryServerUrl();
			}
		}, map, new RequestListener<ImContactGroupResponse>() {
			
			@Override
			public void requestCallBack(ImContactGroupResponse response) {
				// The list starts empty on every call, so a null, invalid or data-less response
				// leaves the adapter with zero rows rather than stale ones.
				List<ImContactGroupEntity> contactGroups = new ArrayList<ImContactGroupEntity>();
				if(response!=null){
					if(response.isVaild()){
						if(response.getData()!=null){
							if(response.getData().getDefaultfriendList()!=null){
								ImContactGroupEntity contactGroup = new ImContactGroupEntity();
								// This row is built locally; only its name and default flag are
								// set here, and it comes first so the default group heads the
								// list.
								contactGroup.setFriendGroupName("我的好友");
								contactGroup.setDefault(true);
								contactGroups.add(contactGroup);
							}
							if(response.getData().getFriendGroupList()!=null){
								contactGroups.addAll(response.getData().getFriendGroupList());
							}
						}
					}
				}
				// Clearing before adding matters because this method runs again after a new group
				// is created, and without it the groups would be listed twice.
				sectionalizationAdapter.clear();
				sectionalizationAdapter.addData(contactGroups);
			}
		});
	}
	
	private View.OnClickListener onclickListener = new  View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.linear_add_section){
				// Only a non-null result from the dialog triggers a reload, so cancelling it
				// leaves the current list as it is.
				CreateSectionDialog createSectionDialog = new CreateSectionDialog(ContactMoveSectionActivity.this,null);
				createSectionDialog.tipShow(new BaseDialog.TipCallBack() {
					
					@Override
					public void tipCallBack(Object object) {
						if(object != null){
							getContactGroupList();
						}
					}
				});
			}
			
			// The two ids are checked separately; a view matches at most one, either opening the
			// dialog or closing the screen.
			if(id == R.id.left_icon){
				finish();
			}
		}
	};
}
