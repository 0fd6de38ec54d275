/*
 * Shows the logged-in user's companies, ordered by pending compass task count. On construction it
 * reads the user from the local database, inflates the layout and loads that user's companies from
 * the database. For each company it then sends a count request to that company's own gateway. The
 * listSize counter and showList are shared by all replies, and the last reply sorts the list,
 * fills the adapter collapsed to three rows and notifies viewLoadListener. Tapping a row asks for
 * confirmation, then switches the user's identity on the server, saves the returned user and
 * identity records, posts a refresh event and opens CompassMainActivity.
 */
package com.cytalin.unificationappmodule.ui.mycenter.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.task.AsyncTask;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.compass.CompassRequestApi;
import com.cytalin.unificationapilibrary.login.db.dbservice.DbCompanyService;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.mycenter.adapter.CompanyListAdapter;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class MyCenterTaskView extends LinearLayout {


	/**
	 * Looked up once in initView from the stored login name and password. When it is null the
	 * company list stays empty, and identity switching still stores the token and opens the
	 * activity but saves no user or identity record.
	 */
	private DbUser user;

	private LinearLayout linear_mycenter_has_company;

	private ListViewForScrollView listview_company_task;

	private CompanyListAdapter companyListAdapter;

	private ImageView iv_companylist_expand;

	/**
	 * Holds what companyListAdapter.expand last returned; expandList treats exactly 3 as the
	 * collapsed state.
	 */
	private int showCount = 3;
	private LinearLayout linear_mycenter_no_company;

	/**
	 * Number of task-count replies still awaited: set to the company count before any request
	 * starts and decremented in every reply, so reaching 0 marks the last one.
	 */
	private int listSize = 0;
	private ViewLoadListener viewLoadListener;
	/**
	 * Collects companies as their replies arrive, failed ones included, and is passed to the
	 * adapter only after every reply is in.
	 */
	private List<CompanyEntity> showList = new ArrayList();

	public MyCenterTaskView(Context context) {
		super(context);
		initView();
	}

	public MyCenterTaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// Must run before loading starts, because getLoginUserIdentityList reads user.
		user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(),UnificationAppModuleApplication.getAppImp().getLoginPassword());
		inflate(getContext(), R.layout.mycenter_task_view, this);

		linear_mycenter_has_company = (LinearLayout) findViewById(R.id.linear_mycenter_has_company);

		listview_company_task = (ListViewForScrollView) findViewById(R.id.listview_company_task);
		companyListAdapter = new CompanyListAdapter(getContext(), "2");
		listview_company_task.setAdapter(companyListAdapter);

		iv_companylist_expand = (ImageView) findViewById(R.id.iv_companylist_expand);
		linear_mycenter_no_company = (LinearLayout) findViewById(R.id.linear_mycenter_no_company);

		setListener();

		// viewLoadListener is read only when loading finishes, so a caller must call
		// setViewLoadListener before then to be notified.
		getLoginUserIdentityList();
	}

	private void setListener() {
		iv_companylist_expand.setOnClickListener(new ClickProxy(500, new OnClickListener() {
			@Override
			public void onClick(View v) {
				expandList();
			}
		}, null));

		listview_company_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items come from the adapter, so positions follow the sorted order that is on
				// screen.
				final CompanyEntity companyEntity = (CompanyEntity) parent.getAdapter().getItem(position);
				if(companyEntity != null) {
					// The switch runs only after the user confirms in the dialog; the callback
					// ignores its parameter.
					new HintDialog(getContext(), "确定切换到" + companyEntity.getEnterpriseName() + "吗?", true).tipShow(new BaseDialog.TipCallBack() {
						@Override
						public void tipCallBack(Object backParams) {
							switchUserIdentity(companyEntity);
						}
					});
				}
			}
		});
	}

	/**
	 * Toggles between showing all rows and showing three, swapping the icon to match.
	 */
	public void expandList(){
		if (showCount == 3) {
			showCount = companyListAdapter.expand(companyListAdapter.getList().size());
			iv_companylist_expand.setImageResource(R.drawable.shouqi);
		} else {
			iv_companylist_expand.setImageResource(R.drawable.zhankai);
			showCount = companyListAdapter.expand(3);
		}
	}

	public void getLoginUserIdentityList() {
		new AsyncTask<Void, Void, List<CompanyEntity>>() {
			@Override
			protected List<CompanyEntity> doInBackground(Void... params) {
				//获得公司列表
				if (user == null) {
					// A missing user yields no companies and falls into the no-company branch
					// below.
					return null;
				}
				return DbCompanyService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), CompanyEntity.class).getCompanyListByUserId(user.getUserId());
			}

			@Override
			protected void onPostExecute(List<CompanyEntity> result) {
				super.onPostExecute(result);
				// Both branches start from an empty adapter and showList, so a reload does not
				// keep stale rows.
				companyListAdapter.clear();
				showList.clear();
				if (result != null && result.size() > 0) {
					linear_mycenter_no_company.setVisibility(View.GONE);
					linear_mycenter_has_company.setVisibility(View.VISIBLE);
					// Set before the loop sends any request, so the counter cannot reach 0 before
					// every company has been counted.
					listSize = result.size();

					for (CompanyEntity companyEntity : result) {
						getTaskCountByCompany(companyEntity);
					}
				} else {
					linear_mycenter_no_company.setVisibility(View.VISIBLE);
					linear_mycenter_has_company.setVisibility(View.GONE);
					// Finish is still signalled when there are no companies, so callers are not
					// left waiting.
					if (viewLoadListener != null) {
						viewLoadListener.loadFinish(null);
					}
				}
			}
		}.execute();
	}

	/**
	 * 根据身份id获取罗盘任务数量统计
	 */
	private void getTaskCountByCompany(final CompanyEntity companyEntity) {
		Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
		Map params = new LinkedMap();
		params.put("identityId", companyEntity.getIdentityId());
		// The request goes to this company's business gateway, not to a shared server.
		CompassRequestApi.getCompassTaskCountByIdentity(new ConfigServer() {
			@Override
			public String getServerUrl() {
				return companyEntity.getBusinessDomainGateway();
			}
		}, header, params, new RequestListener<BaseResponse<Map<String, Double>, String>>() {
			@Override
			public void requestCallBack(BaseResponse<Map<String, Double>, String> response) {
				// Decremented for valid and invalid replies alike, so one failing company cannot
				// stop the list from completing.
				listSize--;

				if(response != null && response.isVaild()) {
					Map<String, Double> item = response.getData();
					//未完成
					int undone = 0;
					// Each field is read separately. A missing key makes valueOf throw while
					// unboxing null, which leaves that part at 0. intValue truncates, so 4.7 gives
					// 4.
					try {
						undone = BigDecimal.valueOf(item.get("undoTaskCount")).intValue();
					} catch (Exception e) {
					}
					//未分配
					int noset = 0;
					try {
						noset = BigDecimal.valueOf(item.get("unallocateTaskCount")).intValue();
					} catch (Exception e) {
					}
					//进行中
					int today = 0;
					try {
						today = BigDecimal.valueOf(item.get("ongoingTaskCount")).intValue();
					} catch (Exception e) {
					}
					// Example: 2.0 undone, 1.0 unallocated and 3.0 ongoing give a task count of 6.
					// On an invalid reply the entity keeps its previous task count.
					int count = undone + noset + today;
					companyEntity.setTaskCount(count);
				}
				// Added even after an invalid reply, so every company still appears in the list.
				showList.add(companyEntity);

				if(listSize == 0) {
					// Highest task count first: counts 1, 6, 3 end up ordered 6, 3, 1.
					Collections.sort(showList, new Comparator<CompanyEntity>() {
						public int compare(CompanyEntity o1, CompanyEntity o2) {
							return o2.getTaskCount() - o1.getTaskCount();
						}
					});

					companyListAdapter.addData(showList);
					// The list starts collapsed at three rows.
					showCount = companyListAdapter.expand(3);

					// The expand icon is shown only when there are more than three companies to
					// reveal.
					if(companyListAdapter.getList().size() <= 3){
						iv_companylist_expand.setVisibility(View.GONE);
					}else{
						iv_companylist_expand.setVisibility(View.VISIBLE);
					}
					if (viewLoadListener != null) {
						viewLoadListener.loadFinish(null);
					}
				}
			}
		});
	}

	/**
	 * On a null or invalid reply nothing changes. On a valid reply the token is stored even when
	 * user is null.
	 */
	private void switchUserIdentity(CompanyEntity companyEntity) {
		Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
		Map params = new LinkedMap();
		params.put("identityId", companyEntity.getIdentityId());
		RegisterRequestApi.switchUserIdentity(header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
			@Override
			public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
				if(response != null && response.isVaild()) {
				Map<String, String> item = response.getData();
				DbUser currentUser = user;

				ShareInfo.newInstance(getContext()).put("token", item.get("token"));

				if (currentUser != null) {
					currentUser.setUserRealName(item.get("realName"));
					currentUser.setUserId(item.get("userId"));
					currentUser.setUserAvator(item.get("userPhoto"));
					currentUser.setPersonalIdentityId(item.get("personalIdentityId"));
					currentUser.setPersonalToken(item.get("personalToken"));
					currentUser.setPersonalBusinessGatewayUrl(item.get("personalBusinessGatewayUrl"));
					currentUser.setUserIdentityType("1");

					// A company is marked as joined only when the reply carries a non-blank
					// identityId.
					boolean joinCompanyFlag = !StringUtils.isBlank(item.get("identityId"));

					currentUser.setJoinCompanyFlag(joinCompanyFlag);
					// Clears the temporary identity and makes the returned identityId the current
					// one.
					currentUser.setTmpIdentityId("");
					currentUser.setCurrentIdentityId(item.get("identityId"));

					currentUser.setUserType(item.get("userType"));
					currentUser.setUserMobile(item.get("mobile"));
					currentUser.setAccountId(item.get("imAccountId"));

					//保存用户信息
					DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).insert(currentUser);
					//关联企业及个人身份信息
					DbIdentityEntity entity = new DbIdentityEntity();
					entity.setIdentityId(item.get("identityId"));
					entity.setEnterpriseId(item.get("enterpriseId"));
					entity.setPostName(item.get("postName"));
					entity.setOrganName(item.get("organName"));
					entity.setUserToken(item.get("token"));
					entity.setMessageGatewayUrl(item.get("messageGatewayUrl"));
					entity.setBusinessGatewayUrl(item.get("businessGatewayUrl"));
					entity.setPublicGatewayUrl(item.get("publicGatewayUrl"));
					entity.setUserId(item.get("userId"));
					// The identity record is linked to the user through the returned userId.
					DbIdentityService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbIdentityEntity.class).insert(entity);
				}

				//发消息刷新界面
				EventBus.getDefault().post(new EventBusObject("update_user_current_company_info"));

				Intent intent = StartActivityTools.getActivityIntent(getContext(), "CompassMainActivity");
				intent.putExtra("actionBarStyle", "1");
				getContext().startActivity(intent);
			}
			}
		});
	}

	/**
	 * 加载完成（每个单位都已返回）的回调
	 */
	public interface ViewLoadListener {
		/**
		 * Called once per load, always with null in this class, whether or not any company was
		 * found.
		 */
		void loadFinish(Object object);
	}

	public void setViewLoadListener(ViewLoadListener viewLoadListener) {
		this.viewLoadListener = viewLoadListener;
	}
}
