/*
 * Logs the user into a meeting server from launch parameters, then picks a room. onCreate loads
 * the config and computes a hardware id from the Wi-Fi MAC. It then builds a full-screen waiting
 * dialog and parses the launching intent into login fields. loginMeeting joins those fields into
 * an "&key=value" string, keeps it in m_params and passes it to the native connect call through
 * SetCOnnectServer. Outcomes arrive as messages on the static MyHandler: failure codes show a
 * dialog that finishes the activity and posts an exit command, a room-list message joins or lists
 * rooms, and success sets a result and finishes.
 */
package com.gallelor.android.ActiveMeeting7;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.com.lanrator.adapter.ClassListAdapter;
import cn.com.lanrator.utils.AppMessage;
import cn.com.lanrator.utils.CommonUtil;
import cn.com.lanrator.utils.MeetingListBack;
import cn.com.lanrator.utils.SpUtil;
import cn.com.lanrator.view.CustomStyleDialog;

import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.domain.ConfigService;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Login1Activity extends Activity implements View.OnClickListener {
	public static  final String PREF = "ACTIVEMEETING_PREF";
	public  static final int REQ_LOGIN_list = 30;
	private static final int REQ_LOGIN_list_cancel = 31;
	public static final String PREF_SERVERIP = "ServerIP";
	public static final String PREF_SERVERPORT = "ServerPort";
	public static final String PREF_ROOMID = "RoomID";
	public static final String PREF_ENTERPRISE = "Enterprise";
	public static final String PREF_USERNAME = "UserName";
	public static final String PREF_PASSWORD = "Password";
	public static final String PREF_NOTEPATH = "NotePath";
	public static final String PREF_PROTOCOL = "Protocol";
	/**
	 * Shared-preferences key holding a JSON object of per-room notify entries, keyed by the room
	 * id as a string.
	 */
	public static final String LOGED_NOTIFY_ROOM_INFOS = "loged.notify.room.infos.storage.json";
	/**
	 * Boolean preference set to true whenever changeNotifyRoomList removes an entry from that JSON
	 * object.
	 */
	public static final String LOGED_NOTIFY_ROOM_INFOS_UPDATE = "loged.notify.room.infos.update";
	public static final String PREF_CLASSPWD = "PasswordMeeting";
	public static final String PREF_APPLETYPE = "applyType";
	public static final String PREF_CHECKSAVEPASSWORD = "CheckSavePassword";
	public static final String PREF_CHECKANONYMOUS = "CheckAnonymous";
	public static final String PREF_CHECKENTERPRISE = "CheckEnterprise";

	/**
	 * Points at the most recently created instance; SetClearData sets it back to null.
	 */
	public static Login1Activity m_LoginActivity = null;

	private String TAG = "Login1Activity";
	
	/**
	 * Created in onCreate and set to null by SetClearData; login outcomes are posted to it as
	 * messages.
	 */
	public static MyHandler myHandler = null;
	public static MeetingListBack m_MeetingListBack = null;

	private ConfigEntity configEntity;
	/**
	 * Hardware id taken from the last two MAC bytes and sent as the hid parameter; it stays 0 when
	 * no MAC is available.
	 */
	private int mHID = 0;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private PendingIntent mPendingIntent;
	private Intent mIntent;
	public String mUserName;

	String txtRoomID = "";
	String txtServerIP = "";
	String txtEnterpriseName = "";
	/**
	 * Default TCP port, replaced by a srvtcpport launch parameter and sent as srvtcpport.
	 */
	String txtServerPort = "11010";
	String txtUserName = "";
	String txtPasswordUser = "";
	String txtPasswordMeeting = "";
	/**
	 * Both start empty and are only set from parsed values, so "&guid=" and "&areaid=" are sent
	 * even when the launch parameters give no value.
	 */
	String loginGUID = "";
	String loginAreaID = "";
	String mRoomName = "";
	/**
	 * Host used for LiveUC logins; a non-zero ServerUTF8 parameter replaces it with the srvip
	 * value parsed so far, so srvip must come before ServerUTF8 in the parameter list.
	 */
	public String LIVEUC_SERVER = "master.conference.example";
	/**
	 * Extra master hosts, appended only in LiveUC mode and only when non-empty, each paired with
	 * port 11010.
	 */
	public String MASTER_IP0="";
	public  String MASTER_IP1="";
	public String MASTER_IP2="";
	String m_classpwd = "";
	String roomid_input = "";
	/**
	 * The last parameter string sent to the server; retries after a forced kick-out reuse it with
	 * a flag appended.
	 */
	public String m_params = "";
	/**
	 * True while a room list is pending; onLayoutClick hides the keyboard only while it is false.
	 */
	private boolean showMeeting = false;
	private SharedPreferences sp;
	AlphaAnimation alphaAnimation2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imm_waiting);
		// The background is chosen first because initWaitingDialog reads resID;
		// isActiveMeetingRoomList also loads configEntity as a side effect.
		if (isActiveMeetingRoomList()) {
			resID = CommonUtil.getResourceID(this, getString(R.string.imm_iativemeeting_login_roomlist_third_party), "drawable", R.drawable.imm_login_acitvemmeeting_bg);
		}else {
			resID = CommonUtil.getResourceID(this, getString(R.string.imm_login_meeting_bg_third_party), "drawable", R.drawable.imm_login_meeting_bg);
		}
		// The handler and static instance must exist before getParameterByIntent, because that
		// call can start a login whose results are posted here.
		myHandler = new MyHandler(this);
		m_LoginActivity = this;
		configEntity = ConfigService.LoadConfig(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, (WindowManager.LayoutParams.FLAG_FULLSCREEN));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));

		// Computed before the intent is parsed, since loginMeeting sends mHID as hid.
		mHID = LocalMacAddressToInt(getLocalMacAddress());
		sp = SpUtil.getSharePerference(this);
		initWaitingDialog();
		findViews();
		setListeners();	
		restorePrefs();
		// Can call loginMeeting itself and set loginByIntent, which the auto-login check below
		// depends on.
		getParameterByIntent();	
		// An empty or non-numeric room id, such as the initial "" when no parameters were parsed,
		// throws NumberFormatException, so no notify entry is removed.
		try {
			changeNotifyRoomList(Integer.parseInt(txtRoomID));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Auto-login runs only for non-LiveUC configs that the intent has not already logged in,
		// so the server is not connected to twice.
		if(configEntity.isAutoLogin&&!configEntity.isLiveUC&&!loginByIntent){
			loginMeeting();
		}
	}

	@Override
	public void onConfigurationChanged(
			Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void findViews() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Returns null when Wi-Fi has no connection info; otherwise returns the MAC string as the
	 * platform reports it.
	 */
	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info == null)
			return null;

		return info.getMacAddress();
	}

	// Uses the last two bytes of the MAC address as the hardware id.
	public int LocalMacAddressToInt(String mac) {
		int macValue = 0;
		if (mac == null) {
			Log.d(TAG, "getMacAddress : null ");
			return macValue;
		}

		// For "00:11:22:33:AB:CD" the last two parts join to "ABCD", which parses as hex to 43981;
		// any string that does not split into six parts yields 0.
		String[] macList = mac.split(":");
		if (macList.length == 6) {
			macValue = Integer.parseInt(macList[4] + macList[5], 16);
		}

		return macValue;
	}

	/**
	 * Only the Activity constructor sets the weak reference; handleMessage returns early once that
	 * activity has been garbage-collected.
	 */
	public class MyHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		public MyHandler(Looper looper) {
			super(looper);
		}

		public MyHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Activity activity;
			try{
			activity = mActivityReference.get();
			if (activity == null)
				return;

			super.handleMessage(msg);
				mDlg_waiting.dismiss();
				switch (msg.what) {
				case AppMessage.AppMessageNOTIFY_LoginFailed:
					// arg1 carries the login result code
					switch (msg.arg1) {
					// Code 0 shows nothing and leaves the activity open.
					case 0:
						break;
					case 1: {
						String errstr = getString(R.string.imm_login_error_userwrong);
						new AlertDialog.Builder(Login1Activity.this)
								.setTitle(getString(R.string.imm_prompt))
								.setMessage(errstr)
								.setPositiveButton(
										getString(R.string.imm_ok),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
												activityeixt();
											}

										}).show();
					}
						break;
					// Code 2 means the user is already logged in elsewhere: OK appends
					// forceKickout=1 to m_params and reconnects with the same parameters, while
					// Cancel finishes and posts the exit command.
					case 2:
						String errstr = getString(R.string.imm_login_error_userlogined);
						CustomStyleDialog.Builder customBuilder = new CustomStyleDialog.Builder(
								Login1Activity.this).setTitle(getString(R.string.imm_prompt));
						customBuilder
								.setMessage(
										getString(R.string.imm_login_error_userlogined)
												+ getString(R.string.imm_login_error_userlogined_forceKickout))
								.setPositiveButton(
										getString(R.string.imm_tv_ok),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The contains check keeps the flag from being
												// appended again when the user retries more than
												// once.
												if (!m_params
														.contains("forceKickout")) {
													m_params += "&forceKickout=1";
												}
												customBuilder
														.CancelPostionButton();
												SetCOnnectServer();
												dialog.dismiss();
											}
										})
								.setNegativeButton(
										getString(R.string.imm_tv_cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												customBuilder
														.CancelPostionButton();
												finish();
												activityeixt();
											}
										}).create().show();
						customBuilder.setPositiveButton(
								getString(R.string.imm_tv_ok), 10);
						break;
					case 6:
						errstr = getString(R.string.imm_login_error_countlimit);
						new AlertDialog.Builder(Login1Activity.this)
								.setTitle(getString(R.string.imm_prompt))
								.setMessage(errstr)
								.setPositiveButton(
										getString(R.string.imm_ok),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
												activityeixt();
											}

										}).show();
						break;
					case 8:
						errstr = getString(R.string.imm_login_error_noslaver);
						new AlertDialog.Builder(Login1Activity.this)
								.setTitle(getString(R.string.imm_prompt))
								.setMessage(errstr)
								.setPositiveButton(
										getString(R.string.imm_ok),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
												activityeixt();
											}

										}).show();
						break;
					// Code 0x0010 (16) shows the no-permission message; any code not listed, such
					// as 3, falls to the network-error dialog below.
					case 0x0010:
						errstr = getString(R.string.imm_login_error_nopower);
						new AlertDialog.Builder(Login1Activity.this)
								.setTitle(getString(R.string.imm_prompt))
								.setMessage(errstr)
								.setPositiveButton(
										getString(R.string.imm_ok),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
												activityeixt();
											}
										}).show();
						break;
					default:
						errstr = getString(R.string.imm_login_error_internet);
						new AlertDialog.Builder(Login1Activity.this)
								.setTitle(getString(R.string.imm_prompt))
								.setMessage(errstr)
								.setPositiveButton(
										getString(R.string.imm_ok),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
												activityeixt();
											}
										}).show();
						break;
					}
					break;
				// The server has sent the room list; rcvNotifyShowMeetingList joins a single room
				// or hands several rooms on.
				case AppMessage.AppMessageNOTIFY_SHOWROOMLIST:
					rcvNotifyShowMeetingList();
					break;
				// Same retry as the code-2 OK button, without asking the user.
				case AppMessage.AppMessageforceKickoutagain:
					if(!m_params.contains("forceKickout")) 
						m_params = m_params + "&forceKickout=1";
					SetCOnnectServer();
					break;
				case AppMessage.AppMessageNOTIFY_LoginOutClear:
					SetClearData();
					break;
				// Reports success to the caller with the main activity's result code and closes
				// this screen.
				case AppMessage.AppMessageNOTIFY_LoginSuccess:
					setResult(ActiveMeeting7Activity.RESULT_LoginSuccess);
	                finish();
				default:
					break;
			}
			}catch (Exception e){}
		}
	}
	
	/**
	 * Encodes m_params as GBK when the server is not in UTF-8 mode, otherwise with the platform
	 * default charset, then sends the local IP and version to native code; loginMeeting sets
	 * mbServerUtf8 before calling this.
	 */
	public void SetCOnnectServer(){
		if(!ActiveMeeting7Activity.mbServerUtf8)
		{
			try {					
				// If GBK encoding throws, the connect call is skipped but the IP and version are
				// still sent.
				ActiveMeeting7Activity.nativeConnectServer(m_params.getBytes("GBK"), 3, UDPServer.PORT);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		else{
			ActiveMeeting7Activity.nativeConnectServer(m_params.getBytes(), 3, UDPServer.PORT);
		}
		
		ActiveMeeting7Activity.nativeSetIPVersion(ActiveMeeting7Activity .m_StrIP.getBytes(), ActiveMeeting7Activity.strVersion.getBytes());
	}
	boolean paramsFromUriPath = false;
	boolean loginByIntent = false;
	int struserID = 0;
	private Dialog mDlg_waiting = null;
	private LinearLayout layDialog = null;
	LayoutInflater inflater =null;
	private int resID;
	/**
	 * Builds the login string in two main branches: LiveUC logins use LIVEUC_SERVER as host, all
	 * others use txtServerIP. Both branches share the common tail appended below.
	 */
	void loginMeeting() {
		String params;
		if (configEntity.isLiveUC) {
			if (ActiveMeeting7Activity.isAnonymous) {
				// An anonymous LiveUC login needs a room id; without one it shows a toast and
				// returns before any connect or waiting dialog.
				if (txtRoomID == null || "".equals(txtRoomID)) {
					Toast.makeText(Login1Activity.this, getString(R.string.imm_tip_inputRoomID),
							Toast.LENGTH_SHORT).show();
					return;
				}

				params = "&srvip=";
				params += LIVEUC_SERVER;
				params += "&username=";
				params += txtUserName;
				params += "&classpwd=";
				params += txtPasswordMeeting;
				// Anonymous logins send the meeting password both as classpwd and as password.
				params += "&usertype=0";
				params += "&anonymoususer=1";
				params += "&roomid=";
				params += txtRoomID;
				params += "&password=";
				params += txtPasswordMeeting;

			} else {
				params = "&srvip=";
				params += LIVEUC_SERVER;
				params += "&username=";
				// A user name that already contains "|" is sent as is; otherwise the enterprise is
				// prefixed, so enterprise "ent" and user "user1" give "ent|user1".
				if(txtUserName.indexOf("|")>=0)
					params += txtUserName;
				else
					params += txtEnterpriseName + "|" + txtUserName;
				params += "&roomid=";
				params += txtRoomID;
				params += "&password=";
				params += txtPasswordUser;
				
				// When the parameters came from a URI path with a non-zero userid, the login name,
				// id, qualified name and password are written to the "IMM_IPHONE" preferences.
				if(paramsFromUriPath && struserID!=0){
					sp = this.getSharedPreferences("IMM_IPHONE", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();//获取编辑器
					editor.putString("loginname", configEntity.USERNAME);
					editor.putInt("userId", struserID);
					editor.putString("username", txtEnterpriseName + "|" + configEntity.USERNAME);
					editor.putString("password", configEntity.USERPASSWORD);
					editor.commit();
				}
			}
			// LiveUC sends appver 2 for meetings and 1 for education, and no appver for any other
			// type; the non-LiveUC branch below defaults to 2.
			if (configEntity.applyType == ConfigEntity.AT_MEETING) {
				params += "&appver=2";
			} else if (configEntity.applyType == ConfigEntity.AT_EDUCATION) {
				params += "&appver=1";
			}
			// LiveUC logins always run in UTF-8 mode, which makes SetCOnnectServer send the string
			// without GBK encoding.
			params += "&serverutf8=1";
			ActiveMeeting7Activity.mbServerUtf8 = true;
		} else {
			if (ActiveMeeting7Activity.isAnonymous) {

				params = "&srvip=";
				params += txtServerIP;
				params += "&username=";
				params += txtUserName;
				params += "&classpwd=";
				params += txtPasswordMeeting;
				params += "&usertype=0";
				params += "&anonymoususer=1";
				params += "&roomid=";
				params += txtRoomID;
				params += "&password=";
				params += txtPasswordMeeting;

			} else {
				params = "&srvip=";
				params += txtServerIP;
				params += "&username=";
				params += txtUserName;
				params += "&roomid=";
				params += txtRoomID;
				params += "&password=";
				params += txtPasswordUser;
			}

			if (configEntity.applyType == ConfigEntity.AT_MEETING) {
				params += "&appver=2";
			} else if (configEntity.applyType == ConfigEntity.AT_EDUCATION) {
				params += "&appver=1";
			} else {
				params += "&appver=2";
			}
			
			// Outside LiveUC, UTF-8 mode is on only when the server host equals this exact string.
			if(txtServerIP.equals("master.conference.example"))
			{
				ActiveMeeting7Activity.mbServerUtf8 = true;
				params += "&serverutf8=1";
			}else{
				ActiveMeeting7Activity.mbServerUtf8 = false;
			}
			// getParameterByIntent defaults the room id to "0", so a launch without roomid asks
			// for a room by name when one was given.
			if("0".equals(txtRoomID) && mRoomName!= null){
				params += "&roomname=";
				params += mRoomName;
			}
		}
		if(configEntity.isLiveUC){
			if(!MASTER_IP0.equals("")){
				params += "&master_ip0=";
				params += MASTER_IP0;
				params += "&master_port0=";
				params += "11010";
			}
			if(!MASTER_IP1.equals("")){
				params += "&master_ip1=";
				params += MASTER_IP1;
				params += "&master_port1=";
				params += "11010";
			}
			if(!MASTER_IP2.equals("")){
				params += "&master_ip2=";
				params += MASTER_IP2;
				params += "&master_port2=";
				params += "11010";
			}
		}
		
		params += "&srvtcpport=";
		params += txtServerPort;
		params += "&rcvprotocol=";
		params += configEntity.protocol;
		params += "&sendprotocol=";
		params += configEntity.protocolsend;
		if (loginGUID != null) {
			params += "&guid=";
			params += loginGUID;
		}
		params += "&hid=";
		params += mHID;
		if (loginAreaID != null) {
			params += "&areaid=";
			params += loginAreaID;
		}
		savePrefs();
		// Publishes the room id to the main activity before connecting.
		ActiveMeeting7Activity.m_roomid = txtRoomID;
		// m_params must be set before SetCOnnectServer, which sends this field rather than the
		// local string.
		m_params = params;
		// Gives native code its file directories before the connection is opened.
		ActiveMeeting7Activity.nativeSetFileDir(ActiveMeeting7Activity.mLocalFilePath.getBytes(), getApplicationContext().getFilesDir().getAbsolutePath().getBytes());
		
		SetCOnnectServer();
		// The dialog stays up until MyHandler dismisses it on the next message.
		mDlg_waiting.show();
	}

	public void showMeetingList() {
		final ClassListAdapter classLsitAdapter = new ClassListAdapter(this,
				ActiveMeeting7Activity.mClassList);
		final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A room with a password prompts for it; empty input only shows a toast, and
				// nativeLoginRoom returning 0 closes with RESULT_OK and the room name.
				ClassList.ClassInfo classInfo = ActiveMeeting7Activity.mClassList.roomList
						.get(position);
				if (classInfo.roomPass != null) {
					final EditText editPwd = new EditText(Login1Activity.this);
					new AlertDialog.Builder(Login1Activity.this)
							.setTitle(getString(R.string.imm_meeting_password_title))
							.setView(editPwd)
							.setPositiveButton(
									getString(R.string.imm_ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											try {
												InputMethodManager imm = (InputMethodManager) 
														getSystemService(INPUT_METHOD_SERVICE);  
												imm.hideSoftInputFromWindow(editPwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
											} catch (Exception e) {
												e.printStackTrace();
											}
											String pwd = editPwd.getText()
													.toString();
											if ("".equals(pwd)) {
												Toast.makeText(
														getApplicationContext(),
														getResources()
																.getString(
																		R.string.imm_password_no_null),
														Toast.LENGTH_SHORT)
														.show();
											} else {
												int ret = ActiveMeeting7Activity
														.nativeLoginRoom(
																classInfo.roomid,
																pwd.getBytes(),
																pwd.getBytes().length);
												if (ret == 0) {
													showMeeting = false;
													Intent i = new Intent();
													i.putExtra("roomName",
															classInfo.roomName);
													setResult(RESULT_OK, i);
													finish();
												} else {
													Toast.makeText(
															getApplicationContext(),
															getResources()
																	.getString(
																			R.string.imm_room_password_error),
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										}
									})
							.setNegativeButton(
									getString(R.string.imm_cancel1),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											try {
												InputMethodManager imm = (InputMethodManager) 
														getSystemService(INPUT_METHOD_SERVICE);  
												imm.hideSoftInputFromWindow(editPwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
											} catch (Exception e) {
												e.printStackTrace();
											}

										}

									}).show();
				} else {
					// A room without a password is joined with no password bytes and closes with
					// RESULT_OK whatever the native call returns.
					ActiveMeeting7Activity.nativeLoginRoom(classInfo.roomid,
							null, 0);
					showMeeting = false;
					Intent i = new Intent();
					i.putExtra("roomName", classInfo.roomName);
					setResult(RESULT_OK, i);
					finish();
				}
			}
		};
		// Marks the list as showing so onLayoutClick leaves the keyboard alone.
		showMeeting = true;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result for this request finishes the activity; only RESULT_OK is passed on, with
		// an empty intent.
		if (requestCode == REQ_LOGIN_list) {
			if (resultCode == REQ_LOGIN_list_cancel) {
				finish();
			} else {
				if (resultCode ==  RESULT_OK) {
					setResult(RESULT_OK, new Intent()); 
					finish();
				}else {
					finish();
				}
			}
		}
	}
	/**
	 * Always notifies the list callback first, then branches on room count: more than one room is
	 * handed back to the callback, exactly one is joined directly, and none shows a dialog that
	 * exits.
	 */
	public void rcvNotifyShowMeetingList(){
		if(m_MeetingListBack!=null)
			m_MeetingListBack.Meetinglistback();
		if(ActiveMeeting7Activity.mClassList.roomList.size()>1){
			if(m_MeetingListBack!=null)
				m_MeetingListBack.finishMeetingListBack();
		}else if (ActiveMeeting7Activity.mClassList.roomList.size()==1) {
			if (ActiveMeeting7Activity.mClassList.roomList.get(0).roomPass == null) {
				ClassList.ClassInfo info = ActiveMeeting7Activity.mClassList.roomList.get(0);
				ActiveMeeting7Activity.nativeLoginRoom(info.roomid,null, 0);
				Intent i = new Intent();
 				i.putExtra("roomName",info.roomName);
 				setResult(Activity.RESULT_OK,i);
 				finish();
			}else {
				// m_classpwd comes from the classpwd parameter and is "" otherwise; a room
				// password "123" is joined only when classpwd=123 was given, else a toast is shown
				// and the activity stays open.
				if (m_classpwd.equals(ActiveMeeting7Activity.mClassList.roomList.get(0).roomPass)) {
					ClassList.ClassInfo info = ActiveMeeting7Activity.mClassList.roomList.get(0);
					ActiveMeeting7Activity.nativeLoginRoom(info.roomid,m_classpwd.getBytes(), m_classpwd.getBytes().length);
					Intent i = new Intent();
	 				i.putExtra("roomName",info.roomName);
	 				setResult(Activity.RESULT_OK,i);
	 				finish();
				}else {
					Toast.makeText(this, getResources().getString(R.string.imm_no_login_room), Toast.LENGTH_LONG).show();
				}
			}
		}else {
				try {
					new AlertDialog.Builder(Login1Activity.this)
							.setTitle(getString(R.string.imm_prompt))
							.setMessage(getString(R.string.imm_room_no_use))
							.setPositiveButton(
									getString(R.string.imm_ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											finish();
											activityeixt();
										}
									}).show();
				}catch(Exception e){
					
				}
		}
	}

	/**
	 * Asks the main activity to exit by posting its exit command; nothing is sent when its handler
	 * is null.
	 */
	public void activityeixt() {
		if (ActiveMeeting7Activity.mHandler != null) {
			Message msg = AppMessage.GetMessage(ActiveMeeting7Activity.mHandler,
					AppMessage.AppMessageCMD_exit);
			ActiveMeeting7Activity.mHandler.sendMessage(msg);
		}
	}

	private void setListeners() {
	}

	private void savePrefs() {
	}

	private void restorePrefs() {
		// Copies the configured note path to the main activity.
		ActiveMeeting7Activity.mNotefilePath =  configEntity.notePath ;
	}
	/**
	 * Reads login parameters from the launching intent, then logs in. A URI with scheme, host and
	 * path takes the parameters from the path; otherwise the raw data string must name
	 * "activemeeting" or "liveuc", which also chooses the mode.
	 */
	public void getParameterByIntent() {
		Intent intent = this.getIntent();
		if (intent == null) {
			return; // 没有Intent数据
		}
		String s = null;
		Uri uri   =   null;
		String scheme = null;
		String host = null;
		String path = null;
		try {
			uri = getIntent().getData();
			// Only a URI with scheme, host and path takes this route, and paramsFromUriPath then
			// lets loginMeeting store the credentials.
			if(uri!=null && uri.getScheme()!=null && uri.getHost()!=null && uri.getPath()!=null)
			{
				scheme = uri.getScheme();
				host = uri.getHost();
				path = uri.getPath();
				
				// The path carries the login parameters, so it is not logged
				Log.i("ActiveMeeting7","scheme="+scheme+" host="+host);
				// A path "/a=1&b=2" becomes "a=1&b=2"; an empty path throws and the outer catch
				// skips the login.
				if (path.charAt(0) == '/'){
					s = path.substring(1);
		        }
		        else{
		        	s = path;
		        	}
				paramsFromUriPath = true;
			}
			else
			{
				String dataString = intent.getDataString(); // 获取Intent中的数据
				if(dataString==null)
					return;
				// A data string naming neither "activemeeting" nor "liveuc" returns without
				// logging in, leaving onCreate's auto-login to run.
				if (dataString.contains("activemeeting")) {
					configEntity.isLiveUC = false;
				} else {
					if (!dataString.contains("liveuc"))
						return;
					configEntity.isLiveUC = true;
				}
				// The parameters follow the first ':'
				s = dataString.substring(dataString.indexOf(':') + 1);
			}
			// Defaults to room 0 so that a launch without roomid asks for a room by name.
			txtRoomID = "0";
		 {
		  
			// Each "key=value" pair is matched case-insensitively; pairs without a value are
			// skipped, and a value containing '=' keeps only its text up to the next '='.
			String[] paramlist = s.split("&");
			for (String param : paramlist) {
				String[] arrpile = param.split("=");
				if(arrpile.length > 1){
					if (arrpile[0].compareToIgnoreCase("srvip") == 0) {
						txtServerIP = arrpile[1];
						SharedPreferences.Editor editor = SpUtil.getSharePerference(this).edit();
						editor.putString("join_et_server", arrpile[1]);
						editor.commit();
					} else if(arrpile[0].compareToIgnoreCase("enterprisename") == 0){
						txtEnterpriseName = arrpile[1];
					} else if(arrpile[0].compareToIgnoreCase("srvtcpport") == 0){
						txtServerPort = arrpile[1];
					} else if(arrpile[0].compareToIgnoreCase("username") == 0){
						// The user name is skipped for anonymous users only if anonymoususer
						// appeared earlier in the list, so parameter order matters.
						if(!ActiveMeeting7Activity.isAnonymous)
							txtUserName =  URLDecoder.decode(arrpile[1], "UTF-8");
					} else if(arrpile[0].compareToIgnoreCase("nickname") == 0){
						if(txtUserName==null || txtUserName.equals("")){
							txtUserName =  URLDecoder.decode(arrpile[1],"UTF-8");
						}
					} else if(arrpile[0].compareToIgnoreCase("password") == 0){
						// Also stored in the config, which onPause saves.
						txtPasswordUser = arrpile[1];
						configEntity.USERPASSWORD = arrpile[1];
					} else if(arrpile[0].compareToIgnoreCase("roomid") == 0){
						txtRoomID = arrpile[1];
					} else if(arrpile[0].compareToIgnoreCase("classpwd") == 0){
						txtPasswordMeeting = arrpile[1];
						m_classpwd = arrpile[1];
					 } else if(arrpile[0].compareToIgnoreCase("sendprotocol") == 0){
						 configEntity.protocolsend = Integer.parseInt(arrpile[1]);	 
					 } else if(arrpile[0].compareToIgnoreCase("revprotocol") == 0){
						 configEntity.protocol = Integer.parseInt(arrpile[1]);
					 } else if(arrpile[0].compareToIgnoreCase("anonymoususer") == 0){
						 // Only the value 1 makes the login anonymous; any other number clears the
						 // flag.
						 ActiveMeeting7Activity.isAnonymous = Integer.parseInt(arrpile[1]) == 1 ? true : false;
					 } else if(arrpile[0].compareToIgnoreCase("guid") == 0){
						 loginGUID = arrpile[1];
					 } else if(arrpile[0].compareToIgnoreCase("areaid") == 0){
						 loginAreaID = arrpile[1];
					 } else if(arrpile[0].compareToIgnoreCase("AppVer") == 0){
						 configEntity.applyType =  Integer.parseInt(arrpile[1]);
					 } else if(arrpile[0].compareToIgnoreCase("roomname") == 0){
						 mRoomName = arrpile[1];
					 } else if(arrpile[0].compareToIgnoreCase("mode") == 0){
						 ActiveMeeting7Activity.mode = Integer.parseInt(arrpile[1]);
					 }  else if(arrpile[0].compareToIgnoreCase("userid") == 0){
						 struserID = Integer.parseInt(arrpile[1]);
					 }  else if(arrpile[0].compareToIgnoreCase("ServerUTF8") == 0){
						 if(Integer.parseInt(arrpile[1])==0)
							 configEntity.isLiveUC = false;
						 else {
						 configEntity.isLiveUC = true;
						 LIVEUC_SERVER = txtServerIP;
				        }
					 }else if(arrpile[0].compareToIgnoreCase("master_ip0") == 0){
						 MASTER_IP0 = arrpile[1];
					 }else if(arrpile[0].compareToIgnoreCase("master_ip1") == 0){
						 MASTER_IP1 = arrpile[1];
					 }else if(arrpile[0].compareToIgnoreCase("master_ip2") == 0){
						 MASTER_IP2 = arrpile[1];
					 }
				}
			}
			 
 
		// Marks the login as started here so onCreate skips auto-login; an Integer.parseInt
		// failure above jumps to the catch and skips both.
		loginByIntent = true;
		loginMeeting();
		 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every '%' and decodes the remaining hex pairs as UTF-8, so "%41%42" becomes "AB";
	 * with an odd count the last digit is dropped, and a bad pair leaves a zero byte.
	 */
	public String toStringHex2(String Stringtext) {	
		Stringtext = Stringtext.replaceAll("%", "");	
		byte[] baKeyword = new byte[Stringtext.length() / 2];	
		for (int i = 0; i < baKeyword.length; i++) {	
			try {	
				baKeyword[i] = (byte) (0xff & Integer.parseInt(	
						Stringtext.substring(i * 2, i * 2 + 2), 16));	
			} catch (Exception e) {	
				e.printStackTrace();	
			}	
		}	
		try {	
			Stringtext = new String(baKeyword, "utf-8");// 使用指定的字符集将字节数组构造成字符串	
		} catch (Exception e1) {	
			e1.printStackTrace();	
		}	
		return Stringtext;	
	}
	/**
	 * Same decoding as toStringHex2, but the input must already be bare hex digits with no '%'
	 * signs.
	 */
	public static String toStringHex1(String s) {
		byte[] baKeyword = new byte[s.length() / 2];
		for (int i = 0; i < baKeyword.length; i++) {
			try {
				baKeyword[i] = (byte) (0xff & Integer.parseInt(s.substring(i * 2, i * 2 + 2),16));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			s = new String(baKeyword, "utf-8");// 使用指定的字符集将字节数组构造成字符串
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return s;
	}
	/**
	 * Walks the string, copying plain characters and decoding each run of len characters that
	 * starts at a '%'. For "a%41%42b" with len 6, "a" is copied, "%41%42" becomes "AB" and "b" is
	 * appended, giving "aABb". When fewer than len characters remain, substring throws.
	 */
	public String toStringHex(String s,int len) {		
		if (s.indexOf("%") < 0)		
			return s;
		String reString = "";
		while(s.indexOf("%") >= 0)
		{
			int indexStart = s.indexOf("%");
			if(indexStart == 0)
			{
				String s1 = s.substring(0, len);
				String s2 = s.substring(len);
				
				s1 = s1.replaceAll("%", "");
				byte[] baKeyword = new byte[s1.length() / 2];
				for (int i = 0; i < baKeyword.length; i++) {
					try {
						baKeyword[i] = (byte) (0xff & Integer.parseInt(s1
								.substring(i * 2, i * 2 + 2), 16));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					s1 = new String(baKeyword, "utf-8");// 使用指定的字符集将字节数组构造成字符串
					reString += s1;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				s = s2;
			}
			else
			{
				reString += s.substring(0, 1);
				s = s.substring(1);
			}				
		}
						
		return reString += s;
		
	}

	/**
	 * Resets login state after logout; clearing the static handler and instance leaves later
	 * messages with no target here.
	 */
	public void SetClearData() {
		m_params = null;
		showMeeting = false;
		myHandler = null;
		configEntity = null;
		sp = null;
		inflater = null;
		alphaAnimation2 = null;
		paramsFromUriPath = false;
		struserID = 0;
		sp = null;
		inflater = null;
		alphaAnimation2 = null;
		
		roomid_input = "";
		m_classpwd = "";
		LIVEUC_SERVER = "master.conference.example";
		mHID = 0;
		myHandler = null;
		configEntity =null;
		mUserName = null;
		m_LoginActivity= null;
			
	}
	/**
	 * Full-screen dialog shown while connecting; it depends on resID being set first in onCreate.
	 */
	void initWaitingDialog()
	{		
		mDlg_waiting = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen );
		inflater = getLayoutInflater();
		layDialog = (LinearLayout)inflater.inflate(R.layout.imm_waiting1, null);
		layDialog.setBackgroundResource(resID);
		mDlg_waiting.setContentView(layDialog);
	}

	@Override
	protected void onPause() {
		 // Persists the config, including values the launch parameters changed, such as password
		 // and protocols.
		 ConfigService.SaveConfig(this, configEntity);		
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Room-list launches run in portrait, all others in landscape.
		if(isActiveMeetingRoomList()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds the custom view of mNotification, which must already be non-null.
	 */
	private void initializeNotificationView(String title, String text, int iconID) {
		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.imm_notification);
		remoteViews.setImageViewResource(R.id.imm_notification_image, iconID);
		remoteViews.setTextViewText(R.id.imm_notification_text_tiele, title);
		remoteViews.setTextViewText(R.id.imm_notification_text_content, text);
		mNotification.contentView = remoteViews;
	}
	/**
	 * Reloads configEntity on each call, replacing the fields held until then; true only outside
	 * LiveUC when the data string contains "roomid=0", ignoring case.
	 */
	private boolean isActiveMeetingRoomList(){
		configEntity = ConfigService.LoadConfig(this);
		String dataString = getIntent().getDataString();	
		return  !configEntity.isLiveUC && dataString != null && dataString.toLowerCase().contains("roomid=0");
	}
	/**
	 * Removes the room's entry from the stored JSON and, only when it was present, saves the
	 * object and sets the update flag; an empty stored string starts a new object, and malformed
	 * JSON is only logged.
	 */
	public void changeNotifyRoomList(int roomId) {
		String json = sp.getString(LOGED_NOTIFY_ROOM_INFOS, "");
		SharedPreferences.Editor editor = sp.edit();
		JSONObject roomInfos = null;
		try {
			if (json == null || json.equals("")) {
				roomInfos = new JSONObject();
			} else {
				roomInfos = new JSONObject(json);
			}
			// Drop the stored notify entry of this room and flag the change
			if (!roomInfos.isNull(roomId + "")) {
				roomInfos.remove(roomId + "");
				editor.putString(LOGED_NOTIFY_ROOM_INFOS, roomInfos.toString());
				editor.putBoolean(LOGED_NOTIFY_ROOM_INFOS_UPDATE, true);
				editor.commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	/**
	 * Hides the soft keyboard on a layout tap; with no focused view the exception is caught and
	 * logged.
	 */
	public void onLayoutClick(View view){
		if(!showMeeting){
			try {
				InputMethodManager imm = (InputMethodManager) 
						getSystemService(INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
