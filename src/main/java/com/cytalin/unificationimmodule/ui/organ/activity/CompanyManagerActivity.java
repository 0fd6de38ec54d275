/*
 * Shows the signed-in user's current organization with a certification badge, and opens screens
 * for switching, creating, joining, applying to and certifying an organization. The user record is
 * read from the local database by the stored login name and password, both in onCreate and again
 * in onResume, so the company name refreshes on return from another screen. onResume looks up the
 * current identity and its cached company, then asks the server for certification info. That
 * callback stores certificationStatus and certificationType in fields, which the certification
 * click handler later forwards as extras. Create-company opens a locally unpacked H5 bundle only
 * when its directory exists on disk.
 */
package com.cytalin.unificationimmodule.ui.organ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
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
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/*
 * 我的单位
 */
public class CompanyManagerActivity extends BaseActivity {
	/**
	 * Hidden when the current company has no local record; made visible only when a certificate
	 * response carries a data map.
	 */
	private ImageView iv_certificate_status;
	/**
	 * Shown only for users who have joined a company and whose userType is "1"; otherwise left as
	 * the layout sets it or hidden.
	 */
	private LinearLayout linear_company_authentication;
	private TextView tv_current_company;

	/**
	 * Cached user record, reloaded in every onResume; it may be null when no stored record matches
	 * the login credentials.
	 */
	private DbUser user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_manager_layout);
		setImmergeState(R.id.linear_bar);

		// The lookup is keyed on the login name and password kept by the application singleton;
		// the create-company handler checks the result for null.
		user= DbUserService.getInstance(ImApplication.getAppImp().getApplication(),DbUser.class).getUser(ImApplication.getAppImp().getLoginName(),ImApplication.getAppImp().getLoginPassword());
		initView();
		setListener();
	}

	private void initView() {
		setActionBarTitle("组织管理", R.id.title);
		tv_current_company=(TextView) findViewById(R.id.tv_current_company);
		iv_certificate_status=(ImageView) findViewById(R.id.iv_certificate_status);
		linear_company_authentication=(LinearLayout) findViewById(R.id.linear_company_authentication);
	}

	private void setListener() {
		setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//切换单位
		findViewById(R.id.itemview_change_company).setOnClickListener(new ClickProxy(500,new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Target screens are resolved by class-name string through StartActivityTools
				// rather than by class reference.
				StartActivityTools.startActivity(CompanyManagerActivity.this, "SelectCompanyListActivity");
			}
		},null));

		//创建单位
		findViewById(R.id.itemview_create_company).setOnClickListener(new ClickProxy(500,new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a cached user the tap does nothing.
				if(user!=null){
					Intent intent1 = StartActivityTools.getActivityIntent(CompanyManagerActivity.this, "MyWebViewActivity");
					CheckH5VersionEntity checkVersionEntity =null;
					String desModule = "componentMobile";
					// Local record of the downloaded "componentMobile" H5 module; its release
					// version names the directory the bundle was unpacked into.
					checkVersionEntity = DbCheckH5VersionService.getInstance(ImApplication.getAppImp().getApplication(), CheckH5VersionEntity.class).getH5Entity(desModule);
					if (checkVersionEntity != null) {
						String moduleLocalVersion = checkVersionEntity.getReleaseVersion();
						if (!StringUtils.isBlank(desModule) && !StringUtils.isBlank(moduleLocalVersion)) {
							String modulePathDir = desModule + "/" + moduleLocalVersion;
							// For example, a releaseVersion of "1.2" gives <FileDownloader
							// root>/localhtml/componentMobile/1.2.
							String downloadPath = FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + modulePathDir;
							String unZipPathStr = FileDownloadUtils.getTargetFilePath(downloadPath, false, null);
							File file = new File(unZipPathStr);
							// When the unpacked directory is absent, nothing is opened and there
							// is no network fallback.
							if (file.exists()) {
								// The hash fragment routes the bundle's index.html to its
								// createenterprise page.
								String url = "file:///" + unZipPathStr + "/index.html#/createenterprise";
								LogUtils.paintE(true, "本地文件存在，url=" + url,this);
								intent1.putExtra("url", url);
								intent1.putExtra("showNativeActionbar", "0");
								intent1.putExtra("tokenFlag", "0");
								startActivity(intent1);
							}
						}
					}
				}
			}
		},null));

		//加入单位
		findViewById(R.id.itemview_join_company).setOnClickListener(new ClickProxy(500,new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StartActivityTools.startActivity(CompanyManagerActivity.this, "RegistUserAddInFoActivity");
			}
		},null));

		//申请加入的单位
		findViewById(R.id.itemview_apply_company_list).setOnClickListener(new ClickProxy(500,new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StartActivityTools.startActivity(CompanyManagerActivity.this, "ApplyCompanyListActivity");
			}
		},null));
		//单位认证
		findViewById(R.id.itemview_company_aentication).setOnClickListener(new ClickProxy(500,new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent1 = StartActivityTools.getActivityIntent(CompanyManagerActivity.this, "CompanyAuthenticationActivity");

				// The enterprise id is added only when an identity matching the user's current
				// identity id is stored locally.
				DbIdentityEntity identityEntity = DbIdentityService.getInstance(ImApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
				if(identityEntity!=null){
					intent1.putExtra("enterpriseId",identityEntity.getEnterpriseId());
				}
				// Both values come from the most recent certificate response and stay null until
				// one has arrived.
				intent1.putExtra("certificationType",certificationType);
				intent1.putExtra("certificationStatus",certificationStatus);
				startActivity(intent1);

			}
		},null));

	}

	/**
	 * Written only by the getCertificateInfo callback and read by the certification click handler.
	 */
	private String certificationStatus,certificationType;
	@Override
	protected void onResume() {
		super.onResume();
		user=DbUserService.getInstance(ImApplication.getAppImp().getApplication(),DbUser.class).getUser(ImApplication.getAppImp().getLoginName(),ImApplication.getAppImp().getLoginPassword());
		// Stays empty unless a cached company is found; an empty value is replaced by the
		// placeholder below.
		String enterpriseName="";
		if(user!=null&&user.isJoinCompanyFlag()){
			DbIdentityEntity identityEntity = DbIdentityService.getInstance(ImApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
			if (identityEntity != null) {
				String enterpriseId = identityEntity.getEnterpriseId();
				// Companies are cached under the enterprise id concatenated with the user id, e.g.
				// "E1" and "U9" give the key "E1U9".
				CompanyEntity company = DbCompanyService.getInstance(ImApplication.getAppImp().getApplication(), CompanyEntity.class).getCompany(identityEntity.getEnterpriseId() + user.getUserId());
				if(company!=null){
					enterpriseName=company.getEnterpriseName();
					//获取单位认证信息
					getCertificateInfo(company.getEnterpriseId());
				} else {
					// With no local company record, no certificate request is made and the badge
					// is hidden.
					iv_certificate_status.setVisibility(View.GONE);
				}
			}

			if ("1".equals(user.getUserType())) {
				linear_company_authentication.setVisibility(View.VISIBLE);
			} else {
				linear_company_authentication.setVisibility(View.GONE);
			}
		}
		// A blank name shows the placeholder "暂无单位" (no company).
		if(StringUtils.isBlank(enterpriseName)){
			enterpriseName="暂无单位";
		}
		tv_current_company.setText(enterpriseName);
	}


	/**
	 * Asynchronous request; the only visible result is the badge icon and the two stored
	 * certification fields.
	 */
	private void getCertificateInfo(final String enterpriseId) {
		Map<String, String> header = ImApplication.getAppImp().getHeader();
		// Commons Collections LinkedMap keeps insertion order for the request parameters.
		Map<String, String> params = new LinkedMap();
		params.put("enterpriseId", enterpriseId);
		RegisterRequestApi.getCertificateInfo(header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
			@Override
			public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
				if (response != null) {
					if (response.isVaild()) {
						Map<String, String> map = response.getData();
						if (map != null) {
							// Kept so a later tap on the certification item can forward both
							// values to its screen.
							certificationStatus=map.get("certificationStatus");
							certificationType=map.get("certificationType");
							// This is the only place the badge becomes visible.
							iv_certificate_status.setVisibility(View.VISIBLE);
							// Statuses "0" to "3" each map to their own icon; any other value
							// falls back to the not-certified icon.
							if("0".equals(certificationStatus)){
								//未认证
								iv_certificate_status.setImageResource(R.drawable.certificate_status_no);
							}else if("1".equals(certificationStatus)){
								//申请中
								iv_certificate_status.setImageResource(R.drawable.certificate_status_applying);
							}else if("2".equals(certificationStatus)){
								//认证完成
								iv_certificate_status.setImageResource(R.drawable.certificate_status_complete);
							}else if("3".equals(certificationStatus)){
								//认证失败
								iv_certificate_status.setImageResource(R.drawable.certificate_status_faild);
							}else{

								iv_certificate_status.setImageResource(R.drawable.certificate_status_no);
							}

						} else {
							// The failure branches only swap the icon and never change visibility,
							// so a hidden badge stays hidden.
							iv_certificate_status.setImageResource(R.drawable.certificate_status_no);
						}
					} else {
						iv_certificate_status.setImageResource(R.drawable.certificate_status_no);
					}
				} else {
					iv_certificate_status.setImageResource(R.drawable.certificate_status_no);
				}
			}
		});
	}

}
