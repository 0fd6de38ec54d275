/*
 * Shows another user's profile and lets the logged-in user act on it. onCreate reads the target
 * user id, a server URL and group data from the launching Intent, loads the logged-in user from
 * the local database, and starts asynchronous requests for organization memberships, profile
 * details, friendship and frequent-contact status. Each callback fills its own views. The friend
 * and contact buttons choose add or remove from the label text those status callbacks last wrote.
 * Sending a message finds or creates a one-to-one chat session and hands its ids to the chat
 * screen through ExtraDataUtil. The screen is registered with EventBus from onCreate until
 * onDestroy so a posted event can trigger a profile reload.
 */
package com.cytalin.unificationimmodule.ui.contact.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.CallPhoneDialog;
import com.cytalin.commonunification.dialog.PictureShowDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.card.entity.FileEntity;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.entity.ImAccountEntity;
import com.cytalin.unificationapilibrary.im.contact.entity.ImUserInfoEntity;
import com.cytalin.unificationapilibrary.im.contact.response.ImAccountResponse;
import com.cytalin.unificationapilibrary.im.contact.response.ImUserInfoResponse;
import com.cytalin.unificationapilibrary.im.contact.response.ImUserOrganResponse;
import com.cytalin.unificationapilibrary.im.record.ImRecordRequestApi;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.contact.adapter.UserOrganListAdapter;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleLeftView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class UserProfileActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvUsername;
	private TextView addfriend;
	private TextView tv_set_contract;
	private RoundImageView headAvatar;
	private NewTitleLeftView newtitle_phone;
	private NewTitleLeftView newtitle_email;
	private NewTitleLeftView newtitle_sex;
	private NewTitleLeftView newtitle_signature;
	private NewTitleLeftView newtitle_relative;
	private LinearLayout linear_relative;
    private LinearLayout linear_contact;
    private ImageView iv_contact;
	private NewTitleLeftView newtitle_group;
    private ListViewForScrollView listview_mem_organ;
	private UserOrganListAdapter memOrganListAdapter;
	private LinearLayout linear_addfriend;
	private LinearLayout linear_user_opt;
	private LinearLayout linear_in_curorgan;
	private ImageView iv_addfriend;
	/**
	 * The logged-in user, read from the database in onCreate; used to detect the user's own
	 * profile and to supply the message gateway URL for chat and account requests.
	 */
	private DbUser user;
	/**
	 * Target user's id from the Intent; every request sends it, under the names userId,
	 * targetUserId, friendId or friendUserId depending on the endpoint.
	 */
	private String userId;

	/**
	 * Base URL for the organization and profile requests only; the friend and contact calls use
	 * the registry server URL, and the chat calls use the user's message gateway URL.
	 */
	private String serverUrl;
	private String groupId;
	private String groupName;
	
	/**
	 * Defaults to true when the Intent carries no such extra; when true, the same-organization row
	 * is shown and contact status is checked as well as friend status.
	 */
	private boolean inOraganFlag = true;
	
	private NetStatusView net_status_view;
	/**
	 * Request codes matched in onActivityResult; startPhotoZoom launches the crop screen with
	 * REQUESTCODE_CUTTING.
	 */
	private static final int REQUESTCODE_PICK = 1;
    private static final int REQUESTCODE_CUTTING = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_user_profile);
		setImmergeState(R.id.linear_bar);
		inOraganFlag = getIntent().getBooleanExtra("inOraganFlag", true);
		userId = getIntent().getStringExtra("userId");
		serverUrl = getIntent().getStringExtra("serverUrl");
		groupId = getIntent().getStringExtra("groupId");
		groupName = getIntent().getStringExtra("groupName");
		// The local record is looked up by the stored login name and password; the steps below
		// read its user id and message gateway URL.
		user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
		
		// initView must run before setListener and before the requests, because both attach to or
		// update the views it looks up.
		initView();

		setListener();
		// Registration lets onEventMainThread receive events; it is undone in onDestroy.
		EventBus.getDefault().register(this);

		// Both requests are asynchronous, so their callbacks may update the screen in either
		// order.
		getUserOrganInfo();
		getUserInfo();

		// When the target id equals the logged-in user's id, for example both "u1", the whole
		// action bar is hidden and no friend or contact status is fetched.
		if(user.getUserId().equals(userId)){
			linear_user_opt.setVisibility(View.GONE);
		}else {
			linear_user_opt.setVisibility(View.VISIBLE);
			if(inOraganFlag){//如果有organ信息，那么是本企业成员
				linear_in_curorgan.setVisibility(View.VISIBLE);
				checkFriendStatus();
				checkUserIsContract();
			}else{
				linear_in_curorgan.setVisibility(View.GONE);
				checkFriendStatus();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	private void initView(){
		setActionBarTitle("详细信息", R.id.title);
		net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
		listview_mem_organ = (ListViewForScrollView) findViewById(R.id.listview_mem_organ);
		headAvatar = (com.cytalin.unificationmanagement.library.customview.RoundImageView) findViewById(R.id.user_head_avatar);
		tvUsername = (TextView) findViewById(R.id.user_username);
		newtitle_phone = (NewTitleLeftView) findViewById(R.id.newtitle_phone);
		newtitle_email = (NewTitleLeftView) findViewById(R.id.newtitle_email);
		newtitle_sex = (NewTitleLeftView) findViewById(R.id.newtitle_sex);
		newtitle_signature = (NewTitleLeftView) findViewById(R.id.newtitle_signature);
		linear_relative = (LinearLayout) findViewById(R.id.linear_relative);
		newtitle_relative = (NewTitleLeftView) findViewById(R.id.newtitle_relative);
		newtitle_group = (NewTitleLeftView) findViewById(R.id.newtitle_group);
        linear_contact = (LinearLayout) findViewById(R.id.linear_contact);
        tv_set_contract = (TextView) findViewById(R.id.tv_set_contract);
        iv_contact = (ImageView) findViewById(R.id.iv_contact);
		linear_addfriend = (LinearLayout) findViewById(R.id.linear_addfriend);
		addfriend = (TextView) findViewById(R.id.addfriend);
		iv_addfriend = (ImageView) findViewById(R.id.iv_addfriend);
		linear_user_opt = (LinearLayout) findViewById(R.id.linear_user_opt);
		linear_in_curorgan = (LinearLayout) findViewById(R.id.linear_in_curorgan);
        // One adapter serves the screen for its whole life; userOrganSuccess clears and refills it
        // on every successful load.
        memOrganListAdapter = new UserOrganListAdapter(this);
        listview_mem_organ.setAdapter(memOrganListAdapter);
	}
	
	/**
	 * The back icon is registered with this activity as its listener, and onClick finishes the
	 * screen when it sees R.id.left_icon.
	 */
	private void setListener(){
        newtitle_phone.setOnClickListener(this);
		setActionbarIcon(R.drawable.back, R.id.left_icon,this);
		linear_addfriend.setOnClickListener(this);
        linear_contact.setOnClickListener(this);
		LinearLayout linear_send_msg = (LinearLayout) findViewById(R.id.linear_send_msg);
		LinearLayout linear_call_voice = (LinearLayout) findViewById(R.id.linear_call_voice);
        linear_send_msg.setOnClickListener(this);
        linear_call_voice.setOnClickListener(this);
		// Reload first switches the status view to its loading state, then repeats the requests
		// made in onCreate. It skips the own-profile test, so it also checks friend status when
		// the profile is the user's own.
		net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
			@Override
			public void reload() {
				net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
				getUserOrganInfo();
				getUserInfo();
				if(inOraganFlag){//如果有organ信息，那么是本企业成员
					checkFriendStatus();
					checkUserIsContract();
				}else{
					checkFriendStatus();
				}
			}
		});
	}
	
	/**
	 * 获取用户各个组织的列表
	 */
	private void getUserOrganInfo(){
		// LinkedMap keeps parameters in insertion order; the header map comes from the application
		// and carries the login headers.
		Map<String, String> headerMap=ImApplication.getAppImp().getHeader();
		//-------------方法参数---------------/
		Map<String, String> paramsMap=new LinkedMap();
		paramsMap.put("userId", userId);
		// For this endpoint the headers are passed before the parameters; getContactInfo below
		// takes them the other way round.
		ImContactRequestApi.getUserAndOrganInfo(new ConfigServer() {
			@Override
			public String getServerUrl() {
				return serverUrl;
			}
		}, headerMap,paramsMap,new RequestListener<ImUserOrganResponse>(){

			@Override
			public void requestCallBack(ImUserOrganResponse result) {
				userOrganSuccess(result);
			}
		} );
	}

	/**
	 * 获取用户组织列表成功回调
	 */
	private void userOrganSuccess(ImUserOrganResponse result){
		// The list is only replaced on a valid response. On failure the old rows stay, so after a
		// failed first load the count is 0 and the list is hidden.
		if(result != null && result.isVaild()){
			memOrganListAdapter.clear();
			memOrganListAdapter.addData((Collection) result.getData());
		}
		if(memOrganListAdapter.getCount() > 0){
			listview_mem_organ.setVisibility(View.VISIBLE);
		}else {
			listview_mem_organ.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo(){
		Map<String, String> paramsMap=new LinkedMap();
		Map<String, String> headerMap=ImApplication.getAppImp().getHeader();
		paramsMap.put("userId", userId);
		ImContactRequestApi.getContactInfo(new ConfigServer() {

			@Override
			public String getServerUrl() {

				return serverUrl;
			}
		}, paramsMap,headerMap,new RequestListener<ImUserInfoResponse>(){

			@Override
			public void requestCallBack(ImUserInfoResponse result) {
				// Both a null and an invalid response put the status view into its failed state,
				// which offers the reload action set up in setListener.
				if(result != null){
					if(result.isVaild()){
						userInfoSuccess(result.getData());
					}else {
						net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
					}
				}else {
					net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
				}
			}
		} );
	}

	/**
	 * 获取用户信息成功回调
	 */
	private void userInfoSuccess(final ImUserInfoEntity userInfo){
		// A valid response with no data shows the no-data state instead of the profile.
		if(userInfo != null){
			net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
			tvUsername.setText(userInfo.getUserName());
			// onClick later reads the phone number back from this view's selected type to open the
			// call dialog.
			newtitle_phone.setSelectType(userInfo.getMobile(), userInfo.getMobile());
			// Only the code "1" maps to 男 (male). Any other value, including null or "2", maps to
			// 女 (female); the raw code is stored alongside the label.
			String sex = "男";
			if(!"1".equals(userInfo.getUserSex())){
				sex = "女";
			}
			newtitle_sex.setSelectType(sex, userInfo.getUserSex());
			newtitle_email.setSelectType(userInfo.getEmail(), userInfo.getEmail());
			newtitle_signature.setSelectType(userInfo.getSignature(), userInfo.getSignature());
			ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(userInfo.getUserPhoto()), headAvatar, ImApplication.userLogoDisplayImgOption);
            // The avatar tap handler is set here so it captures the loaded userInfo. It opens a
            // one-item PictureShowDialog with the same avatar URL that was displayed, and each
            // successful reload replaces it.
            headAvatar.setOnClickListener(new ClickProxy(500,new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					List<FileEntity> fileEntityList=new ArrayList<>();
					FileEntity fileEntity=new FileEntity();
					String groupPhoto = RegisterRequestApi.getUserAvatorUrl(userInfo.getUserPhoto());
					fileEntity.setShowPath(groupPhoto);
					fileEntityList.add(fileEntity);
					PictureShowDialog dialog=new PictureShowDialog(UserProfileActivity.this,fileEntityList,false, 0);
					dialog.tipShow();
				}
			},null));
		}else {
			net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
		}
	}
	
	/**
	 * 是否好友
	 */
	private void checkFriendStatus(){
		Map<String,String > headerMap=ImApplication.getAppImp().getHeader();
		Map<String, String> paramsMap=new LinkedMap();
		paramsMap.put("targetUserId", userId);
		ImContactRequestApi.checkFriendStatus(new ConfigServer() {
			
			@Override
			public String getServerUrl() {
				return ApiApplication.getRegistryServerUrl();
			}
		}, headerMap,paramsMap, new RequestListener<BaseResponse>() {

			@Override
			public void requestCallBack(BaseResponse response) {
				if(response !=null && response.isVaild()){
					// The label written here, "加为好友" (add friend) or "取消好友" (remove friend), is
					// what onClick compares to choose between addfriend and delete. The relation
					// row shows only for friends, and an invalid response leaves every view as it
					// was.
					boolean isAFriend = (Boolean) response.getData();
					if(!isAFriend){//不是好友
						linear_relative.setVisibility(View.GONE);
						addfriend.setText("加为好友");
						iv_addfriend.setImageResource(R.drawable.friend);
					}else{//是好友
						linear_relative.setVisibility(View.VISIBLE);
						newtitle_relative.setDiscrption("好友");
						addfriend.setText("取消好友");
						iv_addfriend.setImageResource(R.drawable.del_friend);
					}	
				}
			}
		});
	}
	
	/**
	 * 判断用户是否设置为常用联系人
	 */
	private void checkUserIsContract(){
		Map<String,String > headerMap=ImApplication.getAppImp().getHeader();
		Map<String, String> paramsMap=new LinkedMap();
		paramsMap.put("userId", userId);
		ImContactRequestApi.checkUserIsContract(new ConfigServer() {
			
			@Override
			public String getServerUrl() {
				return ApiApplication.getRegistryServerUrl();
			}
		}, headerMap,paramsMap, new RequestListener<BaseResponse>() {

			@Override
			public void requestCallBack(BaseResponse response) {
				if(response !=null && response.isVaild()){
					// Despite its name, isAFriend holds whether the target is a frequent contact.
					// The label "设为常用" (set as frequent) or "取消常用" (remove frequent) later drives
					// the add-or-remove choice in onClick.
					boolean isAFriend = (Boolean) response.getData();
					if(isAFriend){
						tv_set_contract.setText("取消常用");
						iv_contact.setImageResource(R.drawable.cancel_set_user_contract);
					}else{
						tv_set_contract.setText("设为常用");
						iv_contact.setImageResource(R.drawable.set_user_contract);
					}	
				}
			}
		});
	}

	/**
	 * 去聊天(消息)
	 */
	private void checkMessageChat(){
		// Asks the message gateway for an existing session with the target user. If none comes
		// back, a single chat is created first; if one exists, the chat screen opens directly. A
		// null or invalid response does nothing.
		Map<String,String > headerMap=ImApplication.getAppImp().getHeader();
		Map<String, String> paramsMap=new LinkedMap();
		paramsMap.put("friendId", userId);
		ImRecordRequestApi.checkMessageChat(new ConfigServer() {

			@Override
			public String getServerUrl() {
				return user.getMessageGatewayUrl();
			}
		}, headerMap,paramsMap, new RequestListener<BaseResponse<Map<String,String>,String>>() {

			@Override
			public void requestCallBack(BaseResponse<Map<String, String>, String> mapStringBaseResponse) {
				if(mapStringBaseResponse !=null && mapStringBaseResponse.isVaild()){
					try {
						Map<String, String> map = mapStringBaseResponse.getData();
						// A valid response with null data means no session exists yet, so one is
						// created with the current and target user ids sent as a JSON body.
						if(map == null){
							Map<String,String > headerMap=ImApplication.getAppImp().getHeader();
							Map<String, String> paramsMap=new LinkedMap();
							paramsMap.put("currentUserId", user.getUserId());//当前用户
							paramsMap.put("targetUserId", userId);//目标用户
							JSONObject json = new JSONObject(paramsMap);
							ImRecordRequestApi.createSingleChat(new ConfigServer() {
								@Override
								public String getServerUrl() {
									return user.getMessageGatewayUrl();
								}
							}, headerMap, json, new RequestListener<BaseResponse<Map<String,String>,String>>() {

								@Override
								public void requestCallBack(BaseResponse<Map<String, String>, String> mapStringBaseResponse) {
									// Nothing happens if the create call returns no session map,
									// so the user stays on this screen.
									Map<String, String> map = mapStringBaseResponse != null ? mapStringBaseResponse.getData() : null;
									if(map != null){
										String sessionId = map.get("sessionId");
										String userSessionId = map.get("userSessionId");
										// The chat screen's inputs go through ExtraDataUtil under
										// the "ChatActivity" key rather than as Intent extras, so
										// they are stored before startActivity. Session type "1"
										// and business type "normal" are fixed.
										Intent intent = StartActivityTools.getActivityIntent(UserProfileActivity.this, "ChatActivity");
										ExtraDataUtil.getInstance().put("ChatActivity", "sessionId", sessionId);
										ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId", userSessionId);
										ExtraDataUtil.getInstance().put("ChatActivity", "sessionType", "1");
										ExtraDataUtil.getInstance().put("ChatActivity", "businessType", "normal");
										startActivity(intent);
									}
								}
							});
						}else{
							String sessionId = map.get("sessionId");
							String userSessionId = map.get("userSessionId");
							Intent intent = StartActivityTools.getActivityIntent(UserProfileActivity.this, "ChatActivity");
							ExtraDataUtil.getInstance().put("ChatActivity", "sessionId", sessionId);
							ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId", userSessionId);
							ExtraDataUtil.getInstance().put("ChatActivity", "sessionType", "1");
							ExtraDataUtil.getInstance().put("ChatActivity", "businessType", "normal");
							startActivity(intent);
						}
					}catch (Exception e){
						Map<String,String > headerMap=ImApplication.getAppImp().getHeader();
						Map<String, String> paramsMap=new LinkedMap();
						paramsMap.put("currentUserId", user.getUserId());//当前用户
						paramsMap.put("targetUserId", userId);//目标用户
						JSONObject json = new JSONObject(paramsMap);
						ImRecordRequestApi.createSingleChat(new ConfigServer() {
							@Override
							public String getServerUrl() {
								return user.getMessageGatewayUrl();
							}
						}, headerMap, json, new RequestListener<BaseResponse<Map<String,String>,String>>() {

							@Override
							public void requestCallBack(BaseResponse<Map<String, String>, String> mapStringBaseResponse) {
								Map<String, String> map = mapStringBaseResponse != null ? mapStringBaseResponse.getData() : null;
								if(map != null){
									String sessionId = map.get("sessionId");
									String userSessionId = map.get("userSessionId");
									Intent intent = StartActivityTools.getActivityIntent(UserProfileActivity.this, "ChatActivity");
									ExtraDataUtil.getInstance().put("ChatActivity", "sessionId", sessionId);
									ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId", userSessionId);
									ExtraDataUtil.getInstance().put("ChatActivity", "sessionType", "1");
									ExtraDataUtil.getInstance().put("ChatActivity", "businessType", "normal");
									startActivity(intent);
								}
							}
						});
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id, since every clickable view on the screen shares this
		// one listener.
		int id = v.getId();
		if (id == R.id.newtitle_phone) {
			// The selected type is null until profile data has been loaded into the phone row, and
			// then the tap is ignored.
			if(newtitle_phone.getSelectType() != null){
				new CallPhoneDialog(UserProfileActivity.this,newtitle_phone.getSelectType().getLabelName()).tipShow(null);
			}
		} else if (id == R.id.linear_send_msg) {//发消息
			checkMessageChat();
		} else if (id == R.id.linear_call_voice) {//语音通话
            // The voice-call button only shows a toast saying the feature is not yet available.
            ToastUtil.showToast(UserProfileActivity.this,"该功能暂不开放");
		} else if (id == R.id.linear_addfriend) {//添加好友
			// The action follows the label text checkFriendStatus last set; any text other than
			// "加为好友" leads to delete().
			String addfriend = this.addfriend.getText().toString();
			if("加为好友".equals(addfriend)){
				addfriend();
			}else {
				delete();
			}
		} else if (id == R.id.linear_contact) {//设为常用联系人
            // Same pattern for frequent contacts: only the exact text "设为常用" adds, and anything
            // else removes.
            String contract = tv_set_contract.getText().toString();
            if("设为常用".equals(contract)){
                addUserContract();
            }else {
                delUserContract();
            }
		} else if (id == R.id.left_icon) {
            finish();
		}

	}

    /**
     * 操作常用联系人,设为常用联系人
     * */
    private void addUserContract(){
        // On success, a "notification_contact_list" event is posted so other screens can refresh
        // their contact lists, and status is re-queried so the label and icon flip.
        Map<String,String> headers= ImApplication.getAppImp().getHeader();
        Map<String, String> params=new LinkedMap();
        params.put("userId",userId);
        ImContactRequestApi.addUserContract(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, headers, params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse result) {
                if(result != null && result.isVaild()){
                    EventBus.getDefault().post(new EventBusObject("notification_contact_list"));
                    checkUserIsContract();
                }
            }
        });
    }

    /**
     * 取消常用联系人
     * */
    private void delUserContract(){
        // Mirrors addUserContract: on success it posts the same event and re-queries status.
        Map<String,String> headers= ImApplication.getAppImp().getHeader();
        Map<String, String> params=new LinkedMap();
        params.put("userId",userId);
        ImContactRequestApi.delUserContract(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, headers, params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse result) {
                if(result != null && result.isVaild()){
                    EventBus.getDefault().post(new EventBusObject("notification_contact_list"));
                    checkUserIsContract();
                }
            }
        });
    }

	/**
	 * Looks up the target's IM account on the message gateway. VoiceCallActivity is started only
	 * when a non-empty IM username comes back, passed as the "huanxinId" extra.
	 */
	private void callVoice() {
		Map<String,String > headerMap=ImApplication.getAppImp().getHeader();
		Map<String, String> paramsMap=new LinkedMap();
		paramsMap.put("userId", userId);
		ImContactRequestApi.getContactImAccountByUser(new ConfigServer() {
			@Override
			public String getServerUrl() {
				return user.getMessageGatewayUrl();
			}
		}, headerMap, paramsMap, new RequestListener<ImAccountResponse>() {
			@Override
			public void requestCallBack(ImAccountResponse response) {
				if(response !=null && response.isVaild()){
					ImAccountEntity data = response.getData();
					if(data!=null){
						String chatId = data.getImUsername();
						if(!StringUtils.isEmpty(chatId)){
							Intent intent = StartActivityTools.getActivityIntent(UserProfileActivity.this, "VoiceCallActivity");
							intent.putExtra("huanxinId", chatId);
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	/**
	 * EventBus calls this on the main thread for each posted EventBusObject; only
	 * "update_contact_current_session_info" reloads the profile, and other types are ignored.
	 */
	public void onEventMainThread(EventBusObject ev){
		if("update_contact_current_session_info".equals(ev.getType())){
			getUserInfo();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so a cancelled pick or crop is only caught by the null checks
        // on the returned data.
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
				if (data == null||data.getData()==null) {
					return;
				}
				startPhotoZoom(data.getData());
                break;
            case REQUESTCODE_CUTTING:// 取得裁剪后的图片
                if (data != null) {
                    setPicToView(data);
                }
                break;
            default:
                break;
        }

		super.onActivityResult(requestCode, resultCode, data);
	}
	
    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Sends the implicit crop action for a square 300 by 300 output. With return-data true,
        // the bitmap comes back in the "data" extra that setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", true);

        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }
    
    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // Only the avatar view is updated; the cropped bitmap is not sent anywhere.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // 取得裁剪后的图片做显示
            Bitmap photo = extras.getParcelable("data");
            BitmapDrawable drawable =new BitmapDrawable(getResources(), photo);
            headAvatar.setImageDrawable(drawable);
        }
    }
	

    private void delete() {
    		// The deletion request is sent from the confirmation dialog's callback, and its
    		// response goes to onsuccess.
    		new HintDialog(UserProfileActivity.this, "确认删除好友吗?",true).tipShow(new BaseDialog.TipCallBack() {

                @Override
                public void tipCallBack(Object result) {
	            		Map<String,String> headerMap=ImApplication.getAppImp().getHeader();
	            		Map<String, String> paramsMap=new LinkedMap();
	            		paramsMap.put("friendUserId", userId);
	            		ImContactRequestApi.deleteContact(new ConfigServer() {
	            			
	            			@Override
	            			public String getServerUrl() {
	            				return ApiApplication.getRegistryServerUrl();
	            			}
	            		}, headerMap, paramsMap, new RequestListener<BaseResponse>() {

	    					@Override
	    					public void requestCallBack(BaseResponse response) {
	    						onsuccess(response);
	    					}

	            		});   	
				}
        	});
	}
	
	/**
	 * A valid response closes the profile screen, an invalid one shows the server's message as a
	 * toast, and a null response does nothing.
	 */
	private void onsuccess(BaseResponse response) {
		if(response == null){
			return;
		}
		if(response.isVaild()){
			try{
				finish();
			}catch(Exception e){
				e.printStackTrace();
			}
		}else {
			ToastUtil.showToast(UserProfileActivity.this, response.getMessage());
		}
	}
	
	/**
	 * Sends a friend application with the fixed reason "申请添加好友" as a JSON body. Success only shows
	 * a toast, and the friend label is not refreshed.
	 */
	private void addfriend() {
		Map<String,String> headerMap=ImApplication.getAppImp().getHeader();
		Map<String, String> paramsMap=new LinkedMap();
		paramsMap.put("applyReason", "申请添加好友");
		paramsMap.put("friendUserId", userId);
		JSONObject json=new JSONObject(paramsMap);
		ImContactRequestApi.addFriendApply(new ConfigServer() {
			
			@Override
			public String getServerUrl() {
				return ApiApplication.getRegistryServerUrl();
			}
		}, headerMap, json, new RequestListener<BaseResponse>() {

			@Override
			public void requestCallBack(BaseResponse response) {
				onfriendsuccess(response);
			}

		});
	}
	
	private void onfriendsuccess(BaseResponse response){
		if(response != null && response.isVaild()){
			ToastUtil.showToast(context, "申请添加成功");
		}
	}
}
