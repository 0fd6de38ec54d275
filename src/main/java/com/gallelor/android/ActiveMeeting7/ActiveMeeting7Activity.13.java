package com.gallelor.android.ActiveMeeting7;

import android.app.Activity;
import android.app.Notification;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.com.lanrator.utils.AppMessage;
import cn.com.lanrator.utils.CommonUtil;

import com.serenegiant.common.BaseActivity1;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.domain.ConfigService;
import com.gallelor.android.domain.UpdataInfo;
import com.gallelor.android.util.MySurfaceCLS;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActiveMeeting7Activity extends BaseActivity1 implements
		View.OnTouchListener, View.OnClickListener, CameraDialog.CameraDialogParent {

	public class JsonBody {
		String devname = "";
		int echo_suppression;
		List<Video> arr_video;

	}

	public class Video {
		String name;
		int channel;
		int height;
		int width;
		int bandwidth;
		List<ViewSize> arr_size;
	}

	private UVCCamera mUVCCamera;
	private USBMonitor mUSBMonitor;
	private final Object mSync;

	public static VidEncWindow vidEncWnd = null;

	public static ArrayList<MySurfaceCLS> m_MySurfaceList = new ArrayList<MySurfaceCLS>();

	// 视频模式(小窗口切换到全屏后)是否已经打开
	public boolean video_open_status = true;

	public LinearLayout imm_all_menu_fenping_layout;
	public LinearLayout imm_all_menu_camara_change_layout;
	public LinearLayout imm_all_menu_video_model_layout;

	TextView imm_all_menu_video_model_text;
	TextView imm_all_menu_video_controll_text;

	public CheckBox check_video_bottom;

	public ImageView imm_all_menu_video_model;
	public ImageView imm_all_menu_video_controll;

	// 当前信道ID
	public static int m_nCurStreamID = -1;
	public static ArrayList<StreamIDCls> m_StreamIDclsList = new ArrayList<StreamIDCls>();
	int m_curStreamIDIndex;

	public static MainHandler mHandler;
	public static UserList mUserList;

	public static UserStatus mUserStatus;
	public static boolean isLogined;

	private AudioManager am;
	private HeadsetPlugReceiver headsetPlugReceiver;
	public static int m_roomtype;
	public static boolean m_isExit = false;
	public static boolean m_isonPauseLogin = false;

	public ConfigEntity configEntity;

	private Notification mNotification;

	UpdataInfo info;

	public static boolean isHisenseZ1 = false;

	private void registerHeadsetPlugReceiver() {
		headsetPlugReceiver = new HeadsetPlugReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.HEADSET_PLUG");
		registerReceiver(headsetPlugReceiver, intentFilter);
	}

	public class MainHandler extends Handler {

		WeakReference<Activity> mActivityReference;

		/**
		 * This uses the constructing thread's looper. The activity is held weakly so pending
		 * messages do not keep it alive. The Looper constructor leaves mActivityReference null.
		 */
		public MainHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		public MainHandler(Looper mainLooper) {
			super(mainLooper);
		}

	}

	public void OnCheckCameraStatus(boolean bCheck) {
		// The checkbox always follows bCheck. The camera flag is sent as 1 or 0 only when
		// mUserStatus exists.
		check_video_bottom.setChecked(bCheck);
		if (bCheck) {
			if (mUserStatus != null) {
				mUserStatus.SetHaveCamera(1);
			}
		} else {
			if (mUserStatus != null) {
				mUserStatus.SetHaveCamera(0);
			}

		}
	}

	public String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			String version = packInfo.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("ActiveMeeting", "获取版本异常");
			return null;
		}
	}

	public int getVersionCode() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			int version = packInfo.versionCode;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("ActiveMeeting", "获取版本异常");
			// On failure this returns Integer.MAX_VALUE, so a check of the form "installed code <
			// remote code" never reports an update. getVersionName returns null instead.
			return Integer.MAX_VALUE;
		}
	}

	private void showNotification() {

	}

	/**
	 * 取消当前通知
	 */
	private void dismissNotification() {
		try {
			Log.d("ActiveMeeting", "dismissNotification");
		} catch (Exception e) {
		}

	}

	/**
	 * 初始化NotificationView
	 * 
	 * @param vTitle
	 *            标题
	 * @param vContent
	 *            内容
	 * @param vImage
	 *            图标
	 */
	private void initializeNotificationView(String vTitle, String vContent,
			int vImage) {
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.imm_notification);
		contentView.setImageViewResource(R.id.imm_notification_image, vImage);
		contentView.setTextViewText(R.id.imm_notification_text_tiele, vTitle);
		contentView.setTextViewText(R.id.imm_notification_text_content, vContent);
		mNotification.contentView = contentView;
	}

	@Override
	protected void onPause() {
		Log.d("ActiveMeeting", "onPause");
		try {
            if(!isHisenseZ1)
            {
                // Cleanup runs only when m_isExit is set and the device is not flagged
                // isHisenseZ1. The receiver is unregistered only while logged in, and
                // m_isonPauseLogin records that this happened.
                if (m_isExit) {
                    showNotification();
                    if (headsetPlugReceiver != null && isLogined) {
                        Log.d("ActiveMeeting", "unregisterReceiver onResume");
                        unregisterReceiver(headsetPlugReceiver);
                        headsetPlugReceiver = null;
                        m_isonPauseLogin = true;
                    }
                    ConfigService.SaveConfig(this, configEntity);
                }
            }
			super.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		Log.d("ActiveMeeting", "onResume");
		try {

			dismissNotification();
			getIntent().getDataString();
			// Landscape is forced again on every resume.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if(!isHisenseZ1) {
                // This clears the flag set in onPause. The receiver is registered again only while
                // logged in, and never when isHisenseZ1 is set.
                m_isonPauseLogin = false;
                if (isLogined) {
                    Log.d("ActiveMeeting", "registerHeadsetPlugReceiver onResume");
                    registerHeadsetPlugReceiver();
                }
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.d("ActiveMeeting", "onDestory");

		// The camera is released before the monitor, both under mSync, and both fields are nulled
		// so a second pass skips them.
		synchronized (mSync) {
			if (mUVCCamera != null) {
				mUVCCamera.destroy();
				mUVCCamera = null;
			}
			if (mUSBMonitor != null) {
				mUSBMonitor.destroy();
				mUSBMonitor = null;
			}
		}

		// This needs at least one entry in the surface list. Unlike the steps below, it is not
		// inside a try, so an empty list throws here before exit(), InitData() and
		// super.onDestroy() run.
		m_MySurfaceList.get(0).mUVCCameraView = null;
		try {

			dismissNotification();
			exit();
			try {
				// This has its own try so that a failure clearing either handler still lets
				// InitData() run.
				Login1Activity.myHandler.removeCallbacksAndMessages(null);
				mHandler.removeCallbacksAndMessages(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			InitData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	// 返回第一个已打开的共享通道的源用户ID，没有则返回-1
	public int GetChannelUserID() {
		// Entry 0 holds the UVC camera view and is never searched. Only entries from index 1 on
		// can return a source ID.
		for (int i = 1; i < m_MySurfaceList.size(); i++) {
			if (isDshare(m_MySurfaceList.get(i).getnChannel())
					&& m_MySurfaceList.get(i).isOpen()) {
				return m_MySurfaceList.get(i).getM_nSrcID();
			}
		}
		return -1;
	}

	private void OpenCloseAllVideo() {

		// The flag describes the state before this call. When it is true, the menu offers "open"
		// and hides the video options. It is flipped just below, and the reopen path runs only
		// when it ends up true.
		if (video_open_status) {
			imm_all_menu_video_controll
					.setImageResource(R.drawable.imm_menu_all_video_open);
			imm_all_menu_video_controll_text
					.setText(R.string.imm_mueu_video_controll_open_text);
			imm_all_menu_camara_change_layout.setVisibility(View.GONE);
			imm_all_menu_fenping_layout.setVisibility(View.GONE);
			imm_all_menu_video_model_layout.setVisibility(View.GONE);
		} else {
			imm_all_menu_video_controll
					.setImageResource(R.drawable.imm_menu_all_video_close);
			imm_all_menu_video_controll_text
					.setText(R.string.imm_mueu_video_controll_close_text);
			imm_all_menu_camara_change_layout.setVisibility(View.VISIBLE);
			imm_all_menu_fenping_layout.setVisibility(View.VISIBLE);
			// 在此处设置高清窗口,根据当前窗口模式设置尺寸
			if (m_StreamIDclsList.size() > 1) {
				// Entry 0 is the widest stream. Above 1920 the model switch is hidden, because
				// ChangeVideoModel refuses such streams.
				if (this.m_StreamIDclsList.get(0).m_StreamWidth > 1920) {
					imm_all_menu_video_model_layout.setVisibility(View.GONE);

				} else {

					imm_all_menu_video_model_layout.setVisibility(View.VISIBLE);

				}

			}

		}
		// 视频模式（全屏切换到小窗时）打开视频
		video_open_status = !video_open_status;
		if (video_open_status) {
			if (vidEncWnd != null)
				vidEncWnd.StartPreview();
			OnCheckCameraStatus(true);
			if (m_roomtype == 0) {
				for (int i = 1; i < m_MySurfaceList.size(); i++) {
					if (!m_MySurfaceList.get(i).isOpen()
							&& m_MySurfaceList.get(i).getM_nSrcID() != -1
							&& m_MySurfaceList.get(i).getnChannel() != -1) {
						Iterator it = mUserList.m_usermap.values().iterator();
						while (it.hasNext()) {
							UserList.UserInfo tmpInfo = (UserList.UserInfo) it.next();
							if (tmpInfo.userID == m_MySurfaceList.get(i)
									.getM_nSrcID()
									&& (UserStatus.bAdminMode
											&& (tmpInfo.status & UserStatus.ST_VIDEOCAST) != 0 || !UserStatus.bAdminMode
											&& (tmpInfo.status & UserStatus.ST_HAVE_CAMERA) != 0)) {
								// m_allClose is cleared before reopening, so each surface is
								// reopened once even if several user entries match.
								if (m_MySurfaceList.get(i).m_allClose) {
									m_MySurfaceList.get(i).m_allClose = false;
									SetSetnativeOpenCloseVideo(
											m_MySurfaceList.get(i).getM_nSrcID(),
											m_MySurfaceList.get(i).getnChannel());
								}
							}
						}
					}
				}
			} else {
				for (int i = 1; i < m_MySurfaceList.size(); i++) {
					// Channels 100 and 110 are skipped here. Channel 95, which isDshare also
					// counts as sharing, is not excluded.
					if (!m_MySurfaceList.get(i).isOpen()
							&& m_MySurfaceList.get(i).m_nChannel != 100
							&& m_MySurfaceList.get(i).m_nChannel != 110) {
						if (m_MySurfaceList.get(i).m_allClose) {
							m_MySurfaceList.get(i).m_allClose = false;
							SetSetnativeOpenCloseVideo(
									m_MySurfaceList.get(i).m_nSrcID,
									m_MySurfaceList.get(i).m_nChannel);
						}
					}
				}
			}
		}
		// This runs after both opening and closing.
		SetMessageSurfaceIndex();
	}

	public void SetVideoModel() {
		// 在此处设置高清窗口,根据当前窗口模式设置尺寸
		try {
			if (m_nCurStreamID != -1) {
				SetCurStream(m_nCurStreamID);
				if (m_roomtype == 1) {
					// With one stream or none there is nothing to toggle, so the switch stays
					// hidden.
					if (this.m_StreamIDclsList.size() > 1) {
						if (m_StreamIDclsList.get(0).m_StreamWidth > 1920) {
							imm_all_menu_video_model_layout
									.setVisibility(View.GONE);

						} else {

							imm_all_menu_video_model_layout
									.setVisibility(View.VISIBLE);

						}
						// Besides updating visibility, this switches to the next stream, so every
						// call to SetVideoModel changes the selected stream in room type 1.
						ChangeVideoModel();
					} else {
						imm_all_menu_video_model_layout.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {

		}

	}

	public void SetCurStream(int currentStreamID) {
		try {
			// The ID is stored even if no entry matches it. In that case m_curStreamIDIndex keeps
			// its previous value.
			m_nCurStreamID = currentStreamID;
			for (int i = 0; i < this.m_StreamIDclsList.size(); i++) {
				if (m_nCurStreamID == m_StreamIDclsList.get(i).m_StreamID) {
					this.m_curStreamIDIndex = i;
					return;
				}
			}
		} catch (Exception e) {

		}

	}

	private void ChangeVideoModel() {
		try {
			// The index moves to the next stream before any check, wrapping at the end. With two
			// streams, index 1 becomes 0. An empty list divides by zero, and the catch below
			// swallows it silently.
			m_curStreamIDIndex = (m_curStreamIDIndex + 1)
					% this.m_StreamIDclsList.size();
			if (m_nCurStreamID != -1) {
				// 如果是两路码的情况下要判断是不是中清
				if (this.m_StreamIDclsList.get(m_curStreamIDIndex).m_StreamWidth > 1920) {
					return;
				}
				m_nCurStreamID = this.m_StreamIDclsList
						.get(m_curStreamIDIndex).m_StreamID;
				nativeSelectCombineStream(m_nCurStreamID);
				Setimm_all_menu_video_model_text();
			}
		} catch (Exception e) {

		}

	}

	public void Setimm_all_menu_video_model_text() {
		if (this.m_StreamIDclsList.size() > 0) {
			// Only the stream at index 0 is shown as HD. Any other selected stream is labelled SD.
			if (m_nCurStreamID == this.m_StreamIDclsList.get(0).m_StreamID) {
				imm_all_menu_video_model
						.setImageResource(R.drawable.imm_video_mode_hd);

				imm_all_menu_video_model_text
						.setText(R.string.imm_mueu_video_model_change_hd);
			} else {
				imm_all_menu_video_model
						.setImageResource(R.drawable.imm_video_mode_sd);

				imm_all_menu_video_model_text
						.setText(R.string.imm_mueu_video_model_change_sd);
			}
		}
	}

	public static void SetnativeShowBitmap(byte[] data, int width, int height) {
		// The static helpers post to mHandler, so it must be assigned before they are called. What
		// each code means is decided by that handler.
		Message msg = AppMessage.GetMessage(mHandler, 1007, width, height);
		msg.obj = data;
		mHandler.sendMessage(msg);
	}

	public static void SetnativeEWBData(byte[] data, int size, int toUser) {
		// toUser 0 posts code 1006 with the size only. Any other target posts 1080 with both size
		// and toUser.
		if (toUser == 0) {
			Message msg = AppMessage.GetMessage(mHandler, 1006, size);
			msg.obj = data;
			mHandler.sendMessage(msg);
		} else {
			Message msg = AppMessage.GetMessage(mHandler, 1080, size, toUser);
			msg.obj = data;
			mHandler.sendMessage(msg);
		}
	}

	// 开启第三方语音时必须插入耳机
	public boolean isWiredHeadsetOn() {
		// The headset is required only when the third-party voice resource resolves to an ID above
		// zero. Otherwise this always returns true. On refusal it shows a toast and returns false.
		if (CommonUtil.getResourceID(this,
				getString(R.string.imm_voice_open_third_party), "string", 0) > 0
				&& !am.isWiredHeadsetOn()) {
			CommonUtil.showToast(this, R.string.imm_please_insert_the_headset, 1);
			return false;
		}
		return true;
	}

	public static void Callbackopengl(int value) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		showReturnMenuBtn(true);

		// The encoder preview is restarted after every configuration change.
		if (vidEncWnd != null) {
			vidEncWnd.StartPreview();
		}
		int orientation = newConfig.orientation;
	}

	private void floatingView(View view) {

	}

	private void floatNomalButton() {

	}

	public void layoutViewFullScreen(View view) {

	}

	private void PlayTimerVolume(int streamtype) {

	}

	public void RecorderTimerVolume(int streamtype) {

	}

	public void SetFixScreens(int count) {

	}

	public void SetNineScreens() {

	}

	// 是否为数据共享通道
	public boolean isDshare(int channel) {
		// Channels 95, 100 and 110 count as data-share channels. Every other value, including -1,
		// does not.
		return channel == 110 || channel == 100 || channel == 95;
	}

	@Override
	public void onDialogResult(boolean canceled) {

	}

	public void showReturnNormal() {

	}

	public static native void nativeCGlobal_SendExpandJsonData(byte[] title,
			int isRTC, boolean ack);

	public native void nativeDisconnectServer();

	public static native void nativeLogoutServer();

	public native void nativeEnableAEC(int enable_aec, int width, int height);

	public native void nativeSetDisplayPos(int localmain, int index, int x,
			int y, int fittosize);

	public native int nativeOpenCloseVideo(int open, int width);

	public static native int nativeEWBDataToUser(byte[] data, int size,
			int toUser, int AssNum);

	public native void nativeChatText(byte[] text, int groupid);

	public static native void nativeUserStatus(int bAdmin, int status,
			boolean bLanCast);

	public native void nativeCastUserVideo(int castmode, int userid,
			boolean bAdmin);

	public native void nativeCastUserVoice(int castmode, boolean bAdmin);

	public native void nativeCastVoice(int userid, int castmode);

	public native void nativeRawVoiceCaptured(byte[] data, int size);

	public static native int nativeLoginRoom(int index, byte[] data, int size);

	public static native void nativeConnectServer(byte[] ip, int ipsize,
			int port);

	public native void nativeMaxVideo(int videoindex);

	public native void nativeCreateVidBitmap(Bitmap mBitmap, int videoindex);

	public native void nativeChangeClassStatus(int activeAssNum, boolean bGrant);

	public native void nativeDestroyVidBitmap(int videoindex);

	public native void nativeSetSmartNetBWCtrl(boolean open, boolean wifimode);

	public native int nativeCompressBuffer(long bmp, int width, int height,
			int dir, boolean keyframe);

	public static native void nativeSetIPVersion(byte[] stunip,
			byte[] ggtstaUrl);

	public static native void nativeChangeStatus(int old_status, int new_status);

	public static native void nativeCGlobal_UploadFile_UploadOneFile(
			byte[] md5, int fileType, byte[] file);

	public static native void nativeAskUserDetails(int cmdFlag);

	public static native void nativeChange(int statemask, int old_status,
			int new_status);

	public static native void nativeCGlobal_UploadFile_GetStatus(int file_Num);

	public static native void nativeClearVideoItem(int id);

	public static native int nativeEWBData(byte[] buffer, int pos);

	public static native void nativeFrame(int u);

	public static native void nativeDownloadFile(byte[] fileURI,int fileType);

	public static native long nativeCompressBegin(int width, int height,
			int quality, int bitrate, int num, int fps, byte[] config_file,
			boolean hardware);

	public static native int nativeCompressEnd(long compressPointer);

	public static native void nativeShowBitmap(byte[] data, int width, int height);

	public static native void nativeStopContentStream();

	public static native void nativeSetSurpportMediaCodecDecoder(int index,
			int Enable, int release);

	public static native void nativeSetVideoBuffer(byte[] vdata, int size,
			int width, int height);

	public static native void nativeNv21ToNv12(byte[] frame, int width,
			int height);

	public static native void nativeNv21ToYv12(byte[] frame, int width,
			int height);

	public static native void nativeIsSendVoice(boolean isSend);

	public static native void nativeSetVideoSurface(Surface mSurface,boolean bLandscape,int maxWidth);

	public static native void nativeSetCGlobal_InitAssPower();

	public static native void nativeSetCGlobal_RecallAllPower();

	public static native void nativeSetCGlobal_RecallPower(int AssNum);

	public static native void nativeSetCGlobal_RecallSpeaker(int AssNum);

	public static native void nativeSetChangeSurfaceIndex(int index, int bVideo);

	public static native void nativeSetCGlobal_SetAssPower(int userNum,
			int power, boolean bRecall);

	public static native int nativeEWBRestoreLastData(byte[] data, int index,
			int size);

	public static native boolean nativeSetCGlobal_IsAssHavePower(int assNum,
			int power);

	public static native void nativeChangeProtocol(int uuserCount, int toUser);

	public static native void nativeInit(int maxVideoCount);

	public static native void nativeRequestKeyFrame(long mCompressCodec,
			int videoindex);

	public static native int nativeSetFileDir(byte[] basepath, byte[] cmppath);

	public static native void nativeSetChangeorientation(boolean bChange);

	public static native void nativeSendMtctrlJsonAck(byte[] jsonack);

	public static native void nativeSetNickNameBitmap(byte[] nickname, int iLen, int focuswidth);

	public static native void nativeSetDrawMode(int mode);

	public static native void nativeSetStopVideoCast(int userid, int channel);

	public static native int  nativeSendCmpVideo(int srcId, int channelId, byte[] dataBuf, int length);

    public static native int nativeCallUserPhone(byte[] UID, byte[] phoneNumber);

	public static native void nativeAndroidSDKINT(boolean is3gOut);

    public static native void nativeSelectCombineStream(int nCurChangeStreamID);

    public static native void nativeSetVoiceAgcRatio(float ratio);

    public static native void nativeSetAudioAlgorithm(int niAudioParam);
}
