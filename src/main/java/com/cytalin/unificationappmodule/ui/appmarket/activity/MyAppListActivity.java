/*
 * Shows the signed-in user's applications in a pull-to-refresh grid, where they can remove apps,
 * open the app market to add more, and switch organisations. On create, the activity loads the
 * current user from the local user table and wires the views. On every resume it fetches the app
 * list from the business gateway URL of the user's current identity. Switching organisation calls
 * the server, writes the returned user and identity back to the local tables, and posts an event.
 * This activity receives that event itself, reloads the user and fetches the list again under the
 * new identity. When the activity is destroyed after a delete or add action, it posts an event
 * asking the home screen to refresh.
 */
package com.cytalin.unificationappmodule.ui.appmarket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.view.HomeNoCompanyView;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.modulebridgelibrary.dialog.SelectOrganPopView;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.application.resonance.AppResponse;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.MyAppListAdapter;
import com.cytalin.unificationappmodule.ui.appmarket.dialog.DeleteMyAppDialog;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.BasePopWindow;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshGridView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 我的应用管理页
 */
public class MyAppListActivity extends BaseActivity {
	/**切换当前组织*/
	private RelativeLayout linear_organ;
	/**我的应用列表页*/
	private PullToRefreshGridView gridViewMyApp;
	/**我的应用列表页适配器*/
	private MyAppListAdapter myAppListAdapter;
	/**网络状态显示控件*/
	private NetStatusView net_status_view;
	/**未加入到组织显示控件*/
	private HomeNoCompanyView no_company_view;
	/**顶部view*/
	private ImageView riv_tou, iv_select_organ, left_icon;
	/**
	 * del_cancel is the "关闭" text that replaces the top-right container while the adapter is in
	 * delete mode.
	 */
	private TextView title, del_cancel;
	/** 顶部左右容器 */
	private LinearLayout linear_annadd;
	/**
	 * This is the raw "actionBarStyle" intent extra; only the value "1" gives the back-arrow
	 * header, and any other value, including a missing extra, gives the avatar header.
	 */
	private String actionBarStyle;
	/**组织选择框*/
	private SelectOrganPopView selectPop;
	/**
	 * 当前用户对象
     */
	private DbUser user;

	/**是否需要刷新*/

	private boolean needUpdate=false;

