package com.gallelor.android.ActiveMeeting7;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lanrator.utils.AppMessage;
import cn.com.lanrator.utils.SpUtil;

import com.serenegiant.common.BaseActivity1;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import com.serenegiant.video.Encoder;
import com.serenegiant.video.SurfaceEncoder;
import com.gallelor.android.dialog.DocumentServerList_Dlg;
import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.domain.ConfigService;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.LayoutParamSet;
import com.gallelor.android.util.MySurfaceCLS;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener,
		CameraDialog.CameraDialogParent {
	public static ArrayList<MySurfaceCLS> m_MySurfaceList;
	public static Boolean mFlagAboveGingerbread, mFlagAboveGingerbread2;
	public static boolean mbServerUtf8;
	public FrameLayout mFrameTop = null;
	private LinearLayout lay_chatText, lay_Notepad;
	LayoutInflater inflater = null;
	public LayoutParamSet mParamSet = null;
	public int mLayoutState;
	public static boolean m_ShowLay_EwbScr;
	public static boolean m_ShowLay_EwbScr_change = false;
	public static int mode = 2;
	public static LocalHelper localHelper;
	public static MainHandler mHandler;
	private Boolean mbNoting;
	public static String mLocalFilePath;
	static String mNotefilePath;
	public static UserStatus mUserStatus;
	public static ClassList mClassList;
	public static UserList mUserList;
	public static ActiveMeeting7Activity m_ActiveMeeting7Activity;
	public static ArrayList<StreamIDCls> m_StreamIDclsList;
	public static boolean m_UpLoadFile = false;
	public static String m_StrIP;
	public static String strVersion;
	public static SharedPreferences sp;
	public static boolean isCanAvcEncoder;
	
	int userType;
	/**是否停止视频发送*/
	private static boolean m_isStopVideoStream;
	public static int nMouldWidth;
	public static int nMouldHeight;
	public static int m_nCurStreamID;
	private static boolean ClearGCFinish;

	private static final SimpleDateFormat sDateTimeFormat;
	public static boolean m_isExit;
	/**是否展开显示聊天内容*/
	private static Boolean mbExpand;
	public static ArrayList<PixelVideoCls> mPixelVideoList;
	public static boolean m_sticCanSpeak;
	public static boolean is_speak_open;
	public static int g_fenping;
	private static String rcvText;
	public static int m_roomtype = 0;
	public static boolean m_isonPauseLogin = false;

	int m_displayWidth, m_displayHeight;

	public ConfigEntity configEntity;
	private AudioManager am;
	static AudioRecPlay audio;
	private static String mStrRcvText;
	public static String mRoomName;
	private HeadsetPlugReceiver headsetPlugReceiver;
	public static boolean m_firstIsAdmin = false;
	public boolean m_isFirstLogin;
	private static String versionName;
	public static boolean m_HaveUsbCamera = false;

	public static int m_RcvVideoMaxCount;
	public static boolean isLogined;
	public static boolean isHisenseZ1;

	private Encoder mEncoder;
	private USBMonitor mUSBMonitor;
	private UVCCamera mUVCCamera;
	private ProgressDialog pd;
	private final Object mSync;
	private int mCaptureState;
	long m_encoder;
	private final Encoder.EncodeListener mEncodeListener;
	Thread audioThread;
	public int m_sticImageBorder;
	public boolean video_open_status;
	Dialog fenpingdlg;
	public boolean isShowEwbScr;
	int m_curStreamIDIndex;

	@Override
    protected void onStart() {
        super.onStart();
        // The monitor is re-registered and the preview restarted under mSync, so this cannot
        // interleave with the camera stop in stopCapture.
        synchronized(mSync) {
            if (mUSBMonitor != null) {
                mUSBMonitor.register();
            }
            if (mUVCCamera != null) {
                mUVCCamera.startPreview();
            }
        }
    }
	private final void stopCapture() {
            queueEvent(new Runnable() {
            @Override
            public void run() {
                // The camera is stopped under mSync, the same lock onStart takes, so a concurrent
                // onStart cannot restart it halfway through.
                synchronized (mSync) {
                    if (mUVCCamera != null) {
                        mUVCCamera.stopCapture();
                    }
                }
    			// A zero handle means nativeCompressBegin never ran, so there is no native session
    			// to end.
    			if (m_encoder!=0)
    			{
    				nativeCompressEnd(m_encoder);
    			}
                if (mEncoder != null) {
                    mEncoder.stopRecording();
                    // mEncoder is cleared so that a later startCapture builds a new encoder rather
                    // than returning at its null check.
                    mEncoder = null;
                }
            }
        }, 0 );
    }
	private final void startCapture() {
        if (mEncoder == null) {
                if (mCaptureState != 0) {
                    // already starting
                    return;
                }
                // The state is set before the event is queued, so a second call made before the
                // runnable runs returns early instead of starting a second encoder.
                mCaptureState = 1;
            queueEvent(new Runnable() {
                @Override
                public void run() {
            		byte buff[] = new byte[640 * 480 * 3 / 2];
            		
            		// The encoder writes into buff, which holds one 640x480 frame at 1.5 bytes per
            		// pixel: 640*480*3/2 = 460800 bytes. The native compressor is started before
            		// the SurfaceEncoder is prepared.
            		m_encoder = nativeCompressBegin(640, 480, 30, 60, configEntity.flow, 3, buff, true);
                    mEncoder = new SurfaceEncoder();
                    mEncoder.setEncodeListener(mEncodeListener);

                    try {
                        mEncoder.prepare();
                        mEncoder.startRecording();
                    } catch (final IOException e) {
                        // Only a failed prepare or start resets the state to 0. After a successful
                        // start, mEncoder is non-null and later calls skip the whole block.
                        mCaptureState = 0;
                    }
                }
            }, 0 );
        }
    }
	
	private class MyThread1 implements Runnable {
		@Override
		public void run() {
			audio = new AudioRecPlay(ActiveMeeting7Activity.this);
		}

	}

	public static VidEncWindow vidEncWnd = null;

	public class PixelVideoCls {
		byte[] PixelVideo;
		ByteBuffer bmpBufferVideo;
	}
	
	MainHandler mMainHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("ActiveMeeting", "onCreate");
		super.onCreate(savedInstanceState);
		// These fields are static and outlive any single activity instance, so each one is reset
		// here before a new session starts.
		m_UpLoadFile = false;
		m_HaveUsbCamera = false;
		m_ShowLay_EwbScr_change = false;
		m_isFirstLogin = true;
		m_firstIsAdmin = false;
		m_curStreamIDIndex = 0;
		m_isonPauseLogin = false;
		
		m_ShowLay_EwbScr = false;
		m_firstSpeakOpen = true;

		isShowEwbScr = false;
		g_fenping = 0;
		m_sticCanSpeak = true;
		m_roomtype = 0;
		ClearGCFinish = true;
		ClearGCFinish = false;

		nMouldWidth = 0;
		nMouldHeight = 0;
		configEntity = ConfigService.LoadConfig(this);
		m_isStopVideoStream = false;
		mNotefilePath = "/mnt/sdcard/note.txt";
		mClassList = null;

		setContentView(R.layout.imm_waiting);

		m_nCurStreamID = -1;
		m_isExit = true;
		UserStatus.bIsAdmin = false;
		UserStatus.bIsAssistant = false;
		m_MySurfaceList = new ArrayList<MySurfaceCLS>();
		m_StreamIDclsList = new ArrayList<StreamIDCls>();

		m_ActiveMeeting7Activity = this;

		mbExpand = false;
		mStrRcvText = new String();
		versionName = "";

		rcvText = null;
		mRoomName = null;
		sendFileSrcID = 0;// 接收文件  文件发送者
		sendFileName = "";// 期望接收的文件名
		sendFileSize = 0;// 期望文件大小
		fileType = 0;

		mbServerUtf8 = false;

		is_speak_open = false;
		video_open_status = true;
		
		// A configured maximum of 4 gives only 3 receive slots, and any other value is used as is.
		// For example, max_rcvvideo 4 gives 3 buffers, and 0 gives an empty mPixelVideoList.
		if (configEntity.max_rcvvideo == 4)
			m_RcvVideoMaxCount = 3;
		else
			m_RcvVideoMaxCount = configEntity.max_rcvvideo;
		mPixelVideoList = new ArrayList<PixelVideoCls>();
		for (int i = 0; i < m_RcvVideoMaxCount; i++) {
			PixelVideoCls pixelVideo = new PixelVideoCls();
			pixelVideo.bmpBufferVideo = null;
			pixelVideo.PixelVideo = new byte[2];
			mPixelVideoList.add(pixelVideo);
		}
		if (Build.VERSION.SDK_INT>=16)
			isCanAvcEncoder = true;
		m_ActiveMeeting7Activity = this;
		mFlagAboveGingerbread2 = false;
		mFlagAboveGingerbread = false;
		m_StrIP = ActiveMeeting7Activity.getLocalIpAddress();
		strVersion = getVersionName();
		mLocalFilePath = Environment.getExternalStorageDirectory()
				.getPath() + File.separator + "ActiveMeeting7/doc_download/";
		versionName = getVersionName();// 获取版本号
		// The library must be loaded before the native calls below it, or they fail with
		// UnsatisfiedLinkError.
		System.loadLibrary("amProtocolJni_2.2");
		nativeSetDrawMode(1);
		if (Build.VERSION.SDK_INT >= 21) 
			nativeAndroidSDKINT(true);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获取显示器的宽高
		Display display = this.getWindowManager().getDefaultDisplay();
		m_displayWidth = display.getWidth();
		m_displayHeight = display.getHeight();
		mParamSet = new LayoutParamSet(m_displayWidth, m_displayHeight, this);
		localHelper = new LocalHelper(this);
		if (android.os.Build.MODEL.contains("isHisense Z1") && m_displayWidth < 640)
			isHisenseZ1 = true;
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The speaker is switched on when no wired headset is plugged in. On every device except
		// isHisenseZ1, the block below switches to communication mode and forces the speaker on
		// anyway.
		if (!am.isWiredHeadsetOn())
			am.setSpeakerphoneOn(true);
		if (!isHisenseZ1) {
			am.setMode(AudioManager.MODE_IN_COMMUNICATION);
			am.setSpeakerphoneOn(true);
		}
		
		// 注册接收耳机插入状态广播
		registerHeadsetPlugReceiver();

		String strDataString = getIntent().getDataString();
		if (strDataString != null) {
			// The flag is set only when the launch data contains "activemeeting". The same data
			// string is passed on to the login screen.
			if (strDataString.contains("activemeeting")) {
				m_isActivemeeting = true;
			}
		}
		// init must run before the login activity starts, because it creates the handler, user
		// lists and UI that the rest of the session uses.
		init();
		goLoginActivity();
	}
	private static final String getCaptureFile(final String type, final String ext) {
        final File dir = new File(Environment.getExternalStoragePublicDirectory(type), "USBCameraTest");
        dir.mkdirs();
        if (dir.canWrite()) {
            // The file name is the current time formatted by sDateTimeFormat. This returns null
            // when the directory cannot be written.
            return (new File(dir, getDateTimeString() + ext)).toString();
        }
        return null;
    }
	private static final String getDateTimeString() {
        final GregorianCalendar now = new GregorianCalendar();
        return sDateTimeFormat.format(now.getTime());
    }

	/**
	 * This returns the first non-loopback IPv4 address in interface enumeration order. IPv6
	 * addresses are skipped. It returns "" when no address matches or the interfaces cannot be
	 * listed.
	 */
	public static String getLocalIpAddress() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (int i = 0; i < interfaces.size(); i++) {
				List<InetAddress> addrs = Collections.list(interfaces.get(i).getInetAddresses());
				for (int j = 0; j < addrs.size(); j++) {
					InetAddress item = addrs.get(j);
					if (!item.isLoopbackAddress()) {
						String ip = item.getHostAddress();
						if (InetAddressUtils.isIPv4Address(ip))
							return ip;
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("ActiveMeeting", "ip 获取有问题");
		}
		return "";
	}

	private void loadPhoneStatus() {
		String phoneStatus = "";
		TelephonyManager tm = (TelephonyManager) ActiveMeeting7Activity.this
				.getSystemService(Context.TELEPHONY_SERVICE);
		phoneStatus += "DeviceId(IMEI) = " + tm.getDeviceId() + "\n";
		phoneStatus += "DeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion() + "\n";
		phoneStatus += "Line1Number = " + tm.getLine1Number() + "\n";
		phoneStatus += "NetworkCountryIso = " + tm.getNetworkCountryIso() + "\n";
		phoneStatus += "NetworkOperator = " + tm.getNetworkOperator() + "\n";
		phoneStatus += "NetworkOperatorName = " + tm.getNetworkOperatorName() + "\n";
		phoneStatus += "NetworkType = " + tm.getNetworkType() + "\n";
		phoneStatus += "honeType = " + tm.getPhoneType() + "\n";
		phoneStatus += "SimCountryIso = " + tm.getSimCountryIso() + "\n";
		phoneStatus += "SimOperator = " + tm.getSimOperator() + "\n";
		phoneStatus += "SimOperatorName = " + tm.getSimOperatorName() + "\n";
		phoneStatus += "SimSerialNumber = " + tm.getSimSerialNumber() + "\n";
		phoneStatus += "SimState = " + tm.getSimState() + "\n";
		phoneStatus += "SubscriberId(IMSI) = " + tm.getSubscriberId() + "\n";
		phoneStatus += "VoiceMailNumber = " + tm.getVoiceMailNumber() + "\n";
		phoneStatus += "\n" + "MODE:" + Build.MODEL + ", SDK:" + Build.VERSION.SDK + ", RELEASE:"
				+ Build.VERSION.RELEASE;
		Log.d("ActiveMeeting", phoneStatus);
	}

	boolean m_firstSpeakOpen;
	public static boolean m_isActivemeeting;
	public static JSONObject docUploadJson;// AM 文档JSONObject对象
	private static int fileType;
	private static String sendFileName;
	private static int sendFileSize;
	private static int sendFileSrcID;

	public void init() {
		mMainHandler = new MainHandler(this);
		mHandler = mMainHandler;
		audioThread = new Thread(new MyThread1());
		audioThread.start();
		mUserStatus = new UserStatus(this);
		mClassList = new ClassList(this);
		mUserList = new UserList(this);
		sp = SpUtil.getSharePerference(this);
		userType = sp.getInt("userType", 0);
		{
			String strDoc = sp.getString(DocumentServerList_Dlg.SPDOCINFO, "");
			// A missing value or malformed JSON both fall back to an empty object, so
			// docUploadJson is never null after init.
			if (!strDoc.equals("")) {
				JSONObject jsonObjectDoc = null;
				try {
					jsonObjectDoc = new JSONObject(strDoc);
					docUploadJson = jsonObjectDoc;
				} catch (JSONException e) {
					docUploadJson = new JSONObject();
					e.printStackTrace();
				}
			} else {
				docUploadJson = new JSONObject();
			}
		}

		initUI();
		initToolbar();
		initLayout();
		m_sticImageBorder = (int) getResources().getDimension(R.dimen.imm_edit_padding);

		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getString(R.string.imm_onload_please_wait));

	}

	private void goLoginActivity() {
		Intent intent = new Intent(ActiveMeeting7Activity.this, Login1Activity.class);
		String strData = getIntent().getDataString();
		if (strData != null) {
			intent.setData(Uri.parse(strData));
		}
		
        // Request code 10 identifies the login result when it comes back to this activity.
        startActivityForResult(intent, 10);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press is handled, so holding Back or Menu does not act
		// repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return backListener(keyCode);
		} else if(keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
			// Menu is consumed only after login. Before that, returning false leaves the key to
			// the system.
			if (isLogined) {
				showToolbar(true);
				return true;
			}
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			showReturnMenuBtn1(true);
		} else if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			showReturnMenuBtn1(true);
		} else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			showReturnMenuBtn1(true);
		} else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			showReturnMenuBtn1(true);
		}
		return super.onKeyDown(keyCode, event);
	}
	private Boolean backListener(int keyCode) {
		// Each Back press closes one layer, starting with the innermost: video settings, then the
		// split-screen dialog, then the notepad, the chat expansion and the layout. Only when
		// nothing is open does the exit dialog appear. In mode 1 it always goes straight to the
		// exit dialog.
		if (mode != 1) {
			// 视频设置面板在显示时先关闭它
			if (vidEncWnd != null && vidEncWnd.laySetting != null
					&& mFrameTop.equals(vidEncWnd.laySetting.getParent())) {
				mFrameTop.removeView(vidEncWnd.laySetting);
				return true;
			}
			if (fenpingdlg != null && fenpingdlg.isShowing()) {
				fenpingdlg.dismiss();
				return true;
			}
			if (mbNoting && lay_Notepad != null) {
				mbNoting = false;
				showNotepad(mbNoting);
				return true;
			}
			if (mbExpand && lay_chatText != null) {
				mbExpand = false;
				expandChatView(mbExpand);
				return true;
			}
			if (mLayoutState != 0) {
				// Leaving a non-default layout resets g_fenping as well, then tells the handler
				// with message 1030.
				g_fenping = 0;
				mLayoutState = (int) 0;
				Message msgShow = AppMessage.GetMessage(mHandler, 1030);
				mHandler.sendMessage(msgShow);
				return true;
			}
		}
		showExitGameAlert();
		return true;
	}

	private void showExitGameAlert() {
		final Dialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.imm_dialog_meeting_exit);

		FrameLayout fl_close = (FrameLayout)window.findViewById(R.id.fl_dialog_exit_close);
		// 为对话框设置点击监听
		TextView exitok = ((TextView) window.findViewById(R.id.exitok));
		exitok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				exit();
			}
		});
		TextView exitcancel=((TextView) window.findViewById(R.id.exitcancel));
		exitcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		
		fl_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	public void exit() {
		cleanAudioData();
		// Audio and video capture are stopped first. Message 2006 is posted 500 ms later.
		mMainHandler.sendEmptyMessageDelayed(2006, 500);
	}
	public void CloseEncCamera(){
		try{
			if (vidEncWnd != null)
				if(vidEncWnd.mEncoder != null)
					vidEncWnd.mEncoder.StopVideoCompress();

		} catch(Exception e)
		{
			 e.printStackTrace();
		}
	}
	/**
	 * Each stop is in its own try, so a failure in audio does not keep the video encoder or
	 * preview from stopping.
	 */
	public void cleanAudioData() {
		try {
			if (audio != null) {
				audio.stopVoice();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (vidEncWnd != null)
				if(vidEncWnd.mEncoder != null)
					vidEncWnd.mEncoder.StopVideoCompress();

		} catch(Exception e)
		{
			 e.printStackTrace();
		}
		try {
			if (vidEncWnd != null)
				vidEncWnd.StopPreview();
		} catch(Exception e)
		{
			 e.printStackTrace();
		}
	}
	
	public void QuitMeeting() {
		// m_isExit is set true in onCreate and cleared here, so quitting runs at most once per
		// session.
		if (m_isExit) {
			m_isExit = false;
			PleaseQuitMeeting();
			exit1();
		}
	}
	public void PleaseQuitMeeting(){
		try {
			m_isExit = false;
			try {
				cleanAudioData();
			} catch(Exception e) {
				e.printStackTrace();
			}
			// The content stream is stopped only if the flag says it was started, and the flag is
			// cleared first so it is not stopped twice.
			if (m_isStopVideoStream) {
				m_isStopVideoStream = false;
				nativeStopContentStream();
			}

			// If an earlier step throws, the outer catch drops the exception silently and the
			// logout below is not reached.
			nativeLogoutServer();
		} catch(Exception e) {
		}
	}
	public void exit1() {
		try {
			// Each cleanup step is wrapped separately, so one failure does not skip the others.
			// The logged-out state and finish() always run.
			try {
				if (audio != null) {
					audio.end();
					audio.ClearAudioData();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			try {
				SurfaceEwb.mbDraw = false;
				try {
					dismissNotification();
					Log.i("ActiveMeeting", "Am_nativeLogoutServer dismissNotification();");
				} catch(Exception e) {
					e.printStackTrace();
				}
				try {
					if (headsetPlugReceiver != null) {
						unregisterReceiver(headsetPlugReceiver);
						// The field is cleared after unregistering, because unregistering the same
						// receiver twice throws IllegalArgumentException.
						headsetPlugReceiver = null;
					}
					deleteFile(new File(mLocalFilePath));
				} catch(Exception e) {
					e.printStackTrace();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
		
		isLogined = false;
		Log.i("ActiveMeeting", "Am_nativeLogoutServer finish start();");
		// 通知登陆列表页释放资源
		if (Login1Activity.m_MeetingListBack != null)
			Login1Activity.m_MeetingListBack.MeetingExit();
		finish();
		Log.i("ActiveMeeting", "Am_nativeLogoutServer finish end();");
	}

}
