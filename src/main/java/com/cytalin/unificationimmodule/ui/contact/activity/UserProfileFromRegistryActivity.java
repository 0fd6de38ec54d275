/*
 * Shows another user's profile loaded from the registry server and lets the viewer dial them, open
 * a chat, send or withdraw a friendship, and mark or unmark them as a frequent contact. onCreate
 * reads the target user from the intent and loads the logged-in account from the local database.
 * It then finds the views, wires the listeners and starts the profile request and the status
 * requests, whose callbacks fill in the views. The friend and frequent-contact labels written by
 * the status callbacks are the state onClick reads to decide which request to send next. Opening a
 * chat first asks the message gateway for an existing session and creates one only when none comes
 * back.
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
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * One onClick serves every clickable view registered in setListener and dispatches on the view id.
 */
public class UserProfileFromRegistryActivity extends BaseActivity implements
		View.OnClickListener {

	private RoundImageView headAvatar;
	private TextView tvUsername;
	private NewTitleLeftView newtitle_phone, newtitle_sex, newtitle_email,
			newtitle_signature, newtitle_relative, newtitle_group;
	private LinearLayout linear_relative, linear_contact, linear_addfriend,
			linear_user_opt, linear_in_curorgan;
	private TextView tv_set_contract, addfriend;
	private ImageView iv_contact, iv_addfriend;
	/**
	 * userId is the profile being viewed; it is sent under different parameter names depending on
	 * the endpoint (userId, targetUserId, friendId, friendUserId). groupId and groupName are read
	 * from the same intent.
	 */
	private String userId, groupId, groupName;

	/**
	 * Defaults to true when the extra is absent. When true, the frequent-contact row is shown and
	 * its status is queried.
	 */
	private boolean inOraganFlag = true;

	private NetStatusView net_status_view;
	private ListViewForScrollView listview_mem_organ;

	/**
	 * Logged-in account. Its userId tells whether the profile is the viewer's own, and its message
	 * gateway URL is the server for the chat and IM-account requests.
	 */
	private DbUser user;
	private UserOrganListAdapter memOrganListAdapter;

	/**
	 * Request codes for onActivityResult: a PICK result leads to a crop request, and the CUTTING
	 * result replaces the avatar image.
	 */
	private static final int REQUESTCODE_PICK = 1;
	private static final int REQUESTCODE_CUTTING = 2;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_from_registry_layout);
		setImmergeState(R.id.linear_bar);
		inOraganFlag = getIntent().getBooleanExtra("inOraganFlag", true);
		userId = getIntent().getStringExtra("userId");
		groupId = getIntent().getStringExtra("groupId");
		groupName = getIntent().getStringExtra("groupName");
		// Looks the logged-in user up in the local database by the login name and password held by
		// the app.
		user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(),
						DbUser.class).getUser(
						ImApplication.getAppImp().getLoginName(),
						ImApplication.getAppImp().getLoginPassword());
		// Views must be found before setListener attaches to them and before any request callback
		// writes to them. The EventBus registration here is paired with the unregister call in
		// onDestroy.
		initView();
		setListener();
		EventBus.getDefault().register(this);
		getUserInfo();
		// On one's own profile the whole action area (message, call, friend, contact) is hidden
		// and no friend or contact status is fetched.
		if (user.getUserId().equals(userId)) {
			linear_user_opt.setVisibility(View.GONE);
		} else {
			linear_user_opt.setVisibility(View.VISIBLE);
			// Friend status is checked in both branches; only the frequent-contact row depends on
			// inOraganFlag.
			if (inOraganFlag) {
				linear_in_curorgan.setVisibility(View.VISIBLE);
				checkFriendStatus();
				checkUserIsContract();
			} else {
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

	private void initView() {
		setActionBarTitle("详细信息", R.id.title);
		net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
		listview_mem_organ = (ListViewForScrollView) findViewById(R.id.listview_mem_organ);
		headAvatar = (RoundImageView) findViewById(R.id.user_head_avatar);
		tvUsername = (TextView) findViewById(R.id.user_username);
		newtitle_phone = (NewTitleLeftView) findViewById(R.id.newtitle_phone);
		newtitle_sex = (NewTitleLeftView) findViewById(R.id.newtitle_sex);
		newtitle_email = (NewTitleLeftView) findViewById(R.id.newtitle_email);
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
		// The adapter starts empty and is filled by userInfoSuccess once the profile arrives.
		memOrganListAdapter = new UserOrganListAdapter(this);
		listview_mem_organ.setAdapter(memOrganListAdapter);
	}

	private void setListener() {
		newtitle_phone.setOnClickListener(this);
		setActionbarIcon(R.drawable.back, R.id.left_icon, this);
		linear_addfriend.setOnClickListener(this);
		linear_contact.setOnClickListener(this);
		// The send-message and voice-call rows are only looked up to attach the click listener, so
		// they are not kept in fields.
		LinearLayout linear_send_msg = (LinearLayout) findViewById(R.id.linear_send_msg);
		LinearLayout linear_call_voice = (LinearLayout) findViewById(R.id.linear_call_voice);
		linear_send_msg.setOnClickListener(this);
		linear_call_voice.setOnClickListener(this);
		// Reload sets the loading state, then repeats the requests made in onCreate. Unlike
		// onCreate, it does not compare against the viewer's own userId before checking friend and
		// contact status.
		net_status_view
				.setReloadListener(new NetStatusView.ReloadListner() {

					@Override
					public void reload() {
						net_status_view
								.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
						getUserInfo();
						if (inOraganFlag) {
							checkFriendStatus();
							checkUserIsContract();
						} else {
							checkFriendStatus();
						}
					}
				});
	}

	// ===================================初始化人员信息=================================//

	private void getUserInfo() {
		// LinkedMap keeps the parameters in insertion order.
		Map<String, String> params = new LinkedMap();
		Map<String, String> header = ImApplication.getAppImp().getHeader();
		params.put("userId", userId);
		// The server address comes from an anonymous ConfigServer that returns the registry URL.
		ImContactRequestApi.getContactInfoFromRegistry(new ConfigServer() {

			@Override
			public String getServerUrl() {
				return ApiApplication.getRegistryServerUrl();
			}
		}, params, header, new RequestListener<ImUserInfoResponse>() {

			@Override
			public void requestCallBack(ImUserInfoResponse response) {
				// A null response and an invalid response both put the status view into its failed
				// state, which offers the reload path above.
				if (response != null) {
					if (response.isVaild()) {
						userInfoSuccess(response.getData());
					} else {
						net_status_view
								.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
					}
				} else {
					net_status_view
							.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
				}
			}
		});

	}

	/**
	 * Fills the profile views from the entity. A null entity shows the success-but-no-data state
	 * instead.
	 */
	private void userInfoSuccess(final ImUserInfoEntity userInfo) {
		if (userInfo != null) {
			net_status_view
					.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
			tvUsername.setText(userInfo.getRealName());
			// The label stored here is read back by onClick, through
			// getSelectType().getLabelName(), as the number to dial.
			newtitle_phone.setSelectType(userInfo.getMobile(),
					userInfo.getMobile());

			// Sex code mapping: a blank value gives the secret label, "1" gives the male label,
			// and any other non-blank value, for example "2" or "0", gives the female label. The
			// raw code is kept as the select value.
			String sexName = "保密";

			if (StringUtils.isBlank(userInfo.getUserSex())) {
				sexName = "保密";
			} else {
				if ("1".equals(userInfo.getUserSex())) {
					sexName = "男";
				} else {
					sexName = "女";
				}
			}

			newtitle_sex.setSelectType(sexName, userInfo.getUserSex());
			newtitle_email.setSelectType(userInfo.getEmail(),
					userInfo.getEmail());
			newtitle_signature.setSelectType(userInfo.getSignature(),
					userInfo.getSignature());
			// The avatar URL is built from the photo id. The click handler below builds the same
			// URL again for the enlarged view.
			ImageLoader.getInstance().displayImage(RegisterRequestApi
									.getUserAvatorUrl(userInfo.getUserPhoto()),
									headAvatar,
							ImApplication.userLogoDisplayImgOption);
			// Tapping the avatar opens a picture dialog holding just this one image, starting at
			// index 0. The listener is wrapped in ClickProxy.
			headAvatar.setOnClickListener(new ClickProxy(500,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							List<FileEntity> images = new ArrayList<FileEntity>();
							FileEntity entity = new FileEntity();
							entity.setShowPath(RegisterRequestApi
									.getUserAvatorUrl(userInfo.getUserPhoto()));
							images.add(entity);
							new PictureShowDialog(
									UserProfileFromRegistryActivity.this,
									images, false, 0).tipShow();
						}
					}, null));

			// Clearing before adding keeps the list from doubling when the profile is loaded again
			// by reload or by an update event. The list is hidden when no identities come back.
			memOrganListAdapter.clear();
			memOrganListAdapter.addData(userInfo.getIdentityList());
			if (memOrganListAdapter.getCount() > 0) {
				listview_mem_organ.setVisibility(View.VISIBLE);
			} else {
				listview_mem_organ.setVisibility(View.GONE);
			}

		} else {
			net_status_view
					.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
		}
	}

	/**
	 * Asks the registry whether the target is already a friend. The add-friend label text set here
	 * is what onClick compares to choose between adding and deleting. On a null or invalid
	 * response the views keep their layout defaults.
	 */
	private void checkFriendStatus() {
		Map<String, String> header = ImApplication.getAppImp().getHeader();
		Map<String, String> params = new LinkedMap();
		params.put("targetUserId", userId);
		ImContactRequestApi.checkFriendStatus(new ConfigServer() {

			@Override
			public String getServerUrl() {
				return ApiApplication.getRegistryServerUrl();
			}
		}, header, params, new RequestListener<BaseResponse>() {

			@Override
			public void requestCallBack(BaseResponse response) {
				if (response != null && response.isVaild()) {
					boolean isFriendFlag = (Boolean) response.getData();
					// If not a friend, the relation row is hidden and the add label and icon are
					// shown. Otherwise the row shows the friend relation and the button offers
					// cancellation.
					if (!isFriendFlag) {
						linear_relative.setVisibility(View.GONE);
						addfriend.setText("加为好友");
						iv_addfriend.setImageResource(R.drawable.friend);
					} else {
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
	 * Sets the frequent-contact label that onClick compares against. addUserContract and
	 * delUserContract call it again after success so the label flips to the new state.
	 */
	private void checkUserIsContract() {
		Map<String, String> header = ImApplication.getAppImp().getHeader();
		Map<String, String> params = new LinkedMap();
		params.put("userId", userId);
		ImContactRequestApi.checkUserIsContract(new ConfigServer() {

			@Override
			public String getServerUrl() {
				return ApiApplication.getRegistryServerUrl();
			}
		}, header, params, new RequestListener<BaseResponse>() {

			@Override
			public void requestCallBack(BaseResponse response) {
				if ((response != null) && response.isVaild()) {
					boolean isContract = (Boolean) response.getData();
					if (isContract) {
						tv_set_contract.setText("取消常用");
						iv_contact
								.setImageResource(R.drawable.cancel_set_user_contract);
					} else {
						tv_set_contract.setText("设为常用");
						iv_contact.setImageResource(R.drawable.set_user_contract);
					}
				}
			}
		});
	}

	// 检查聊天session
	private void checkMessageChat() {
		// A null or invalid response from this session check does nothing. A valid one either
		// opens the returned session or, when data is null or reading it throws, creates a single
		// chat and opens that.
		Map<String, String> header = ImApplication.getAppImp().getHeader();
		Map<String, String> params = new LinkedMap();
		params.put("friendId", userId);
		ImRecordRequestApi.checkMessageChat(new ConfigServer() {

			@Override
			public String getServerUrl() {
				return user.getMessageGatewayUrl();
			}
		}, header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {

			@Override
			public void requestCallBack(
					BaseResponse<Map<String, String>, String> response) {
				if (response != null && response.isVaild()) {
					try {

						Map<String, String> data = response
								.getData();

						if (data != null) {

							// Session values are staged in the shared ExtraDataUtil store under
							// the ChatActivity key, not as intent extras, and they are put before
							// startActivity so the chat screen can find them.
							String sessionId = data.get("sessionId");
							String userSessionId = data.get("userSessionId");
							String sessionName = data.get("sessionName");
							Intent intent = StartActivityTools
									.getActivityIntent(
											UserProfileFromRegistryActivity.this,
											"ChatActivity");
							ExtraDataUtil.getInstance().put("ChatActivity",
									"sessionId", sessionId);
							ExtraDataUtil.getInstance().put("ChatActivity",
									"sessionName", sessionName);
							ExtraDataUtil.getInstance().put("ChatActivity",
									"userSessionId", userSessionId);
							ExtraDataUtil.getInstance().put("ChatActivity",
									"sessionType", "1");
							ExtraDataUtil.getInstance().put("ChatActivity",
									"businessType",
									"normal");
							startActivity(intent);
						} else {
							// No existing session, so one is created with both user ids.
							Map<String, String> header = ImApplication
									.getAppImp().getHeader();
							Map<String, String> parmas = new LinkedMap();
							parmas.put("currentUserId", user.getUserId());
							parmas.put("targetUserId", userId);
							// The map becomes a JSON body such as
							// {"currentUserId":"u1","targetUserId":"u2"}.
							JSONObject body = new JSONObject(parmas);
							ImRecordRequestApi.createSingleChat(
									new ConfigServer() {

										@Override
										public String getServerUrl() {
											return user.getMessageGatewayUrl();
										}
									},
									header,
									body,
									new RequestListener<BaseResponse<Map<String, String>, String>>() {

										@Override
										public void requestCallBack(
												BaseResponse<Map<String, String>, String> response) {
											// Here only a null response is rejected. A response
											// whose data is null opens nothing.
											if (response == null) {
												return;
											}
											Map<String, String> data = response
													.getData();
											if (data != null) {
												String sessionId = data
														.get("sessionId");
												String userSessionId = data
														.get("userSessionId");
												String sessionName = data
														.get("sessionName");
												Intent intent = StartActivityTools
														.getActivityIntent(
																UserProfileFromRegistryActivity.this,
																"ChatActivity");
												ExtraDataUtil.getInstance()
														.put("ChatActivity",
																"sessionId",
																sessionId);
												ExtraDataUtil
														.getInstance()
														.put("ChatActivity",
																"sessionName",
																sessionName);
												ExtraDataUtil
														.getInstance()
														.put("ChatActivity",
																"userSessionId",
																userSessionId);
												ExtraDataUtil
														.getInstance()
														.put("ChatActivity",
																"sessionType",
																"1");
												ExtraDataUtil
														.getInstance()
														.put("ChatActivity",
																"businessType",
																"normal");
												startActivity(intent);
											}
										}
									});
						}

					} catch (Exception e) {

						// Any exception while reading the session data or starting the chat falls
						// back to the same create-chat request used when data is null.
						Map<String, String> header = ImApplication
								.getAppImp().getHeader();
						Map<String, String> parmas = new LinkedMap();
						parmas.put("currentUserId", user.getUserId());
						parmas.put("targetUserId", userId);
						JSONObject body = new JSONObject(parmas);
						ImRecordRequestApi.createSingleChat(
								new ConfigServer() {

									@Override
									public String getServerUrl() {
										return user.getMessageGatewayUrl();
									}
								},
								header,
								body,
								new RequestListener<BaseResponse<Map<String, String>, String>>() {

									@Override
									public void requestCallBack(
											BaseResponse<Map<String, String>, String> response) {
										if (response == null) {
											return;
										}
										Map<String, String> data = response
												.getData();
										if (data != null) {
											String sessionId = data
													.get("sessionId");
											String userSessionId = data
													.get("userSessionId");
											String sessionName = data
													.get("sessionName");
											Intent intent = StartActivityTools
													.getActivityIntent(
															UserProfileFromRegistryActivity.this,
															"ChatActivity");
											ExtraDataUtil
													.getInstance()
													.put("ChatActivity",
															"sessionId",
															sessionId);
											ExtraDataUtil
													.getInstance()
													.put("ChatActivity",
															"userSessionId",
															userSessionId);
											ExtraDataUtil
													.getInstance()
													.put("ChatActivity",
															"sessionName",
															sessionName);
											ExtraDataUtil
													.getInstance()
													.put("ChatActivity",
															"sessionType",
															"1");
											ExtraDataUtil
													.getInstance()
													.put("ChatActivity",
															"businessType",
															"normal");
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
		// Dispatches on the clicked view's id. Ids not listed here are ignored.
		int id = v.getId();
		if (id == R.id.newtitle_phone) {
			// The dial dialog is only shown once a phone select type exists, which is after the
			// profile has loaded.
			if (newtitle_phone.getSelectType() != null) {

				new CallPhoneDialog(UserProfileFromRegistryActivity.this,
						newtitle_phone.getSelectType().getLabelName())
						.tipShow(null);
			}
		} else

		if (id == R.id.linear_send_msg) {
			checkMessageChat();
		} else

		if (id == R.id.linear_call_voice) {
			// The voice-call row only shows a toast.
			ToastUtil.showToast(UserProfileFromRegistryActivity.this, "该功能暂不开放");
		} else if (id == R.id.linear_addfriend) {
			// The action is chosen from the current label text, so these literals must match
			// exactly what checkFriendStatus writes. Before the status reply arrives, the label
			// holds the layout default.
			if ("加为好友".equals(addfriend.getText().toString())) {
				addfriend();
			} else {
				delete();
			}
		} else if (id == R.id.linear_contact) {

			// Same scheme for frequent contacts: the label written by checkUserIsContract decides
			// whether to add or remove.
			if ("设为常用".equals(tv_set_contract.getText().toString())) {
				addUserContract();
			} else {
				delUserContract();
			}
		} else if (id == R.id.left_icon) {
			// left_icon is the back icon registered through setActionbarIcon.
			finish();
		}
	}

	/**
	 * 设为常用
	 */
	private void addUserContract() {
		// On success it posts a contact-list refresh event for other subscribers and re-queries
		// the status to flip the label. On failure the label is left as it was.
		Map<String, String> header = ImApplication.getAppImp().getHeader();
		Map<String, String> params = new LinkedMap();
		params.put("userId", userId);
		ImContactRequestApi.addUserContract(new ConfigServer() {

					@Override
					public String getServerUrl() {
						return ApiApplication.getRegistryServerUrl();
					}
				}, header, params,
				new RequestListener<BaseResponse>() {

					@Override
					public void requestCallBack(BaseResponse response) {
						if (response != null && response.isVaild()) {
							EventBus.getDefault().post(
									new EventBusObject(
											"notification_contact_list"));
							checkUserIsContract();
						}
					}
				});
	}

	/**
	 * 取消常用
	 */
	private void delUserContract() {
		// Mirror of addUserContract against the delete endpoint, with the same refresh event and
		// status re-query on success.
		Map<String, String> header = ImApplication.getAppImp().getHeader();
		Map<String, String> params = new LinkedMap();
		params.put("userId", userId);
		ImContactRequestApi.delUserContract(new ConfigServer() {

					@Override
					public String getServerUrl() {
						return ApiApplication.getRegistryServerUrl();
					}
				}, header, params,
				new RequestListener<BaseResponse>() {

					@Override
					public void requestCallBack(BaseResponse response) {
						if (response != null && response.isVaild()) {
							EventBus.getDefault().post(
									new EventBusObject(
											"notification_contact_list"));
							checkUserIsContract();
						}

					}
				});
	}

	/**
	 * 通话获取环信用户id
	 */
	private void callVoice() {
		// Looks up the target's IM account on the message gateway. VoiceCallActivity is started
		// with the huanxinId extra only when the returned username is non-empty.
		Map<String, String> header = ImApplication.getAppImp().getHeader();
		Map<String, String> params = new LinkedMap();
		params.put("userId", userId);
		ImContactRequestApi.getContactImAccountByUser(new ConfigServer() {

					@Override
					public String getServerUrl() {
						return user.getMessageGatewayUrl();
					}
				}, header, params,
				new RequestListener<ImAccountResponse>() {

					@Override
					public void requestCallBack(
							ImAccountResponse response) {
						if (response != null && response.isVaild()) {
							ImAccountEntity entity = response.getData();
							if (entity != null) {
								String huanxinId = entity.getImUsername();
								if (!StringUtils.isEmpty(huanxinId)) {
									Intent intent = StartActivityTools
											.getActivityIntent(
													UserProfileFromRegistryActivity.this,
													"VoiceCallActivity");
									intent.putExtra("huanxinId", huanxinId);
									startActivity(intent);
								}
							}

						}
					}
				});
	}

	// ======================================================Event==============================================================//
	public void onEventMainThread(EventBusObject obj) {
		// Runs on the main thread by the EventBus method-name convention. Only the session-info
		// update type reloads the profile; every other type, including the contact-list event this
		// screen posts itself, is ignored.
		String type = obj.getType();
		if ("update_contact_current_session_info".equals(type)) {
			getUserInfo();// 用户信息通知
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A PICK result without a data URI returns early and skips the super call. A CUTTING
		// result without data just falls through to super.
		switch (requestCode) {
		case REQUESTCODE_PICK:
			if (data == null || data.getData() == null) {
				return;
			}
			startPhotoZoom(data.getData());
			break;
		case REQUESTCODE_CUTTING:
			if (data != null) {
				setPicToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// Requests a square 1:1 crop. With return-data set, the cropped bitmap comes back in the
		// result extras under "data", which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			// The cropped bitmap is only shown in the local avatar view; nothing here sends it
			// anywhere.
			Bitmap photo = bundle.getParcelable("data");
			BitmapDrawable bd = new BitmapDrawable(getResources(), photo);
			headAvatar.setImageDrawable(bd);
		}
	}

	// 删除好友
	private void delete() {
		// The delete request is sent only from the confirmation dialog's callback, so dismissing
		// the dialog sends nothing.
		final HintDialog mHintDialog = new HintDialog(this, "确认删除好友吗?", true);
		mHintDialog.tipShow(new BaseDialog.TipCallBack() {
			@Override
			public void tipCallBack(Object obj) {
				Map<String, String> header = ImApplication.getAppImp()
						.getHeader();
				Map<String, String> params = new LinkedMap();
				params.put("friendUserId", userId);
				ImContactRequestApi.deleteContact(new ConfigServer() {

					@Override
					public String getServerUrl() {
						return ApiApplication.getRegistryServerUrl();
					}
				}, header, params,
						new RequestListener<BaseResponse>() {
							@Override
							public void requestCallBack(
									BaseResponse response) {
								onsuccess(response);
							}
						});
			}
		});

	}

	/**
	 * A valid response closes the profile screen. A non-null invalid response shows the server's
	 * message, and a null response is ignored.
	 */
	private void onsuccess(BaseResponse response) {
		if (response != null && response.isVaild()) {
			try {
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (response != null) {
			ToastUtil.showToast(UserProfileFromRegistryActivity.this,
					response.getMessage());
		}
	}

	// 加为好友
	private void addfriend() {
		Map<String, String> header = ImApplication.getAppImp().getHeader();
		Map<String, String> params = new LinkedMap();
		// The body carries a fixed apply reason and the target id. Success only shows a toast and
		// does not refresh the friend label.
		params.put("applyReason", "申请添加好友");
		params.put("friendUserId", userId);
		JSONObject body = new JSONObject(params);
		ImContactRequestApi.addFriendApply(new ConfigServer() {

					@Override
					public String getServerUrl() {
						return ApiApplication.getRegistryServerUrl();
					}
				}, header, body,
				new RequestListener<BaseResponse>() {

					@Override
					public void requestCallBack(BaseResponse response) {
						onfriendsuccess(response);
					}
				});
	}

	/**
	 * Only success gives feedback; a null or invalid response shows nothing.
	 */
	private void onfriendsuccess(BaseResponse response) {
		if (response != null && response.isVaild()) {
			ToastUtil.showToast(UserProfileFromRegistryActivity.this, "申请添加成功");
		}
	}
}