	/**
	 * Enables or disables pull-to-refresh; rightTxtStatus calls this so the grid cannot be
	 * refreshed while the delete mode is showing.
	 */
	public void setListViewIsRefresh(boolean flag){
		if(flag){
			gridViewMyApp.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			gridViewMyApp.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
				@Override
				public void onRefresh(PullToRefreshBase<GridView> refreshView) {
					getMyAppList();
				}
			});
		}else{
			gridViewMyApp.setMode(PullToRefreshBase.Mode.DISABLED);
			// The listener is cleared as well as the mode, so a pull that is already under way
			// cannot start a fetch.
			gridViewMyApp.setOnRefreshListener((PullToRefreshBase.OnRefreshListener)null);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setImmergeState is called after setContentView, so it can act on the inflated layout.
		setContentView(R.layout.myapp_list);
		setImmergeState();
		actionBarStyle = getIntent().getStringExtra("actionBarStyle");
		// The user can be null if no row matches the stored login name and password; every later
		// use of user checks for null.
		user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(
				UnificationAppModuleApplication.getAppImp().getLoginName(),
				UnificationAppModuleApplication.getAppImp().getLoginPassword()
		);
		// initView runs after user is loaded because it reads the user's avatar and join-company
		// flag.
		initView();
		// Registration comes after initView, so event handlers never see unset view fields.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		title.setText("应用管理");
		// The fetch runs on every resume, so apps added in the market screen appear when the user
		// comes back.
		getMyAppList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The refresh event is posted before unregistering; it goes to other subscribers and does
		// not depend on this one.
		if(needUpdate) {
			EventBus.getDefault().post(new EventBusObject("manager_app_refresh_app_home"));
		}
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(EventBusObject eventBusObject) {
		if("update_login_user_avator".equals(eventBusObject.getType())){
			// The avatar comes from the user loaded when the screen was created, and an empty
			// string is passed when there is none.
			ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(user != null ? user.getUserAvator() : ""), riv_tou, UnificationAppModuleApplication.userLogoDisplayImgOption);
		}else if("update_user_current_company_info".equals(eventBusObject.getType())){
			// This event is also posted by switchUserIdentity on this screen. Re-reading the user
			// picks up the new current identity id, so the following fetch uses that identity's
			// gateway.
			user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(
					UnificationAppModuleApplication.getAppImp().getLoginName(),
					UnificationAppModuleApplication.getAppImp().getLoginPassword()
			);
			getMyAppList();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
		no_company_view = (HomeNoCompanyView) findViewById(R.id.no_company_view);
		gridViewMyApp = (PullToRefreshGridView) findViewById(R.id.grid_myapp);
		myAppListAdapter = new MyAppListAdapter(context);
		gridViewMyApp.setAdapter(myAppListAdapter);
		// This listener matches the one that setListViewIsRefresh(true) installs later.
		gridViewMyApp.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				getMyAppList();
			}
		});
		myAppListAdapter.setDelAppListener(new MyAppListAdapter.DelAppListener() {
			@Override
			public void delApp(final AppEntity app) {
				// This is set as soon as the delete dialog opens, before the dialog reports any
				// result.
				needUpdate=true;
				new DeleteMyAppDialog(MyAppListActivity.this,app.getMarketApplicationId()).tipShow(new BaseDialog.TipCallBack() {
					@Override
					public void tipCallBack(Object obj) {
						// A non-null result means the dialog reported a deletion. Only then is the
						// app removed locally, without fetching the list again.
						if(obj != null){
							myAppListAdapter.deleteObj(app);
							// After a valid load, the list holds one "-1" entry at the end. A
							// count of 1 after removal therefore means no real apps remain, and
							// the grid is hidden.
							if(myAppListAdapter.getCount() == 1) {
								gridViewMyApp.setVisibility(View.GONE);
							}else{
								gridViewMyApp.setVisibility(View.VISIBLE);
							}
						}
					}
				});
			}

			@Override
			public void changeUi() {
				// The adapter calls changeUi when it enters delete mode, so the header switches to
				// the "关闭" button and pull-to-refresh is turned off.
				rightTxtStatus(true);
			}
		});
		iv_select_organ = (ImageView) findViewById(R.id.iv_select_organ);
		linear_annadd = (LinearLayout) findViewById(R.id.linear_annadd);
		linear_organ = (RelativeLayout) findViewById(R.id.linear_organ);
		riv_tou = (ImageView) findViewById(R.id.riv_tou);
		left_icon = (ImageView) findViewById(R.id.left_icon);
		ImageView iv_ann = (ImageView) findViewById(R.id.iv_ann);
		iv_ann.setVisibility(View.GONE);
		final ImageView iv_add = (ImageView) findViewById(R.id.iv_add);
		del_cancel = (TextView) findViewById(R.id.del_cancel);
		// Back-arrow mode just finishes the screen. Avatar mode shows the user's photo, and
		// tapping it opens MyMenuActivity.
		if("1".equals(actionBarStyle)){
			left_icon.setVisibility(View.VISIBLE);
			left_icon.setImageResource(R.drawable.back);
			left_icon.setOnClickListener(new ClickProxy(500l, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MyAppListActivity.this.finish();
				}
			}, null));
		}else{
			left_icon.setVisibility(View.GONE);
			riv_tou.setVisibility(View.VISIBLE);
			riv_tou.setOnClickListener(new ClickProxy(500l, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					StartActivityTools.startActivity(MyAppListActivity.this, "MyMenuActivity");
				}
			}, null));
			//加载 用户头像
			ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(user != null ? user.getUserAvator() : ""), riv_tou, UnificationAppModuleApplication.userLogoDisplayImgOption);
		}
		// The add button appears only for a loaded user who has joined an organisation.
		if(user != null) {
			if (user.isJoinCompanyFlag()) {
				iv_add.setVisibility(View.VISIBLE);
			}else{
				iv_add.setVisibility(View.GONE);
			}
		}else{
			iv_add.setVisibility(View.GONE);
		}
		iv_add.setOnClickListener(new ClickProxy(500l, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addapplay();
			}
		}, null));
		iv_ann.setOnClickListener(new ClickProxy(500l, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		}, null));
		del_cancel.setOnClickListener(new ClickProxy(500l, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Leaving delete mode restores the header and pull-to-refresh, then tells the
				// adapter to stop showing its delete controls.
				rightTxtStatus(false);
				myAppListAdapter.setVisible(false);
			}
		}, null));
		linear_organ.setOnClickListener(new ClickProxy(500l, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup reference is set to null whenever the popup closes, so a new popup is
				// built each time it opens. A second tap while it is open closes it instead.
				if (selectPop == null) {
					selectPop = new SelectOrganPopView(MyAppListActivity.this);
				}
				if (selectPop.isShow()) {
					selectPop.close();
					iv_select_organ.setImageResource(R.drawable.select_expand);
					selectPop = null;
				} else {
					iv_select_organ.setImageResource(R.drawable.select_collapse);
					selectPop.showAsDropDown(linear_organ, new BasePopWindow.PopWindowCallBack() {
						@Override
						public void tipCallBack(Object obj) {
							// The popup's callback object is cast directly to CompanyEntity. The
							// title shows the chosen organisation until the next onResume sets it
							// back to "应用管理".
							CompanyEntity companyEntity = (CompanyEntity) obj;
							title.setText(companyEntity.getEnterpriseName());
							switchUserIdentity(companyEntity);
						}
					});
					selectPop.setTouchOutSide(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							iv_select_organ.setImageResource(R.drawable.select_expand);
							selectPop = null;
						}
					});
				}
			}
		}, null));
		myAppListAdapter.setAddAppListener(new MyAppListAdapter.AddAppListener() {
			@Override
			public void addApp() {
				addapplay();
			}
		});
		net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
			@Override
			public void reload() {
				// The status view shows its loading state until getMyAppList's callback sets the
				// result state.
				net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
				getMyAppList();
			}
		});

	}

	
	/**
	 * 跳转到添加应用页面
	 */
	private void addapplay() {
		// Adding also sets the flag, so leaving this screen later asks the home screen to refresh.
		needUpdate=true;
		StartActivityTools.startActivity(MyAppListActivity.this, "AppMarketActivity");
	}

	
	/**
	 * 从网路请求我的应用列表
	 */
	private void getMyAppList() {
		Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
		Map<String, String> params = new LinkedMap();
		// A fixed "deviceType" value is sent with every list request.
		params.put("deviceType", "3");
		ApplicationRequestApi.getMyAppList(new ConfigServer() {
			@Override
			public String getServerUrl() {
				// The URL resolves lazily to the business gateway of the user's current identity.
				// It returns null when there is no user or no stored identity for that id.
				if (MyAppListActivity.this.user == null) {
					return null;
				}
				DbIdentityEntity identityEntity = DbIdentityService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbIdentityEntity.class).
						getIdentity(MyAppListActivity.this.user.getCurrentIdentityId());
				if (identityEntity != null){
					return  identityEntity.getBusinessGatewayUrl();
				}

				return null;
			}
		},header, params, new RequestListener<AppResponse>() {
			@Override
			public void requestCallBack(AppResponse res) {
				// The refresh animation is stopped first, so it ends even when the response is
				// null or invalid.
				gridViewMyApp.onRefreshComplete();
				if(res != null){
					// Only a valid response replaces the data. With an invalid response the old
					// list stays, and the status below comes from the old count.
					if(res.isVaild()) {
						myAppListAdapter.clear();
						myAppListAdapter.addData(res.getData());
					}

					// Worked example: a valid response with 3 apps gives a count of 3, so the
					// status becomes has-data, and appending the "-1" entry makes the count 4. A
					// valid empty response gives a count of 0 and the no-data status, with no
					// extra entry.
					if (myAppListAdapter.getCount()>0) {
						net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
						// When a valid response leaves the list with entries, one extra AppEntity
						// with id "-1" is appended after the real apps, so from here on getCount()
						// is one more than the number of real apps.
						if(res.isVaild()) {
							AppEntity lastAppEntity= new AppEntity();
							lastAppEntity.setMarketApplicationId("-1");
							myAppListAdapter.addData(lastAppEntity);
						}
					} else {
						net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
					}
					// showEmptyView runs for any non-null response, valid or not, so the
					// visibility of the grid and the no-company view always follows the current
					// user.
					showEmptyView();
				} else {
					net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
				}
			}
		});
	}

	/**
	 * Decides which of the grid and the no-company view to show, from the user's join-company flag
	 * and the adapter count. The organisation switcher can be tapped only when the user has joined
	 * an organisation.
	 */
	private void showEmptyView(){
		if(user != null) {
			if (user.isJoinCompanyFlag()) {	//是否已加入一个组织
				no_company_view.setVisibility(View.GONE);
				linear_organ.setClickable(true);
				// With a count of 0, the grid's visibility is left as it was.
				if (myAppListAdapter.getCount() == 0) {
					//没有任何数据
				} else {
					gridViewMyApp.setVisibility(View.VISIBLE);
				}
			} else {	//未加入任何组织
				no_company_view.setVisibility(View.VISIBLE);
				linear_organ.setClickable(false);
				gridViewMyApp.setVisibility(View.GONE);
			}
		}else{
			linear_organ.setClickable(false);
			gridViewMyApp.setVisibility(View.GONE);
			no_company_view.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 切换顶部右侧"关闭"按钮与操作容器的显示，并同步列表下拉刷新状态
	 */
	private void rightTxtStatus(boolean param) {
		// true shows the close text and hides the top-right container; false does the reverse.
		// Each branch also sets pull-to-refresh.
		if (param) {
			del_cancel.setVisibility(View.VISIBLE);
			linear_annadd.setVisibility(View.GONE);
			del_cancel.setText("关闭");
			setListViewIsRefresh(false);
		} else {
			del_cancel.setVisibility(View.GONE);
			linear_annadd.setVisibility(View.VISIBLE);
			setListViewIsRefresh(true);
		}
	}

	/**
	 * 切换组织或个人身份
	 */
	private void switchUserIdentity(CompanyEntity companyEntity) {
		Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
		Map<String, String> params = new LinkedMap();
		// The request carries only the chosen company's identity id; the server returns the full
		// new session data.
		params.put("identityId", companyEntity.getIdentityId());
		RegisterRequestApi.switchUserIdentity(header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
			@Override
			public void requestCallBack(BaseResponse<Map<String, String>, String> res) {
				if(res != null && res.isVaild()) {

					Map<String, String> resultMap = res.getData();
					//更新token
					ShareInfo.newInstance(MyAppListActivity.this).put("token", resultMap.get("token"));
					if(user != null) {
						user.setUserRealName(resultMap.get("realName"));
						user.setUserId(resultMap.get("userId"));
						user.setUserAvator(resultMap.get("userPhoto"));
						user.setPersonalIdentityId(resultMap.get("personalIdentityId"));
						user.setPersonalToken(resultMap.get("personalToken"));
						user.setPersonalBusinessGatewayUrl(resultMap.get("personalBusinessGatewayUrl"));
						user.setUserIdentityType( "1");
						// The user counts as joined when the returned identity id is not blank.
						// That id also becomes the current identity, which getMyAppList uses to
						// find the gateway.
						user.setJoinCompanyFlag(!StringUtils.isBlank(resultMap.get("identityId")));
						user.setTmpIdentityId("");	//清空临时身份
						user.setCurrentIdentityId(resultMap.get("identityId"));
						user.setUserType(resultMap.get("userType"));
						user.setUserMobile(resultMap.get("mobile"));
						user.setAccountId(resultMap.get("imAccountId"));

						//存储当前用户信息
						DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).insert(user);


						// An identity row is stored for the new identity id, holding the business
						// gateway URL that getServerUrl later looks up.
						DbIdentityEntity identit = new DbIdentityEntity();
						identit.setIdentityId(resultMap.get("identityId"));
						identit.setEnterpriseId(resultMap.get("enterpriseId"));
						identit.setPostName(resultMap.get("postName"));
						identit.setOrganName(resultMap.get("organName"));
						identit.setUserToken(resultMap.get("token"));
						identit.setMessageGatewayUrl(resultMap.get("messageGatewayUrl"));
						identit.setBusinessGatewayUrl(resultMap.get("businessGatewayUrl"));
						identit.setPublicGatewayUrl(resultMap.get("publicGatewayUrl"));
						identit.setUserId(resultMap.get("userId"));
						DbIdentityService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbIdentityEntity.class).insert(identit);
					}
					// Both events are posted whenever the response is valid, even with no local
					// user. The first one makes this screen reload the user and fetch the list
					// again.
					EventBus.getDefault().post(new EventBusObject("update_user_current_company_info"));
					EventBus.getDefault().post(new EventBusObject("notification_home_bottom_change"));
				}
			}
		});
	}

}
