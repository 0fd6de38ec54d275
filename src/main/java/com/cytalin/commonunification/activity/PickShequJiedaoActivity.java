/*
 * Searches community or street entries by the typed name and lets the user pick one. Typing is
 * debounced by a 500 ms timer before getLocationList queries the server. With operType
 * "join_tmp_company", a pick switches the user to a guest identity for that entry's enterprise.
 * The returned token, user fields and identity record are stored, and CompanyMainActivity opens.
 * Any other operType returns the pick to the caller as "curOrgan". onResume undoes the temporary
 * identity each time the screen comes back, and the EventBus registration made in onCreate is
 * released in onDestroy.
 */
package com.cytalin.commonunification.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.commonunification.adapter.PickShequJiedaoAdapter;
import com.cytalin.commonunification.app.CommonApplication;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.utils.TimerUtil;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.commonapi.response.DictResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class PickShequJiedaoActivity extends BaseActivity{
	
	/**
	 * Read from the intent; only the value "join_tmp_company" changes what a list click does.
	 */
	private String operType;
	private TextView tv_selected;
	private ClearEditText et_search_record;
	private ListView listview_location;
	
	private PickShequJiedaoAdapter pickLocationAdapter;
	private DbUser user;
	/**
	 * Entry passed in by the caller; applyJoinCompany reads its enterpriseId, so it must be
	 * non-null there.
	 */
	private DictEntity curOrgan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_company_layout);
		setImmergeState(R.color.white, R.id.linear_bar);
		operType = getIntent().getStringExtra("operType");
		curOrgan = (DictEntity) getIntent().getSerializableExtra("curOrgan");
		// The stored user for the current login; both switchUserIdentity and onResume check it for
		// null before use.
		user =  DbUserService.getInstance(CommonApplication.getAppImp().getApplication(),  DbUser.class).getUser(CommonApplication.getAppImp().getLoginName(), CommonApplication.getAppImp().getLoginPassword());
		initView();
		setListener();
		EventBus.getDefault().register(this);
	}
	
	private void initView() {
		tv_selected = findViewById(R.id.tv_selected);
		et_search_record = findViewById(R.id.et_search_record);
		listview_location = findViewById(R.id.listview_location);
		pickLocationAdapter = new PickShequJiedaoAdapter(this);
		listview_location.setAdapter(pickLocationAdapter);
	}
	
	private void setListener() {
		findViewById(R.id.linear_back).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null));

		et_search_record.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each non-blank change starts its own TimerUtil; when its 500 ms task ends the
				// field is read again, so the request carries the text at that moment, and nothing
				// is sent if it has been cleared meanwhile.
				if(!StringUtils.isBlank(et_search_record.getText().toString())) {
					new TimerUtil(PickShequJiedaoActivity.this).startTimerTask(500, new TimerUtil.TimerTaskListener() {
						@Override
						public void callBackAfterTask() {
							if(!StringUtils.isBlank(et_search_record.getText().toString())) {
								getLocationList();
							}
						}

						@Override
						public void executeTask() {

						}
					});
				}else{
					// A blank field empties the result list at once instead of waiting for the
					// timer.
					pickLocationAdapter.clear();
				}
			}
		});

		listview_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DictEntity companyEntity = (DictEntity) parent.getAdapter().getItem(position);
				if("join_tmp_company".equals(operType)){
					switchUserIdentity(companyEntity);
				}else{
					Intent intent = new Intent();
					// The caller receives the picked entry under "curOrgan" together with
					// RESULT_OK.
					intent.putExtra("curOrgan", companyEntity);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	//获取地址
	private void getLocationList() {
		// Unlike the other requests here, this search passes an empty parameter map in place of
		// the login header.
		LinkedMap urlParams = new LinkedMap();
		Map<String, String> paramsMap = new LinkedMap();
		paramsMap.put("companyName", et_search_record.getText().toString());

		RegisterRequestApi.getStreetListByNameRegistry(urlParams, paramsMap, new RequestListener<DictResponse>() {
			@Override
			public void requestCallBack(DictResponse response) {
				// A null or invalid response keeps the previous results.
				if(response!=null&&response.isVaild()) {
					pickLocationAdapter.clear();
					pickLocationAdapter.addData(response.getData());
				}
			}
		});
	}

	/**
	 * Sends curOrgan's enterpriseId as a JSON body with the login header and closes the screen
	 * only on a valid response.
	 */
	private void applyJoinCompany() {
		Map<String, String> header = CommonApplication.getAppImp().getHeader();

		Map<String, String> paramsMap = new LinkedMap();
		paramsMap.put("enterpriseId", curOrgan.getEnterpriseId());

		RegisterRequestApi.applyJoinShequByAuth(header, new JSONObject(paramsMap), new RequestListener<BaseResponse>() {
			@Override
			public void requestCallBack(BaseResponse response) {
				if(response!=null&&response.isVaild()) {
					finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Gives EventBus.register a handler method to find; received events are ignored.
	 */
	public void onEventMainThread(EventBusObject event)  {
	}


	/**
	 * Requests a guest identity for the picked enterprise. On a valid response it saves the token
	 * and updates and re-inserts the stored user. It then stores a new identity record and opens
	 * CompanyMainActivity with that identity and the picked entry.
	 */
	private void switchUserIdentity(final DictEntity companyEntity) {
		Map<String, String> header = CommonApplication.getAppImp().getHeader();

		Map<String, String> paramsMap = new LinkedMap();
		paramsMap.put("enterpriseId", companyEntity.getEnterpriseId());

		RegisterRequestApi.switchUserIdentityForGuest(header, paramsMap, new RequestListener<BaseResponse<Map<String, String>, String>>() {
			@Override
			public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
				if(response!=null&&response.isVaild()) {
					Map<String, String> dataMap = response.getData();
					// Overwrites the shared "token" with the guest token; onResume later writes
					// back the token of the user's current identity.
					ShareInfo.newInstance(PickShequJiedaoActivity.this).put("token", dataMap.get("token"));

					if(user!=null){
						user.setUserRealName(dataMap.get("realName"));
						user.setUserId(dataMap.get("userId"));
						user.setUserAvator(dataMap.get("userPhoto"));

						// 个人信息
						user.setPersonalIdentityId(dataMap.get("personalIdentityId"));
						user.setPersonalToken(dataMap.get("personalToken"));
						user.setPersonalBusinessGatewayUrl(dataMap.get("personalBusinessGatewayUrl"));

						user.setUserIdentityType("1");
						// The join flag follows identityId: a null or blank value gives false, any
						// other value true.
						user.setJoinCompanyFlag(!StringUtils.isBlank(dataMap.get("identityId")));
						user.setTmpIdentityId(dataMap.get("identityId"));
						user.setUserType(dataMap.get("userType"));
						user.setUserMobile(dataMap.get("mobile"));
						user.setAccountId(dataMap.get("imAccountId"));
						DbUserService.getInstance(CommonApplication.getAppImp().getApplication(), DbUser.class).insert(user);
					}
					// The identity is built and stored even when user is null, so the company
					// screen always receives one.
					DbIdentityEntity identity = new DbIdentityEntity();
					identity.setIdentityId(dataMap.get("identityId"));
					identity.setEnterpriseId(dataMap.get("enterpriseId"));
					identity.setPostName(dataMap.get("postName"));
					identity.setOrganName(dataMap.get("organName"));
					identity.setUserToken(dataMap.get("token"));
					identity.setMessageGatewayUrl(dataMap.get("messageGatewayUrl"));
					identity.setBusinessGatewayUrl(dataMap.get("businessGatewayUrl"));
					identity.setPublicGatewayUrl(dataMap.get("publicGatewayUrl"));
					identity.setUserId(dataMap.get("userId"));
					DbIdentityService.getInstance(CommonApplication.getAppImp().getApplication(), DbIdentityEntity.class).insert(identity);

					Intent intent = StartActivityTools.getActivityIntent(PickShequJiedaoActivity.this, "CompanyMainActivity");
					intent.putExtra("identityEntity", identity);
					intent.putExtra("company", companyEntity);
					// This screen is not finished here, so returning from the company screen
					// triggers onResume.
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from CompanyMainActivity. It drops the
		// temporary identity and restores the token of the user's current identity. If that
		// identity is not stored, the token is left as it is. Before login (registration) there is
		// no stored user and nothing to restore.
		if (user == null) {
			return;
		}
		user.setTmpIdentityId("");
		DbUserService.getInstance(CommonApplication.getAppImp().getApplication(), DbUser.class).insert(user);
		DbIdentityEntity identity = DbIdentityService.getInstance(CommonApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
		if(identity!=null) {
			ShareInfo.newInstance(this).put("token", identity.getUserToken());
		}
	}
}
