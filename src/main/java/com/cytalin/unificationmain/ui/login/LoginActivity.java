/*
 * Runs the account login screen. Text watchers keep the login button's selected look in step with
 * the fields, and a click must pass the agreement check before XTLogin validates input and sends
 * the credentials, a fixed user type and an optional image code to
 * RegisterRequestApi.loginXieTong. A valid reply is saved to ShareInfo, a DbUser and a
 * DbIdentityEntity, and then goHomeActivity opens InitActivity and closes this screen. A failed
 * reply clears the inputs and may reveal the image-code row, and a null reply falls back to a user
 * stored on the device. EventBus is registered in onCreate and unregistered in onDestroy, so a
 * "login_api" event can fill the fields and log in directly.
 */
package com.cytalin.unificationmain.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.utils.BitmapUtil;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.schoolstudent.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unificationapilibrary.login.response.LoginXjzxResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmain.app.UnificationManagementAppImp;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.UIHelper;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.LinkedMap;

public class LoginActivity extends BaseActivity {
	private EditText usernameEditText;
	private EditText passwordEditText;
	private TextView btn_lg_login;
	/**
	 * Loaded from the local database in XTLogin before the request is sent, so a successful reply
	 * fills in an existing stored record when there is one instead of always building a new
	 * DbUser.
	 */
	private DbUser user;
	/**
	 * Image-code row. It is hidden until the server reports three or more failed attempts, and its
	 * visibility decides both whether the button needs a code to look enabled and whether
	 * validateCode is sent.
	 */
	private LinearLayout linear_img_code;
	private ClearEditText et_img_code;
	private ImageView iv_img_code;
	private ImageView iv_agree, iv_login_close;
	private LinearLayout linear_user_xieyi, linear_user_zhengce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivity);
		setImmergeState(com.cytalin.oppomodule.R.color.unification_resource_module_blue,
				com.cytalin.oppomodule.R.id.linear_bar);
		usernameEditText = (EditText) findViewById(R.id.et_name_login);
		passwordEditText = (EditText) findViewById(R.id.et_pwd_login);
		TextView register = (TextView) findViewById(R.id.tv_regist);
		TextView forgetPassword = (TextView) findViewById(R.id.tv_forget);
		btn_lg_login = (TextView) findViewById(R.id.btn_lg_login);
		linear_img_code = (LinearLayout) findViewById(R.id.linear_img_code);
		et_img_code = (ClearEditText) findViewById(R.id.et_img_code);
		iv_img_code = (ImageView) findViewById(R.id.iv_img_code);
		iv_agree = (ImageView) findViewById(R.id.iv_agree);
		linear_user_xieyi = (LinearLayout) findViewById(R.id.linear_user_xieyi);
		linear_user_zhengce = (LinearLayout) findViewById(R.id
				.linear_user_zhengce);

		// Reuses the registration-step screen, with extras that switch it to account and password
		// recovery.
		forgetPassword.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = StartActivityTools.getActivityIntent(LoginActivity.this,"RegistNextActivity");
				intent.putExtra("nextTitle", "找回账号密码");
				intent.putExtra("registType", "password_find");
				startActivity(intent);
			}
		}, null));

		register.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registration is not opened directly; the server config decides whether the
				// register screen or the help screen is shown.
				getStudentConfigValue();
			}
		}, null));
		iv_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the agreement tick and stores the result under "isAgree" as "agree" or
				// "reject".
				iv_agree.setSelected(!iv_agree.isSelected());
				ShareInfo.newInstance(LoginActivity.this).put("isAgree", iv_agree.isSelected() ? "agree" : "reject");
			}
		});
		linear_user_xieyi.setOnClickListener(new ClickProxy(1000, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//服务协议
				Intent intent = StartActivityTools.getActivityIntent(LoginActivity.this, "UserAgreementActivity");
				intent.putExtra("url", "https://www.app-docs.example/mbzsagreement.html");
				intent.putExtra("nativeTitle", "服务协议");
				startActivity(intent);
			}
		}, null));
		linear_user_zhengce.setOnClickListener(new ClickProxy(1000, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐私政策
				Intent intent = StartActivityTools.getActivityIntent(LoginActivity.this, "UserAgreementActivity");
				intent.putExtra("url", "https://www.app-docs.example/mbzsprivacy.html");
				intent.putExtra("nativeTitle", "隐私政策");
				startActivity(intent);
			}
		}, null));
		btn_lg_login.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UnificationManagementAppImp.getAppImp().hideSoftKeyboard(usernameEditText);
				// The agreement is only enforced on this click path; XTLogin itself does not check
				// it, so the event-driven login in onEventMainThread goes ahead without it.
				if(!iv_agree.isSelected()){
					ToastUtil.showToast(LoginActivity.this, "请勾选“我已阅读并同意《用户协议》和《隐私政策》”");
					return;
				}
				XTLogin();
			}
		}, null));
		usernameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The button looks enabled only when both name and password are non-empty and the
				// image code is either hidden or filled. For example, with the row visible and an
				// empty code, it stays unselected. The same test runs in all three watchers so
				// that editing any field re-evaluates it.
				if (usernameEditText.getText().length() > 0
						&& passwordEditText.getText().length() > 0
						&& (linear_img_code.getVisibility() != View.VISIBLE || et_img_code
								.getText().length() > 0)) {
					btn_lg_login.setSelected(true);
				} else {
					btn_lg_login.setSelected(false);
				}
			}
		});
		passwordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (passwordEditText.getText().length() > 0
						&& usernameEditText.getText().length() > 0
						&& (linear_img_code.getVisibility() != View.VISIBLE || et_img_code
								.getText().length() > 0)) {
					btn_lg_login.setSelected(true);
				} else {
					btn_lg_login.setSelected(false);
				}
			}
		});
		et_img_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (passwordEditText.getText().length() > 0
						&& usernameEditText.getText().length() > 0
						&& (linear_img_code.getVisibility() != View.VISIBLE || et_img_code
								.getText().length() > 0)) {
					btn_lg_login.setSelected(true);
				} else {
					btn_lg_login.setSelected(false);
				}
			}
		});
		// Pre-fills the last login name kept by the user-management app, if there is one.
		if (UnificationUserManagementApp.getAppImp().getLoginName() != null) {
			usernameEditText.setText(UnificationUserManagementApp.getAppImp()
					.getLoginName());
		}
		// Must be paired with the unregister in onDestroy, or the bus keeps a reference to a
		// destroyed activity.
		EventBus.getDefault().register(this);
	}

	private void XTLogin() {
		// Both values are trimmed, so surrounding spaces are neither validated nor sent to the
		// server.
		final String currentUsername = usernameEditText.getText().toString()
				.trim();
		final String currentPassword = passwordEditText.getText().toString()
				.trim();
		if (StringUtils.isEmpty(currentUsername)) {
			ToastUtil
					.showToast(
							LoginActivity.this,
							R.string.unification_login_module_User_name_cannot_be_empty);
			return;
		}
		if (StringUtils.isEmpty(currentPassword)) {
			ToastUtil
					.showToast(
							LoginActivity.this,
							R.string.unification_login_module_Password_cannot_be_empty);
			return;
		}
		//验证密码规则
		if (!Pattern.compile("(?=.*([a-zA-Z].*))(?=.*[0-9].*)[a-zA-Z0-9-*/+.~!@#$%^&*()]{8,20}$").matcher(currentPassword).matches()) {
			ToastUtil.showToast(LoginActivity.this,"密码需为8-20位字母和数字或符号的组合");
			return;
		}
		// No URL parameters are needed; only the body values carry data.
		HashMap<String, String> url = new HashMap<>();
		Map<String, String> values = new HashMap<>();
		values.put("username", currentUsername);
		values.put("uwd", currentPassword);
		// The user type is always sent as "Personal" from this screen.
		values.put("userType", "Personal");
		// The code is required only while its row is visible. A blank code stops the attempt
		// before the loading dialog appears.
		if (linear_img_code.getVisibility() == View.VISIBLE) {
			if (StringUtils.isBlank(et_img_code.getText().toString())) {
				ToastUtil.showToast(LoginActivity.this, "请输入验证码");
				return;
			} else {
				values.put("validateCode", et_img_code.getText().toString());
			}
		}
		UIHelper.showDialogForLoading(this, StringUtils.getStringById(LoginActivity.this,
				R.string.unification_login_module_Is_landing), false);
		// This lookup matches both name and password, so a record is found only if these exact
		// credentials were stored by an earlier successful login.
		user = DbUserService.getInstance(
				UnificationManagementAppImp.getAppImp().getApplication(),
				DbUser.class).getUser(currentUsername, currentPassword);
		RegisterRequestApi.loginXieTong(url, values,
				new RequestListener<LoginXjzxResponse>() {
					@Override
					public void requestCallBack(LoginXjzxResponse response) {
						if (response != null) {
							if (response.isVaild()) {
								Map<String, String> map = response
										.getData();
								// The session flag, credentials and server token are saved first;
								// later screens and the offline fallback below depend on these
								// keys.
								ShareInfo.newInstance(context).put("islogin",
										true);
								ShareInfo.newInstance(context).put("loginName",
										currentUsername);
								ShareInfo.newInstance(context).put("password",
										currentPassword);
								ShareInfo.newInstance(context).put("token",
										map.get("token"));
								if (user == null) {
									user = new DbUser();
								}
								user.setUserRealName(map.get("realName"));
								user.setUserId(map.get("userId"));
								user.setUserAvator(map.get("userPhoto"));
								user.setPersonalIdentityId(map
										.get("personalIdentityId"));
								user.setPersonalToken(map.get("personalToken"));
								user.setPersonalBusinessGatewayUrl(map
										.get("personalBusinessGatewayUrl"));
								user.setUserIdentityType("1");
								// The user counts as having joined a company exactly when the
								// reply carries a non-blank identityId.
								user.setJoinCompanyFlag(!StringUtils.isBlank(map.get("identityId")));
								user.setTmpIdentityId("");
								user.setCurrentIdentityId(map
										.get("identityId"));
								user.setUserType(map.get("userType"));
								user.setUserName(currentUsername);
								user.setUserPassword(currentPassword);
								user.setUserMobile(map.get("mobile"));
								user.setAccountId(map.get("imAccountId"));
								DbUserService
										.getInstance(
												UnificationManagementAppImp
														.getAppImp()
														.getApplication(),
												DbUser.class).insert(user);
								// A second record holds the organisation identity and its gateway
								// URLs, keyed by identityId and userId from the same reply.
								DbIdentityEntity entity = new DbIdentityEntity();
								entity.setEnterpriseId(map.get("enterpriseId"));
								entity.setPostName(map.get("postName"));
								entity.setOrganName(map.get("organName"));
								entity.setUserToken(map.get("token"));
								entity.setMessageGatewayUrl(map
										.get("messageGatewayUrl"));
								entity.setBusinessGatewayUrl(map
										.get("businessGatewayUrl"));
								entity.setPublicGatewayUrl(map
										.get("publicGatewayUrl"));
								entity.setIdentityId(map.get("identityId"));
								entity.setUserId(map.get("userId"));
								DbIdentityService
										.getInstance(
												UnificationManagementAppImp
														.getAppImp()
														.getApplication(),
												DbIdentityEntity.class).insert(
												entity);
								// goHomeActivity hides the loading dialog itself, so this branch
								// does not call hideDialogForLoading.
								goHomeActivity();
							} else {
								// Status 100 is a credential failure. The password and image code
								// are cleared so the next attempt must re-enter them.
								if (response.getStatus() == 100) {
									UIHelper.hideDialogForLoading();
									ToastUtil.showToast(LoginActivity.this, response.getMessage());
									passwordEditText.setText("");
									et_img_code.setText("");
									Map<String, String> attachMap = response.getAttach();
									String failCount = attachMap.get("failCount");
									try {
										// A failCount of "3" or more shows the image-code row, and
										// "2" hides it. A missing or non-numeric value throws
										// inside the try, so the row keeps its current visibility.
										if (Integer.parseInt(failCount) >= 3) {
											linear_img_code.setVisibility(View.VISIBLE);
											String imgAltCode = attachMap.get("validateCodeImage");
											if (!StringUtils.isBlank(imgAltCode)) {
												// Drops everything up to and including the first
												// comma before decoding. With no comma, indexOf
												// returns -1, so the whole string is used.
												Bitmap bitmap = BitmapUtil.stringtoBitmap(imgAltCode.substring(imgAltCode.indexOf(",") + 1));
												if (bitmap != null){
													iv_img_code.setImageBitmap(BitmapUtil.drawBg4Bitmap(Color.BLACK, bitmap));
												}
											}
										} else {
											linear_img_code.setVisibility(View.GONE);
										}
									} catch (Exception e) {
									}
								} else if (response.getStatus() == 403) {
									UIHelper.hideDialogForLoading();
									ToastUtil.showToast(LoginActivity.this,
											response.getMessage());
								} else {
									UIHelper.hideDialogForLoading();
									ToastUtil.showToast(LoginActivity.this, response.getMessage());
								}
							}
						} else {
							UIHelper.hideDialogForLoading();
							// With no response at all, login succeeds offline only if a local
							// record matches the typed name and password; the token and identity
							// are left as previously stored. This local variable shadows the
							// field.
							DbUser user = DbUserService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), DbUser.class).getUser(currentUsername, currentPassword);
							if (user == null) {
								ToastUtil.showToast(LoginActivity.this, "登录失败");
							} else {
								ShareInfo.newInstance(context).put("islogin",
										true);
								ShareInfo.newInstance(context).put("loginName",
										currentUsername);
								ShareInfo.newInstance(context).put("password",
										currentPassword);
								goHomeActivity();
							}
						}
					}
				});
	}

	private void goHomeActivity() {
		// Tells other subscribers to refresh the shown avatar before the next screen starts.
		EventBus.getDefault().post(new EventBusObject("update_login_user_avator"));
		Intent intent = StartActivityTools.getActivityIntent(LoginActivity.this,
				"InitActivity");
		// Marks the launch as coming from login so InitActivity can tell it apart from other
		// entries.
		intent.putExtra("from", "from_login");
		startActivity(intent);
		// The dialog is hidden here rather than by each caller, just before this activity
		// finishes.
		UIHelper.hideDialogForLoading();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * greenrobot EventBus delivers this on the main thread because of the method name, so the
	 * views can be updated directly.
	 */
	public void onEventMainThread(EventBusObject event) {
		if ("login_api".equals(event.getType())) {
			// The object is cast unchecked; a "login_api" event must carry a string map with
			// "mobile" and "password" keys.
			Map<String, String> map = (Map<String, String>) event.getObject();
			String userName = map.get("mobile");
			String pwd = map.get("password");
			usernameEditText.setText(userName);
			passwordEditText.setText(pwd);
			// Hiding the image-code row means XTLogin sends no validateCode for this automatic
			// attempt.
			linear_img_code.setVisibility(View.GONE);
			XTLogin();
		}
	}
	/**
	 * 获取配置信息
	 */
	private void getStudentConfigValue() {
		LinkedMap url = new LinkedMap();
		Map<String, String> values = new LinkedMap();
		// Asks the server whether self-registration is switched on.
		values.put("configKey", "REGISTRY_OPEN");
		RegisterRequestApi.getConfigValue(url, values,
				new RequestListener<BaseResponse<String, String>>() {
					@Override
					public void requestCallBack(BaseResponse<String, String> response) {
						if (response != null) {
							if (response.isVaild()) {
								// Only the exact value "1" opens the registration form; "0", any
								// other value, an invalid reply or no reply all lead to the help
								// screen.
								if ("1".equals(response.getData())) {
									Intent intent = StartActivityTools.getActivityIntent(LoginActivity.this,
											"SchoolStudentRegistActivity");
									intent.putExtra("nextTitle", "注册");
									intent.putExtra("registType", "regist_personal");
									startActivity(intent);
								} else {  //1 开放  0  不开放
									StartActivityTools.startActivity(LoginActivity.this, "StudentRegistyHelpActivity");
								}
							} else {
								StartActivityTools.startActivity(LoginActivity.this, "StudentRegistyHelpActivity");
							}
						} else {
							StartActivityTools.startActivity(LoginActivity.this, "StudentRegistyHelpActivity");
						}
					}
				});
	}
}
