/*
 * Pop-up that lists the companies (identities) of the logged-in user and lets them switch
 * identity, create a company in a local web page, or join one. initView loads the stored user and
 * finds the views. The constructor then wires the clicks and starts a background load that fills
 * the list, with the current identity first. Picking a row sends a switch request. A valid reply
 * saves the new token, user record and identity record, then two EventBus notices go out, and the
 * pop-up always closes with the chosen company. The user field is shared: the background load
 * reads it and the switch callback updates it.
 */
package com.cytalin.modulebridgelibrary.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.task.AsyncTask;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.modulebridgelibrary.R;
import com.cytalin.modulebridgelibrary.adapter.FilterListAdapter;
import com.cytalin.modulebridgelibrary.app.ModuleBridgeAppImp;
import com.cytalin.unificationapilibrary.login.db.dbservice.DbCompanyService;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BasePopWindow;
import com.cytalin.unificationroot.event.EventBusObject;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class SelectOrganPopView extends BasePopWindow {

	private LinearLayout linear_listview;
	private ListView listview_filter;
	private LinearLayout linear_create_company;
	private LinearLayout linear_join_company;
	private LinearLayout linear_close;

	private FilterListAdapter filterListAdapter;

	/**
	 * Looked up by login name and password. When it is null the list stays empty and a switch
	 * saves nothing locally.
	 */
	private DbUser user;

	/**
	 * setListener and the list load use views and the user that only initView assigns, so initView
	 * has to have run before these two calls.
	 */
	public SelectOrganPopView(Context mContext) {
		super(mContext, R.layout.app_select_organ_layout);
		setListener();
		getLoginUserIdentityList();
	}

	@Override
	public void initView(View mContentView) {
		// May return null when no stored user matches the current login.
		user = DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class)
				.getUser(ModuleBridgeAppImp.getAppImp().getLoginName(),
						ModuleBridgeAppImp.getAppImp().getLoginPassword());

		linear_listview = mContentView.findViewById(R.id.linear_listview);
		listview_filter = mContentView.findViewById(R.id.listview_filter);
		filterListAdapter = new FilterListAdapter(mContext);
		listview_filter.setAdapter(filterListAdapter);

		linear_create_company = mContentView.findViewById(R.id.linear_create_company);
		linear_join_company = mContentView.findViewById(R.id.linear_join_company);
		linear_close = mContentView.findViewById(R.id.linear_close);
	}

	private void setListener() {
		// The cast assumes the adapter holds only CompanyEntity items, which addData in the list
		// load provides.
		listview_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CompanyEntity company = (CompanyEntity) parent.getAdapter().getItem(position);
				switchUserIdentity(company);
			}
		});

		// A tap on the list container dismisses the pop-up.
		linear_listview.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				close();
			}
		}, null));

		// Opens the create-enterprise page from a locally stored H5 bundle, and only when a
		// version record exists and its folder is on disk. In every case the pop-up then closes.
		linear_create_company.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
				CheckH5VersionEntity h5Entity = DbCheckH5VersionService
						.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), CheckH5VersionEntity.class)
						.getH5Entity("componentMobile");
				if (h5Entity != null) {
					String releaseVersion = h5Entity.getReleaseVersion();
					if (!StringUtils.isBlank("componentMobile")
							&& !StringUtils.isBlank(releaseVersion)) {
						// Example: release version "2.1" gives url "componentMobile/2.1". The
						// folder checked is the default save root plus
						// "/localhtml/componentMobile/2.1", and the page loaded is that folder's
						// index.html at route "#/createenterprise".
						String url = "componentMobile/" + releaseVersion;
						String path = FileDownloadUtils.getTargetFilePath(
								FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + url, false, null);
						File htmlDir = new File(path);
						if (htmlDir.exists()) {
							mIntent.putExtra("url", "file:///" + path
									+ "/index.html" + "#/createenterprise");
							mIntent.putExtra("showNativeActionbar", "0");//0不显示 1显示
							mIntent.putExtra("tokenFlag", "0");
							mContext.startActivity(mIntent);
						}
					}
				}
				// Runs even when no page was opened, for example when there is no version record
				// or the folder is missing.
				close();
			}
		}, null));

		// Opens the registration screen so the user can join a company, then closes.
		linear_join_company.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = StartActivityTools.getActivityIntent(mContext, "RegistUserAddInFoActivity");
				mContext.startActivity(mIntent);
				close();
			}
		}, null));

		linear_close.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				close();
			}
		}, null));
	}

	@Override
	public void setLayoutParam() {
		// Full width with height fitted to the content. The pop-up is focusable and can be touched
		// outside, with a transparent background set.
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		// 设置弹出窗体的透明背景
		setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.unification_resource_module_TRANSPARENT));
	}

	/*
	 * 获取用户身份列表
	 */
	private void getLoginUserIdentityList() {
		new AsyncTask<Void, Void, List<CompanyEntity>>() {

			@Override
			protected List<CompanyEntity> doInBackground(Void... params) {
				// With no stored user there is no user id to query. The null result is treated as
				// an empty list.
				if (user == null) {
					return null;
				}
				return DbCompanyService
						.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), CompanyEntity.class)
						.getCompanyListByUserId(user.getUserId());
			}

			@Override
			protected void onPostExecute(List<CompanyEntity> result) {
				super.onPostExecute(result);
				// Cleared first so old rows disappear even when the new result is empty.
				filterListAdapter.clear();
				if (result == null || result.size() <= 0) {
					return;
				}
				// Sorting and highlighting apply only when the user has joined a company.
				if (user != null && user.isJoinCompanyFlag()) {
					//排序
					Collections.sort(result, new Comparator<CompanyEntity>() {
						@Override
						public int compare(CompanyEntity lhs, CompanyEntity rhs) {
							// The current identity sorts first and all others compare equal.
							// Collections.sort is stable, so the others keep their database order.
							// Example: ids [A, B, C] with current B become [B, A, C].
							boolean lhsCurrent = user.getCurrentIdentityId().equals(lhs.getIdentityId());
							boolean rhsCurrent = user.getCurrentIdentityId().equals(rhs.getIdentityId());
							if (lhsCurrent == rhsCurrent) {
								return 0;
							}
							return lhsCurrent ? -1 : 1;
						}
					});
					// Marks the current identity in the adapter before the rows are added.
					filterListAdapter.selectCompany(user.getCurrentIdentityId());
				}
				filterListAdapter.addData(result);
			}
		}.execute();
	}

	/*
	 * 切换身份
	 */
	private void switchUserIdentity(CompanyEntity company) {
		// Sends the chosen identityId with the app's shared request header. The outcome only
		// affects local storage and events. The pop-up closes either way.
		Map<String, String> header = ModuleBridgeAppImp.getAppImp().getHeader();
		Map params = new LinkedMap();
		params.put("identityId", company.getIdentityId());
		RegisterRequestApi.switchUserIdentity(header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {

			@Override
			public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
				if (response != null && response.isVaild()) {
					
					Map<String, String> data = response.getData();
					// The new token is stored under "token" before the user and identity records
					// are written.
					ShareInfo.newInstance(mContext).put("token", data.get("token"));
					
					if (user != null) {
						user.setUserRealName(data.get("realName"));
						user.setUserId(data.get("userId"));
						user.setUserAvator(data.get("userPhoto"));
						user.setPersonalIdentityId(data.get("personalIdentityId"));
						user.setPersonalToken(data.get("personalToken"));
						user.setPersonalBusinessGatewayUrl(data.get("personalBusinessGatewayUrl"));
						// The identity type is always set to the fixed value "1", whatever the
						// response contains.
						user.setUserIdentityType("1");

						// The joined flag follows the response: a non-blank identityId means
						// joined. The temporary identity id is cleared, and the current identity
						// becomes the response's identityId, which the list sort uses the next
						// time it loads.
						user.setJoinCompanyFlag(!StringUtils.isBlank(data.get("identityId")));
						user.setTmpIdentityId("");
						user.setCurrentIdentityId(data.get("identityId"));
						user.setUserType(data.get("userType"));
						user.setUserMobile(data.get("mobile"));
						//imuserId
						user.setAccountId(data.get("imAccountId"));

						// Writes the updated user back to the same table that initView read it
						// from.
						DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class)
								.insert(user);
						
						// A new identity record is built from the same response, holding the token
						// and gateway URLs for that identity.
						DbIdentityEntity identity = new DbIdentityEntity();
						identity.setIdentityId(data.get("identityId"));
						identity.setEnterpriseId(data.get("enterpriseId"));
						identity.setPostName(data.get("postName"));
						identity.setOrganName(data.get("organName"));
						identity.setUserToken(data.get("token"));
						identity.setMessageGatewayUrl(data.get("messageGatewayUrl"));
						identity.setBusinessGatewayUrl(data.get("businessGatewayUrl"));
						identity.setPublicGatewayUrl(data.get("publicGatewayUrl"));
						identity.setUserId(data.get("userId"));
						DbIdentityService
								.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbIdentityEntity.class)
								.insert(identity);
					}

					// Posted after the records are saved, so listeners see the new state. They are
					// posted even when user is null and nothing was saved.
					EventBus.getDefault().post(new EventBusObject("update_user_current_company_info"));
					EventBus.getDefault().post(new EventBusObject("notification_home_bottom_change"));
				}
				// Runs on any response, including null or invalid, so the pop-up always closes
				// with the selected company.
				closeAndReturn(company);
			}
		});
	}
}
