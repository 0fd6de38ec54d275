/*
 * Runs the meeting screen. It opens Login1Activity first, then shows the local camera in slot 0
 * and up to m_RcvVideoMaxCount received videos in slots 1 and up, plus a whiteboard or
 * screen-share area, chat, a notepad and a scrolling announcement, arranged in several layouts.
 * Static callbacks from the native protocol library parse byte payloads and post AppMessage codes
 * to MainHandler, which applies them on the thread that created it; most UI changes end in
 * SetSurfaceIndex through AppMessageCMD_LAYMENU. Much state is static and shared with other
 * classes. m_isExit gates all of it: callbacks and the handler act only while it is true,
 * QuitMeeting clears it once, and InitData in onDestroy nulls the rest. An optional UVC USB camera
 * can replace the built-in camera in slot 0, with mSync guarding the camera reference.
 */
package com.gallelor.android.ActiveMeeting7;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.serenegiant.common.BaseActivity1;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import com.serenegiant.video.Encoder;
import com.gallelor.android.dialog.DocumentServerList_Dlg;
import com.gallelor.android.dialog.Please_quit;
import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.domain.UpdataInfo;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.LayoutParamSet;
import com.gallelor.android.util.MySurfaceCLS;
import com.gallelor.android.util.ScrollTextView;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import org.json.JSONObject;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.os.Message;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import cn.com.lanrator.utils.AppMessage;
import com.serenegiant.video.SurfaceEncoder;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import cn.com.lanrator.utils.SpUtil;
import com.gallelor.android.domain.ConfigService;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.GregorianCalendar;
import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.Menu;
import cn.com.lanrator.utils.CommonUtil;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import android.webkit.WebViewClient;
import com.serenegiant.widget.SimpleUVCCameraTextureView;
import android.content.res.Configuration;
import cn.com.lanrator.utils.HttpUtil;
import android.hardware.Camera;
import java.util.TimerTask;
import java.util.Vector;
import org.json.JSONArray;
import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import android.content.ContentResolver;

/**
 * The activity is its own touch and click listener for the video surfaces and buttons it creates.
 * As CameraDialog's parent, it supplies the USBMonitor whose listener receives the device the user
 * picks.
 */
@SuppressWarnings({ "unchecked", "rawtypes", "deprecation"})
public class ActiveMeeting7Activity extends BaseActivity1
		implements View.OnTouchListener, View.OnClickListener, CameraDialog.CameraDialogParent
{

	// Data that SetJson gathers for the media-info acknowledgement: one Video entry per camera
	// channel, and the echo-suppression value already inverted from configEntity.isAECEnable.
	public class JsonBody
	{
		List<Video> arr_video;
		int echo_suppression;
		String devname = "";
	}

    private final int DOUBLE_CLICK_TIME = 500;

	public static final double dialog_width = 0.45;
	private USBMonitor mUSBMonitor;
	private UVCCamera mUVCCamera;
	private String []listrecording_equipment,listSize,listSize1;
	// When true, the layout code positions mUVCCameraView instead of the slot-0 SurfaceView, and
	// AppMessageEnableCastVideo starts USB capture rather than the built-in encoder.
	public static boolean m_isUsbCamera = false;
	// Set by the USB attach callback and cleared on detach. onAllMenuClick uses it to choose
	// between the USB device dialog and switching the built-in camera.
	public static boolean m_HaveUsbCamera = false;
	// Builds capture file names from the current time as year-month-day-hour-minute-second,
	// separated by dashes, with Locale.US digits.
	private static final SimpleDateFormat sDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
	private Notification mNotification;
	private PendingIntent mPendingIntent;
	private Intent mIntent;
	// True while the meeting session is active. onCreate sets it, and QuitMeeting or
	// PleaseQuitMeeting clear it. Native callbacks, SetSetnativeOpenCloseVideo, SetSurfaceIndex
	// and MainHandler all return early while it is false.
	public static boolean m_isExit = true;
	private Encoder mEncoder;
	// Whether the chat panel is expanded. It is static, so the value outlives one activity
	// instance until onCreate or InitData resets it.
	private static Boolean mbExpand = false;
	LinearLayout m_settingLayout;
	protected static final String TAG = "ActiveMeeting";
	private NotificationManager mNotificationManager;
	public static final int IACTIVESIPPHONE = 23;
	Timer timerpaomadeng_id = null;
	LayoutInflater inflater = null;
	FrameLayout mFrameMain = null;
	FrameLayout mLayoutMain = null;
	FrameLayout mLayoutTop = null;
	LinearLayout layout_bottom = null;
	public FrameLayout mFrameTop = null;
	private Button mBtnNormal = null;
	public LayoutParamSet mParamSet = null;

	// Values for mLayoutState. The layout code compares against the literals instead: 0
	// (LS_NORMAL), 1 (LS_EWBFULL) and 5 (LS_TWOSCREENS), where 5 is the split-screen mode that
	// layoutFenpingScreens sets.
	public final int LS_NORMAL = 0;
	public final int LS_EWBFULL = 1;
	public final int LS_MYVIDFULL = 2;
	public final int LS_DECVIDFULL = 3;
	public final int LS_DECVIDFULL2= 4;
	public final int LS_TWOSCREENS = 5;
	public final int LS_THREESCREENS = 6;
	public final int LS_FOURSCREENS = 7;
	public final int LS_SCREENINSCREEN = 8;
	// Read by SetSurfaceIndex. 1 shows the whiteboard or shared video at full size. 5, or a 6- or
	// 9-slot configuration, gives split screens. 0 is the normal layout. With any other value the
	// views are only parked.
	public       int mLayoutState;
	private final int SCRS_NORMAL = 0;
	private final int SCRS_MYVIDEO = 1;
	private final int SCRS_DECVIDEO = 2;
	private final int SCRS_DECVIDEO2 = 3;
	private int mScreenState;
	public String imageFilePath;
	protected String mUserName = null;
	public boolean m_isFirstLogin = true;
	// Room key under which callbackEWBData stores uploaded document names in docUploadJson;
	// InitData resets it to empty.
	public static String m_roomid = "";
	// MyThread1 assigns this on audioThread, after init returns. Code that uses it checks for null
	// first.
	static AudioRecPlay audio;
	// Command numbers of the JSON control protocol. JsonParser matches the incoming "cmd" string
	// against "104", "106" and "110". The replies carry JSON_GetMediaInfo_Ack and JSON_Singin_Ack.
	public static final int JSON_GetDevInfo = 100;
	public static final int JSON_GetDevInfo_Ack = 101;
	public static final int JSON_GetVideoInfo = 102;
	public static final int JSON_GetVideoInfo_Ack =103;
	public static final int JSON_GetMediaInfo = 104;
	public static final int JSON_GetMediaInfo_Ack = 105;
	public static final int JSON_SetDevParam = 106;
	public static final int JSON_LockSecond = 107;
	// json命令
	public static final int JSON_Reboot = 109;
	public static final int JSON_Meeting_sign    = 110;//客户端签到
	public static final int JSON_Singin_Ack      = 111;//服务器返回的签到结果中
	public static final int MYVIDEO_INSCREEN_JSON = 11; // 调整AV位置
	// Size limits. callbackScrData uses the same 1920x1080 bound, written as literals, to drop
	// oversized screen frames.
	public static final int MAX_VID_DECODE_WIDTH 	= 1280;
	public static final int MAX_VID_DECODE_HEIGHT 	= 720;
	public static final int MAX_SCREEN_WIDTH 		= 1920;
	public static final int MAX_SCREEN_HEIGHT 		= 1080;

	// After a REQ_DOC_ADD result, onActivityResult refreshes the document list dialog.
	public static final int REQ_DOC_ADD				= 40;//添加文档

	// Request codes matched in onActivityResult. A RESULT_OK for REQ_SNAPSHOT is the only
	// combination its last branch skips.
	private static final int REQ_SNAPSHOT = 11;
	private static final int REQ_LOGIN = 10;
	private static final int REQ_SETTING = 12;
	private static final int REQ_INVITE = 13;
	private static final int REQ_CALLPHONE = 14;
	public static final int ALBUM_OK = 15;
	// Read from shared preferences in init. goInviteActivityInputActivity opens the organisation
	// contact screen when the value is positive.
	int userType;
	int m_displayWidth;
	int m_displayHeight;



	//=====================
	//For USB Camera

	private final Object mSync = new Object();
	// Surface that wraps the UVC view's SurfaceTexture. It is released when the texture is
	// destroyed or the device disconnects, and rebuilt on connect.
	private Surface mPreviewSurface;
	// Screen-share pixel buffer, two bytes per pixel, that is handed to native code.
	// SetcallbackScrData reallocates it whenever the frame size changes.
	static ByteBuffer bmpBufferScreen = null;
	static byte[]  mPixelScreen = null;
	// Pixel storage for one receive slot. PixelVideo is registered with native code through
	// nativeSetVideoBuffer, and bmpBufferVideo wraps the same array so it can be copied into the
	// slot's bitmap.
	public class PixelVideoCls
	{
		ByteBuffer bmpBufferVideo;
		byte[] PixelVideo;
	}
	// Indexed by decoder index 0..m_RcvVideoMaxCount-1. The matching m_MySurfaceList entry is the
	// decoder index plus 1.
	public static ArrayList<PixelVideoCls> mPixelVideoList = null;
	// mode stays MODE_MEETING unless something else changes it. backListener and startWorkView
	// compare it with 1, the MODE_P2P value.
	public static final int MODE_P2P 		= 0x01;
	public static final int MODE_MEETING 	= 0x02;
	public static int mode 					= MODE_MEETING;

	// Android heapsize限制.
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	// Handle returned by nativeCompressBegin when USB capture starts. 0 means no compressor, and
	// stopCapture ends the compressor and clears the handle.
	long 		m_encoder;

	// States of mCaptureState. PREPARE covers the time the queued task spends setting up the
	// encoder. RUNNING is set once the encoder listener reports the encoder prepared.
	private static final int CAPTURE_STOP    = 0;
	private static final int CAPTURE_PREPARE = 1;
	private static final int CAPTURE_RUNNING = 2;

	public LinearLayout imm_all_menu_voicetospeak_layout; //点击按钮布局
	public LinearLayout imm_all_menu_video_controll_layout; //视频控制
	public LinearLayout imm_all_menu_video_model_layout; //视频模式
	public LinearLayout imm_all_menu_hangup_layout;//挂断
	public LinearLayout imm_all_menu_document_layout;//文档共享
	public LinearLayout imm_all_menu_fenping_layout;//分屏布局
	public LinearLayout imm_all_menu_camara_change_layout;//摄像头切换布局
	public LinearLayout imm_all_menu_setting_layout;//设置布局
	public LinearLayout imm_all_menu_attendees_layout;//与会者资料布局
	TextView imm_all_menu_voicetospeak_text;
	TextView imm_all_menu_video_controll_text;
	TextView imm_all_menu_video_model_text;
	public View viewPress;
	public int m_sticImageBorder;

	private static String mStrRcvText = null;

	// startCapture proceeds only from CAPTURE_STOP. The encoder listener and the USB callbacks
	// move the state afterwards.
	private       int mCaptureState = CAPTURE_STOP;
	// These flags pick the receive renderer: the second selects GLRenderer, otherwise the first
	// selects VideoRender, otherwise VidDecWindow is used. onCreate sets the first two false
	// before initUI runs.
	public static Boolean mFlagAboveGingerbread = false;
	public static Boolean mFlagAboveGingerbread2 = false;
	public static Boolean mFlagAboveGingerbread3 = false;
	// Static so that native callbacks and other classes can reach them. vidEncWnd wraps the
	// built-in camera preview and encoder, surfaceEwb the whiteboard, and screenDecWnd the
	// screen-share view.
	public static VidEncWindow vidEncWnd = null;
	public static SurfaceEwb surfaceEwb = null;
	static VidDecWindow1 screenDecWnd = null;

	// Created in onCreate. callbackStatus uses it to turn the room-name bytes into a String.
	public static LocalHelper localHelper = null;


	//=====================


	private final Encoder.EncodeListener mEncodeListener = new Encoder.EncodeListener() {
		@Override
		public void onPreapared(final Encoder encoder) {
			synchronized (mSync) {

				if (mUVCCamera != null)
					mUVCCamera.startCapture(((SurfaceEncoder)encoder).getInputSurface());	// ...ここはカメラからの映像をVideoEncoderへ送るためのSurfaceをセットする
			}
			// Set after the lock is released. onSurfaceTextureUpdated forwards frames to the
			// encoder only in this state.
			mCaptureState = CAPTURE_RUNNING;
		}

		@Override
		public void onRelease(final Encoder encoder) {
			synchronized (mSync) {

				if (mUVCCamera != null)
					mUVCCamera.stopCapture();
			}
			mCaptureState = CAPTURE_STOP;
		}
	};
	// Checking the box while no USB camera is open shows the device dialog. Any change while a
	// camera is open destroys it and hands slot 0 back to the built-in camera. Unchecking with no
	// camera open does nothing.
	private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
			synchronized (mSync) {
				if (isChecked && (mUVCCamera == null)) {
					CameraDialog.showDialog(ActiveMeeting7Activity.this);
				} else if (mUVCCamera != null) {
					mUVCCamera.destroy();
					mUVCCamera = null;
					mCaptureState = CAPTURE_STOP;

					// Cleared before StartPreview so the layout code switches slot 0 back to the
					// SurfaceView.
					m_isUsbCamera = false;

					// Gives slot 0 a picture again from the built-in camera, then
					// OnCheckCameraStatus reports camera presence through mUserStatus.
					vidEncWnd.StartPreview();

					m_ActiveMeeting7Activity.OnCheckCameraStatus(true);
				}
			}
		}
	};
	// Stores the first payload byte of a CNTS_LoginFailed message that arrives after login.
	static int nErrorCode = 0;
	// onCreate replaces this with the doc_download folder under external storage. ShareFile
	// prefixes document names with it, and exit1 deletes the folder recursively.
	public static String mLocalFilePath = Environment.getExternalStorageDirectory() + "/ActiveMeeting7/";
	// Default note path. saveNote replaces it with whatever the user types.
	static String mNotefilePath = "/mnt/sdcard/note.txt";
	// mCurScreenMode records whether the shared area shows the whiteboard (SCR_MODE_WEB) or a
	// screen cast (SCR_MODE_SCR). AppMessageCNTS_ScreenCast switches it, and SetThreeScreens reads
	// it.
	static int SCR_MODE_WEB = 0;
	static int SCR_MODE_SCR = 1;
	static int mCurScreenMode = SCR_MODE_WEB;
	// Static handle to the running instance for static code and listeners. Set in onCreate and
	// cleared in InitData.
	public static ActiveMeeting7Activity m_ActiveMeeting7Activity = null;

	Thread audioThread;

	// Created in init and nulled by InitData. Static callbacks check mUserStatus for null before
	// using it.
	public static UserStatus mUserStatus = null;
	public static ClassList mClassList = null;
	public static UserList mUserList = null;
	public static boolean mbServerUtf8 = false;
	public static boolean m_UpLoadFile = false;
	// Cleared when SetYunDuanZhuanHuan starts an upload. Set again when an upload reports a
	// non-zero status, and reset by InitData.
	public static boolean m_NeedShare = true;
	// While true, SetVideoShow opens no videos for other users.
	public static boolean m_firstIsAdmin = false;
	public static int m_fontsize;
	// A one-shot request to show the whiteboard. The AppMessageCMD_LAYMENU handler turns it into
	// mLayoutState 1 and clears it.
	public static boolean m_ShowLay_EwbScr = false;
	public static boolean m_ShowLay_EwbScr_change = false;
	// Whether the local video has a place in the layout. SetSurfaceIndex, SetThreeScreens and
	// SetBitmapMyVideo pick different positions for the two cases.
	public static boolean m_ShowMyVideoCloseBtn = true;
	public static boolean m_ShowVideoInfo = false;
	// Filled from bytes 8 to 11 of the CNTS_LoginInit payload.
	public static int m_MaxBandWidth = 64;
	// Room type from bytes 4 to 7 of the login payload. 0 and 1 lead through separate layout and
	// video-control paths.
	public static int m_roomtype = 0;
	public static int m_ShowIndex0 = 0;
	// Show mode from CNTS_CNT_PopWinShow, and -1 until the first such message. SetMyVideoLayout
	// places the local video from the server's rectangle only when this is 0.
	public static int m_nShowMyVideoImg = -1;
	// Number of receive slots. m_MySurfaceList holds one more entry, slot 0, for the local camera.
	public static int m_RcvVideoMaxCount = 9;
	public static String m_StrIP = "";
	public static String strVersion = "";


	public static boolean isCanAvcEncoder = false;
	private static boolean m_isStopVideoDoubleStream = false;
	private static boolean m_isStopVideoStream = false;
	// Local-video rectangle and template size from the latest type-1 item of CNTS_CNT_PopWinShow.
	// SetMyVideoLayout passes them to GetRelative_position2.
	public static int  nMouldWidth = 0, nMouldHeight = 0, m_cx = 0, m_cy = 0, m_cw = 0, m_ch = 0;

	// One entry of the combined-stream list from CNTS_CombineStreamInfo. Each of the four values
	// is read as four bytes.
	public static class StreamIDCls
	{
		public int m_StreamID = 0;
		public int m_StreamWidth = 0;
		public int m_StreamHeight = 0;
		public int m_StreamnBandwidth = 0;
	}

	// View id of the last video area touched. SetSurfaceIndex resets it to 0 when no surface
	// carries that id any more.
	public static int max_video_id = 0;

	// Set in onCreate from a device model check combined with a display narrower than 640 pixels.
	// When true, the audio mode setup and the headset receiver handling in onPause and onResume
	// are skipped.
	public static boolean isHisenseZ1 = false;
	public static boolean isAnonymous;
	public static boolean isLogined;

	// Selected combined stream, or -1 when none is selected. Set from stream info, bandwidth
	// messages, JSON config and ChangeVideoModel.
	public static int m_nCurStreamID = -1;
	public static String m_strCNT_LiveUpdateUrl = "";
	// Slot 0 is the local camera and also carries mUVCCameraView. Slots 1..m_RcvVideoMaxCount show
	// received video, and decoder index n always maps to slot n+1.
	public static ArrayList<MySurfaceCLS> m_MySurfaceList = null;
	public static ArrayList<StreamIDCls> m_StreamIDclsList = null;
	public static Bitmap m_encodeViewBitmap;
	// The same object as mMainHandler, kept static so native callbacks can post to it. It is null
	// before init and after InitData.
	public static MainHandler mHandler;
	public static SharedPreferences sp;
	private static int fileType;

	// InitData sets this true once teardown finishes; onCreate sets it false.
	private static boolean ClearGCFinish = true;
	public static boolean m_isActivemeeting = false;
	// Maps a room ID to an object that maps local file paths to uploaded names. It is persisted as
	// JSON under DocumentServerList_Dlg.SPDOCINFO after every successful upload.
	public static JSONObject docUploadJson = null;
	private static String docUpoadFilePath = "";


	public static final int CNT_LiveUpdateUrl 		= 31;

	public static final int CNT_CNTS_Title          = 33; // 标题

	public ConfigEntity configEntity;
	boolean m_firstSpeakOpen;
	public boolean isShowEwbScr;
	public static boolean m_speak_btn_down = false;        //语音按钮按下或弹起状态，默认是按钮弹起
	// Counts lost-packet reports in the current five-report averaging window. See the statistics
	// code after MainHandler's switch.
	public static int m_GetLOSTPACK = 0;
	public static  boolean m_sticCanSpeak = true;
	Dialog fenpingdlg; //分屏显示
	public static ImageView m_imageViewattendees = null;
	public ImageView m_imageViewchat,m_imageViewwb,m_imageViewfenping,m_imageViewsetting,m_camara_change,imm_all_menu_video_controll,imm_all_menu_video_model,m_playclose;
	public ImageView m_imageViewspeak;
	TextView m_imageViewattendees_text;
	public LinearLayout m_imageViewwb_layout;
	// Local microphone state. SpeakOpen, SpeakClose, SetVoiceSpeak and the voice messages flip it,
	// and speakStateChanged acts on it.
	public static boolean is_speak_open = false; //初始为麦克风关闭
	public ImageView m_hangup;
	public static int m_ShowVideoIndex = 0;

	// Current step of the split-screen cycle in Setall_menu_fenping. backListener and InitData
	// reset it to 0.
	public static int g_fenping = 0x00;

	private static String rcvText = null;
	public static String mRoomName = null;


	// Loss rates from the latest CNTS_CALLLOSTPACK payload, six four-byte values, each -1 until
	// one arrives. The two sums add the real up and down rates over five reports.
	private static int nUpLostRate = -1;
	private static int nUpRealLostRate = -1;
	private static int nUpRestoreLostRate = -1;
	private static int nDownLostRate = -1;
	private static int nDownRealLostRate = -1;
	private static int nDownRestoreLostRate = -1;
	private static int nUpLostRateSum = 0;
	private static int nDownLostRateSum = 0;

	// Details of the latest file offer or finished download from the native callbacks.
	// showRcvFileDialog and the download notice read them.
	private static String sendFileName;
	private static String versionName;
	private static int sendFileSrcID = 0;
	private static int sendFileSize = 0;
	public static boolean isInput = false;
	// Announcement settings copied out of MessageSETPAOMADENG. showpaomadeng reads m_AutoClose and
	// m_ShowTime.
	static int m_Show = -1;
	static int m_AutoClose = -1;
	static int m_ShowTime = 0;
	static String m_strText = "";
	public static boolean m_isonPauseLogin = false;
	//接收消息类型
	public static int CNTS_LoginFailed		= 1;
	public static int CNTS_LoginInit		= 2;
	public static int CNTS_UserLogin		= 3;
	public static int CNTS_UserLogout		= 4;
	public static int CNTS_UserStatus		= 5;
	public static int CNTS_StartVoice 		= 6;
	public static int CNTS_StopVoice		= 7;
	public static int CNTS_EWBPage		    = 8;
	public static int CNTS_EWBFileDown		= 9;
	public static int CNTS_ClassStatus 		= 10;
	public static int CNTS_HtmlText	        = 11;
	public static int CNTS_RoomList 		= 12;
	public static int CNTS_VideoCast 		= 13;
	public static int CNTS_USERLIST 		= 14;
	public static int CNTS_USER_OTHER_STATUS = 15;
	public static int CNTS_RoomName 		= 16;
	public static int CNTS_ScreenCast 		= 17;
	public static int CNTS_KICKOUT 		    = 18;
	public static int CNTS_CALLPHONE 		= 19;
	public static int CNTS_CALLPHONETIMEOUT 		= 20;
	public static int CNTS_CALLPHONEDOWNGKFAILURE 		= 21;

	public static int CNTS_CALLPHONEGETGKFAILURE 		= 23;
	public static int CNTS_CALLLOSTPACK 		= 24;
	public static int CNTS_CALLLOSTPACK_INDEX 		= 25;
	public static int CNTS_CALLMYVIDEOLENGTH 		= 26;
	public static int CNTS_CALLCALCVOLUME 		= 27;
	public static int CNTS_CNT_PopWinShow	= 28;
	public static int CNT_SEND_FILE 		= 22;
	public static int CNTS_JsonCmd 		    = 40;
	public static int CNTS_CNT_UploadCallback = 160;
	public static int CNTS_CNT_UploadCallbackstatus	= 161;
	public static int CNTS_CNT_RequestEWbDataAll	= 60;
	public static final int RESULT_LoginSuccess = 21;

	public static int CNTS_CombineStreamInfo = 36;
	public static int CNTS_BandwidthChanged = 35;




	long m_vtime;
	private long firClick=0,secClick=0,distanceTime=0;

	private int pressViewId = 0;

	public static final int TOUCH_SLOP = 20;

	public boolean isDown,isMoved,isReleased;
	public int mRawX, mRawY, mCounter;
	private int mLastMotionX;
	private int mLastMotionY;
	private boolean bViewFloating = false;
	public boolean bFloating = false;
	public int m_x =0 , m_y = 0, m_w = 0,m_h = 0 ,m_startx = 0 ;
	boolean m_isShowSpeak;
	private LinearLayout lay_EwbScr, lay_DefaultScr,lay_chatText;//白板布局    共享 播放
	private WebView web_chat;
	private TextView m_lost_pack_1;
	private TextView m_lost_pack_2;
	private EditText mChatInput;
	private Button mBtnSendText;
	private LinearLayout lay_Notepad;
	private Button mBtnLoad;
	private Button mBtnSave;
	private Button mBtnClose;
	private EditText mEditNote;
	private Boolean mbNoting = false;
	public LinearLayout lay_Menu_Btn;//menu
	private LinearLayout mLayToolbar;
	public CheckBox check_video_bottom;
	private TextView mTvMeetingName, mTvlost_pack;
	private LinearLayout mBottomLayChat; //底部显示一
	private LinearLayout menulayoutidLayout; //菜单布局
	private TextView mTvChat; //底部显示二
	private SurfaceView screenView;
	private ProgressBar mPbVolumeIn;
	private ProgressBar mPbVolumeOut;
	RelativeLayout laySnapshot;
	ImageView imageSnapshot;
	public TextView mCountOnline;
	// 头戴监听HeadsetPlugReceiver
	private HeadsetPlugReceiver headsetPlugReceiver;
	private AudioManager am;
	private EditText editFile;
	private TextView admin_textview;

	// Removes the snapshot overlay on any click. Only the send button then scales the image at
	// imageFilePath to fit the whiteboard background and pastes it.
	private View.OnClickListener snapshotListener = new View.OnClickListener(){
        public void onClick(View v) {
        	mFrameTop.removeView(laySnapshot);
    		int btnID = v.getId();
    		if (btnID == R.id.imm_button_snapshot_send){ //send
    			int ewb_width = surfaceEwb.mBkgSizeX;
    	    	int ewb_height = surfaceEwb.mBkgSizeY;

    			BitmapFactory.Options opts = new BitmapFactory.Options();
    			opts.inJustDecodeBounds = true;
    			BitmapFactory.decodeFile(imageFilePath, opts);
    	    	// The smaller of the two ratios keeps the aspect ratio and fits both sides. A
    	    	// 1000x1000 image on a 1280x720 whiteboard gives ratios 1.28 and 0.72, so the
    	    	// scale is 0.72 and the result is 720x720.
    	    	float proportion_y = (float)ewb_height / opts.outHeight; //缩放比例
    			float proportion_x = (float)ewb_width / opts.outWidth; //缩放比例
    			float proportion = (proportion_x < proportion_y) ? proportion_x : proportion_y;
    			opts.inJustDecodeBounds = false;
    			// Decodes at two bytes per pixel. The full-size image is decoded before scaling,
    			// so memory use follows the original image size.
    			opts.inPreferredConfig = Bitmap.Config.RGB_565; 
    			
        		Bitmap bm = BitmapFactory.decodeFile(imageFilePath, opts);
        		
        		// 取得想要缩放的matrix参数
        		Matrix matrix = new Matrix();
        		matrix.setScale(proportion, proportion);
        		// 得到新的图片
        		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);

    			surfaceEwb.pasteBmp(newbm);
    		}
    		if (btnID == R.id.imm_button_snapshot_send ){
    			return;
    		}
    		if (btnID == R.id.imm_button_snapshot_cancel){ //cancel
    		}
        }
	};
    // Only the hand-raise checkbox acts: checking raises the hand and unchecking lowers it,
    // through mUserStatus when it exists.
    private CompoundButton.OnCheckedChangeListener stateChangedListener = new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	int id = buttonView.getId();
        	if(id == R.id.imm_checkUserList){
        	}
        	else if(id == R.id.imm_checkHand){
        		if(isChecked){
        			if (mUserStatus != null)
        				mUserStatus.SetHandup(1);
        		}else{
        			if (mUserStatus != null)
        				mUserStatus.SetHandup(0);
        		}
        	}
        	else if(id == R.id.imm_checkSpeak){
        	}
        	else if(id == R.id.imm_checkVideo){
        	}

        }
    };
	 private View.OnClickListener expandListener = new View.OnClickListener(){
	        public void onClick(View v) {
	            expandChatView(!mbExpand);
	        }
	    };
	 private View.OnClickListener sendTextListener = new View.OnClickListener(){
	        public void onClick(View v) {
	            sendText();
	        }
	    };
    // The load and save buttons share this listener, and the id of the clicked view picks the
    // action.
    private View.OnClickListener saveNoteListener = new View.OnClickListener(){
        public void onClick(View v) {
        	if (v.getId() == mBtnLoad.getId()){
        		loadNote();
        	} else {
        		saveNote();
        	}
        }
    };
    private View.OnClickListener closeNoteListener = new View.OnClickListener(){
        public void onClick(View v) {
            mbNoting = false;
            showNotepad(mbNoting);
        }
    };
	private final TextureView.SurfaceTextureListener mSurfaceTextureListener;
	private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener;
	public TextView.OnEditorActionListener editorActionListener;

	// View ids assigned in code. Each slot's surface gets ID_ENCODE plus its slot number, 1003 for
	// slot 0, so ID_DECODE to ID_DECODE9 equal the ids of slots 1 to 9.
	public final int ID_BUTTON_SEETING_MENU = 1260;
	public final int ID_BUTTON_QUIT_MENU = 1261;
	public final int ID_BUTTON_ADMIN_MODE = 1263;
	public final int ID_BUTTON_ORIENTATION=1262;
	public final int ID_BUTTON_NORMAL = 1201;
	public final int ID_SCREEN = 1001;
	public final int ID_EWB = 1002;
	public final int ID_ENCODE = 1003;
	public final int ID_DECODE = 1004;
	public final int ID_DECODE2 = 1005;
	public final int ID_DECODE3 = 1006;
	public final int ID_DECODE4 = 1007;
	public final int ID_DECODE5 = 1008;
	public final int ID_DECODE6 = 1009;
	public final int ID_DECODE7 = 1010;
	public final int ID_DECODE8 = 1011;
	public final int ID_DECODE9 = 1012;
	public final int ID_EWBLAYOUT = 1013;
	public final int ID_DEFAULTLAYOUT = 1014;
	public final int ID_CLOSEVIDEO0 = 1020;
	public final int ID_CLOSEVIDEO1 = 1021;
	public final int ID_CLOSEVIDEO2 = 1022;
	public final int ID_CLOSEVIDEO3 = 1023;
	public final int ID_CLOSEVIDEO4 = 1024;
	public final int ID_CLOSEVIDEO5 = 1025;
	public final int ID_CLOSEVIDEO6 = 1026;
	public final int ID_CLOSEVIDEO7 = 1027;
	public final int ID_CLOSEVIDEO8 = 1028;
	public final int ID_CLOSEVIDEO9 = 1029;
	public final int ID_CLOSEVIDEO10 = 1030;
	public final int ID_CLOSEVIDEO11 = 1031;

	private int m_index = -1;
	private int  m_indexup = -1;

	JsonBody jsonbody;
	MainHandler mMainHandler;
	DocumentServerList_Dlg m_DocumentServerList_Dlg;
	int m_RollRate;
	public ImageView m_imageView1;
	public ImageView m_imageView2;
	public ImageView m_imageView3;
	SettingDialog m_settingDialog;
	private ProgressDialog pd;

	public boolean m_isDecoder;
	Please_quit m_Please_quit;
	public boolean all_menu_electronic_hands;
	public boolean video_open_status;
	Meeting_GridView_Dlg m_Meeting_GridView_Dlg;
	int m_method;
	int m_userid;
	private ScrollTextView paomadeng_id;
	int m_textLength;
	Runnable scrollRunnable;
	String m_Downfilename;
	public long time1;
	public long time2;
	int nSum_voice;
	int nRecorderSum;
	int nRecordernvoice;
	long time3;
	long time4;
	UpdataInfo info;
	String versionname;
	long lastInstallTime;
	int m_curStreamIDIndex;

	// Builds the listeners kept in final fields and sets instance defaults. No view exists yet, so
	// anything that needs views waits for onCreate.
	public ActiveMeeting7Activity() {
		mCountOnline = null;
		// Listener of the UVC camera view. When the texture goes away, mPreviewSurface is released
		// so the stale Surface is no longer used. Each frame update pushes a frame to the encoder
		// while capture is running.
		mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				if (mPreviewSurface != null) {
					mPreviewSurface.release();
					mPreviewSurface = null;
				}
				// Returning true tells TextureView that it may release the SurfaceTexture itself.
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
				if (mEncoder != null && mCaptureState == CAPTURE_RUNNING) {
					mEncoder.frameAvailable();
				}
			}

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			}
		};
		// USB monitor events. Attach and detach track availability and fall back to the built-in
		// camera. Connect opens the device on a queued task, and disconnect closes it and frees
		// the preview surface.
		mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
			@Override
			public void onAttach(final UsbDevice device) {
				m_HaveUsbCamera = true;
			}

			@Override
			public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
				// Any earlier camera is destroyed first, so at most one device is open.
				synchronized (mSync) {
					if (mUVCCamera != null) {
						mUVCCamera.destroy();
						mUVCCamera = null;
					}
				}
				// The open runs later through queueEvent from BaseActivity1 with no delay, not
				// inside this callback.
				queueEvent(new Runnable() {
					@Override
					public void run() {
						final UVCCamera camera = new UVCCamera();
						camera.open(ctrlBlock);
						if (mPreviewSurface != null) {
							mPreviewSurface.release();
							mPreviewSurface = null;
						}
						// fall back to the other frame format when the first one is rejected
						try {
							// Tries 640x480 with frame format 1, then with 0. If both throw, the
							// new camera is destroyed and mUVCCamera stays null, because the
							// earlier camera was already cleared above.
							camera.setPreviewSize(640, 480, 1);
						} catch (final IllegalArgumentException e) {
							try {
								camera.setPreviewSize(640, 480, 0);
							} catch (final IllegalArgumentException e1) {
								camera.destroy();
								return;
							}
						}
						// Previews into slot 0's UVC view. If its SurfaceTexture is not available
						// yet, the camera is still stored but shows no preview.
						final SurfaceTexture st = m_MySurfaceList.get(0).mUVCCameraView.getSurfaceTexture();
						if (st != null) {
							mPreviewSurface = new Surface(st);
							camera.setPreviewDisplay(mPreviewSurface);
							camera.startPreview();
						}
						synchronized (mSync) {
							mUVCCamera = camera;
						}
						// Marks the local video as shown and ticks the camera checkbox, which also
						// reports camera presence through mUserStatus.
						m_ShowMyVideoCloseBtn = true;
						m_ActiveMeeting7Activity.OnCheckCameraStatus(true);
					}
				}, 0);
			}

			@Override
			public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
				queueEvent(new Runnable() {
					@Override
					public void run() {
						synchronized (mSync) {
							if (mUVCCamera != null) {
								// The camera is only closed here and the reference stays set. A
								// later connect, the checkbox or the camera menu destroys it.
								mUVCCamera.close();
							}
						}
						if (mPreviewSurface != null) {
							mPreviewSurface.release();
							mPreviewSurface = null;
						}
					}
				}, 0);
			}

			@Override
			public void onDettach(final UsbDevice device) {
				m_HaveUsbCamera = false;
				mCaptureState = CAPTURE_STOP;
				m_isUsbCamera = false;
				// The built-in preview restarts only when the monitor reports no USB devices left.
				if (getUSBMonitor().mDeviceCounts == 0) {
					vidEncWnd.StartPreview();
					m_ActiveMeeting7Activity.OnCheckCameraStatus(true);
				}
			}

			@Override
			public void onCancel(final UsbDevice device) {
			}
		};
		// Hides the keyboard on Done. It returns true for every action, so the default editor
		// handling never runs for views that use it.
		editorActionListener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					System.out.println("action done for number_content: " + v.getText());
				}
				return true;
			}
		};
		m_isDecoder = true;
		m_Please_quit = null;
		m_vtime = 0;
		m_imageViewspeak = null;
		m_imageViewchat = null;
		m_imageViewwb = null;
		m_imageViewwb_layout = null;
		m_imageViewfenping = null;
		m_imageViewsetting = null;
		m_hangup = null;
		m_camara_change = null;
		imm_all_menu_video_controll = null;
		imm_all_menu_video_model = null;
		imm_all_menu_voicetospeak_text = null;
		m_imageViewattendees_text = null;
		all_menu_electronic_hands = true;
		video_open_status = true;
		fenpingdlg = null;
		m_Meeting_GridView_Dlg = null;
		m_firstSpeakOpen = true;
		isShowEwbScr = false;
		m_method = -1;
		m_userid = -1;
		m_startx = 0;
		paomadeng_id = null;
		m_textLength = -1;
		// Posts MessageSetcomputeScroll. Its handler moves the ticker and posts this runnable
		// again after 300 ms, which forms the scroll loop; removeCallbacks stops it.
		scrollRunnable = new Runnable() {
			@Override
			public void run() {
				Message msg = AppMessage.GetMessage(mMainHandler, AppMessage.MessageSetcomputeScroll);
				mMainHandler.sendMessage(msg);
			}
		};
		m_Downfilename = "";
		time1 = 0;
		time2 = 0;
		nSum_voice = 0;
		nRecorderSum = 0;
		nRecordernvoice = 0;
		time4 = 0;
		info = null;
		versionname = null;
		lastInstallTime = 0;
		m_curStreamIDIndex = 0;
	}

	// Stops USB capture and preview and unregisters the USB monitor, so no device callbacks arrive
	// while the activity is stopped; onStart reverses this. mUSBMonitor is created in initUI
	// during onCreate, so it is set here.
	@Override
	protected void onStop() {
		m_isUsbCamera = false;
		
		synchronized (mSync) {
			if (mUVCCamera != null) {
				stopCapture();
				mUVCCamera.stopPreview();
			}
			mUSBMonitor.unregister();	// ...onDeviceConnectListenerなどのコールバックが呼ばれなくなる

		}
		super.onStop();
	}

	public static boolean GetClearGCFinish() {
		return ClearGCFinish;
	}

	// mUSBMonitor is null only before initUI has run or after onDestroy, hence the check.
	@Override
    protected void onStart() {
        super.onStart();
        synchronized(mSync) {
            if (mUSBMonitor != null) {
                mUSBMonitor.register();
            }
            if (mUVCCamera != null) {
                mUVCCamera.startPreview();
            }
        }
    }
	// On the queued task, stops the camera's capture under mSync, ends the native compressor if
	// one was started, and stops the SurfaceEncoder. The encoder's release callback then sets
	// CAPTURE_STOP.
	private final void stopCapture() {
            queueEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (mSync) {
                    if (mUVCCamera != null) {
                        mUVCCamera.stopCapture();
                    }
                }
    			if (m_encoder!=0)
    			{
    				nativeCompressEnd(m_encoder);
    				m_encoder = 0;
    			}
                if (mEncoder != null) {
                    mEncoder.stopRecording();
                    mEncoder = null;
                }
            }
        }, 0 );
    }
	// Only one start can be pending. With no encoder and the state at STOP, the state moves to
	// PREPARE before the task is queued, so a second call before the encoder exists returns
	// without doing anything.
	private final void startCapture() {
        if (mEncoder == null) {
                if (mCaptureState != CAPTURE_STOP) {
                    // already starting
                    return;
                }
                mCaptureState = CAPTURE_PREPARE;
            queueEvent(new Runnable() {
                @Override
                public void run() {
            		// One 640x480 frame at 1.5 bytes per pixel: 640*480*3/2 = 460800 bytes, passed
            		// to nativeCompressBegin.
            		byte buff[] = new byte[640 * 480 * 3 / 2];
            		
            		// Passes configEntity.flow as one of the arguments. onCreate loads
            		// configEntity before anything can start capture.
            		m_encoder = nativeCompressBegin(640, 480, 30, 60, configEntity.flow, 3, buff, true);
                    mEncoder = new SurfaceEncoder();
                    mEncoder.setEncodeListener(mEncodeListener);

                    try {
                        // prepare leads to mEncodeListener.onPreapared, which starts the camera
                        // writing into the encoder surface and sets CAPTURE_RUNNING. An
                        // IOException puts the state back to STOP.
                        mEncoder.prepare();
                        mEncoder.startRecording();
                    } catch (final IOException e) {
                        mCaptureState = CAPTURE_STOP;
                    }
                }
            }, 0 );
        }
    }
	
	// Builds AudioRecPlay on a separate thread. init and the login handler each start a new
	// thread, and each run replaces the static audio reference.
	private class MyThread1 implements Runnable {
		@Override
		public void run() {
			audio = new AudioRecPlay(ActiveMeeting7Activity.this);
		}

	}

	// Resets static session state a previous instance may have left, loads the configuration, sets
	// up audio and the view tree, then opens the login screen. The order matters: configEntity and
	// m_RcvVideoMaxCount must exist before init builds the slots, and the native library must be
	// loaded before the first native call.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("ActiveMeeting", "onCreate");
		super.onCreate(savedInstanceState);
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
		// Loaded first because m_RcvVideoMaxCount below and the encoder settings read it.
		configEntity = ConfigService.LoadConfig(this);
		m_isStopVideoStream = false;
		mNotefilePath = "/mnt/sdcard/note.txt";
		mClassList = null;

		// The waiting screen stays until the first login success makes startWorkView install
		// mFrameMain.
		setContentView(R.layout.imm_waiting);

		m_nCurStreamID = -1;
		m_isExit = true;
		UserStatus.bIsAdmin = false;
		UserStatus.bIsAssistant = false;
		// Fresh lists for this session. initUI fills m_MySurfaceList with m_RcvVideoMaxCount + 1
		// slots.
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
		
		// A configured count of 4 gives 3 receive slots; any other value is used as it is.
		if (configEntity.max_rcvvideo == 4)
			m_RcvVideoMaxCount = 3;
		else
			m_RcvVideoMaxCount = configEntity.max_rcvvideo;
		// Each placeholder array has length 2, which cannot equal width*height*2 for a real frame.
		// So the first SetcallbackVideoData call for a slot always allocates and registers a full
		// buffer.
		mPixelVideoList = new ArrayList<PixelVideoCls>();
		for (int i = 0; i < m_RcvVideoMaxCount; i++) {
			PixelVideoCls pixelVideo = new PixelVideoCls();
			pixelVideo.bmpBufferVideo = null;
			pixelVideo.PixelVideo = new byte[2];
			mPixelVideoList.add(pixelVideo);
		}
		// MediaCodec AVC encoding needs API level 16 or later.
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
		// Loads the protocol library. Every native method of this class needs it to be loaded
		// first.
		System.loadLibrary("amProtocolJni_2.2");
		nativeSetDrawMode(1);
		// Tells the native side when the device runs API level 21 or higher.
		if (Build.VERSION.SDK_INT >= 21) 
			nativeAndroidSDKINT(true);
		// Full screen with no status bar, and the screen stays on during the meeting.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获取显示器的宽高
		Display display = this.getWindowManager().getDefaultDisplay();
		// Display.getWidth and getHeight give the size in the current orientation. LayoutParamSet
		// derives every layout rectangle from these numbers.
		m_displayWidth = display.getWidth();
		m_displayHeight = display.getHeight();
		mParamSet = new LayoutParamSet(m_displayWidth, m_displayHeight, this);
		localHelper = new LocalHelper(this);
		// The device flag is set only for the matching model when its display is under 640 pixels
		// wide.
		if (android.os.Build.MODEL.contains("isHisense Z1") && m_displayWidth < 640)
			isHisenseZ1 = true;
		// Volume keys adjust the voice-call stream, the one used for meeting audio.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The speakerphone is on unless a wired headset is plugged in. Except on the flagged
		// device, communication mode is then set and the speaker forced on even with a headset.
		if (!am.isWiredHeadsetOn())
			am.setSpeakerphoneOn(true);
		if (!isHisenseZ1) {
			am.setMode(AudioManager.MODE_IN_COMMUNICATION);
			am.setSpeakerphoneOn(true);
		}
		
		// 注册接收耳机插入状态广播
		registerHeadsetPlugReceiver();

		// A launch URI that contains "activemeeting" marks an external start. goLoginActivity also
		// forwards the URI to the login screen.
		String strDataString = getIntent().getDataString();
		if (strDataString != null) {
			if (strDataString.contains("activemeeting")) {
				m_isActivemeeting = true;
			}
		}
		init();
		// The login result comes back through onActivityResult with REQ_LOGIN.
		goLoginActivity();
	}
	// Builds a timestamped file path in a USBCameraTest folder under the public directory of the
	// given type. Returns null when that folder cannot be written.
	private static final String getCaptureFile(final String type, final String ext) {
        final File dir = new File(Environment.getExternalStoragePublicDirectory(type), "USBCameraTest");
        dir.mkdirs();
        if (dir.canWrite()) {
            return (new File(dir, getDateTimeString() + ext)).toString();
        }
        return null;
    }
	private static final String getDateTimeString() {
        final GregorianCalendar now = new GregorianCalendar();
        return sDateTimeFormat.format(now.getTime());
    }

	// Returns the first non-loopback IPv4 address in interface order. Returns an empty string when
	// there is none or when enumeration throws; IPv6 addresses are skipped.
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

	// Collects telephony and build details into one string and logs it at debug level.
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

	// Creates the handler first, because anything that posts needs it. It then starts the audio
	// thread, builds the user and room models and restores the document map. initUI must run
	// before initToolbar and initLayout, which read the views it creates.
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
			// A stored string that is not valid JSON is replaced by an empty map, so startup
			// continues.
			String strDoc = sp.getString(DocumentServerList_Dlg.SPDOCINFO, "");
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

	// Starts Login1Activity for REQ_LOGIN and passes any launch URI on. onActivityResult exits the
	// meeting if the login is cancelled.
	private void goLoginActivity() {
		Intent intent = new Intent(ActiveMeeting7Activity.this, Login1Activity.class);
		String strData = getIntent().getDataString();
		if (strData != null) {
			intent.setData(Uri.parse(strData));
		}
		
        startActivityForResult(intent, REQ_LOGIN);
	}
	// Back goes to backListener. Menu shows the bottom bar, but only after login. The arrow keys
	// show the bar and then fall through to default handling. Repeated Back or Menu events are
	// ignored.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return backListener(keyCode);
		} else if(keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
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
	// Each Back press closes only the topmost open element, in this order: the video settings
	// panel, the split-screen dialog, the notepad, the expanded chat, then a non-normal layout.
	// Only when none of them is open does the exit dialog appear. These checks run when mode is
	// not 1, which holds for the default MODE_MEETING.
	private Boolean backListener(int keyCode) {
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
			// g_fenping is reset together with the layout, so the next split-screen press starts
			// the cycle from the beginning.
			if (mLayoutState != 0) {
				g_fenping = 0;
				mLayoutState = (int) 0;
				Message msgShow = AppMessage.GetMessage(mHandler, AppMessage.AppMessageCMD_LAYOUT);
				mHandler.sendMessage(msgShow);
				return true;
			}
		}
		showExitGameAlert();
		return true;
	}

	// The custom layout is set on the window after show, replacing the content AlertDialog
	// installs when it is shown. OK closes the dialog and starts exit; cancel and the close frame
	// only dismiss it.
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

	// Stops audio and video at once, then posts MessageExit with a 500 ms delay. The handler runs
	// QuitMeeting, which logs out and finishes the activity.
	public void exit() {
		cleanAudioData();
		mMainHandler.sendEmptyMessageDelayed(AppMessage.MessageExit, 500);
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
	// Each step has its own try, so a failure in one still lets the others run: stop voice, stop
	// compression, stop the preview.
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
	
	// Runs once. m_isExit is cleared before logout, and from then on native callbacks and
	// MainHandler ignore input, so late messages cannot start teardown again.
	public void QuitMeeting() {
		if (m_isExit) {
			m_isExit = false;
			PleaseQuitMeeting();
			exit1();
		}
	}
	// Stops the content stream only if this client started one, as recorded in
	// m_isStopVideoStream, and then logs out. All exceptions are swallowed.
	public void PleaseQuitMeeting(){
		try {
			m_isExit = false;
			try {
				cleanAudioData();
			} catch(Exception e) {
				e.printStackTrace();
			}
			if (m_isStopVideoStream) {
				m_isStopVideoStream = false;
				nativeStopContentStream();
			}

			nativeLogoutServer();
		} catch(Exception e) {
		}
	}
	// Ends audio, stops whiteboard drawing, unregisters the headset receiver and deletes the
	// download directory, then tells the login screen to release the meeting and finishes. Every
	// step catches its own exceptions, so isLogined is cleared and finish runs even if a step
	// fails.
	public void exit1() {
		try {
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
		
		// Cleared here so that a later AppMessageCMD_LAYOUT or Menu key does nothing.
		isLogined = false;
		Log.i("ActiveMeeting", "Am_nativeLogoutServer finish start();");
		// 通知登陆列表页释放资源
		if (Login1Activity.m_MeetingListBack != null)
			Login1Activity.m_MeetingListBack.MeetingExit();
		finish();
		Log.i("ActiveMeeting", "Am_nativeLogoutServer finish end();");
	}
    // Final teardown, called from onDestroy. It clears static session state so a later instance
    // starts clean, releases renderers, the chat WebView and bitmaps, detaches views, nulls
    // listeners and shows the waiting layout again. Risky steps each catch their own exceptions so
    // the rest still run, and ClearGCFinish becomes true at the end.
    public void InitData()
    {

        m_StreamIDclsList.clear();
        m_StreamIDclsList = null;
        m_UpLoadFile = false;
        docUpoadFilePath = null;
        m_NeedShare = true;

        Log.i("ActiveMeeting", "Am_nativeLogoutServer InitData();");

        try
        {
            for (int n =0;n<m_MySurfaceList.size();n++)
            {
                m_MySurfaceList.get(n).myVideoBmp = null;
            }
        }
        catch (Exception ex) {

        }

        try
        {
            // Only the renderers of slots 1 and up are cleared, because slot 0 is the local camera
            // and vidEncWnd handles it below.
            if (mFlagAboveGingerbread2 && (m_MySurfaceList!=null))
            {
                for (int i = 1 ; i < m_MySurfaceList.size(); i++)
                {
                    m_MySurfaceList.get(i).m_GLRenderer.SetClearGLRendererData();
                }
            }
            else if (!mFlagAboveGingerbread && (m_MySurfaceList!=null))
            {
                for (int i = 1 ; i < m_MySurfaceList.size(); i++)
                {
                    m_MySurfaceList.get(i).m_VidDecWindow.SetClearDecWindowData();
                }
            }
        }
        catch (Exception ex) {

        }

        try
        {
            if (vidEncWnd !=null)
                vidEncWnd.ClearEncData();
        }
        catch (Exception ex) {

        }
        try
        {
            if (audio !=null)
                audio.ClearAudioData();
        }
        catch (Exception ex) {

        }

        if (surfaceEwb != null)
        {
            surfaceEwb.ClearSurfaceEwb();
        }

        UserStatus.bHandup = false;
        UserStatus.bIsAssistant = false;
        UserStatus.bRun_course = false;
        UserStatus.bSpeaker = false;
        UserStatus.bIsAdmin = false;

        mLayoutState = 0;
        mScreenState = SCRS_NORMAL;
        isLogined = false;
        m_ShowLay_EwbScr = false;
        m_ShowMyVideoCloseBtn = true;
        m_ShowVideoInfo = false;
        m_roomtype = 0;
        m_ShowIndex0 = 0;
        m_nShowMyVideoImg = -1;
        m_StrIP = "";
        strVersion = "";
        m_sticImageBorder = 0;
        mbExpand = false;
        mStrRcvText = "";
        versionName = "";

        m_speak_btn_down = false;
        m_GetLOSTPACK = 0;
        m_sticCanSpeak = true;

        m_imageViewattendees = null;//成员列表
        m_ShowVideoIndex = 0;
        g_fenping = 0;

        nUpLostRate = -1;
        nUpRealLostRate = -1;
        nUpRestoreLostRate = -1;

        nDownLostRate = -1;
        nDownRealLostRate = -1;
        nDownRestoreLostRate = -1;

        nUpLostRateSum = 0;

        mRawX = -1;
        mRawY = -1;

        mLastMotionX = -1;
        mLastMotionY = -1;

        try
        {
            if (audioThread!=null)
            {
                audioThread.stop();
                audioThread = null;
            }
        }
        catch (Exception ex) {

        }

        try
        {
            // Tells the login screen to clear its meeting state.
            if (Login1Activity.myHandler!=null)
            {
                Message msg = AppMessage.GetMessage(Login1Activity.myHandler, AppMessage.AppMessageNOTIFY_LoginOutClear);
                Login1Activity.myHandler.sendMessage(msg);
            }
        }
        catch (Exception ex) {

        }
        m_isDecoder = true;
        m_ActiveMeeting7Activity = null;
        mMainHandler = null;
        m_roomid = "";
        isAnonymous = false;

        for (int i=0;i<mPixelVideoList.size();i++)
        {
            mPixelVideoList.get(i).PixelVideo = null;
            mPixelVideoList.get(i).bmpBufferVideo = null;
        }
        mPixelVideoList = null;
        mPixelScreen = null;
        mHandler = null;
        bmpBufferScreen = null;
        isLogined = false;

        configEntity = null;

        mParamSet = null;
        localHelper = null;


        mFlagAboveGingerbread = false;
        mFlagAboveGingerbread2 = false;
        mFlagAboveGingerbread3 = false;



        vidEncWnd = null;
        surfaceEwb = null;
        screenDecWnd = null;

        am = null;

        audio = null;

        imageFilePath=null;


        mUserStatus = null;
        mUserList = null;

        mbServerUtf8 = false;

        mUserName=null;

        m_firstIsAdmin = false;

        if (m_encodeViewBitmap!=null) {
            m_encodeViewBitmap.recycle();
            m_encodeViewBitmap=null;
        }
        if (m_MySurfaceList!=null) {
            m_MySurfaceList.clear();
            m_MySurfaceList = null;
        }

        m_fontsize = 0;
        m_ShowLay_EwbScr = false;
        m_ShowMyVideoCloseBtn = true;
        m_ShowVideoInfo = false;
        m_MaxBandWidth = 64;
        m_roomtype = 0;

        m_ShowIndex0 = 0;
        m_nShowMyVideoImg = -1;

        m_RcvVideoMaxCount = 9;


        m_StrIP = "";
        strVersion = "";
        m_sticImageBorder = 0;

        mLayToolbar = null;

        m_settingDialog=null;
        m_settingLayout = null;

        laySnapshot=null;
        imageSnapshot=null;
        snapshotListener=null;
        stateChangedListener=null;
        viewPress=null;
        m_isShowSpeak=false;
        sendTextListener=null;
        editFile=null;
        saveNoteListener=null;
        closeNoteListener=null;
        admin_textview=null;
        screenView=null;
        lay_EwbScr=null;
        lay_chatText=null;
        try
        {
            // Loading about:blank and detaching both clients before destroy stops pending page
            // loads and callbacks into this activity.
            if (web_chat !=null)
            {
                web_chat.loadUrl("about:blank");
                web_chat.stopLoading();
                web_chat.setWebChromeClient(null);
                web_chat.setWebViewClient(null);
                web_chat.destroy();
                web_chat = null;
            }
        }
        catch (Exception e)
        {

        }

        m_lost_pack_1 = null;
        m_lost_pack_2 = null;

        mbExpand=false;
        mChatInput=null;
        mBtnSendText=null;
        mStrRcvText=null;
        versionName=null;
        lay_Notepad=null;
        mBtnLoad=null;
        mBtnSave=null;
        mBtnClose=null;
        mEditNote=null;
        mbNoting=false;
        lay_Menu_Btn=null;
        check_video_bottom=null;
        mTvMeetingName=null;
        mTvlost_pack=null;
        mBottomLayChat=null;
        menulayoutidLayout=null;
        mTvChat=null;
        mPbVolumeIn=null;
        mPbVolumeOut=null;
        mCountOnline=null;
        m_imageView1=null;
        m_imageView2=null;
        m_imageView3=null;

        m_speak_btn_down = false;
        editorActionListener=null;
        m_GetLOSTPACK = 0;
        m_sticCanSpeak = true;
        m_imageViewspeak=null;
        m_imageViewchat=null;
        m_imageViewwb=null;//电子白板
        m_imageViewwb_layout=null;//电子白板
        m_imageViewfenping=null;//分屏
        m_imageViewattendees = null;//成员列表
        m_imageViewsetting=null;
        all_menu_electronic_hands = true;

        m_ShowVideoIndex = 0;
        g_fenping = 0;

        fenpingdlg=null;
        m_Meeting_GridView_Dlg=null;
        m_firstSpeakOpen=true;
        isShowEwbScr=false;
        rcvText=null;
        mRoomName=null;

        inflater = null;
        try {
            if (mLayoutMain.getChildCount() >= 0)
            {
                mLayoutMain.removeAllViews();
                mLayoutMain = null;
            }
        }
        catch (Exception e) {

        }
        try {

            if (mFrameTop.getChildCount() >= 0)
            {
                mFrameTop.removeAllViews();
                mFrameTop = null;
            }
        }
        catch (Exception e) {

        }

        try {

            if (mLayoutTop.getChildCount() >= 0)
            {
                mLayoutTop.removeAllViews();
                mLayoutTop = null;
            }
        }
        catch (Exception e) {

        }

        try {

            if (mFrameMain.getChildCount() >= 0)
            {
                mFrameMain.removeAllViews();
                mFrameMain = null;
            }
        }
        catch (Exception e) {

        }



        try {

            if (layout_bottom.getChildCount() >= 0)
            {
                layout_bottom.removeAllViews();
                layout_bottom = null;
            }
        }
        catch (Exception e) {

        }



        mLayoutMain = null;
        mFrameMain = null;
        mLayoutTop = null;
        mFrameTop = null;
        layout_bottom = null;

        mFrameTop = null;
        mBtnNormal = null;
        ClearGCFinish = true;
        Log.i("ActiveMeeting","ClearGCFinish");
        // Goes back to the waiting layout so the content view no longer holds the released views.
        setContentView(R.layout.imm_waiting);
        userType = 1;
        sp = null;
        docUploadJson = null;

    }

    // Depth-first delete: children go first, because File.delete fails on a non-empty directory.
    // Failed deletes are ignored and the method returns true in every case.
    public static boolean deleteFile(File file)
    {
        if (file.isDirectory())
        {
            File[] files = file.listFiles();
            if (files != null)
            {
                for (File child : files)
                {
                    deleteFile(child);
                }
            }
        }
        file.delete();
        return true;
    }

    // The flag is passed on as showReturnMenuBtn1's btn. true shows the bar or keeps it visible
    // with an 8 s hide timer; false hides a visible bar after 100 ms.
    private synchronized void showToolbar(boolean show)
    {
        showReturnMenuBtn1(show);
    }

    // Inflates the toolbar only to get the video checkbox, which OnCheckCameraStatus ticks and
    // whose click posts AppMessageOPEN_CLOSE_VIDEO. If the hide-setting resource flag resolves to
    // a positive id, the settings entry built by initUI is hidden.
    private void initToolbar()
    {
        mLayToolbar = (LinearLayout) inflater.inflate(R.layout.imm_view_toolbar, null);
        check_video_bottom = (CheckBox) mLayToolbar.findViewById(R.id.imm_checkVideo);
        check_video_bottom.setOnCheckedChangeListener(stateChangedListener);
        check_video_bottom.setOnClickListener(this);
        // hide the setting entry when the resource flag is configured
        if (CommonUtil.getResourceID(this, getString(R.string.imm_is_hide_setting), "string", 0) > 0)
        {
            imm_all_menu_setting_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    // Dispatches by view id. Most toolbar buttons only hide the bar. ID_CLOSEVIDEO1 to 3 pass the
    // source and channel of slots 1 to 3 to nativeOpenCloseVideo, and id 1031 (ID_CLOSEVIDEO11)
    // opens the whiteboard choice dialog.
    @Override
    public synchronized void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.imm_button_userlist)
        {
            // no action
        }
        else if (id == R.id.imm_button_sound)
        {
            showToolbar(false);
        }
        else if (id == R.id.imm_button_handup)
        {
            showToolbar(false);
        }
        else if (id == R.id.imm_button_layout)
        {
            showToolbar(false);
        }
        else if (id == R.id.imm_button_setting || id == ID_BUTTON_SEETING_MENU)
        {
            showToolbar(false);
            goSettingActivity();
        }
        else if (id == R.id.imm_button_chat)
        {
            if (lay_chatText == null)
            {
                return;
            }
            expandChatView(!mbExpand);
            showToolbar(false);
        }
        else if (id == R.id.imm_button_notepad)
        {
            mbNoting = !mbNoting;
            showNotepad(mbNoting);
            showToolbar(false);
        }
        else if (id == R.id.imm_button_snapshot)
        {
            // no action
        }
        else if (id == R.id.imm_button_exit)
        {
            showToolbar(false);
            // backListener ignores its argument, so this behaves like pressing Back.
            backListener(1);
        }
        else if (id == R.id.imm_tv_chat)
        {
            expandChatView(true);
        }
        else if (id == ID_BUTTON_NORMAL)
        {
            mLayoutState = 0;
            refreshUI();
        }
        else if (id == R.id.imm_checkVideo)
        {
            showToolbar(false);
            Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageOPEN_CLOSE_VIDEO);
            mHandler.sendMessage(msg);
        }
        else if (id == R.id.imm_checkSpeak)
        {
            // no action
        }
        else if (id == R.id.imm_checkUserList || id == R.id.imm_checkHand)
        {
            showToolbar(false);
        }
        else if (id == R.id.imm_all_menu_hangup)
        {
            exit();
        }
        else if (id == ID_BUTTON_ORIENTATION)
        {
            // toggle between landscape and portrait
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            {
                // Only landscape and portrait swap; any other requested orientation stays as it
                // is. onResume requests landscape again on every resume.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        else if (id == ID_CLOSEVIDEO1)
        {
            nativeOpenCloseVideo(m_MySurfaceList.get(1).getM_nSrcID(), m_MySurfaceList.get(1).getnChannel());
        }
        else if (id == ID_CLOSEVIDEO2)
        {
            nativeOpenCloseVideo(m_MySurfaceList.get(2).getM_nSrcID(), m_MySurfaceList.get(2).getnChannel());
        }
        else if (id == ID_CLOSEVIDEO3)
        {
            nativeOpenCloseVideo(m_MySurfaceList.get(3).getM_nSrcID(), m_MySurfaceList.get(3).getnChannel());
        }
        else if (id == 1031)
        {
            OpenCloseEwbScrBtn();
        }
        else
        {
            String.valueOf(id).startsWith("1003");
        }
    }

    // Full-screen whiteboard goes through the layout message. Close parks the whiteboard view and
    // clears m_ShowLay_EwbScr, so the next layout pass does not bring it back.
    public  void OpenCloseEwbScrBtn() {
        
        new AlertDialog.Builder(this).setTitle("请选择")
                .setPositiveButton("全屏白板",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SetMessageSurfaceIndex();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("关闭白板",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                
                                // fpm_minEncVideo is the parking position that the layout code
                                // gives to every view it is not showing.
                                updateViewPosition(lay_EwbScr,mParamSet.fpm_minEncVideo());
                                m_ShowLay_EwbScr = false;
                                dialog.dismiss();
                            }
                        }).show();
    }
    // Picks one of three targets. An external interface class is used when both the package and
    // class name resources are set. Otherwise, for userType > 0, the organisation contact class is
    // used, or the plain contact class when the organisation name does not start with the package.
    // Otherwise the built-in invite screen opens for REQ_INVITE. Failures are only logged, and the
    // member dialog is dismissed afterwards.
    public  void goInviteActivityInputActivity() {
        try{
            // 调用对外接口  无成员列表
            String oper_packagename = CommonUtil.getApkPackageName(this);
            String oper_classname = getResources().getString(R.string.imm_sdk_call_upper_interface_clsname);	//对外接口名
            if(!CommonUtil.isBlank(oper_packagename)&&!CommonUtil.isBlank(oper_classname)){
                ComponentName mComponentName = new ComponentName(oper_packagename, oper_classname);
                Intent mIntent = new Intent();
                mIntent.setComponent(mComponentName);
                startActivity(mIntent);
            }else if(userType>0){
                // 调用对外接口 有组织结构
                String oper_classname_org = getResources().getString(R.string.imm_sdk_call_org_constact_interface_clsname);	//对外接口名
                if(!oper_classname_org.startsWith(oper_packagename)){
                    oper_classname_org = getResources().getString(R.string.imm_sdk_call_constact_interface_clsname);	//对外接口名
                }
                ComponentName mComponentName = new ComponentName(oper_packagename, oper_classname_org);
                Intent mIntent = new Intent();
                mIntent.setComponent(mComponentName);
                startActivity(mIntent);
            }else{
                startActivityForResult(new Intent(ActiveMeeting7Activity.this,InviteActivityInput.class), REQ_INVITE);
            }
        }catch (Exception ex){
            Log.e("call_upper", "sdk_call_upper_interface_error");
        }

        m_Meeting_GridView_Dlg.dismiss();
    }

    // The result returns with REQ_CALLPHONE, which onActivityResult has no branch for, so it falls
    // into the last branch and matches nothing there.
    public  void goCallPhoneActivity() {
        startActivityForResult(new Intent(ActiveMeeting7Activity.this,
                CallPhoneActivity.class), REQ_CALLPHONE);
    }


    private void goSettingActivity() {

        ShowSettingDialog();

    }

    // Created once and reused. The first call sets a right-aligned window 45% of the display wide
    // at full height; later calls only show it again. SetData1 runs after show each time to
    // refresh the fields.
    private void ShowSettingDialog()
    {
        if(m_settingDialog==null)
        {
            m_settingDialog=new SettingDialog(ActiveMeeting7Activity.this,R.style.imm_FullHeightDialog1);
            m_settingDialog.setCanceledOnTouchOutside(true);
            android.view.WindowManager.LayoutParams p = m_settingDialog.getWindow().getAttributes();
            p.alpha = 1.0f;
            p.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.45D);
            p.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            p.gravity = Gravity.RIGHT;
            m_settingDialog.getWindow().setAttributes(p);
            Window window = m_settingDialog.getWindow();
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setWindowAnimations(R.style.imm_mSlide_meet_dlg);
            m_settingDialog.show();
            m_settingDialog.SetData1();
        }
        else
        {
            m_settingDialog.show();
            m_settingDialog.SetData1();
        }


    }

	// REQ_LOGIN: OK stores the room name and cancel exits. REQ_SETTING reapplies the video and
	// audio parameters whatever the result. Every other result except RESULT_OK for REQ_SNAPSHOT
	// reaches the last branch, which forwards album picks to the handler and refreshes the
	// document list after REQ_DOC_ADD.
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    if(requestCode == REQ_LOGIN)
		{
	    	if (resultCode == RESULT_OK)
	    	{
	    		mRoomName = data.getStringExtra("roomName");
	    		if( mTvMeetingName != null )
				mTvMeetingName.setText(mRoomName);
	    	}
	    	else if (resultCode == RESULT_LoginSuccess)
	    	{
	    		
	    	}
	    	else if (resultCode == RESULT_CANCELED)
	    	{
        		exit();
	    	}
		}
	    else if (requestCode == REQ_SETTING)
	    {
			vidEncWnd.setVideoParams();
			audio.setParams();
		}
	    else if (resultCode != RESULT_OK || requestCode != REQ_SNAPSHOT)
    	{
		    // The Intent travels as msg.obj, so the image is decoded later on the handler.
		    if (ALBUM_OK == requestCode) 
		    {
			    Message ml = AppMessage.GetMessage(mHandler, AppMessage.AppMessagehandler_ALBUM_OK);
			    ml.obj = data;
			    mHandler.sendMessage(ml);
		    }
			else if( requestCode == REQ_DOC_ADD)
			{
				m_DocumentServerList_Dlg.updateList();
			}
        }
	    
	}
	// Weighted length: characters below 0x80 count 1 and all others count 2, so "ab" plus one CJK
	// character gives 4. Null gives 0. Callers switch to a smaller font when the result is over
	// 20.
	public static int getStrlength(String str){
		if(str==null)
		{
			return 0;
		}
		int Length=0;
		for(char c: str.toCharArray()){
			Length++;
			if(!isLetter(c))
					Length++;
		}
		return Length;
	}
	// Integer division by 0x80 is 0 only for code units 0 to 127.
	public static boolean isLetter(char c) { 
		 int k = 0x80;
		 return c/k==0 ? true : false; 
	} 
	// Renders the nickname, or mUserName when the nickname is empty, as white bold text into an
	// ARGB bitmap and passes its raw pixels to nativeSetNickNameBitmap. Any exception, such as
	// from a null name, is swallowed and nothing is sent.
	public void SetBitmap() {	
		try  
		   {  
			String str = mUserName;
			String str1=configEntity.m_nickName;
	   	    if(str1.equals(""))
		    {
	   	    	str1=mUserName;
		    }
	   	    Log.i("ActiveMeeting", "[SetBitmap] mUserName=" + str);
		    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		    paint.setColor(Color.WHITE);
		    paint.setAntiAlias(true);
		    // Names longer than 20 weighted characters use 64 instead of 96, so they fit the video
		    // overlay.
		    if(getStrlength(str1) > 20)
		    	paint.setTextSize(64);
		    else
		    	paint.setTextSize(96);
		    paint.setTypeface(Typeface.DEFAULT_BOLD);
		    Matrix matrix = new Matrix();
		    
		    Rect rect = new Rect();
		    paint.getTextBounds(str1, 0, str1.length(), rect);
		    // Adding rect.left and rect.bottom gives room for the left bearing and descenders
		    // beyond the glyph box.
		    int width = rect.width() + rect.left;
		    int height = rect.height() + rect.bottom;
		    // Rounds both sides up to a multiple of 16: 203 becomes 208, and 208 stays 208.
		    width = (width + 15) / 16 * 16;
		    height = (height + 15) / 16 * 16;
		    
		    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
		    Canvas canvas = new Canvas(bitmap);
		    canvas.setMatrix(matrix);
		    // Using rect.height as the baseline puts the text's top at the bitmap's top edge.
		    canvas.drawText(str1, 0, rect.height(), paint);
		    canvas.save(Canvas.ALL_SAVE_FLAG);
		    canvas.restore();
		    // width*height*4 bytes go to native code together with the two dimensions.
		    byte[] bytes = Bitmap2Bytes(bitmap, width, height);
		    nativeSetNickNameBitmap( bytes, width, height );
		   }  catch (Exception e){
		    
		   }
	}
	
	// Copies the pixels into a new array of size_x*size_y*4 bytes, four bytes per ARGB_8888 pixel;
	// a 208x112 bitmap gives 93184 bytes. If the copy throws, the array is still returned, filled
	// with zeros.
	public byte[] Bitmap2Bytes(Bitmap bm, int size_x, int size_y) {
		byte[] b = new byte[size_x*size_y*4];
		ByteBuffer buf = ByteBuffer.wrap(b);
		try{
		  bm.copyPixelsToBuffer(buf);
		}catch(Exception ex){
		  ex.printStackTrace();
		}
		return buf.array();
	} 
	
	// Applies is_speak_open. With the mic open, the voice-start state is set before audio starts;
	// with it closed, audio stops first. Both need mUserStatus. Afterwards ST_HANDUP is sent as
	// false for the local user.
	private void speakStateChanged( boolean bDown ) 
	{
		if( is_speak_open )
		{
			if( mUserStatus != null )
			{
				mUserStatus.SetStartVoice( 1, bDown );
				if( audio != null )
					audio.startVoice();
			}
		}
		else
		{
			if( mUserStatus != null )
			{
				if( audio != null )
					audio.stopVoice();
				mUserStatus.SetStartVoice( 0, bDown );
			}
		}
		// Sent on every change, open or closed.
		nativeUserStatus( UserStatus.mMyUserID, UserStatus.ST_HANDUP, false);
	}

	public synchronized void startDragView()
	{
	}
	
	// Applies new layout params to a view, then refreshes its name label. For slot 0 the label
	// shows the local nickname; for a receive slot in room type 0 it shows the matching user's
	// name. The view must already have a parent, because getParent() is dereferenced at once.
	public void updateViewPosition(View x, final FrameLayout.LayoutParams fpm){
		synchronized(this)
		{
	        // Compares the exact class name, so only a parent that is a plain FrameLayout gets the
	        // update; a subclass parent is left unchanged.
	        if (x.getParent().getClass().getName().equals("android.widget.FrameLayout")){
	            ((FrameLayout)x.getParent()).updateViewLayout(x, fpm);
	        }
	        int b=0;
	        
	        
	        int m_right=fpm.rightMargin;
	        int m_bottom=fpm.bottomMargin;
	        int m_left=fpm.leftMargin;
	        int m_top=fpm.topMargin;
	        int m_width, m_height;
	        
	        m_width=fpm.width;
	        m_height=fpm.height;
	        
	        int my_gravity=fpm.gravity;

	        // Matches whichever view currently shows slot 0: the UVC view while a USB camera is in
	        // use, otherwise the SurfaceView.
	        if((x==m_MySurfaceList.get(0).m_mySurface&&!m_isUsbCamera)||(x==m_MySurfaceList.get(0).mUVCCameraView&&m_isUsbCamera))
	        {
	        	SetBitmapMyVideo(mUserName, m_left, m_top, m_bottom, m_width, m_height, true, 0, my_gravity);
	        }
        
	        for(int i=1; i<m_MySurfaceList.size(); i++)
	        {
				// Receive-slot labels are handled here only in room type 0.
				if (m_roomtype == 0 && x==m_MySurfaceList.get(i).m_mySurface)
						{
		        	m_MySurfaceList.get(i).myVideoBmp.bringToFront();
					// A closed slot, or one on channel 110, gets an empty label and the method
					// returns.
					if( m_MySurfaceList.get(i).isOpen() == false || m_MySurfaceList.get(i).getnChannel() ==110)
					{
						String usrname="";
						SetBitmapMyVideo(usrname, 0, 0, 0, 0, 0, true, i, my_gravity);	        		
						return;
					}
	        		
					m_MySurfaceList.get(i).getnChannel();
					b = m_MySurfaceList.get(i).getM_nSrcID();//取出接收视频ID显示视频信息
					for( final UserList.UserInfo ui : mUserList.m_usermap.values() )
					{
						if(ui.userID == b)
						{
							String usrname=ui.nickName;
							// A name is drawn only for users whose utpEx is 53, 59 or 55; other
							// users' labels keep their old bitmap.
							if(ui.utpEx == 53 || ui.utpEx == 59 || ui.utpEx == 55 )
							{
					        	SetBitmapMyVideo(usrname, m_left, m_top, m_bottom, m_width, m_height, true, i, my_gravity);
								break;
							}
						}
					}
	        		
					break;
				}
	        }
		}
    }
	
	/* 更新视频用户显示的信息 */
	public void SetBitmapMyVideo(String _strUsrname, int start_x, int start_y, int mRight, int W, int H, boolean my_btn, int posIndex, int my_gravity ) 
	{
		/*
		 * 会议成员信息的实现
		 */
		String str1=_strUsrname;
        
		// 显示自己昵称
		if( posIndex == 0 )
		{
			str1 = configEntity.m_nickName;
		}
		// The local tile (posIndex 0) shows the configured nickname. Other tiles show the passed
		// name, as does the local tile when that nickname is empty.
		if( str1.equals( "" ) )
		{
			str1 = _strUsrname;
		}
		try
		{  
			// Replaces full-width parentheses with ASCII ones before the text is measured and
			// drawn.
			str1 = str1.replace( "（", "(" );
			str1 = str1.replace( "）", ")" );
		}  
		catch( Exception e )
		{
			
		}
	   	    	
	   	try
		{  
			Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG );
			paint.setColor( Color.WHITE );
			paint.setAntiAlias( true );
			paint.setFilterBitmap( true );
				
			// Overwritten below, so the effective size always comes from the tile width W.
			float nTextSize = 72.0f;
			if( getStrlength( str1 ) > 20 )
			{
				// Integer arithmetic relative to a 1280-pixel tile. For W = 1000, long names get
				// 64000/1280 = 50 and others get 72000/1280 = 56, truncated from 56.25.
				nTextSize = W * 64 / 1280;
			}
			else
			{
				nTextSize = W * 72 / 1280;
			}

			// Only with my_btn set does the label scale with the tile, and the tile rectangle is
			// stored in m_x to m_h; otherwise a fixed 15-pixel text is used.
			if( my_btn )
			{
				this.m_x = start_x;
				this.m_y = start_y;
				this.m_w = W;
				this.m_h = H;
				paint.setTextSize(nTextSize);
			}
			else
			{
				paint.setTextSize( 15.0f );
			}
		    Matrix matrix = new Matrix();
		   
		    Rect rect = new Rect();
		    paint.getTextBounds(str1, 0, str1.length(), rect);
		    // The bitmap adds 5 pixels of padding on each axis around the measured text.
		    int x = rect.width()+5;
		    int y = rect.height() + rect.bottom+5;
		    Bitmap bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);  
		    Canvas canvas = new Canvas(bitmap);
		    canvas.setMatrix(matrix);
		    canvas.drawText(str1, 0, rect.height(), paint);
	        canvas.save( Canvas.ALL_SAVE_FLAG );
	        canvas.restore();

	        m_MySurfaceList.get(posIndex).myVideoBmp.setImageBitmap( bitmap );

			
	        // Counts open non-sharing receive slots. The label positions below depend on how many
	        // tiles share the screen.
	        int mes_video_num = getVideoCount();
			if( m_roomtype != 1)
	        {
				if( mes_video_num == 0 )
				{
					int B = mParamSet.height - H;
				}
				else if( mes_video_num == 1 )
				{
					int a = mParamSet.height/2;//视频高的一半
					int b = H/2;
				}
				else if( mes_video_num == 2 )
				{
					int a = mParamSet.height/2;
					int b = H/2;
				}
				else if( mes_video_num == 3 )
				{
					int a = mParamSet.height/2;
					int b = H/2;
				}
				ViewGroup.LayoutParams fpm_text; 
///////////////////////////		mLayoutState 自由布局模式		//////////////////////////////
				if( mLayoutState == 5 )
				{
					// Split-screen mode (state 5) with the local video shown. Labels sit centred
					// under each tile, with tile positions worked out from the screen size.
					if(m_ShowMyVideoCloseBtn == true)
					{
						if( mes_video_num == 0)
						{
							// One full-screen tile: centred at the bottom. On a 1280x720 screen
							// with a 100x30 label this gives x = 640 - 50 = 590 and y = 720 - 30 =
							// 690.
							start_x = mParamSet.width/2 - x/2;
							start_y = mParamSet.height-y;
						}
						else if(mes_video_num == 1)
						{
							if(posIndex==0)
							{
								start_x = mParamSet.width/4 - (x/2);
								// Two tiles side by side: centred under the left half. With
								// 1280x720 and a 100x30 label, x = 320 - 50 = 270 and y = 360 - 30
								// + 1280*3/16 = 570.
								start_y = mParamSet.height / 2 - y + mParamSet.width*3/16;
							}
							else
							{
								start_x = mParamSet.width/4*3 - (x/2);
								start_y = mParamSet.height / 2 - y + mParamSet.width*3/16;
							}
						}
						else if( mes_video_num == 2 )
						{
							// The top-left tile's label sits at mid-height; the other tile's label
							// goes to the bottom edge.
							if( my_gravity == (Gravity.TOP | Gravity.LEFT) )
							{
								start_x = start_x + mParamSet.width/4 - x/2;
								start_y = mParamSet.height/2 - y;
							}
							else
							{
								start_x = start_x + mParamSet.width/2 - x/2;
								start_y = mParamSet.height - y;
							}
						}
						else if( mes_video_num == 3)
						{///有三人视频的时候
							if( my_gravity == (Gravity.LEFT | Gravity.CENTER_VERTICAL) )
							{
								start_x = mParamSet.width/4 - x/2;
							}
							else
							{
								start_x = mParamSet.width/4*3 - x/2;
							}
							// start_y is the tile's top margin and mRight carries its bottom
							// margin, passed in by updateViewPosition. A tile whose top margin is
							// larger gets its label at the bottom edge, otherwise at mid-height.
							if(start_y>mRight)
								start_y = mParamSet.height - y;//底部
							else
								start_y = mParamSet.height/2 - y;//顶部
						}
					}
					else
					{
						// Without a local video and with no remote video there is nothing to
						// label, so the label collapses to zero size at the origin.
						if( mes_video_num == 0 )
						{
							start_x = 0;
							start_y = 0;
							x = 0;
							y = 0;
						}
						else if(mes_video_num == 1)
						{
							start_x =  mParamSet.width/2 - (x/2);
							start_y = mParamSet.height - y;
						}
						else if( mes_video_num == 2 )
						{
							if( posIndex == 1 )
							{
								start_x = mParamSet.width/4 - (x/2);
								start_y = mParamSet.height / 2 - y + mParamSet.width*3/16;
							}
							else if( posIndex == 2 )
							{
								start_x = mParamSet.width/4*3 - (x/2);
								start_y = mParamSet.height / 2 - y + mParamSet.width*3/16;
							}
						}
						else if( mes_video_num == 3 )
						{
							if( my_gravity == (Gravity.TOP | Gravity.LEFT) )
							{
								start_x = start_x + mParamSet.width/4 - x/2;
								start_y = mParamSet.height/2 - y;
							}
							else
							{
								start_x = start_x + mParamSet.width/2 - x/2;
								start_y = mParamSet.height - y;
							}
						}
					}
				}
				else if( mLayoutState == 0 )
				{
	        			// Normal layout (state 0). The top-left tile's label is centred on the
	        			// whole screen; other tiles are centred within a width_video-wide area
	        			// starting at start_x.
	        			if(!m_ShowMyVideoCloseBtn)
		        			{
	        					if(mes_video_num==0)
	        					{
	        						start_x=0;
	        						x=0;
	        						y=0;
	        					}
		        				if( my_gravity == (Gravity.TOP | Gravity.LEFT) )
		        				{
		        					start_x = mParamSet.width/2 - x/2;
		        					start_y=mParamSet.height - y;
		        				}
		        				else
		        				{
		        					start_x = start_x + mParamSet.width_video/2 - x/2;
		        					start_y=mParamSet.height - y;
		        				}
		        			}
	        			else
	        			{
		        				// A tile starting at least two video widths from the left is
		        				// raised to the front, together with its label and m_imageView3.
		        				if(start_x>=mParamSet.width_video*2)
		        				{
		        					if(  m_isUsbCamera ==true)
		        						m_MySurfaceList.get(posIndex).mUVCCameraView.bringToFront();
		        					else
										m_MySurfaceList.get(posIndex).m_mySurface.bringToFront();
	        					
		        					m_MySurfaceList.get(posIndex).myVideoBmp.bringToFront();
		        					m_imageView3.bringToFront();
		        				}
		        				if(mes_video_num==0)
		        				{
		        					start_x = mParamSet.width/2 - x/2;
		        					start_y=mParamSet.height - y;
		        				}
		        				else if( my_gravity == (Gravity.TOP | Gravity.LEFT) )
		        				{
		        					start_x = mParamSet.width/2 - x/2;
		        					start_y=mParamSet.height - y;
		        				}
		        				else
		        				{
		        					start_x = start_x + mParamSet.width_video/2 - x/2;
		        					start_y=mParamSet.height - y;
		        				}
	        		    }
				}
				else
				{
					// Layouts other than 0 and 5 hide the label by giving it zero size.
					start_x = 0;
					start_y = 0;
					x = 0;
					y = 0;
				}
				
		        // The label's parent must be a FrameLayout; otherwise the cast throws and the
		        // catch below drops the update.
		        fpm_text = mParamSet.fpm_MyVideoBmp( start_x, start_y, x, y );
				((FrameLayout)m_MySurfaceList.get(posIndex).myVideoBmp.getParent()).updateViewLayout( m_MySurfaceList.get(posIndex).myVideoBmp,fpm_text);
	        }
    		else if( m_roomtype == 1 )
	        {
	        	// Room type 1 centres the label horizontally in the tile and puts it on the tile's
	        	// bottom edge. For a tile at x 100 and 640 wide with a 120-pixel label, addx = 320
	        	// - 60 + 100 = 360.
	        	int addx = W / 2 - x / 2 + start_x;
	        	updateViewPosition( m_MySurfaceList.get(posIndex).myVideoBmp, mParamSet.fpm_MyVideoBmp( addx, start_y + H - y, x, y, my_gravity ) );
	        }
		} 
	   	catch( Exception e )
	    {
	    }
	}
	
	public synchronized void dropView(final View x, final int y){
	}
	
	// Only ACTION_DOWN on the local surface (ID_ENCODE), the UVC view (1012), the whiteboard
	// layout or the default background layout acts. It toggles the bottom bar against the video
	// info labels, records the touched id and requests a layout pass. Other views and actions are
	// consumed and ignored.
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(final View v, final MotionEvent event) 
	{		
		synchronized (this) 
		{			
			if(event.getAction()!=MotionEvent.ACTION_CANCEL)
			{
				// 按下视频视图时切换底部菜单与视频信息的显示
				if ((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN
						&& (v.getId() == ID_ENCODE || v.getId() == 1012 || v.getId() == ID_EWBLAYOUT || v.getId() == ID_DEFAULTLAYOUT))
				{
					if (layout_bottom.getVisibility() == View.GONE )
					{
						showReturnMenuBtn(false);
					}
					else
					{
						// Hiding the bar shows the per-slot info labels and loss labels when the
						// configuration asks for them.
						m_ShowVideoInfo=configEntity.isShowVideoInfo;
						if(	m_ShowVideoInfo)
						{
							// m_MySurfaceList must hold m_RcvVideoMaxCount + 1 entries, as initUI
							// builds it.
							for(int i=0;i<m_RcvVideoMaxCount+1;i++)//隐藏加底部菜单时显示视频信息
							{
								m_MySurfaceList.get(i).m_ShowVideoInfo.setVisibility(View.VISIBLE);
							}
							m_lost_pack_1.setVisibility(View.VISIBLE);
							m_lost_pack_2.setVisibility(View.VISIBLE);
						}
						else
						{
							for(int i=0;i<m_RcvVideoMaxCount+1;i++)
							{
								m_MySurfaceList.get(i).m_ShowVideoInfo.setVisibility(View.GONE);
							}
							m_lost_pack_1.setVisibility(View.GONE);
							m_lost_pack_2.setVisibility(View.GONE);						
						}
						layout_bottom.setVisibility(View.GONE);
						
						SetInfoShow();
					}

                     // SetSurfaceIndex later checks whether any surface still carries this id, and
                     // resets it if none does.
                     max_video_id = v.getId();
			         SetMessageSurfaceIndex(); 	
				}
			} 
			else
			{
				Log.d("onTouch", "ACTION_CANCEL");
			}		
		}
		// Returning true consumes every event, so for these views this handler takes the place of
		// the OnClickListener set in initUI.
		return true;
	}
	
	// Strict containment: points on an edge are outside. For the rect (0,0,10,10), the point (0,5)
	// gives false and (1,5) gives true.
	public boolean GetPointIsRect(Point point,Rect rect)
	{
		Rect newrect=new Rect(rect.left,rect.top,rect.right,rect.bottom);
		if (point.x>newrect.left && point.y>newrect.top && point.x<newrect.right && point.y<newrect.bottom)
		return true;
		else
		return false;
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	private void expandChatView(Boolean bkey){
		// Expanding also hides the one-line preview, since the full history is now visible.
		if (bkey){
			mbExpand=true;
			lay_chatText.setVisibility(View.VISIBLE);
			lay_chatText.startAnimation(AnimationUtils.loadAnimation(ActiveMeeting7Activity.this.getApplicationContext(), R.anim.imm_push_down_in));
			
			if(mBottomLayChat.getVisibility() == View.VISIBLE )
			{
				mBottomLayChat.setVisibility(View.GONE);
			}
			m_imageViewchat.setImageResource(R.drawable.imm_btn_click_menu7);
		}
		else{
			mbExpand=false;
			lay_chatText.setVisibility(View.GONE);
			lay_chatText.startAnimation(AnimationUtils.loadAnimation(ActiveMeeting7Activity.this.getApplicationContext(), R.anim.imm_push_down_out));
			m_imageViewchat.setImageResource(R.drawable.imm_btn_click_menu2);
		}
	}
	// Collapses the chat without changing the chat button icon, unlike expandChatView(false).
	public void initTopWindow(){
		if(mbExpand){
			mbExpand=false;
			lay_chatText.setVisibility(View.GONE);
			lay_chatText.startAnimation(AnimationUtils.loadAnimation(ActiveMeeting7Activity.this.getApplicationContext(), R.anim.imm_push_down_out));
		}
	}
	// Wraps the input in the same HTML shape that incoming messages use, appends it to the local
	// history, sends it, and asks the handler to reload the chat view. Empty input, or input while
	// UserStatus.bBanText is set, is discarded silently.
	private void sendText(){
		String sSendText;
		
		String sMsg = mChatInput.getText().toString();
		if( sMsg.equals( "" ) == false && UserStatus.bBanText == false )
		{
			// The text goes through TextUtils.htmlEncode, so markup typed by the user is shown
			// literally. The sender link carries the local user ID.
			sSendText = "<span style=\"font-size:10pt;line-height:18pt\"><Font face=宋体 color=228800><a href=\"iapp:userid="+UserStatus.mMyUserID+"\">"+this.mUserName+":</a>&nbsp;"+TextUtils.htmlEncode(sMsg) + "<br>  </Font></span>";
			mStrRcvText+=sSendText;
			// getBytes uses the platform default charset, and the byte count is passed as the
			// second argument.
			nativeChatText( sSendText.getBytes(), sSendText.getBytes().length);
			// rcvText is not set here, so the bottom preview does not show the user's own
			// messages.
			Message ml = AppMessage.GetMessage(mHandler, AppMessage.AppMessageNotifyWebChat);
			mHandler.sendMessage(ml);
			mChatInput.setText("");
		}
		else
		{
			mChatInput.setText("");
		}
	}
	
	// Refuses an empty note with a toast. Otherwise it asks for a path, prefilled with the last
	// one, and writes the note there when OK is pressed. The path is remembered in mNotefilePath
	// and, after a successful write, in the ACTIVEMEETING_PREF preferences.
	private Boolean saveNote(){
		final String sNoteText=mEditNote.getText().toString();
		if (sNoteText.equals("")){
			Toast.makeText(this, mNotefilePath+getString(R.string.imm_note_empty), Toast.LENGTH_SHORT).show();
			return false;
		}
		AlertDialog.Builder dlg=new AlertDialog.Builder(this);
		editFile=new EditText(this);
		// The dialog field is prefilled only when a path is already known.
		if (!mNotefilePath.equals("")) {
			editFile.setText(mNotefilePath);
		}
		dlg.setPositiveButton(getString(R.string.imm_ok),
				new DialogInterface.OnClickListener() {  
			
			@Override  
	           public void onClick(DialogInterface dialog, int which) {
				mNotefilePath=editFile.getText().toString();
				File file = new File(mNotefilePath);  
				 FileOutputStream os = null;
				try {
	                // Opening the stream creates or truncates the file, so the exists check passes
	                // whenever the open succeeded. A failed open throws into the catch and nothing
	                // is saved.
	                os = new FileOutputStream(file);
	                if (file.exists())
	                {//如果文件存在
	                	os.write(sNoteText.getBytes());
	                    os.flush();
	                    os.close();
	                    Toast.makeText(ActiveMeeting7Activity.this,getString(R.string.imm_note_save_success), Toast.LENGTH_SHORT).show();
	                	// Saved only after a successful write.
	                	SharedPreferences preferences=getSharedPreferences("ACTIVEMEETING_PREF", MODE_PRIVATE);
	                	preferences.edit().putString("NotePath", mNotefilePath).commit();
	                }
	                
				} catch (Exception e) {
					e.printStackTrace();
				}
		}  
		});  
		dlg.setNegativeButton(getString(R.string.imm_cancel1),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dlg.setMessage(getString(R.string.imm_dlg_note_title));
		dlg.setView(editFile);
		dlg.create().show();
		return true;
	}
	
	// Reads the whole file at mNotefilePath into the note editor and returns false when the path
	// is empty. available() on a FileInputStream gives the remaining file length, so one read
	// fills the array, and the bytes are decoded with the platform default charset. A missing file
	// makes the constructor throw into the catch, which logs it and returns false.
	private Boolean loadNote(){
		if (mNotefilePath.equals("")){
			return false;
		}
		File resFic = new File(mNotefilePath);  
		try {           
		    FileInputStream fis = new FileInputStream(resFic);  
		    
		    if(resFic.exists())
		    {                     
		    	int len = fis.available();
		        byte[] b = new byte[len];  
		        fis.read(b);
		        String sText = new  String(b);
		        mEditNote.setText( sText );
		        fis.close();
		        return true;
		    }
		    else 
		    {
		        Toast.makeText(this, getString(R.string.imm_note_not_fond), Toast.LENGTH_SHORT).show();
		    }  
		}catch (Exception e) { 
			Log.d("ActiveMeeting","loadNote error!");
		    e.printStackTrace(); 
		}  
		return false;
	}
	
	private void showNotepad(Boolean bkey){
		if (bkey){	
			lay_Notepad.setVisibility(View.VISIBLE);
			lay_Notepad.startAnimation(AnimationUtils.loadAnimation(ActiveMeeting7Activity.this.getApplicationContext(), R.anim.imm_push_down_in));
		}
		else{
			lay_Notepad.setVisibility(View.GONE);
			lay_Notepad.startAnimation(AnimationUtils.loadAnimation(ActiveMeeting7Activity.this.getApplicationContext(), R.anim.imm_push_down_out));
		}
	}

    // Creates every view that the layouts use: the main and top frames, the bottom bar, chat,
    // notepad, menu, one MySurfaceCLS per slot with its renderer and labels, the whiteboard and
    // screen views, and the UVC view. initLayout arranges them afterwards.
    private void initUI() {
        m_playclose = new ImageView(this);
        m_playclose.setBackgroundResource(R.drawable.activerecorderattach_louder_off);
        mLayoutMain = (FrameLayout) inflater.inflate(R.layout.imm_layout_main, null);
        m_imageView1 = (ImageView) mLayoutMain.findViewById(R.id.imm_imageviewid1);
        m_imageView2 = (ImageView) mLayoutMain.findViewById(R.id.imm_imageviewid2);
        m_imageView3 = (ImageView) mLayoutMain.findViewById(R.id.imm_imageviewid3);
        paomadeng_id = (ScrollTextView) mLayoutMain.findViewById(R.id.paomadeng_id);//跑马灯
        mTvChat = (TextView) mLayoutMain.findViewById(R.id.imm_tv_chat);
        mBottomLayChat = (LinearLayout) mLayoutMain.findViewById(R.id.imm_layChat);
        // Alpha 100 of 255 keeps the chat preview mostly see-through.
        mBottomLayChat.getBackground().setAlpha(100);

        // mLayoutTop holds the video surfaces and overlays. mFrameMain stacks mLayoutMain under
        // mFrameTop, and initLayout rebuilds that stack.
        mLayoutTop = new FrameLayout(this);
        mLayoutTop.setLayoutParams(mParamSet.fpm_match_parent());

        mFrameMain = new FrameLayout(this);

        mFrameTop = new FrameLayout(this);
        // Returns false so touches pass through to the views underneath.
        mFrameTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public synchronized boolean onTouch(View view, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                int mActionType = (event.getAction() & MotionEvent.ACTION_MASK);
                return false;
            }
        });

        mFrameMain.addView(mLayoutMain, mParamSet.fpm_match_parent());
        mFrameMain.addView(mFrameTop, mParamSet.fpm_match_parent());// 顶层布局放上面可覆盖主布局

        // The return-to-normal button's click reaches onClick as ID_BUTTON_NORMAL.
        mBtnNormal = new Button(this);
        mBtnNormal.setId(ID_BUTTON_NORMAL);
        mBtnNormal.setBackgroundResource(R.drawable.imm_button_return_layout_normal);
        mBtnNormal.setOnClickListener(this);

        // Alpha 235 of 255 leaves the bottom bar almost opaque.
        layout_bottom = (LinearLayout) inflater.inflate(R.layout.imm_view_bottom, null);
        layout_bottom.bringToFront();//默认放到图层最上面
        layout_bottom.getBackground().setAlpha(235);//255不透明
        admin_textview = (TextView) layout_bottom.findViewById(R.id.imm_admin_textview);
        mTvMeetingName = (TextView) layout_bottom.findViewById(R.id.imm_meeting_name);
        mTvlost_pack = (TextView) layout_bottom.findViewById(R.id.imm_lostpack_id);// 丢包率
        menulayoutidLayout = (LinearLayout) layout_bottom.findViewById(R.id.imm_menulayoutid);
        mPbVolumeIn = (ProgressBar) layout_bottom.findViewById(R.id.imm_progressBar_volume_in);
        mPbVolumeOut = (ProgressBar) layout_bottom.findViewById(R.id.imm_progressBar_volume_out);
        mTvChat.setOnClickListener(this);

        // Both layouts get ids that onTouch recognises, so touching the whiteboard or the empty
        // background toggles the bottom bar.
        lay_EwbScr = new LinearLayout(this);
        lay_EwbScr.setId(ID_EWBLAYOUT);
        lay_EwbScr.setOnTouchListener(this);
        lay_DefaultScr = new LinearLayout(this);
        lay_DefaultScr.setId(ID_DEFAULTLAYOUT);
        lay_DefaultScr.setOnTouchListener(this);
        try {
            lay_DefaultScr.setBackgroundResource(R.drawable.imm_all_video_close_bg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ActiveMeeting", "lay_DefaultScr null");
        }

        lay_chatText = (LinearLayout) inflater.inflate(R.layout.imm_view_chat_text, null);

        // Two loss labels, for sending and receiving, that the statistics code in MainHandler
        // fills.
        m_lost_pack_1 = (TextView) inflater.inflate(R.layout.imm_textview_info, null);
        m_lost_pack_2 = (TextView) inflater.inflate(R.layout.imm_textview_info, null);

        web_chat = (WebView) lay_chatText.findViewById(R.id.imm_web_chat);
        mChatInput = (EditText) lay_chatText.findViewById(R.id.imm_edit_input);
        mBtnSendText = (Button) lay_chatText.findViewById(R.id.imm_btn_send);

        // 处理回返事件
        mChatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED has value 0, the same as IME_NULL, which a hardware Enter
                // key reports, so Enter also sends.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    sendText();
                    return true;
                }

                // Done only hides the keyboard; the text stays in the field.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏输入法
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

        // Keeps the chat scrolled to the newest message after each reload.
        web_chat.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                web_chat.postDelayed(new Runnable() {
                    public void run() {
                        // Content height times scale gives the rendered height, and scrolling by
                        // its excess over the view height shows the last line. Content 1000 at
                        // scale 1.5 in a 600-pixel view scrolls to 900.
                        int y = (int) (web_chat.getContentHeight() * web_chat.getScale());
                        int webViewHeight = web_chat.getHeight();
                        y = y > webViewHeight ? (y - webViewHeight) : 0;
                        web_chat.scrollTo(0, y);
                    }
                }, 80L);
            }
        });

        mBtnSendText.setOnClickListener(sendTextListener);

        // Notepad panel. saveNoteListener serves both the load and the save button.
        lay_Notepad = (LinearLayout) inflater.inflate(R.layout.imm_view_notepad, null);
        mEditNote = (EditText) lay_Notepad.findViewById(R.id.imm_edit_notepad);
        mBtnLoad = (Button) lay_Notepad.findViewById(R.id.imm_btn_load);
        mBtnSave = (Button) lay_Notepad.findViewById(R.id.imm_btn_save);
        mBtnClose = (Button) lay_Notepad.findViewById(R.id.imm_btn_close);

        mBtnLoad.setOnClickListener(saveNoteListener);
        mBtnSave.setOnClickListener(saveNoteListener);
        mBtnClose.setOnClickListener(closeNoteListener);

        // Bottom menu; onAllMenuClick handles its clicks by id.
        lay_Menu_Btn = (LinearLayout) inflater.inflate(R.layout.imm_layout_all_mueu, null);
        m_imageViewspeak = (ImageView) lay_Menu_Btn.findViewById(R.id.imm_all_menu_voicetospeak);
        m_imageViewchat = (ImageView) lay_Menu_Btn.findViewById(R.id.imm_all_menu_written_communication);
        m_imageViewwb = (ImageView) lay_Menu_Btn.findViewById(R.id.imm_all_menu_electronic_whiteboard);
        m_imageViewwb_layout = (LinearLayout) lay_Menu_Btn.findViewById(R.id.imm_all_menu_electronic_whiteboard_layout);
        m_imageViewfenping = (ImageView) lay_Menu_Btn.findViewById(R.id.imm_all_menu_fenping);
        m_imageViewattendees = (ImageView) lay_Menu_Btn.findViewById(R.id.imm_all_menu_attendees);
        m_imageViewattendees_text = (TextView) lay_Menu_Btn.findViewById(R.id.imm_all_menu_attendees_text);
        m_imageViewsetting = (ImageView) lay_Menu_Btn.findViewById(R.id.imm_all_menu_setting);
        m_hangup = (ImageView) lay_Menu_Btn.findViewById(R.id.imm_all_menu_hangup);
        m_camara_change = (ImageView) lay_Menu_Btn.findViewById(R.id.imm_all_menu_camara_change);
        imm_all_menu_video_controll = (ImageView) lay_Menu_Btn.findViewById(R.id.imm_all_menu_video_controll);

        //布局
        imm_all_menu_hangup_layout = (LinearLayout) lay_Menu_Btn.findViewById(R.id.imm_all_menu_hangup_layout);
        imm_all_menu_camara_change_layout = (LinearLayout) lay_Menu_Btn.findViewById(R.id.imm_all_menu_camara_change_layout);
        imm_all_menu_voicetospeak_layout = (LinearLayout) lay_Menu_Btn.findViewById(R.id.imm_all_menu_voicetospeak_layout);
        imm_all_menu_fenping_layout = (LinearLayout) lay_Menu_Btn.findViewById(R.id.imm_all_menu_fenping_layout);
        imm_all_menu_attendees_layout = (LinearLayout) lay_Menu_Btn.findViewById(R.id.imm_all_menu_attendees_layout);
        imm_all_menu_document_layout = (LinearLayout) lay_Menu_Btn.findViewById(R.id.imm_all_menu_document_layout);
        imm_all_menu_setting_layout = (LinearLayout) lay_Menu_Btn.findViewById(R.id.imm_all_menu_setting_layout);
        imm_all_menu_video_controll_layout = (LinearLayout) lay_Menu_Btn.findViewById(R.id.imm_all_menu_video_controll_layout);

        imm_all_menu_voicetospeak_text=  (TextView) lay_Menu_Btn.findViewById(R.id.imm_all_menu_voicetospeak_text);
        imm_all_menu_video_controll_text= (TextView) lay_Menu_Btn.findViewById(R.id.imm_all_menu_video_controll_text);

        imm_all_menu_video_model_layout = (LinearLayout) lay_Menu_Btn.findViewById(R.id.imm_all_menu_video_model_layout);
        imm_all_menu_video_model = (ImageView) lay_Menu_Btn.findViewById(R.id.imm_all_menu_video_model);
        imm_all_menu_video_model_text = (TextView) lay_Menu_Btn.findViewById(R.id.imm_all_menu_video_model_text);

        // Builds m_RcvVideoMaxCount + 1 slots. Index 0 is the local camera, and index i shows
        // decoder index i - 1.
        for (int i = 0; i < m_RcvVideoMaxCount + 1; i++) {//0是摄像头
            MySurfaceCLS MyC = new MySurfaceCLS();

            // Slot 0 is a plain SurfaceView that vidEncWnd draws into and has no receive renderer.
            if (i == 0) {
                MyC.m_mySurface = new SurfaceView(this);
            } else {//GLRenderer and DrawGLSurfaceView就是SurfaceView
                // The renderer follows the flags. onCreate sets both flags false, so in this path
                // every receive slot gets a SurfaceView and a VidDecWindow.
                if (mFlagAboveGingerbread2) {
                    MyC.m_GLRenderer = new GLRenderer(this, i - 1 ,false);
                    MyC.m_mySurface = new DrawGLSurfaceView(this, MyC.m_GLRenderer);
                } else {
                    MyC.m_mySurface = new SurfaceView(this);
                    if (mFlagAboveGingerbread) {
                        MyC.m_videoRender = new VideoRender(this, i - 1, MyC.m_mySurface, false);
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.imm_background_video_on);
                        MyC.m_videoRender.setBackgroundBitmap(bitmap);
                    } else {
                        MyC.m_VidDecWindow= new VidDecWindow(this);
                    }
                }
            }
            // The ids run 1003, 1004 and so on, which onTouch and the ID_DECODE constants rely on.
            MyC.m_mySurface.setId(i + ID_ENCODE);
            MyC.m_videoData=new videoData();
            MyC.m_ShowVideoInfo= (TextView) inflater.inflate(R.layout.imm_textview_info, null);
            MyC.m_ShowVideoInfo.setTextColor(getResources().getColor(R.color.imm_white));
            MyC.m_ShowVideoInfo.setBackgroundColor(getResources().getColor(R.color.imm_time_color));
            MyC.m_ShowVideoInfo.getBackground().setAlpha(150);
            // Slot 0 starts in the main position (0); receive slots start hidden (-1).
            if (i == 0) {//第一个显示主窗口
                MyC.setM_mySurfaceRect(0);
            } else //其他视频框
                MyC.setM_mySurfaceRect(-1);
            // Slot 0 is bound to vidEncWnd through createCv with the full layout size.
            MyC.m_mySurface.setOnClickListener(this);// 视频框单击缩放
            MyC.m_mySurface.setOnTouchListener(this);// 视频框双击大小屏

            m_MySurfaceList.add(MyC);
        }

        // The whiteboard and the screen view share lay_EwbScr. AppMessageCNTS_ScreenCast shows one
        // of them and hides the other.
        screenView = new SurfaceView(ActiveMeeting7Activity.this);//ScreenSurfaceView
        surfaceEwb = new SurfaceEwb(ActiveMeeting7Activity.this);//surfaceEwb
        screenView.setId(ID_SCREEN);
        surfaceEwb.setId(ID_EWB);
        vidEncWnd = new VidEncWindow(ActiveMeeting7Activity.this);//本地显示
        screenDecWnd = new VidDecWindow1(ActiveMeeting7Activity.this);//分享显示

        lay_EwbScr.addView(surfaceEwb, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        lay_EwbScr.addView(screenView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        int myvideosize_wight = mParamSet.width;
        int myvideosize_height = mParamSet.height;
        // Binds slot 0's surface to the local camera window at the full layout size.
        vidEncWnd.createCv(m_MySurfaceList.get(0).m_mySurface, myvideosize_wight, myvideosize_height, 0);
        screenDecWnd.createVv(screenView, mParamSet.width,mParamSet.height, 0);//屏幕共享
        // VidDecWindow slots need their surfaces bound here; the other renderers are set up as
        // they are constructed.
        if (!mFlagAboveGingerbread2 && !mFlagAboveGingerbread) {//既不用GLRenderer也不用VideoRender时,使用VidDecWindow
            for (int i = 1; i < m_RcvVideoMaxCount + 1; i++) {
                m_MySurfaceList.get(i).m_VidDecWindow.createVv(m_MySurfaceList.get(i).m_mySurface, myvideosize_wight,myvideosize_height, 0);
            }
        }
        // Every slot gets its picture view: the layout adds each one to mLayoutTop.
        for (int i = 0; i < m_MySurfaceList.size(); i++) {//分屏显示图片
            m_MySurfaceList.get(i).myVideoBmp = new ImageView(this);// 分屏用图片绘制
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
            m_MySurfaceList.get(i).myVideoBmp.setLayoutParams(lp);
        }
        // Id 1012 makes onTouch treat the UVC view like the local camera surface.
        m_MySurfaceList.get(0).mUVCCameraView = new SimpleUVCCameraTextureView(this);
        m_MySurfaceList.get(0).mUVCCameraView.setId(1012);
        m_MySurfaceList.get(0).mUVCCameraView.setSurfaceTextureListener(mSurfaceTextureListener);
        m_MySurfaceList.get(0).mUVCCameraView.setOnClickListener(this);// 小窗口单击缩放
        m_MySurfaceList.get(0).mUVCCameraView.setOnTouchListener(this);// 小窗口双击大小屏
        // Created here so onStart and onStop can register and unregister it. CameraDialog reaches
        // it through getUSBMonitor.
        mUSBMonitor = new USBMonitor(ActiveMeeting7Activity.this, mOnDeviceConnectListener);

    }

    // Per-slot counters. nGetDataLength adds up bytes and m_frame_rate counts frame reports since
    // the last statistics reset in MainHandler; nWidth and nHeight keep the last reported size.
    public class videoData {// 视频对象
        public int nIndex = 0;
        public int nWidth  = 0;
        public int nHeight  = 0;
        public int nGetDataLength  = 0;
        public int m_frame_rate = 0;
    }

    // CameraDialog uses this monitor to list and open USB devices.
    @Override
    public USBMonitor getUSBMonitor() {
        return mUSBMonitor;
    }

    // The menu label reads as room control for admin-controlling users and as the attendee list
    // otherwise.
    public void SetattendeesImage() {
        if (UserStatus.isAdminControl()) {//参会成员或者管理控制
            m_imageViewattendees_text.setText(m_ActiveMeeting7Activity.getString(R.string.imm_all_menu_room_control_text));
        } else {
            m_imageViewattendees_text.setText(m_ActiveMeeting7Activity.getString(R.string.imm_all_menu_attendees_text));
        }
    }

    // Builds the view tree from scratch: it detaches every view from its old parent, then adds it
    // to mLayoutTop, mLayoutMain or the bottom bar with its initial params. Views added later sit
    // above earlier ones, so the order of the addView calls sets the stacking.
    public void initLayout() {
        mFrameMain.removeAllViews();
        mFrameTop.removeAllViews();
        // Removing mLayoutMain's children detaches the views inflated into it, such as the ticker,
        // the image views and the chat preview, which are attached to mLayoutTop again below.
        mLayoutMain.removeAllViews();
        LinearLayout.LayoutParams newParam = null;
        FrameLayout.LayoutParams fnewParam = null;
        mParamSet.fpm_match_parent();
        fnewParam = mParamSet.fpm_match_parent();
        //视频窗口
        if (screenView.getParent() != null) {
            if (!screenView.getParent().equals(lay_EwbScr)) {
                ((ViewGroup) screenView.getParent()).removeView(screenView);
            }
        }
        if (screenView.getParent() == null) {
            lay_EwbScr.addView(screenView, fnewParam);
        }
        if (surfaceEwb.getParent() != null) {
            if (!surfaceEwb.getParent().equals(lay_EwbScr)) {
                ((ViewGroup) surfaceEwb.getParent()).removeView(surfaceEwb);
            }
        }
        if (surfaceEwb.getParent() == null) {
            lay_EwbScr.addView(surfaceEwb, fnewParam);
        }
        // lay_EwbScr is only detached here; each branch below adds it at the right place in the
        // stacking.
        if (lay_EwbScr.getParent() != null) {
            if (!lay_EwbScr.getParent().equals(mLayoutTop)) {
                ((ViewGroup) lay_EwbScr.getParent()).removeView(lay_EwbScr);
            }
        }
        mParamSet.fpm_moving_video();
        //移除挂在其他布局上的视频view
        for (int i = 0; i < m_RcvVideoMaxCount + 1; i++) {
            // A surface still attached to another parent is detached so it can be added to
            // mLayoutTop.
            if (m_MySurfaceList.get(i).m_mySurface.getParent() != null) {
                if (!m_MySurfaceList.get(i).m_mySurface.getParent().equals(mLayoutTop)) {
                    ((ViewGroup) m_MySurfaceList.get(i).m_mySurface.getParent()).removeView(m_MySurfaceList.get(i).m_mySurface);
                }
            }
        }
        //API 19 - 24
        if (Build.VERSION.SDK_INT > 18 && Build.VERSION.SDK_INT <= 24) {
            //添加
            FrameLayout.LayoutParams fnewParam1 = mParamSet.fpm_minEncVideo();
            // From API 19 to 24 the whiteboard goes lowest, then the local surface, then the
            // receive slots from the last down to slot 1, and the UVC view on top. Other API
            // levels add the receive slots first and the whiteboard last.
            if (lay_EwbScr.getParent() == null) {
                mLayoutTop.addView(lay_EwbScr, fnewParam1);
            }
            if (m_MySurfaceList.get(0).m_mySurface.getParent() == null) {
                mLayoutTop.addView(m_MySurfaceList.get(0).m_mySurface, fnewParam1);
            }
            for (int i = m_RcvVideoMaxCount; i > 0; i--) {
                if (m_MySurfaceList.get(i).m_mySurface.getParent() == null) {
                    mLayoutTop.addView(m_MySurfaceList.get(i).m_mySurface, fnewParam1);
                }
            }

            //本端摄像头视图置前
            mLayoutTop.addView(m_MySurfaceList.get(0).mUVCCameraView, fnewParam1);
            // Raised so the USB camera picture is drawn above the other surfaces.
            m_MySurfaceList.get(0).mUVCCameraView.bringToFront();
        } else {
            // Neither return value is used; only fpm_minEncVideo below supplies the params.
            mParamSet.fpm_right_botton_center();
            fnewParam = mParamSet.fpm_minEncVideo();
            for (int i = 1; i < m_RcvVideoMaxCount + 1; i++) {
                if (m_MySurfaceList.get(i).m_mySurface.getParent() == null) {
                    mLayoutTop.addView(m_MySurfaceList.get(i).m_mySurface, fnewParam);
                }
            }
            if (m_MySurfaceList.get(0).m_mySurface.getParent() == null) {
                mLayoutTop.addView(m_MySurfaceList.get(0).m_mySurface, fnewParam);
            }
            mLayoutTop.addView(m_MySurfaceList.get(0).mUVCCameraView, fnewParam);

            // Keeps slot 1's surface in the normal window layer instead of above it. This needs at
            // least one receive slot.
            m_MySurfaceList.get(1).m_mySurface.setZOrderOnTop(false);
            FrameLayout.LayoutParams fnewParam2 = mParamSet.fpm_minEncVideo();
            if (lay_EwbScr.getParent() == null) {
                mLayoutTop.addView(lay_EwbScr, fnewParam2);
            }
        }
        FrameLayout.LayoutParams fnewParam3 = mParamSet.fpm_minEncVideo();
        // The default background also starts parked; layoutVideoCliseScreen enlarges it when all
        // videos are closed.
        mLayoutTop.addView(lay_DefaultScr, fnewParam3);
        /********添加悬浮框*****/
        if (m_imageView1.getParent() != null) {
            ((FrameLayout) m_imageView1.getParent()).removeView(m_imageView1);
        }
        // The three image views start hidden. SetSurfaceIndex shows them according to how many
        // videos are placed.
        FrameLayout.LayoutParams fnewParam4 = mParamSet.fpm_left_botton_left_video();
        mLayoutTop.addView(m_imageView1, fnewParam4);
        m_imageView1.setVisibility(View.GONE);
        if (m_imageView2.getParent() != null) {
            ((FrameLayout) m_imageView2.getParent()).removeView(m_imageView2);
        }
        if (m_imageView3.getParent() != null) {
            ((FrameLayout) m_imageView3.getParent()).removeView(m_imageView3);
        }
        FrameLayout.LayoutParams fnewParam5 = mParamSet.fpm_left_botton_center();
        mLayoutTop.addView(m_imageView2, fnewParam5);
        FrameLayout.LayoutParams fnewParam6 = mParamSet.fpm_left_botton_right();
        mLayoutTop.addView(m_imageView3, fnewParam6);
        m_imageView2.setVisibility(View.GONE);
        m_imageView3.setVisibility(View.GONE);


        // Linear-layout params, because screenView and surfaceEwb live inside the LinearLayout
        // lay_EwbScr.
        newParam = mParamSet.lpm_match_parent();
        screenView.setLayoutParams(newParam);
        surfaceEwb.setLayoutParams(newParam);
        // The ticker's left margin is m_startx, which SetcomputeScroll moves to scroll the text.
        if (paomadeng_id.getParent() != null) {
            if (!paomadeng_id.getParent().equals(mLayoutTop)) {
                ((ViewGroup) paomadeng_id.getParent()).removeView(paomadeng_id);
            }
        }
        if (paomadeng_id.getParent() == null) {
            mLayoutTop.addView(paomadeng_id, mParamSet.fpm_text_paomadeng(m_startx));
        }
        if (lay_Notepad.getParent() != null) {
            if (!lay_Notepad.getParent().equals(mLayoutTop)) {
                ((ViewGroup) lay_Notepad.getParent()).removeView(lay_Notepad);
            }
        }
        if (lay_Notepad.getParent() == null) {
            mLayoutTop.addView(lay_Notepad, mParamSet.fpm_lay_chatText());
        }
        if (lay_chatText.getParent() != null) {
            if (!lay_chatText.getParent().equals(mLayoutTop)) {
                ((ViewGroup) lay_chatText.getParent()).removeView(lay_chatText);
            }
        }
        if (lay_chatText.getParent() == null) {
            mLayoutTop.addView(lay_chatText, mParamSet.fpm_lay_chatText());
        }
        // Loss labels over the video area, styled like the per-slot info labels.
        mLayoutTop.addView(m_lost_pack_1, mParamSet.fpm_lay_lock_pack());
        mLayoutTop.addView(m_lost_pack_2, mParamSet.fpm_lay_lock_pack1());
        m_lost_pack_1.setTextColor(getResources().getColor(R.color.imm_white));
        m_lost_pack_1.setBackgroundColor(getResources().getColor(R.color.imm_time_color));
        m_lost_pack_1.getBackground().setAlpha(150);
        m_lost_pack_2.setTextColor(getResources().getColor(R.color.imm_white));
        m_lost_pack_2.setBackgroundColor(getResources().getColor(R.color.imm_time_color));
        m_lost_pack_2.getBackground().setAlpha(150);
        if (mBottomLayChat.getParent() != null) {
            if (!mBottomLayChat.getParent().equals(mLayoutTop)) {
                ((ViewGroup) mBottomLayChat.getParent()).removeView(mBottomLayChat);
            }
        }
        if (mBottomLayChat.getParent() == null) {
            mLayoutTop.addView(mBottomLayChat, mParamSet.fpm_minEncVideo());
        }
        fnewParam = mParamSet.fpm_top();
        // mLayoutTop fills mLayoutMain under the bottom bar, which is added next.
        mLayoutMain.addView(mLayoutTop, fnewParam);
        mParamSet.fpm_callquit();
        mParamSet.fpm_OrientationBtn();
        mParamSet.fpm_adminmode();
        fnewParam = mParamSet.fpm_menu_layout();
        // Added after mLayoutTop so the bottom bar draws above the video area.
        mLayoutMain.addView(layout_bottom, fnewParam); //底部布局
        //显示视频信息
        for (int i = 0; i < m_RcvVideoMaxCount + 1; i++) {
            // Info labels go into mLayoutMain, above mLayoutTop, and are hidden when the
            // configuration turns video info off.
            fnewParam = mParamSet.fpm_minEncVideo();
            mLayoutMain.addView(m_MySurfaceList.get(i).m_ShowVideoInfo, fnewParam);//视频信息
            if (!configEntity.isShowVideoInfo) {
                m_MySurfaceList.get(i).m_ShowVideoInfo.setVisibility(View.GONE);
                m_lost_pack_1.setVisibility(View.GONE);
                m_lost_pack_2.setVisibility(View.GONE);
            }
        }
        // The menu row is placed inside the bottom bar's menu container.
        if (lay_Menu_Btn.getParent() != null) {
            ((ViewGroup) lay_Menu_Btn.getParent()).removeView(lay_Menu_Btn);
        }
        if (lay_Menu_Btn.getParent() == null) {
            menulayoutidLayout.addView(lay_Menu_Btn, mParamSet.fpm_menuhengping());
        }
        // Each slot's name label is added last, so labels draw above the surfaces.
        for (int i = 0; i < m_MySurfaceList.size(); i++) {
            mLayoutTop.addView(m_MySurfaceList.get(i).myVideoBmp);
        }
        fnewParam = mParamSet.fpm_m_playclose_layout();
        // Icon shown when playback is banned (ST_BAN_PLAYVOC); hidden by default.
        mLayoutTop.addView(m_playclose, fnewParam);
        m_playclose.setVisibility(View.GONE);
        fnewParam = mParamSet.fpm_match_parent();
        mFrameMain.addView(mLayoutMain, fnewParam);
        // Index 1 keeps mFrameTop above mLayoutMain.
        mFrameMain.addView(mFrameTop, 1, fnewParam);
        mFrameTop.bringToFront();
    }

    /**
     * 配置开始界面
     */
    private void startWorkView() {
        // Runs on the first login success. It installs mFrameMain as the content, runs a layout
        // pass, and restores the chat and notepad visibility from mbExpand and mbNoting.
        if (mode == 1) {
            mBtnNormal.setVisibility(View.GONE);
        }
        setContentView(mFrameMain);
        refreshUI();
        // 是否展开
        expandChatView(mbExpand);
        // 展开笔记
        showNotepad(mbNoting);
    }

    /**
     * 显示退出提示对话框
     */
    public void Setm_Please_quitDialog(String ServiceName, String Content, int numRes) {
        // A dialog that is already showing is replaced, so only the latest notice stays on screen.
        if (m_Please_quit != null && m_Please_quit.isShowing()) {
            m_Please_quit.dismiss();
        }
        m_Please_quit = new Please_quit(this, R.style.imm_FullHeightDialog1, ServiceName, Content, numRes);
        m_Please_quit.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = m_Please_quit.getWindow().getAttributes();
        lp.alpha = 0.9f;//设置dialog透明度
        // Called after setCanceledOnTouchOutside, this means neither Back nor outside taps close
        // the dialog, because Dialog needs both flags to cancel on an outside tap.
        m_Please_quit.setCancelable(false);
        m_Please_quit.getWindow().setAttributes(lp);
        m_Please_quit.show();
    }

    /**
     * 把视频窗口的打开状态同步到对应用户的摄像头信息中
     */
    public void SetVideoIsShowing() {
        // Copies each receive slot's open state to the matching capture entry of its user. Only
        // capture entries from index 1 up, for users with more than one entry, are matched by
        // channel.
        try {

            for (int i = 1; i < m_MySurfaceList.size(); i++) {
                int nID = m_MySurfaceList.get(i).getM_nSrcID();
                UserList.UserInfo userInfo = mUserList.getUserById(nID);
                if (userInfo != null && userInfo.getCapArray() != null) {
                    if (userInfo.getCapArray().size() > 1) {
                        for (int j = 1; j < userInfo.getCapArray().size(); j++) {
                            if (userInfo.getCapArray().get(j).getChannel() == m_MySurfaceList.get(i).getnChannel()) {
                                userInfo.getCapArray().get(j).setShowing(m_MySurfaceList.get(i).isOpen());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void CloseAdminMode() {
        // Leaving admin mode: in room type 0 an admin-controlling user stops casting and closes
        // the mic. Then the videos of users with cameras are opened again and the member list
        // refreshed.
        Log.d("ActiveMeeting7", "DisableAdminMode");

        // 关闭摄像头 麦克
        if (m_roomtype == 0 && UserStatus.isAdminControl()) {
            // Called with zero arguments and false.
            nativeCastUserVideo(0, 0, false);
            nativeCastUserVoice(0, false);
            SpeakClose();
        }
        SetVideoShow();
        updateUserList();
    }

    public void OpenbAdminMode(boolean isMyVideo) {
        // The member list may be empty right after login. The call then retries through
        // AppMessageEnableAdminMode after 2 s until users are known.
        if (mUserList.m_usermap == null || mUserList.m_usermap.size() == 0) {
            // 用户列表还没有数据, 延时再试
            Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageEnableAdminMode);
            mHandler.sendMessageDelayed(msg, 2000);
        } else {
            mHandler.removeMessages(1047);
            // 管理开关开
            if (!UserStatus.bIsAdmin) {
                // Non-admins lose the microphone as admin mode starts.
                SpeakClose();
            }
            for (UserList.UserInfo userInfo : mUserList.m_usermap.values()) {
                // Only users that report a camera are considered, and only in room type 0.
                if (m_roomtype == 0 && UserStatus.bAdminMode) {
                    if ((userInfo.status & UserStatus.ST_HAVE_CAMERA) != 0) {
                        // For other users with more than two capture entries, each showing entry
                        // from index 1 that is not being cast is passed to nativeOpenCloseVideo,
                        // and the user's voice cast is turned off.
                        if (userInfo.userID != UserStatus.mMyUserID && userInfo.getCapCount() > 2) {
                            if (m_roomtype == 0) {
                                for (int i = 1; i < userInfo.getCapArray().size(); i++) {
                                    if (userInfo.getCapArray().get(i).isShowing() && (userInfo.status & UserStatus.ST_VIDEOCAST) == 0) {
                                        nativeOpenCloseVideo(userInfo.userID, userInfo.getCapArray().get(i).getChannel());
                                        nativeCastUserVoice(userInfo.userID, false);
                                    }
                                }
                            }
                        }
                        // The same is done for another user's main channel 0 while it is showing
                        // and not cast.
                        if (userInfo.userID != UserStatus.mMyUserID && userInfo.isShowing && m_roomtype == 0 && (userInfo.status & UserStatus.ST_VIDEOCAST) == 0) {
                            nativeOpenCloseVideo(userInfo.userID, 0);
                            nativeCastUserVoice(userInfo.userID, false);
                        }
                        // An admin's own video and voice are cast only when the caller asks with
                        // isMyVideo.
                        if (userInfo.type == UserStatus.ROLE_ADMIN && userInfo.userID == UserStatus.mMyUserID && isMyVideo) {
                            nativeCastUserVideo(userInfo.userID, 0, true);
                            nativeCastUserVoice(userInfo.userID, true);
                        }
                    }
                }
            }
            // A content stream this client started is stopped when admin mode begins.
            if (m_isStopVideoStream) {
                m_isStopVideoStream = false;
                nativeStopContentStream();
            }
            Setm_AdminMode_BtnShow();
            updateUserList();
        }

    }

    /**
     * 管理模式下设置管理员自己的视频和声音广播
     */
    public void Setm_AdminMode_BtnShow() {
        // Applies only to an admin in room type 0 with admin mode on and free speaking off. Own
        // video and voice are cast or uncast to match m_ShowMyVideoCloseBtn, and the mic is
        // opened.
        if (m_roomtype == 0 && UserStatus.bIsAdmin && UserStatus.bAdminMode && !UserStatus.bSpeakFreeMode) {
            if (UserStatus.bIsAdmin) {
                if (m_ShowMyVideoCloseBtn) {
                    nativeCastUserVideo(UserStatus.mMyUserID, 0, true);
                    nativeCastUserVoice(UserStatus.mMyUserID, true);
                } else {
                    nativeCastUserVideo(UserStatus.mMyUserID, 0, false);
                    nativeCastUserVoice(UserStatus.mMyUserID, false);
                }
                SpeakOpen();
            }
        }

    }

    /**
     * 设置相关视频显示
     */
    public void SetVideoShow() {
        // Opens, once per user, the video of every other user who has a camera. This happens only
        // outside admin mode, in room type 0, and while m_firstIsAdmin is false; isShowing1 marks
        // the users already opened.
        if (mUserList.m_usermap == null)
            return;
        for (UserList.UserInfo userInfo : mUserList.m_usermap.values()) {
            // Users of type 9 are skipped.
            if (userInfo.userID != UserStatus.mMyUserID && !UserStatus.bAdminMode && (userInfo.status & UserStatus.ST_HAVE_CAMERA) != 0) {
                if (userInfo.type == 9) {// 跳过类型为9的用户
                    continue;
                }
                // Uses the channel of the second capture entry when the user has at least two,
                // otherwise channel 0.
                int nChannel = 0;
                if (userInfo.getCapCount() >= 2) {
                    nChannel = userInfo.getCapArray().get(1).getChannel();
                }
                if (!userInfo.isShowing1 && m_roomtype == 0 && !m_firstIsAdmin) {
                    nativeOpenCloseVideo(userInfo.userID, nChannel);
                    userInfo.isShowing1 = true;

                }
            }
        }
    }

    public void SpeakOpen() {
        // The icon and flag change at once; the handler applies the audio state afterwards through
        // speakStateChanged.
        m_imageViewspeak.setImageResource(R.drawable.imm_btn_click_menu9);
        is_speak_open = true;
        Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageOpenCloseVoice);
        mHandler.sendMessage(msg);
    }

    //麦克风
    public void SpeakClose() {
        // The same path as SpeakOpen, with the mic closed.
        m_imageViewspeak.setImageResource(R.drawable.imm_btn_click_menu1);
        is_speak_open = false;
        Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageOpenCloseVoice);
        mHandler.sendMessage(msg);
    }

    public void Setlay_EwbScr() {
        // Puts the whiteboard at full size with all videos parked. The first call in a session of
        // state 1 also repositions the overlays, darkens the background and shows the bottom bar.
        // Later calls only park the videos again and keep the whiteboard full size.
        SetEWb_layout_Normal();
        m_imageView1.setVisibility(View.GONE);
        m_imageView2.setVisibility(View.GONE);
        m_imageView3.setVisibility(View.GONE);
        FrameLayout.LayoutParams param = mParamSet.fpm_minEncVideo();

        // Entering state 1 is the point where the overlays are moved; while already in state 1
        // they are left alone.
        if (mLayoutState != 1) {
            mLayoutState = 1;
            //视频窗口缩小
            for (int i = 0; i < m_RcvVideoMaxCount + 1; i++) {
                updateViewPosition(m_MySurfaceList.get(i).m_mySurface, param);
                updateViewPosition(m_MySurfaceList.get(i).m_ShowVideoInfo, param);
            }
            updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, param);

            updateViewPosition(paomadeng_id, mParamSet.fpm_text_paomadeng(m_startx));
            //EWB 全屏
            updateViewPosition(lay_EwbScr, mParamSet.fpm_myvideo());
            initTopWindow();
            updateViewPosition(m_imageView1, param);
            updateViewPosition(m_imageView2, param);
            updateViewPosition(m_imageView3, param);
            updateViewPosition(lay_Notepad, param);
            updateViewPosition(lay_chatText, mParamSet.fpm_lay_chatText());
            updateViewPosition(mBottomLayChat, mParamSet.fpm_left_botton_left());
            // The black background fills the gaps around the whiteboard.
            mLayoutTop.setBackgroundColor(getResources().getColor(R.color.imm_black));
            // Shows the bottom bar and schedules its automatic hide.
            showReturnMenuBtn(false);
        } else {
            //视频窗口缩小
            for (int i = 0; i < m_RcvVideoMaxCount + 1; i++) {
                updateViewPosition(m_MySurfaceList.get(i).m_mySurface, param);
                updateViewPosition(m_MySurfaceList.get(i).m_ShowVideoInfo, param);
            }
            updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, param);

            //EWB 全屏
            updateViewPosition(lay_EwbScr, mParamSet.fpm_myvideo());
        }
    }

    public void Setlay_DShare() {
        // Shows the first open sharing slot at full size with the whiteboard parked. If no slot is
        // sharing, only the whiteboard and ticker are moved.
        FrameLayout.LayoutParams param = mParamSet.fpm_minEncVideo();
        m_imageView1.setVisibility(View.GONE);
        m_imageView2.setVisibility(View.GONE);
        m_imageView3.setVisibility(View.GONE);
        //白板缩小
        updateViewPosition(lay_EwbScr, mParamSet.fpm_minEncVideo());
        //公告
        updateViewPosition(paomadeng_id, mParamSet.fpm_text_paomadeng(m_startx));
        //整个大屏幕显示共享端
        boolean findit = false;
        int nPos = -1;
        // Only the first open sharing slot counts; later ones stay where they are.
        for (int i = 1; i < m_MySurfaceList.size(); i++) {
            if (m_MySurfaceList.get(i).isOpen() && isDshare(m_MySurfaceList.get(i).getnChannel())) {
                findit = true;
                nPos = i;
                break;
            }
        }
        if (findit) {
            // Slots 0 to 3 are parked before the sharing slot is placed at full size.
            for (int i = 0; i < 4; i++) {
                updateViewPosition(m_MySurfaceList.get(i).m_mySurface, param);
                updateViewPosition(m_MySurfaceList.get(i).m_ShowVideoInfo, param);
            }
            updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, param);

            //共享端全屏
            updateViewPosition(m_MySurfaceList.get(nPos).m_mySurface, mParamSet.fpm_myvideo());
            updateViewPosition(lay_Notepad, mParamSet.fpm_minEncVideo());
            updateViewPosition(lay_chatText, mParamSet.fpm_lay_chatText());
        }
    }

    // Counts other users whose video is marked showing; 0 when the user map is missing.
    public int GetIsShowIng() {
        if (mUserList.m_usermap == null)
            return 0;
        int nShow = 0;
        for (UserList.UserInfo userInfo : mUserList.m_usermap.values()) {
            if (userInfo.userID != UserStatus.mMyUserID && userInfo.isShowing)
                nShow++;
        }
        return nShow;
    }

    // Static entry that defers nativeOpenCloseVideo to the handler thread. It does nothing once
    // the session is no longer active.
    @SuppressWarnings("unused")
    public static void SetSetnativeOpenCloseVideo(int wParam, int lParam) {

        if (!m_isExit) {
            return;
        }
        Message msg = AppMessage.GetMessage(ActiveMeeting7Activity.mHandler, AppMessage.AppMessageSetnativeOpenCloseVideo, wParam, lParam);
        mHandler.sendMessage(msg);
    }

	/**************************************************************************
	 * 功能：移动surface显示的位置
	 **************************************************************************/
	private void SetSurfaceIndex() {
		// Main layout pass, reached through AppMessageCMD_LAYMENU and a few direct calls. It parks
		// every view, rebuilds mParamSet for the current display size, then places views by
		// mLayoutState, room type and the number of open non-sharing videos. The pass holds the
		// activity monitor, as updateViewPosition and onTouch do.
		synchronized(this){
    	if(m_isExit == false){
    		return;
    	}		
   	    // The whiteboard is parked first, so every branch below starts from a hidden whiteboard.
   	    updateViewPosition(lay_EwbScr, mParamSet.fpm_minEncVideo());
		Display display = this.getWindowManager().getDefaultDisplay();    
		int scrwidth =  display.getWidth();    
	    int scrheight = display.getHeight(); 
		int video_num = getVideoCount();
		int haveFenPingVideoState = 0;
		
		// With all video switched off, the closed-video screen replaces every layout.
		if(video_open_status == false){ 
			layoutVideoCliseScreen();
			return ;
		}
		
		// The default background is parked; only the closed-video screen enlarges it.
		updateViewPosition(lay_DefaultScr, mParamSet.fpm_minEncVideo());
		
		updateViewPosition(paomadeng_id, mParamSet.fpm_text_paomadeng(m_startx));
		// Rebuilt from the current display so the layout follows rotation. Everything placed after
		// this uses the new sizes.
		mParamSet = new LayoutParamSet(scrwidth, scrheight,this);	
		mParamSet.SetHeightTop();
		
		updateViewPosition(layout_bottom, mParamSet.fpm_menu_layout());
		
		// Every slot is parked and marked hidden (-1), and placement below marks the ones it
		// shows.
		for(int i = 0;i<m_MySurfaceList.size();i++){
		   updateViewPosition(m_MySurfaceList.get(i).m_mySurface, mParamSet.fpm_minEncVideo());
		   updateViewPosition(m_MySurfaceList.get(i).getM_ShowVideoInfo(), mParamSet.fpm_minEncVideo());
		   m_MySurfaceList.get(i).setM_mySurfaceRect(-1);
		   // Checks whether the last touched view is still one of the slots.
		   if(m_MySurfaceList.get(i).m_mySurface.getId() == max_video_id){
		       haveFenPingVideoState = 1;	
		   }
		}
		
		updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, mParamSet.fpm_minEncVideo());
 
		// The touched id is dropped when no surface carries it any more.
		if(haveFenPingVideoState == 0){ 
			max_video_id = 0;
		}
		
		updateViewPosition(lay_EwbScr, mParamSet.fpm_minEncVideo());
		// State 1 shows shared video when a sharing stream is open, otherwise the whiteboard.
		if(mLayoutState == 1){  //判断是共享还电子白板
            if(m_isStopVideoDoubleStream == true){
            	Setlay_DShare();
            }else{ 
               Setlay_EwbScr(); 
            }
			return;
		}
		
		// Configurations with 6 or 9 receive slots always use split screens, whatever mLayoutState
		// holds.
		if((mLayoutState == 5) || m_RcvVideoMaxCount == 6 || m_RcvVideoMaxCount == 9){
			layoutFenpingScreens(); //强制分平
			return;
		}
		
		// Normal layout; the layoutNormal call resets positions before placement.
		if(mLayoutState == 0){ 
		layoutNormal(false);
		// Indices 0 to 4 of this array are the positions the normal layout uses.
		FrameLayout.LayoutParams leftLayoutPx[] = mParamSet.fpm_GetLayoutLeft();
		if(m_roomtype == 0){
           boolean isFind = false;

           // With no remote video, the local video takes position 0 if it is shown, otherwise the
           // whiteboard takes it.
           if(video_num == 0){ 
        	   if(m_ShowMyVideoCloseBtn == true){
        		if(m_isUsbCamera){ 
          		     updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, leftLayoutPx[0]);
          		  }else{
          		     updateViewPosition(m_MySurfaceList.get(0).m_mySurface, leftLayoutPx[0]);
          		}
        		m_MySurfaceList.get(0).setM_mySurfaceRect(0);
        	    updateViewPosition(m_MySurfaceList.get(0).m_ShowVideoInfo, mParamSet.fpm_VideoText1());	  
        	 	   // The first time after login, the layout is requested again 1 s later.
        	 	   if(m_isFirstLogin){
        	 		  m_isFirstLogin = false;
        	 	      mHandler.sendEmptyMessageDelayed(AppMessage.AppMessageCMD_LAYMENU, 1000);
        	 	   }
        	   }else{
        		   updateViewPosition(lay_EwbScr, leftLayoutPx[0]);
        	   }
           }else if(video_num == 1){
    		    for(int i = 1;i<m_MySurfaceList.size();i++){
    			    if(m_MySurfaceList.get(i).isOpen() == true){
    			    	if(isDshare(m_MySurfaceList.get(i).getnChannel()) == true){
    			    	    SetOtherVideoFpmShare(i,0,0,leftLayoutPx);
    			    	}else{		
    			           SetOtherVideoFpm(i,0,0,leftLayoutPx); 
    			    	}
    			       break;
    			    }
    			  }	    			    
    			  // m_imageView1 marks the corner occupied by the local video.
    			  if(m_ShowMyVideoCloseBtn == true){ 
    			     m_imageView1.setVisibility(View.VISIBLE);
    			     Log.i("ActiveMeeting", "SetMyVideoRightBottom");
    			     SetMyVideoRightBottom();		
    			  }
           }else if(video_num == 2){	   
        	   if(m_ShowMyVideoCloseBtn == true){ 
        		      m_imageView1.setVisibility(View.VISIBLE);
        			  m_imageView2.setVisibility(View.VISIBLE);
        			  SetMyVideoRightBottom();	
        			  boolean isFindBig = false;
        			  // The loop also visits open sharing slots, so a sharing slot can take one of
        			  // the two positions.
        			  for(int i = 1;i<m_MySurfaceList.size();i++){
        				    if(m_MySurfaceList.get(i).isOpen() == true){
        				    	if(isDshare(m_MySurfaceList.get(i).getnChannel()) == true){
        				    		isFindBig = true;
        				    	}
        				    	
        				    	if(isFindBig == false){
        				    		if(isFind == true){
        				    			SetOtherVideoFpm(i,2,2,leftLayoutPx); 
        				    			break;
        				    		}else{
        					    	    SetOtherVideoFpm(i,0,0,leftLayoutPx); 
        				    		}
        				    	}else{
        				    		
        				    		if(isFind == true){
        				    			SetOtherVideoFpmShare(i,2,2,leftLayoutPx); 
        				    			break;
        				    		}else{        				    		
        				    		    SetOtherVideoFpmShare(i,0,0,leftLayoutPx); 
        				    		}
        				    	}
        				    	
        				    	isFind = true;
        				    }
        			  }	       

        		}else{
                   // Without the local video, the second slot gets position 1 instead of 2.
                   m_imageView1.setVisibility(View.VISIBLE);
        			  boolean isFindBig = false;
        			  for(int i = 1;i<m_MySurfaceList.size();i++){
        				    if(m_MySurfaceList.get(i).isOpen() == true){
        				    	if(isDshare(m_MySurfaceList.get(i).getnChannel()) == true){
        				    		isFindBig = true;
        				    	}
        				    	
        				    	if(isFindBig == false){
        				    		if(isFind == true){
        				    			SetOtherVideoFpm(i,1,2,leftLayoutPx); 
        				    			break;
        				    		}else{
        					    	    SetOtherVideoFpm(i,0,0,leftLayoutPx); 
        				    		}
        				    	}else{
        				    		
        				    		if(isFind == true){
        				    			SetOtherVideoFpmShare(i,1,2,leftLayoutPx); 
        				    			break;
        				    		}else{        				    		
        				    		    SetOtherVideoFpmShare(i,0,0,leftLayoutPx); 
        				    		}
        				    	}
        				    	
        				    	isFind = true;
        				    }
        			  }	       
        		
        		}
           }else if(video_num == 3){	 
    		       m_imageView1.setVisibility(View.VISIBLE);
    		       m_imageView2.setVisibility(View.VISIBLE);

    		       if(m_ShowMyVideoCloseBtn == true){ 
                      m_imageView3.setVisibility(View.VISIBLE); 
    		       	  boolean   isFindBig = false;
    		       	  boolean   isF = false;
    		       	  // The continue statements skip the isFind update for the first video.
    		       	  for(int i = 1;i<m_MySurfaceList.size();i++){
        				    if(m_MySurfaceList.get(i).isOpen() == true){ 
        				    	if(isDshare(m_MySurfaceList.get(i).getnChannel()) == true){
        				    		isFindBig = true;
        				    	}
        				    	
        				    	if(isFindBig == false){
        					    	    if(isFind == true){
        					    	    	SetOtherVideoFpm(i,3,3,leftLayoutPx);
        					    	    	break;
        					    	    }else{  
                                        if(isF == true){
                                           SetOtherVideoFpm(i,2,2,leftLayoutPx);
                                        }else{
        				                   SetOtherVideoFpm(i,0,0,leftLayoutPx);
        				                   isF = true;
        				                   //第一个视频不计入isFind
        				                   continue;
                                        }
        					    	    }
                                }else{
        				    	    	if(isFind == true){
        				    	    	    SetOtherVideoFpmShare(i,3,3,leftLayoutPx);
            					    	    break;
        				    	    	}else{
                                        if(isF == true){
                                           SetOtherVideoFpmShare(i,2,2,leftLayoutPx);
                                        }else{                 			    	    		
                                           SetOtherVideoFpmShare(i,0,0,leftLayoutPx);
                                           isF = true;
                                           continue;
                                        }
        				    	    	}
        				    	}
        				    	isFind = true;
        				  }
    		       	  }	       
    		       	
                      SetMyVideoRightBottom();	
    		       }else{
    		       	  // Same walk without the local video, one position lower for the second and
    		       	  // third slots.
    		       	  boolean   isFindBig = false;
    		       	  boolean   isF = false;
    			      for(int i = 1;i<m_MySurfaceList.size();i++){
    				    if(m_MySurfaceList.get(i).isOpen() == true){
    				    	if(isDshare(m_MySurfaceList.get(i).getnChannel()) == true){
        				    		isFindBig = true;
        				    }
    				    	
    				    	if(isFindBig == false){
    				    	    if(isFind == true){
    				    	    	SetOtherVideoFpm(i,2,2,leftLayoutPx);
    				    	    	break;
    				    	    }else{
                               if(isF == true){
                                  SetOtherVideoFpm(i,1,1,leftLayoutPx);
                               }else{
    				                  SetOtherVideoFpm(i,0,0,leftLayoutPx);
                                  isF = true;
                                  //第一个视频不计入isFind
                                  continue;
                               }
    				    	    }
                        	}else{ 
    				    		if(isFind == true){
    				    		    SetOtherVideoFpmShare(i,2,2,leftLayoutPx);
    	    				    	break;
    				    		}else{
                               if(isF == true){
                                  SetOtherVideoFpmShare(i,1,1,leftLayoutPx);
                               }else{    				    		
                                 SetOtherVideoFpmShare(i,0,0,leftLayoutPx);
                                 isF = true;
                                 continue;
                               }
    				    		}
    				    	}
    				    	isFind = true;
    				  }
    			  }	       
    		    }
        }
	  }else{  
          //班级情况
		m_imageViewwb_layout.setVisibility(View.GONE);	               
		// With slot 1 or 2 open and exactly one non-sharing video, that video takes position 0 and
		// the local video follows the server's rectangle.
		if((m_MySurfaceList.get(1).isOpen() == true) || (m_MySurfaceList.get(2).isOpen() == true)){
		   if(video_num == 1){
               m_MySurfaceList.get(0).setM_mySurfaceRect(0);
   				  for(int i = 1;i<m_MySurfaceList.size();i++){
   				    if(m_MySurfaceList.get(i).isOpen() == true){
   				    	if(isDshare(m_MySurfaceList.get(i).getnChannel()) == true){
   				    		continue;
   				    	}
   				        m_MySurfaceList.get(i).setM_mySurfaceRect(0);
   				        SetOtherVideoFpm(i,0,0,leftLayoutPx); 
   				        break;
   				    }
   				  }	            
   				  // Places the local video only when the server show mode is 0.
   				  SetMyVideoLayout(mParamSet.width, mParamSet.height, 0, 0);
		   }
		}else{
		// Otherwise the local video, if shown, takes position 0 and the whiteboard takes position
		// 4; without it the whiteboard takes position 0.
		if(m_ShowMyVideoCloseBtn == true){
      		if(m_isUsbCamera){ 
      		   updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, leftLayoutPx[0]);
      		}else{
      		   updateViewPosition(m_MySurfaceList.get(0).m_mySurface, leftLayoutPx[0]);
      		}
      		
    		updateViewPosition(lay_EwbScr, leftLayoutPx[4]);
    		updateViewPosition(m_MySurfaceList.get(0).m_ShowVideoInfo, mParamSet.fpm_VideoText1());	   
		}else{
      		updateViewPosition(lay_EwbScr, leftLayoutPx[0]);
		}
    
  		}
	    }
	  }
		}
    }

    
    
   /**************************************************************************
    * 功能：设置外联摄像头放到画面的位置
    **************************************************************************/
    public  void SetMyVideoLayout(int sw  ,int sh,int firstSurfaceIndex,int lastSurfaceIndex){
          // Acts only when the server's show mode is 0. The server rectangle m_cx to m_ch, scaled
          // to sw by sh, positions whichever view shows slot 0.
          if(m_nShowMyVideoImg == 0){
        	 if(m_isUsbCamera){
            	 updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, mParamSet.GetRelative_position2(m_cx, m_cy, m_cw, m_ch,sw,sh, firstSurfaceIndex, lastSurfaceIndex));
                }else{
            	 updateViewPosition(m_MySurfaceList.get(0).m_mySurface, mParamSet.GetRelative_position2(m_cx, m_cy, m_cw ,m_ch,sw,sh, firstSurfaceIndex, lastSurfaceIndex));
                }
         }
    }    
    
    // Puts the local video in the bottom-left small position, marks slot 0 with rect flag 1, and
    // moves its info label to match.
    public void SetMyVideoRightBottom(){
        m_imageView1.setVisibility(View.VISIBLE);
 	    if(m_isUsbCamera){ 
 		     updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, mParamSet.fpm_left_botton_left_video());
 		}else{
 		     updateViewPosition(m_MySurfaceList.get(0).m_mySurface, mParamSet.fpm_left_botton_left_video());
 		}
	    // Rect flag 1 marks a small tile.
	    m_MySurfaceList.get(0).setM_mySurfaceRect(1);
 		updateViewPosition(m_MySurfaceList.get(0).m_ShowVideoInfo, mParamSet.fpm_VideoText2());	
    }
    
    // Places slot iindex at position szx of the array, stores visibled as its rect flag, and picks
    // the matching info-label position 1 to 4. Other visibled values leave the label parked.
    public  void SetOtherVideoFpm(int iindex ,int szx,int visibled,FrameLayout.LayoutParams leftLayoutPx[]){
		updateViewPosition(m_MySurfaceList.get(iindex).m_mySurface, leftLayoutPx[szx]);
	    m_MySurfaceList.get(iindex).setM_mySurfaceRect(visibled);
	    
	    // visibled 0 to 3 select fpm_VideoText1 to fpm_VideoText4.
	    switch(visibled){
	    case 0: 
	    	updateViewPosition(m_MySurfaceList.get(iindex).m_ShowVideoInfo, mParamSet.fpm_VideoText1());	  
	    	break;
	    case 1:  
	    	updateViewPosition(m_MySurfaceList.get(iindex).m_ShowVideoInfo, mParamSet.fpm_VideoText2());	  
	    	break;
	    case 2:  
	    	updateViewPosition(m_MySurfaceList.get(iindex).m_ShowVideoInfo, mParamSet.fpm_VideoText3());	  
	    	break;
	    case 3: 
	    	updateViewPosition(m_MySurfaceList.get(iindex).m_ShowVideoInfo, mParamSet.fpm_VideoText4());	  
	    	break;
	    }
    }
    
    public  void SetOtherVideoFpmShare(int iindex ,int szx,int visibled,FrameLayout.LayoutParams leftLayoutPx[]){
    	// An iindex of 3 or more is ignored.
    	if(iindex >= 3){
    		return;
    	}
    	
    	// Apart from the index limit above, it behaves exactly like SetOtherVideoFpm.
    	updateViewPosition(m_MySurfaceList.get(iindex).m_mySurface, leftLayoutPx[szx]);
	    m_MySurfaceList.get(iindex).setM_mySurfaceRect(visibled);
	    switch(visibled){
	    case 0: 
	    	updateViewPosition(m_MySurfaceList.get(iindex).m_ShowVideoInfo, mParamSet.fpm_VideoText1());	  
	    	break;
	    case 1:  
	    	updateViewPosition(m_MySurfaceList.get(iindex).m_ShowVideoInfo, mParamSet.fpm_VideoText2());	  
	    	break;
	    case 2:  
	    	updateViewPosition(m_MySurfaceList.get(iindex).m_ShowVideoInfo, mParamSet.fpm_VideoText3());	  
	    	break;
	    case 3: 
	    	updateViewPosition(m_MySurfaceList.get(iindex).m_ShowVideoInfo, mParamSet.fpm_VideoText4());	  
	    	break;
	    }
    }
    
    // For an admin-controlling user only: if no other user is an assistant or admin, the local
    // user, when an admin or assistant, sets ST_ASSIS_RUN_COURSE.
    public void SetuserRUN_COURSE()
	{
		boolean HaveRUN_COURSEMM = false;
		
		// Users without admin control never change this status.
		if(UserStatus.isAdminControl() == false){
			return ;
		}
		//查找除自己以外的老师或助教
		for (UserList.UserInfo info : mUserList.m_usermap.values()) {
			if(((info.status & UserStatus.ST_SPEAKER) == UserStatus.ST_SPEAKER) && (info.type != UserStatus.ROLE_ADMIN)){
				int type = info.type;
		    }
			
			if(((info.type == UserStatus.ROLE_ASSISTANT) || (info.type == UserStatus.ROLE_ADMIN)) && (info.userID != UserStatus.mMyUserID) ){
				HaveRUN_COURSEMM = true;
			}
	    }
		
		// Another assistant or admin already present means nothing is sent.
		if(HaveRUN_COURSEMM == true){
			return;
		}
		
		//自己是老师或助教时开始讲课
		for (UserList.UserInfo info : mUserList.m_usermap.values()) {
		   if((info.userID == UserStatus.mMyUserID) && ((info.type == UserStatus.ROLE_ADMIN) || (info.type == UserStatus.ROLE_ASSISTANT))){
		      nativeUserStatus(info.userID, UserStatus.ST_ASSIS_RUN_COURSE, true);
		      break;
		   }
	    }
	}

	// Refreshes the member dialog at most once a second while it is showing. A call within a
	// second of the last refresh is deferred by posting MessageUpdateUserList 1 s later, and the
	// handler then refreshes without throttling.
	private void updateUserList()
	{
	
		if (m_Meeting_GridView_Dlg != null && m_Meeting_GridView_Dlg.isShowing()) {

			// Calls more than 1000 ms after the last refresh update the dialog at once and restart
			// the timer.
			if (System.currentTimeMillis() - m_vtime > 1000) {
				mHandler.removeMessages(2007);
				m_vtime = System.currentTimeMillis();
               m_Meeting_GridView_Dlg.updateUserList();

			} else {
				mHandler.removeMessages(2007);
				mHandler.sendEmptyMessageDelayed(AppMessage.MessageUpdateUserList, 1000);
			}

		}

	}   	
    
	// Starts uploading path and polls the upload status every second through
	// AppMessageUpoladDocument, first after 500 ms. The polling stops when callbackEWBData's
	// upload result clears m_UpLoadFile. Sharing is held back (m_NeedShare false) while the upload
	// runs.
	public   void SetYunDuanZhuanHuan(String path,String strshow){
		docUpoadFilePath = path;
		m_UpLoadFile = true;
		// The first status poll runs 500 ms later, and each poll reschedules itself while
		// m_UpLoadFile stays true.
		mMainHandler.sendEmptyMessageDelayed(AppMessage.AppMessageUpoladDocument, 500);
    	if(path != null && !path.equals("")){
    		m_UpLoadFile = true;
    		nativeCGlobal_UploadFile_UploadOneFile(path.getBytes(),255,strshow.getBytes());
    	}
	    m_NeedShare = false;
	}
	
	// Shows a document page on the whiteboard from the local download folder, or asks the server
	// for it when it is missing, then switches to layout state 1.
	public  void ShareFile(String curFile){ 
		
    	// Closes the whiteboard's web content and marks the shared content as a JPG page.
    	surfaceEwb.closeWeb(false);
    	surfaceEwb.mShareEwbJpg = true;
		
		//非主持人模式且没有发言人或管理员时，自己成为发言人
		if((UserStatus.bAdminMode==false) && (mUserList.HaveSpeakerOrAdmin() == false)){
    		nativeUserStatus(UserStatus.mMyUserID,UserStatus.ST_SPEAKER, true);
    	}	
		
		surfaceEwb.m_movesuofang = false;
		String str2 = mLocalFilePath + curFile;
		Log.i("ActiveMeeting", "ShareFile: file1:" +str2);    
		// A file that is already downloaded is shown at once.
		if(surfaceEwb.fileIsExists(mLocalFilePath + curFile)){  
           Log.i("ActiveMeeting", "ShareFile: file:" +str2);    			
		   surfaceEwb.ViewJpgFile(mLocalFilePath  + curFile, true);
		}else{
		   // Type 4 matches the return code 4 that callbackStatus and callbackEWBData turn into
		   // AppMessageViewJpgFile, so the page appears when the download completes.
		   nativeDownloadFile(curFile.getBytes(), 4);  //请求取得文件数据
		}
		surfaceEwb.snapToDestination(0);
    	// State 1 makes SetSurfaceIndex show the whiteboard full size.
    	mLayoutState = 1;	
		SetSurfaceIndex();
	}
	// Dispatches the bottom menu by view id.
	public void onAllMenuClick(View v) { 
		int id = v.getId();
		if(id == R.id.imm_all_menu_attendees_layout){
			showToolbar(false);
			showPopUpList();
		}else if (id == R.id.imm_all_menu_electronic_hands){
			if(all_menu_electronic_hands == true){
				// 举手
				if(mUserStatus!=null){
					mUserStatus.SetHandup(1);
					all_menu_electronic_hands = !all_menu_electronic_hands;
				}
			}else{
				// 放下
				if(mUserStatus!=null){
					mUserStatus.SetHandup(0);
					all_menu_electronic_hands = !all_menu_electronic_hands;
				}
			}

		}else if(id == R.id.imm_all_menu_electronic_whiteboard){
            // Toggles the whiteboard request only outside state 1. Inside state 1 the layout pass
            // just runs again.
            if(mLayoutState != 1){
               m_ShowLay_EwbScr = !m_ShowLay_EwbScr;
            }
		    SetMessageSurfaceIndex();
		}else if(id == R.id.imm_all_menu_voicetospeak_layout){
			showToolbar(true);
			SetVoiceSpeak();

		}else if(id == R.id.imm_all_menu_written_communication){
			if(lay_chatText == null){
				return;
			}
			expandChatView(!mbExpand);
		}else if(id==R.id.imm_all_menu_setting_layout){
			showToolbar(false);
			goSettingActivity();
			
		}else if(id==R.id.imm_all_menu_fenping_layout){
			showToolbar(true);
			Setall_menu_fenping();
		}else if(id==R.id.imm_all_menu_hangup_layout){
			exit();
		}else if(id==R.id.imm_all_menu_camara_change_layout){
			if(m_HaveUsbCamera){ 
				// With a USB camera available and none open, the device dialog is shown. If one is
				// open, capture stops before the camera is destroyed, and the built-in camera
				// preview is restored. The camera is destroyed under mSync, which the queued stop
				// takes, so that stop runs on the open camera or finds none.
				if((m_isUsbCamera == false) && (mUVCCamera == null)){
                   CameraDialog.showDialog(this);
				}else if(mUVCCamera != null){
  		              stopCapture();
  		              synchronized (mSync) {
  					  mUVCCamera.destroy();
  					  mUVCCamera = null;
  		              }
                      mCaptureState = CAPTURE_STOP;
  		              m_isUsbCamera = false;
  	                  vidEncWnd.StartPreview();
  	                  m_ActiveMeeting7Activity.OnCheckCameraStatus(true);
                }
			}else{
				// Without a USB camera, the built-in camera switches to the next one.
				showToolbar(true);
				vidEncWnd.changeCamera();
			}
		} else if (id == R.id.imm_all_menu_video_controll_layout) {
			// Toggles all video and refreshes the bottom bar timer.
			showToolbar(true);
			OpenCloseAllVideo();
		} else if (id == R.id.imm_all_menu_video_model_layout) {
			// Cycles to the next combined stream.
			ChangeVideoModel();
		} else if (id == R.id.imm_all_menu_document_layout) {
			showDocumentDialog();
		}
	}

    // Toggles the microphone when the user may speak: free mode, admin control, already open, or
    // speaker. Otherwise it toggles the raised hand. Returns false only when opening is blocked
    // because a headset is required and absent.
    public boolean SetVoiceSpeak() {
        // This headset check applies only while the mic is closed, so closing is never blocked.
        if (!is_speak_open && !isWiredHeadsetOn())//判断是否启动扬声器
            return false;

        // Closing always works, because is_speak_open is one of the conditions.
        if (UserStatus.bSpeakFreeMode|| UserStatus.isAdminControl() || is_speak_open || UserStatus.bSpeaker) {

            if (is_speak_open) {
                imm_all_menu_voicetospeak_text.setText(R.string.imm_all_menu_voicetospeak_open);
                is_speak_open = false;
                m_imageViewspeak.setImageResource(R.drawable.imm_btn_click_menu1);
            } else {

                if (UserStatus.bAdminMode&&!UserStatus.bSpeakFreeMode) {//是否管理员控制  admin
                    if (!UserStatus.isAdminControl())
                    {
                        imm_all_menu_voicetospeak_text.setText(R.string.imm_tv_electronic_hands);
                        m_imageViewspeak.setImageDrawable(getResources().getDrawable(R.drawable.imm_btn_click_menu11));
                    }
                    else {
                        imm_all_menu_voicetospeak_text.setText(R.string.imm_all_menu_voicetospeak_open);
                        m_imageViewspeak.setImageDrawable(getResources().getDrawable(R.drawable.imm_btn_click_menu1));
                    }
                }
                else
                {
                    imm_all_menu_voicetospeak_text.setText(R.string.imm_all_menu_voicetospeak_open);
                    m_imageViewspeak.setImageDrawable(getResources().getDrawable(R.drawable.imm_btn_click_menu1));

                }
                // Set last, so when the mic opens the label always ends as the close text and the
                // icon as menu9, whatever the branches above chose.
                imm_all_menu_voicetospeak_text.setText(R.string.imm_all_menu_voicetospeak_close);

                is_speak_open = true;
                m_imageViewspeak.setImageResource(R.drawable.imm_btn_click_menu9);
            }
          
            Message msg = AppMessage.GetMessage(mHandler,AppMessage.AppMessageOpenCloseVoice);
            mHandler.sendMessage(msg);
            return true;
        } else {
            // Without permission, the first press raises the hand and the next lowers it, based on
            // UserStatus.bHandup.
            if (!UserStatus.bHandup) {
                Toast.makeText(this, getString(R.string.imm_admin_allow_speak_wait), Toast.LENGTH_SHORT).show();
                m_imageViewspeak.setImageDrawable(getResources().getDrawable(R.drawable.imm_btn_click_menu11));
                imm_all_menu_voicetospeak_text.setText(R.string.imm_tv_electronic_hands_cancle);
                all_menu_electronic_hands = true;
                is_speak_open = false;
                nativeUserStatus(UserStatus.mMyUserID,UserStatus.ST_HANDUP, true);
            }else {
                m_imageViewspeak.setImageDrawable(getResources().getDrawable(R.drawable.imm_btn_click_menu1));
                imm_all_menu_voicetospeak_text.setText(R.string.imm_tv_electronic_hands);
                all_menu_electronic_hands = false;
                is_speak_open = false;
                nativeUserStatus(UserStatus.mMyUserID, UserStatus.ST_HANDUP,false);
            }
            return true;
        }

    }

    // Cycles the layout for this room type. With 6 or 9 receive slots it refuses with a toast.
    public void Setall_menu_fenping() {
        if (m_RcvVideoMaxCount == 6 ||
                m_RcvVideoMaxCount == 9) {
            Toast.makeText(m_ActiveMeeting7Activity, "当前模式，无法切换布局",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // True when at least one open receive slot is not sharing.
        boolean flag = false;
        for (int i = 1; i < m_MySurfaceList.size(); i ++) {
            if (m_MySurfaceList.get(i).isOpen()&&!isDshare(m_MySurfaceList.get(i).getnChannel()))
            {
                flag = true;
                break;
            }
        }

        showToolbar(true);

        // Room type 0 cycles three states when a non-sharing video is open: normal (0), split (5),
        // whiteboard (1). Without one it cycles two: normal and whiteboard.
        if (m_roomtype == 0)
        {
            if (flag)
            {
                // With g_fenping at 2, the next press gives 3 % 3 = 0 and returns to normal.
                g_fenping++;
                g_fenping = g_fenping%3; //三种方式

                switch (g_fenping)
                {
                    case 0:
                        mLayoutState = 0;
                        SetMessageSurfaceIndex();
                        break;
                    case 1:
                        mLayoutState = 5;
                        SetMessageSurfaceIndex();
                        break;
                    case 2:
                        mLayoutState = 1;
                        SetMessageSurfaceIndex();
                        break;
                    default:break;
                }
            }
            else
            {
                // Uses modulo 2, so a value left at 2 by the three-step cycle becomes 1
                // (whiteboard).
                g_fenping++;
                g_fenping = g_fenping%2; //两种方式

                switch (g_fenping)
                {
                    case 0:
                        mLayoutState = 0;
                        SetMessageSurfaceIndex();
                        break;
                    case 1:
                        mLayoutState = 1;
                        SetMessageSurfaceIndex();
                        break;
                    default:break;
                }
            }
        }
        else
        {
            // Room type 1 swaps between normal and whiteboard, and only when slots 1 and 2 are
            // both open.
            if (m_MySurfaceList.get(1).isOpen() && m_MySurfaceList.get(2).isOpen()) {
                if (mLayoutState == 1)
                    mLayoutState = 0;
                else
                    mLayoutState = 1;
                SetMessageSurfaceIndex();
            }
        }

    }

    // Shows the split-screen choice layout in a standard dialog and keeps it in fenpingdlg, so
    // Back can close it.
    private void ShowFenpingDialog()
    {
        //加载自定义布局
        fenpingdlg = new Dialog(this, android.R.style.Theme_Dialog);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.imm_fenpingdlg, null);
        fenpingdlg.setContentView(layout);
        //显示对话框
        fenpingdlg.setTitle("分屏选择");
        fenpingdlg.show();
    }

    // Created once. The member dialog is right-aligned, 45% of the display wide and full height.
    // Later calls show it again and re-initialise it and its list.
    private void showPopUpList() {
        if (m_Meeting_GridView_Dlg == null) {
            m_Meeting_GridView_Dlg = new Meeting_GridView_Dlg(ActiveMeeting7Activity.this, R.style.imm_FullHeightDialogCenter);
            m_Meeting_GridView_Dlg.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams params = m_Meeting_GridView_Dlg.getWindow().getAttributes();
            params.alpha = 1.0f;
            params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.45);
            params.height = getWindowManager().getDefaultDisplay().getHeight();
            params.gravity = Gravity.RIGHT;
            m_Meeting_GridView_Dlg.getWindow().setAttributes(params);
            Window window = m_Meeting_GridView_Dlg.getWindow();
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setWindowAnimations(R.style.imm_mSlide_meet_dlg);
            m_Meeting_GridView_Dlg.show();
        } else {
            m_Meeting_GridView_Dlg.show();
            m_Meeting_GridView_Dlg.init();
            m_Meeting_GridView_Dlg.updateUserList();
        }
    }

    // Created once with the same right-side geometry as the member dialog. Later calls refresh the
    // list before showing it.
    private void showDocumentDialog() {
         if (m_DocumentServerList_Dlg == null) {
             m_DocumentServerList_Dlg = new DocumentServerList_Dlg(ActiveMeeting7Activity.this, R.style.imm_FullHeightDialogCenter);
             m_DocumentServerList_Dlg.setCanceledOnTouchOutside(true);
             WindowManager.LayoutParams params = m_DocumentServerList_Dlg.getWindow().getAttributes();
             params.alpha = 1.0f;
             params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.45);
             params.height = getWindowManager().getDefaultDisplay().getHeight();
             params.gravity = Gravity.RIGHT;
             m_DocumentServerList_Dlg.getWindow().setAttributes(params);
             Window window = m_DocumentServerList_Dlg.getWindow();
             window.setBackgroundDrawable(new BitmapDrawable());
             window.setWindowAnimations(R.style.imm_mSlide_meet_dlg);
             m_DocumentServerList_Dlg.show();
         } else {
             m_DocumentServerList_Dlg.updateList();
             m_DocumentServerList_Dlg.show();

         }
    }

    // The handler calls this with the upload status first, then the current page, then the value
    // stored under "percentage".
    public void updateStatus(final int nPeerID,final int nDshareID, final int nStatus, final String szMes) {

        m_DocumentServerList_Dlg.updateStatus(nPeerID,nDshareID,nStatus,szMes);
    }

    // sel is a decoder index, so slot sel + 1 is refreshed; GL renderers need no refresh here.
    private void notifyVideoCast(int sel) {
        if (!mFlagAboveGingerbread2) {
            if (mFlagAboveGingerbread) {
                m_MySurfaceList.get(sel + 1).m_videoRender.refresh();
            } else {
                m_MySurfaceList.get(sel + 1).m_VidDecWindow.refresh();
            }
        }
    }

    // Shows or hides every info label and the two loss labels according to
    // configEntity.isShowVideoInfo.
    public void SetInfoShow()
    {
        m_ShowVideoInfo = configEntity.isShowVideoInfo;
        if (m_ShowVideoInfo)
        {
            for (int i = 0;i<m_RcvVideoMaxCount+1;i++)
            {
                m_MySurfaceList.get(i).m_ShowVideoInfo.setVisibility(View.VISIBLE);
            }
            m_lost_pack_1.setVisibility(View.VISIBLE);
            m_lost_pack_2.setVisibility(View.VISIBLE);
        }
        else
        {
            for (int i = 0;i<m_RcvVideoMaxCount+1;i++)
            {
                m_MySurfaceList.get(i).m_ShowVideoInfo.setVisibility(View.GONE);
            }
            m_lost_pack_1.setVisibility(View.GONE);
            m_lost_pack_2.setVisibility(View.GONE);
        }
    }

    // Toggles the bottom bar, showing it if hidden and hiding it with the info labels refreshed if
    // shown, then runs a layout pass in states 0 and 1.
    private void refreshUI() {
       
        SetattendeesImage();

        // Showing the bar also schedules its automatic hide.
        if (layout_bottom.getVisibility() == View.GONE)
            showReturnMenuBtn(false);
        else
        {
            SetInfoShow();
            layout_bottom.setVisibility(View.GONE);
            SetInfoShow();
        }
        // In state 5 no layout pass is requested here.
        switch (mLayoutState) {
            case 0:
            case 1:
                SetMessageSurfaceIndex();
                break;
        }

    }


	// Parks all videos and the whiteboard and restores the frames, overlays and the bottom bar to
	// their normal positions, hiding the three image views. With dowloadorremuser set, the bottom
	// bar is also shown.
	public void layoutNormal(boolean dowloadorremuser)
	{
		FrameLayout.LayoutParams lp = mParamSet.fpm_minEncVideo();
		updateViewPosition(lay_EwbScr, lp);
		 for (int j = 0; j < m_RcvVideoMaxCount+1; j++) {
			updateViewPosition( m_MySurfaceList.get(j).m_mySurface, lp);
            updateViewPosition(m_MySurfaceList.get(j).m_ShowVideoInfo, lp);
            m_MySurfaceList.get(j).setM_mySurfaceRect(-1);
		 }

        updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, lp);
        updateViewPosition(mBottomLayChat,mParamSet.fpm_left_botton_left());

		FrameLayout.LayoutParams lp_top = mParamSet.fpm_top();
		updateViewPosition(mLayoutTop, lp_top);

		FrameLayout.LayoutParams lp3 = mParamSet.fpm_menu_layout();
		updateViewPosition(layout_bottom, lp3);

		FrameLayout.LayoutParams lp1 = mParamSet.fpm_match_parent();
		updateViewPosition(mLayoutMain, lp1);
        updateViewPosition(mFrameTop,lp1);

        updateViewPosition(lay_Notepad,mParamSet.fpm_lay_chatText());
        updateViewPosition(lay_chatText,mParamSet.fpm_lay_chatText());

         FrameLayout.LayoutParams lp8 = mParamSet.fpm_left_botton_left_video();
         updateViewPosition(m_imageView1, lp8);

         FrameLayout.LayoutParams lp9 = mParamSet.fpm_left_botton_center();
         updateViewPosition(m_imageView2, lp9);

         FrameLayout.LayoutParams lp10 = mParamSet.fpm_left_botton_right();
         updateViewPosition(m_imageView3, lp10);


		mParamSet.fpm_left_botton_left();
		mParamSet.fpm_moving_video();

         m_imageView1.setVisibility(View.GONE);
         m_imageView2.setVisibility(View.GONE);
         m_imageView3.setVisibility(View.GONE);

		// Set when called after an MCU stream stops.
		if (dowloadorremuser)
			showReturnMenuBtn(false);
        mLayoutTop.setBackgroundColor(getResources().getColor(R.color.imm_black));
	}


    // Shows the bottom bar and hides the info labels, runs a layout pass unless the layout is 5 or
    // 1, and schedules the bar to hide after 8 s. Earlier hide messages are removed first, so only
    // the latest timer counts.
    public void showReturnMenuBtn(boolean delaytime) {
        IsHasNetwork();
        mHandler.removeMessages(1076);
        if (layout_bottom.getVisibility() == View.GONE)
            layout_bottom.setVisibility(View.VISIBLE);

        for (int i = 0;i<m_RcvVideoMaxCount+1;i++)
        {
            m_MySurfaceList.get(i).m_ShowVideoInfo.setVisibility(View.GONE);
        }
        m_lost_pack_1.setVisibility(View.GONE);
        m_lost_pack_2.setVisibility(View.GONE);

        // Split and whiteboard layouts are not recomputed just for the bar.
        if (mLayoutState != 5 && mLayoutState != 1) {
            SetMessageSurfaceIndex();
        }

        // AppMessageshowlayout_bottom hides the bar again and restores the info labels.
        mHandler.sendEmptyMessageDelayed(AppMessage.AppMessageshowlayout_bottom, 8 * 1000);

    }

    // With the bar hidden, it shows the bar, focuses the speak button and schedules the 8 s hide.
    // With the bar visible and btn true, the timer restarts. With btn false, the bar hides after
    // 100 ms.
    public void showReturnMenuBtn1(boolean btn) {
        IsHasNetwork();
        mHandler.removeMessages(1076);
        if (layout_bottom.getVisibility() == View.GONE) {
            layout_bottom.setVisibility(View.VISIBLE);

            for (int i = 0;i<m_RcvVideoMaxCount+1;i++)
            {
                m_MySurfaceList.get(i).m_ShowVideoInfo.setVisibility(View.GONE);
            }
            m_lost_pack_1.setVisibility(View.GONE);
            m_lost_pack_2.setVisibility(View.GONE);

            if (mLayoutState != 5 && mLayoutState != 1) {
                SetMessageSurfaceIndex();
            }

            m_imageViewspeak.setFocusable(true);
            m_imageViewspeak.setFocusableInTouchMode(true);
            m_imageViewspeak.requestFocus();

        } else if (!btn) {
            // A visible bar with btn false hides almost at once, and the method returns without
            // the 8 s timer.
            mHandler.sendEmptyMessageDelayed(AppMessage.AppMessageshowlayout_bottom, 100);
            return;
        }

        mHandler.sendEmptyMessageDelayed(AppMessage.AppMessageshowlayout_bottom, 8 * 1000);

    }

    // Without a network it shows a no-network label and posts the re-login failure notice. It runs
    // before every bar display.
    public void IsHasNetwork() {
        if (!HttpUtil.hasNetwork(m_ActiveMeeting7Activity))
        {
            mTvlost_pack.setText("无网络");
            Message msg1 = AppMessage.GetMessage(mHandler, AppMessage.AppMessageReLoginFailure);
            mHandler.sendMessage(msg1);
            return ;
        }
    }


    // Flips isShowEwbScr and the whiteboard icon, then runs a layout pass.
    public void layoutViewlay_EwbScr() {
        if (!isShowEwbScr)
        {
            m_imageViewwb.setImageResource(R.drawable.imm_btn_click_menu8);
            isShowEwbScr = true;
        }
        else
        {
            m_imageViewwb.setImageResource(R.drawable.imm_btn_click_menu3);
            isShowEwbScr = false;
        }

        SetMessageSurfaceIndex();
    }

    // Counts open receive slots that are not sharing; slot 0 is never counted. Two open slots with
    // one of them sharing give 1.
    public int getVideoCount()// 获取当前可见视频画面数
    {
        int viewcount = 0;
        for (int i = 1; i < m_MySurfaceList.size(); i++) {
            if (m_MySurfaceList.get(i).isOpen()) {
                viewcount++;//统计当前可见的视频方框
                if (isDshare(m_MySurfaceList.get(i).getnChannel())) {//共享视频
                    viewcount--;
                }

            }
        }
        return viewcount;
    }

    // Parks everything, then places videos in split form and sets state 5. Room type 1 lays out at
    // most two videos; room type 0 goes through SetThreeScreens with the count of non-sharing
    // videos.
    public void layoutFenpingScreens() {
        int viewcount = getVideoCount();

        for (int i = 0; i < m_MySurfaceList.size(); i++) {
            updateViewPosition(m_MySurfaceList.get(i).m_mySurface, mParamSet.fpm_minEncVideo());
            updateViewPosition(m_MySurfaceList.get(i).m_ShowVideoInfo, mParamSet.fpm_minEncVideo());
            m_MySurfaceList.get(i).setM_mySurfaceRect(-1);
        }

        updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, mParamSet.fpm_minEncVideo());
        updateViewPosition(lay_EwbScr, mParamSet.fpm_minEncVideo());

        // Room type 1 with one video puts it at full size; with two, slots 1 and 2 go left and
        // right. Any other count shows the whiteboard.
        if (m_roomtype == 1)
        {

            if (viewcount == 1)
            {

                for (int i = 1;i<m_RcvVideoMaxCount+1;i++)
                {
                    if (m_MySurfaceList.get(i).isOpen()) {
                        updateViewPosition(m_MySurfaceList.get(i).m_ShowVideoInfo, mParamSet.fpm_VideoText1());
                        updateViewPosition(m_MySurfaceList.get(i).m_mySurface, mParamSet.fpm_myvideo());
                    }
                }
            }
            else if (viewcount == 2)
            {
                // Uses slots 1 and 2 directly rather than the open slots found.
                updateViewPosition(m_MySurfaceList.get(1).m_mySurface, mParamSet.fpm_twolay_left());
                updateViewPosition(m_MySurfaceList.get(2).m_mySurface, mParamSet.fpm_twolay_right());
                updateViewPosition(m_MySurfaceList.get(1).m_ShowVideoInfo, mParamSet.fpm_VideoText2_1());
                updateViewPosition(m_MySurfaceList.get(2).m_ShowVideoInfo, mParamSet.fpm_VideoText2_2());
            }
            else
                updateViewPosition(lay_EwbScr, mParamSet.fpm_myvideo());
      
        }
        else
        {
            // m_CurImgPos is the number of remote non-sharing videos.
            SetThreeScreens(viewcount);
        }
        // The state is set after placement, so the passes above ran with the previous state.
        mLayoutState = 5;
        initTopWindow();

        updateViewPosition(m_imageView1, mParamSet.fpm_minEncVideo());
        updateViewPosition(m_imageView2, mParamSet.fpm_minEncVideo());
        updateViewPosition(m_imageView3, mParamSet.fpm_minEncVideo());

        updateViewPosition(lay_Notepad,mParamSet.fpm_minEncVideo());
        updateViewPosition(lay_chatText,mParamSet.fpm_lay_chatText());
        updateViewPosition(mBottomLayChat,mParamSet.fpm_left_botton_left());

        mLayoutTop.setBackgroundColor(getResources().getColor(R.color.imm_black));
    }
    
    
    
    
// Split layouts by remote video count. With the local video shown: 0 gives it full size, 1 left
// and right halves, 2 a three-tile grid, 3 four quadrants. Without it the local surface is parked
// and the remote videos, or the whiteboard, fill the screen.
public void SetThreeScreens(int m_CurImgPos)
{
	int cnt = 0; 
	if(ActiveMeeting7Activity.m_ShowMyVideoCloseBtn)
	{
		// Counts above 3 place nothing here.
		switch (m_CurImgPos)
		{	
			case 0:
				if(m_isUsbCamera) {
					updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, mParamSet.fpm_myvideo());
				}
				else {
					updateViewPosition(m_MySurfaceList.get(0).m_mySurface, mParamSet.fpm_myvideo());
				}
				updateViewPosition(m_MySurfaceList.get(0).m_ShowVideoInfo, mParamSet.fpm_VideoText1());
				break;
			// The local video takes the left half and the first open non-sharing slot the right
			// half.
			case 1:
				updateViewPosition(m_MySurfaceList.get(0).m_ShowVideoInfo, mParamSet.fpm_VideoText2_1());	
				if(m_isUsbCamera){
					updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, mParamSet.fpm_twolay_left());
				}
				else{
					updateViewPosition(m_MySurfaceList.get(0).m_mySurface, mParamSet.fpm_twolay_left());	
				}	
				
				// Only the first open non-sharing slot is placed, and the method returns after it.
				for (int i = 1; i < m_RcvVideoMaxCount+1; i++) 
				{
					if (m_MySurfaceList.get(i).isOpen() && isDshare(m_MySurfaceList.get(i).getnChannel()) == false) 
					{
						updateViewPosition(m_MySurfaceList.get(i).m_ShowVideoInfo, mParamSet.fpm_VideoText2_2());	
						updateViewPosition(m_MySurfaceList.get(i).m_mySurface, mParamSet.fpm_twolay_right());						
						return;
					}
				}
				break;
			// The local video goes top left, the first remote top right and the second at the
			// bottom; cnt tells them apart.
			case 2:
				if(m_isUsbCamera){
					updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, mParamSet.fpm_threelay_top_left());
				}
				else{
					updateViewPosition(m_MySurfaceList.get(0).m_mySurface, mParamSet.fpm_threelay_top_left());
				}
					
				updateViewPosition(m_MySurfaceList.get(0).m_ShowVideoInfo, mParamSet.fpm_VideoText3_1());	
				
				for (int i = 1; i < m_RcvVideoMaxCount+1; i++) 
				{
					if (m_MySurfaceList.get(i).isOpen() && isDshare(m_MySurfaceList.get(i).getnChannel())==false) 
					{
						if(cnt == 0){							
							updateViewPosition(m_MySurfaceList.get(i).m_mySurface, mParamSet.fpm_threelay_top_right());
							updateViewPosition(m_MySurfaceList.get(i).m_ShowVideoInfo, mParamSet.fpm_VideoText3_2());	
						}
						else{
							updateViewPosition(m_MySurfaceList.get(i).m_mySurface, mParamSet.fpm_threelay_bottom());	
							updateViewPosition(m_MySurfaceList.get(i).m_ShowVideoInfo, mParamSet.fpm_VideoText3_3());	
							return;
						}
						cnt++;
					}
				}
				break;
			case 3:
				// skip surfaces that carry a shared document
				int z = 0;
				if(isDshare(m_MySurfaceList.get(z).getnChannel())) 
					z++;	
				
				// The UVC view is used only when z is still 0, which is slot 0.
				if(m_isUsbCamera && z == 0) {
					updateViewPosition(m_MySurfaceList.get(z).mUVCCameraView, mParamSet.fpm_Four_surfaceEwbclose1());	
				}
				else {
					updateViewPosition(m_MySurfaceList.get(z).m_mySurface, mParamSet.fpm_Four_surfaceEwbclose1());	
				}
				updateViewPosition(m_MySurfaceList.get(z).m_ShowVideoInfo, mParamSet.fpm_VideoText4_1_1());				
				
				z++;
				if(isDshare(m_MySurfaceList.get(z).getnChannel())) 
					z++;			
					
				updateViewPosition(m_MySurfaceList.get(z).m_mySurface, mParamSet.fpm_Four_surfaceEwbclose2());	
				updateViewPosition(m_MySurfaceList.get(z).m_ShowVideoInfo, mParamSet.fpm_VideoText4_1_2());				
				
				z++;
				if(isDshare(m_MySurfaceList.get(z).getnChannel())) 
					z++;
				
				// z skips at most one sharing slot per step. With slots 1 and 3 non-sharing and
				// slot 2 sharing: slot 0 gets quadrant 1, slot 1 quadrant 2, z goes from 2 to 3
				// for quadrant 3, then reaches 4 and the method returns with three tiles placed.
				if(z == 4) return;
				
				updateViewPosition(m_MySurfaceList.get(z).m_mySurface, mParamSet.fpm_Four_surfaceEwbclose3());	
				updateViewPosition(m_MySurfaceList.get(z).m_ShowVideoInfo, mParamSet.fpm_VideoText4_1_3());		
				

				z++;
				if(isDshare(m_MySurfaceList.get(z).getnChannel())) 
					z++;
				
				if(z == 4) return;
				
				updateViewPosition(m_MySurfaceList.get(z).m_mySurface, mParamSet.fpm_Four_surfaceEwbclose4());	
				updateViewPosition(m_MySurfaceList.get(z).m_ShowVideoInfo, mParamSet.fpm_VideoText4_1_4());	
				
				break;
			}
		}
		else
		{		
			// Without the local video, slot 0 is parked and the remote videos fill the screen.
			updateViewPosition(m_MySurfaceList.get(0).m_mySurface, mParamSet.fpm_minEncVideo());
			
			switch (m_CurImgPos)
			{	
			case 0:
				updateViewPosition(lay_EwbScr, mParamSet.fpm_myvideo());
				break;
			case 1:
		
				// One remote video shares the screen with the whiteboard only when the whiteboard
				// is requested and the user has drawing permission or a screen cast is active.
				// Otherwise that video takes the full screen.
				if (m_ShowLay_EwbScr && (surfaceEwb.GetmPermission() || mCurScreenMode == SCR_MODE_SCR)) 
				{
					for (int i = 1; i < m_RcvVideoMaxCount+1; i++) 
					{
						if (m_MySurfaceList.get(i).isOpen()) 
						{
							updateViewPosition(m_MySurfaceList.get(i).m_mySurface, mParamSet.fpm_twolay_left());
							updateViewPosition(m_MySurfaceList.get(i).m_ShowVideoInfo, mParamSet.fpm_VideoText2_1());
							break;
						}
					}
					
					updateViewPosition(lay_EwbScr, mParamSet.fpm_twolay_right());				
				}
				else
				{					
					for (int i = 1; i < m_RcvVideoMaxCount+1; i++) 
					{
						if (m_MySurfaceList.get(i).isOpen()) 
						{
							updateViewPosition(m_MySurfaceList.get(i).m_ShowVideoInfo, mParamSet.fpm_VideoText1());
							updateViewPosition(m_MySurfaceList.get(i).m_mySurface, mParamSet.fpm_myvideo());
							return;
						}
					}
				}
				
				break;
			// Two remote videos fill the left and right halves.
			case 2:						
				for (int i = 1; i < m_RcvVideoMaxCount+1; i++) 
				{
					if (m_MySurfaceList.get(i).isOpen() && isDshare(m_MySurfaceList.get(i).getnChannel())==false) 
					{
						if(cnt == 0){
							updateViewPosition(m_MySurfaceList.get(i).m_mySurface, mParamSet.fpm_twolay_left());
							updateViewPosition(m_MySurfaceList.get(i).m_ShowVideoInfo, mParamSet.fpm_VideoText2_1());	
						}
						else{
							updateViewPosition(m_MySurfaceList.get(i).m_mySurface, mParamSet.fpm_twolay_right());
							updateViewPosition(m_MySurfaceList.get(i).m_ShowVideoInfo, mParamSet.fpm_VideoText2_2());	
							return;
						}				
						cnt++;
					}
				}
				break;
			case 3:
				// first open video goes top left, second bottom left, third right
				int leftTopUsed = 0;
				for (int i = 1; i < m_RcvVideoMaxCount+1; i++) 
				{
					if (m_MySurfaceList.get(i).isOpen() && isDshare(m_MySurfaceList.get(i).getnChannel())==false) 
					{
						// The third video takes the right half and ends the method.
						if(cnt != 0)
						{
							updateViewPosition(m_MySurfaceList.get(i).m_mySurface, mParamSet.fpm_threelay_right());
							updateViewPosition(m_MySurfaceList.get(i).m_ShowVideoInfo, mParamSet.fpm_VideoText3_3());	
							return;					
						}
						if(leftTopUsed == 0){							
							updateViewPosition(m_MySurfaceList.get(i).m_mySurface, mParamSet.fpm_threelay_left_top());
							updateViewPosition(m_MySurfaceList.get(i).m_ShowVideoInfo, mParamSet.fpm_VideoText3_1());	
							leftTopUsed = 1;
						}
						else{
							updateViewPosition(m_MySurfaceList.get(i).m_mySurface, mParamSet.fpm_threelay_left_bottom());	
							updateViewPosition(m_MySurfaceList.get(i).m_ShowVideoInfo, mParamSet.fpm_VideoText3_2());	
							cnt = 1;
						}					
					}					
				}
				break;
			}
		}
	}

// Makes showBigView fill its parent, then calls floatingView, which has an empty body.
public void layoutInScreen(View childFullView, View showBigView) 
{
	updateViewPosition(showBigView, mParamSet.fpm_match_parent());
	floatingView(childFullView);
}

// Turns all video off. Every view is parked, every open non-sharing receive slot is closed and
// marked m_allClose so OpenCloseAllVideo can reopen it, casting and preview of the local video
// stop, and the default background fills the screen.
public void layoutVideoCliseScreen() 
{
	int videosurface_size = m_MySurfaceList.size();
	
	for (int i = 0; i < videosurface_size; i++)
	{	
			updateViewPosition(m_MySurfaceList.get(i).m_mySurface, mParamSet.fpm_minEncVideo());
			updateViewPosition(m_MySurfaceList.get(i).m_ShowVideoInfo, mParamSet.fpm_minEncVideo());
			m_MySurfaceList.get(i).setM_mySurfaceRect(-1);
	}
	updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, mParamSet.fpm_minEncVideo());
	
	for (int i = 1; i < videosurface_size; i++)
	{		
		// Channels 100 and 110 are left open.
		if (m_MySurfaceList.get(i).isOpen() && m_MySurfaceList.get(i).m_nChannel != 100 && m_MySurfaceList.get(i).m_nChannel != 110) 
		{
			nativeOpenCloseVideo(m_MySurfaceList.get(i).m_nSrcID, m_MySurfaceList.get(i).m_nChannel);
			m_MySurfaceList.get(i).setOpen(false);
			m_MySurfaceList.get(i).m_allClose = true;
		}
	}
	
	// Ends the local user's cast on channel 0 before the preview stops.
	nativeSetStopVideoCast(m_MySurfaceList.get(0).m_nSrcID, 0);
	vidEncWnd.StopPreview();
	OnCheckCameraStatus(false);
	
	m_imageView1.setVisibility(View.GONE);
	m_imageView2.setVisibility(View.GONE);
	m_imageView3.setVisibility(View.GONE);

	updateViewPosition(lay_EwbScr, mParamSet.fpm_minEncVideo());
	// The default background takes the whiteboard's full-screen params.
	updateViewPosition(lay_DefaultScr, mParamSet.fpm_EwbScr());
}

// Build model followed by the app version name, for example "X 1.0".
public static String getVersionInfo()
{
    return Build.MODEL + " " + versionName;
}



// Decoded audio from native code. It is played only while the session is active and audio exists,
// and empty buffers are ignored.
static public void callbackVocData(byte[] buffer, int wavLenth )
{
	if(!m_isExit) return;
	if(wavLenth > 0 && audio != null ) 
	{
		audio.playBuffer(buffer, wavLenth);
	}
}

// Copies a decoded screen frame into screenDecWnd's bitmap. When the size changes, it allocates a
// new width*height*2 buffer and registers it with native code instead, so the next frame fills it.
public void  SetcallbackScrData(int wSize, int hSize)
{
	int result = screenDecWnd.SetBitmapSize(wSize, hSize);
	// The buffer is reused only if it exists, its length matches the new size and SetBitmapSize
	// did not return 1. bmpBufferScreen is checked first, so a null mPixelScreen is never read.
	if(bmpBufferScreen != null && mPixelScreen.length == wSize*hSize*2  && result != 1){
		try {
			synchronized (screenDecWnd.VideoBit) {
				bmpBufferScreen.position(0);
				screenDecWnd.VideoBit.copyPixelsFromBuffer(bmpBufferScreen);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}			
	}
	else	
	{
		// size changed: allocate a new pixel buffer and hand it to the native side
		Log.d("ActiveMeeting", "screen size Changed");
		// 1280x720 needs 1280*720*2 = 1843200 bytes.
		mPixelScreen = new byte[wSize*hSize*2];	
		bmpBufferScreen = ByteBuffer.wrap(mPixelScreen);
		nativeSetVideoBuffer(mPixelScreen, wSize, hSize, 10);
	}

}



// Native notice that a screen frame is ready. Frames wider than 1920 or taller than 1080 are
// dropped, as is everything before screenDecWnd exists; the rest go to the handler.
static public void callbackScrData(int wSize, int hSize)
{
	if(!m_isExit) return;
	// The same limits as MAX_SCREEN_WIDTH and MAX_SCREEN_HEIGHT.
	if(wSize > 1920 || hSize > 1080 || screenDecWnd == null ) 
	return;

	Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageSetcallbackScrData,  wSize, hSize);
	mHandler.sendMessage(msg);
}

// Handles a decoded frame for decoder index nVidIndex, which is slot nVidIndex + 1. GL slots need
// nothing here. VideoRender slots are resized when the size changes. VidDecWindow slots copy the
// shared buffer or reallocate it, as the screen path does.
public void SetcallbackVideoData(int wSize, int hSize, int nVidIndex) 
{
	// Indices outside 0..m_RcvVideoMaxCount-1 are ignored.
	if (nVidIndex < 0 || nVidIndex >= m_RcvVideoMaxCount)
		return;

	if(mFlagAboveGingerbread2 == true) 
	{
		return;
	}	
	else if(mFlagAboveGingerbread == true)
	{
		// A slot without a VideoRender is skipped.
		if(m_MySurfaceList.get(nVidIndex+1).m_videoRender == null) 
			return;
	
		if(wSize != m_MySurfaceList.get(nVidIndex+1).m_videoRender.getWidth() || hSize != m_MySurfaceList.get(nVidIndex+1).m_videoRender.getHeight())
			m_MySurfaceList.get(nVidIndex+1).m_videoRender.setVideoSize(wSize, hSize);

	}
	else
	{
		if(m_MySurfaceList.get(nVidIndex+1).m_VidDecWindow == null) 
			return;
		int result = m_MySurfaceList.get(nVidIndex+1).m_VidDecWindow.SetBitmapSize(wSize, hSize);
		// A buffer is reused only when it exists, its length equals width*height*2 and
		// SetBitmapSize did not return 1.
		if(mPixelVideoList.get(nVidIndex).bmpBufferVideo != null && mPixelVideoList.get(nVidIndex).PixelVideo.length == wSize*hSize*2  && result != 1)
		{
			synchronized (m_MySurfaceList.get(nVidIndex+1).m_VidDecWindow.VideoBit) {
				mPixelVideoList.get(nVidIndex).bmpBufferVideo.position(0);			
				m_MySurfaceList.get(nVidIndex+1).m_VidDecWindow.VideoBit.copyPixelsFromBuffer(mPixelVideoList.get(nVidIndex).bmpBufferVideo);
			}
		}
		else
		{				
			// nVidIndex is passed as the buffer id, so native code writes this slot's frames into
			// this array.
			mPixelVideoList.get(nVidIndex).PixelVideo = new byte[wSize*hSize*2];	
			mPixelVideoList.get(nVidIndex).bmpBufferVideo = ByteBuffer.wrap(mPixelVideoList.get(nVidIndex).PixelVideo);	
			nativeSetVideoBuffer(mPixelVideoList.get(nVidIndex).PixelVideo, wSize, hSize, nVidIndex);
		}
	}
}

// The width travels boxed in msg.obj, the height in arg1 and the index in arg2, which is how the
// handler unpacks them.
static public  void callbackVideoData(int wSize, int hSize, int nVidIndex)
{	
	if(!m_isExit) return;

	Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageSetcallbackVideoData, Integer.valueOf(wSize), hSize, nVidIndex);
	mHandler.sendMessage(msg);
}

 
// Native whiteboard events. lParam selects the payload kind: page data goes to the whiteboard, a
// finished download becomes a notice or a page view, and an upload result updates the document map
// and the status.
static public void callbackEWBData(byte[] mParam, int wParam, int lParam)
{
	if(!m_isExit) return;

	// wParam carries the data length and is passed on to onRcvRawData.
	if (lParam==CNTS_EWBPage) 
	{
		Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageonRcvRawData, wParam);
		msg.obj = mParam;
		mHandler.sendMessage(msg);   	
	}
	else if (lParam==CNTS_EWBFileDown) {
		byte [] intByte = new byte[4];

		// length-prefixed string followed by a return code byte
		if (mParam.length < 5) {
			return;
		}
		// Payload: a four-byte name length, the name, then one return-code byte at offset 4 +
		// length.
		System.arraycopy(mParam, 0, intByte, 0, 4);
		int srclen = UDPServer.toIntegerLE(intByte);
		// The name and the return byte must fit: a 20-byte payload allows a name of up to 15
		// bytes.
		if (srclen < 0 || srclen > mParam.length - 5) {
			return;
		}
		byte [] srcval = new byte[srclen];
		System.arraycopy(mParam, 4, srcval, 0, srclen);
		String ssrc = new String(srcval);

		// Return code 0 reports a plain file download and 4 a whiteboard page; other codes are
		// ignored.
		byte nRetCode = mParam[4 + srclen];

		if (nRetCode==0) {
			sendFileName = ssrc;
			Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageNOTIFY_DownloadFile_Finish);
			mHandler.sendMessage(msg);	
		}
		else if (nRetCode==4) {
			Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageViewJpgFile, ssrc);
			mHandler.sendMessage(msg);
		}
	}

	else if(lParam==CNTS_CNT_UploadCallback)
	{
		// Any read past the end throws and is logged by the catch below, which then leaves
		// m_UpLoadFile as it was.
		try
		{
			// layout: file name, upload name, run type, status, file length (little-endian length prefixes)
	        byte[] intByte = new byte[4];                          	 	    
	        System.arraycopy(mParam, 0, intByte, 0, 4);         	
	        int srclen2 = UDPServer.toIntegerLE(intByte);
	        // A file name "a.doc" gives srclen2 = 5, so the next length prefix starts at offset 9.
	        byte[] srcval2 = new byte[srclen2];
	        System.arraycopy(mParam, 4, srcval2, 0, srclen2);   	
	        int pSourcLen = srclen2 + 4;
	        
	        String szFileName = new String(srcval2);

			byte[] intByte2 = new byte[4];
			// The upload name follows the first string.
			System.arraycopy(mParam, pSourcLen, intByte2, 0, 4);
			int srclen3 = UDPServer.toIntegerLE(intByte2);
			byte[] srcval3 = new byte[srclen3];
			System.arraycopy(mParam, pSourcLen + 4, srcval3,
					0, srclen3);
			int pSourcLen2 = pSourcLen + srclen3 + 4;
			
	        String szUploadName = new String(srcval3);
	        
	        byte[] intByte3 = new byte[4];    
			System.arraycopy(mParam, pSourcLen2, intByte3, 0, 4);
			// Run type and status are four bytes each after the second string.
			int nRunType = UDPServer.toIntegerLE(intByte3);
			int out2plen = pSourcLen2 + 4;
			
			
	        byte[] intByte4 = new byte[4];    
			System.arraycopy(mParam, out2plen, intByte4, 0, 4);
			// A status of 0 is treated as success.
			int nStatus = UDPServer.toIntegerLE(intByte4);
			out2plen += 4;
				

	        byte[] intByte5 = new byte[4];    
			System.arraycopy(mParam, out2plen, intByte5, 0, 4);
			// The file length arrives as text with its own length prefix.
			int srclen5 = UDPServer.toIntegerLE(intByte5);
			byte[] srcval5 = new byte[srclen5];
			System.arraycopy(mParam, out2plen + 4, srcval5,
					0, srclen5);
			
	        String szFileLen = new String(srcval5);
	        
	        // Backslashes become forward slashes, so server paths use one separator.
	        szUploadName = szUploadName.replace("\\", "/");
	        
	        Log.i("ActiveMeeting", "callbackEWBData 160 szFileName=" + szFileName + " szUploadName=" + szUploadName +  " nRunType=" + nRunType + " dwFileLen=" + szFileLen);
	        if(nStatus==0)
	        {
				// Each room gets its own object inside docUploadJson.
				if(!docUploadJson.has(m_roomid+""))
				{
					docUploadJson.put(m_roomid+"", new JSONObject());
				}
				// Maps the local path recorded by SetYunDuanZhuanHuan to the server name, and
				// saves the whole map to preferences right away.
				docUploadJson.getJSONObject(m_roomid+"").put(docUpoadFilePath, szUploadName);					
				SpUtil.setStringSharedPerference(sp, DocumentServerList_Dlg.SPDOCINFO, docUploadJson.toString());
				Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageUpdateDocumentStatus);
				Bundle data = new Bundle();
				data.putInt("status", 3);
				data.putInt("percentage", 0);
				msg.setData(data);
				mHandler.sendMessage(msg);
	        	
	        }else
	        {
	        	// A failed upload reports status 4 and allows sharing again.
	        	Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageUpdateDocumentStatus);
				Bundle data = new Bundle();
				data.putInt("status", 4);
				data.putInt("percentage", 0);
				msg.setData(data);
				mHandler.sendMessage(msg);
	        	
	    		m_NeedShare = true;
	        }
				                 
	        // Clearing this ends the once-a-second status polling.
	        m_UpLoadFile = false;
	
		}
		catch (Exception e) 
		{
			Log.i("ActiveMeeting", "callbackEWBData 160 Exception");
		}
	
	}
}

static public void SetLiveUpdateUrl()
{
	try {
		if(m_strCNT_LiveUpdateUrl.contains("|"))
		{
			// replace the |...| section with the server placeholder
			int firstBar = m_strCNT_LiveUpdateUrl.indexOf("|");
			int lastBar = m_strCNT_LiveUpdateUrl.lastIndexOf("|");
			String barSection = m_strCNT_LiveUpdateUrl.substring(firstBar, (lastBar + 1));
			
			m_strCNT_LiveUpdateUrl = m_strCNT_LiveUpdateUrl.replace(barSection, "CONST_SERVER");
			m_strCNT_LiveUpdateUrl = m_strCNT_LiveUpdateUrl.replace("|", "");			
			
			Log.i("", "strCNT_LiveUpdateUrl=" + m_strCNT_LiveUpdateUrl);		
		}		
	}
	catch (Exception e) 
	{
		e.printStackTrace();
	}

}
       
    // Native status messages, selected by wCmdID. Most branches decode fixed offsets with
    // UDPServer helpers and post an AppMessage so UI work happens on the handler's thread. A few
    // branches write state directly: user ID and room type, loss rates, the stream list and
    // per-slot byte counters. Branches without a try let a short payload's exception reach the
    // caller.
    public static void callbackStatus(byte[] pData, int cbData, int wCmdID ) {
        if( !m_isExit ){
        	return ;
        }
        // Login succeeded: bytes 0-3 give the local user ID, 4-7 the room type and 8-11 the
        // maximum bandwidth.
        if( wCmdID == CNTS_LoginInit ){
        	// The message is queued before the fields below are filled in the same call.
        	Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageLoginSuccess);
	         mHandler.sendMessage(msg);
        	
        	 byte[] bs = new byte[4];
             System.arraycopy(pData, 0, bs, 0, bs.length);
             UserStatus.mMyUserID = UDPServer.toIntegerLE(bs);
             isInput = true;
             
             System.arraycopy(pData, 4, bs, 0, bs.length);
             m_roomtype = UDPServer.toIntegerLE(bs);
             
             System.arraycopy(pData, 8, bs, 0, bs.length);
             m_MaxBandWidth = UDPServer.toIntegerLE(bs);
             // Also tells the login screen, which can then close.
             Message loginMsg = AppMessage.GetMessage(Login1Activity.myHandler, AppMessage.AppMessageNOTIFY_LoginSuccess);
           	 Login1Activity.myHandler.sendMessage(loginMsg);
        }else if( wCmdID == CNTS_CNT_UploadCallbackstatus) {
        				
        			{
        				try{
        	               int nCurPage = 0;
        	               int nTotalPage = 0;
        	               int nConvertRes = 0;
        	               int nConvertStatus = 0;
        	               int nStatus = 0;
	        		       byte[] bs = new byte[4];
	        		       // Upload progress: a length-prefixed href, then six four-byte values:
	        		       // image length, current page, total pages, convert result, convert
	        		       // status and status. With a 10-byte href the status is read from bytes
	        		       // 34 to 37.
	        		       System.arraycopy(pData, 0, bs, 0, 4);
	        		       int href_len = UDPServer.toIntegerLE(bs);
	        		       int pos = 4;
	        		       bs = new byte[href_len];
	        		       System.arraycopy(pData, pos, bs, 0, href_len);
	        		       String strhref = new String(bs);
	        		       pos += href_len;
	        		      
	        		       bs = new byte[4];
	        		       System.arraycopy(pData, pos, bs, 0, 4);
	        		       pos += 4;
	        		       int img_len = UDPServer.toIntegerLE(bs);
				
					       bs = new byte[4];
				           System.arraycopy(pData, pos, bs, 0, 4);
				           pos += 4;
				           nCurPage = UDPServer.toIntegerLE(bs);
				 
              
				            bs = new byte[4];
				            System.arraycopy(pData, pos, bs, 0, 4);
				            pos += 4;
				            nTotalPage = UDPServer.toIntegerLE(bs);
				 
              
				            bs = new byte[4];
				            System.arraycopy(pData, pos, bs, 0, 4);
				            pos += 4;
				            nConvertRes = UDPServer.toIntegerLE(bs);
				 
				            bs = new byte[4];
				            System.arraycopy(pData, pos, bs, 0, 4);
				            pos += 4;
				            nConvertStatus = UDPServer.toIntegerLE(bs);
				 
				            bs = new byte[4];
				            System.arraycopy(pData, pos, bs, 0, 4);
				            nStatus = UDPServer.toIntegerLE(bs);
				 
				            // Only statuses 2 and 5 reach the document dialog.
				            if (nStatus == 0x02 || nStatus == 0x05) {
				            	Message msg = AppMessage.GetMessage(ActiveMeeting7Activity.mHandler, AppMessage.AppMessageUpdateDocumentStatus);
				            	Bundle b = new Bundle();
				            	b.putInt("status", nStatus);
				                // The total page count travels under the "percentage" key.
				                b.putInt("percentage", nTotalPage);
				                b.putInt("ncurpage", nCurPage);
				                msg.setData(b);
				                ActiveMeeting7Activity.mHandler.sendMessage(msg);
				            }
			            	Log.i("ActiveMeeting","callbackEWBData 60 CNTS_CNT_UploadCallbackstatus nCurPage:"+nCurPage+" nTotalPage:"+nTotalPage+" nConvertRes:"+nConvertRes+" nConvertStatus:"+nConvertStatus+" nStatus:"+nStatus);
				           
        				}catch( Exception e ){
        					Log.i("ActiveMeeting","callbackEWBData 60 CNTS_CNT_UploadCallbackstatus Exception");
        				}
        			return;
        	}
        }else if( wCmdID == CNT_LiveUpdateUrl )
        {
        	 // The URL length must lie between 0 and the payload size.
        	 if( cbData < 0 || cbData > pData.length ){
        		 return;
        	 }
        	 byte[] bs = new byte[cbData];
	         System.arraycopy(pData, 0, bs, 0, bs.length);
	         m_strCNT_LiveUpdateUrl = new String(bs);
        	SetLiveUpdateUrl();
        	Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessagem_strCNT_LiveUpdateUrl);
	         mHandler.sendMessage(msg);
			
	          return;
        }
        else if( wCmdID== 149 )
        {
        	// Video packet with a 30-byte header: decoder index at 4, stream length at 8, stamp at
        	// 12, count at 16, packet length at 20, frame type at 24, width and height as shorts
        	// at 25 and 27, frame rate at 29. The payload starts at 30.
        	if( pData.length < 30 ){
        		return;
        	}
        	int videoDecIndex = UDPServer.toIntegerLE2(pData, 4);
	         int nStreamLen = UDPServer.toIntegerLE2(pData, 8);
	         long Nstamp = UDPServer.toIntegerLE2(pData, 12);
	         int nCount = UDPServer.toIntegerLE2(pData, 16);
	         int nPacketLen = UDPServer.toIntegerLE2(pData, 20);
	        
	         byte frameType = pData[24];
	        
	         short nWidth = UDPServer.toShort2(pData, 25);
	         short nHeight = UDPServer.toShort2(pData, 27);
	         int	nFBPs   = (pData[29]&0x000000FF);
	         
	         // The payload, packet length minus 6, must fit after the header. With 130 bytes in
	         // total, a packet length up to 106 passes.
	         if( nPacketLen < 6 || nPacketLen - 6 > pData.length - 30 ){
	        	 return;
	         }
	         // Index -1 maps to slot 0, which has no VidDecWindow, so it falls through the null
	         // check below.
	         if( videoDecIndex < -1 || videoDecIndex + 1 >= m_MySurfaceList.size() ){
	        	 return;
	         }
	         MySurfaceCLS mySurface = m_MySurfaceList.get(videoDecIndex+1);
	         if( mySurface.m_VidDecWindow!=null){
	         mySurface.m_VidDecWindow.onRcvH264Data(Nstamp, nCount, nFBPs, nStreamLen, nWidth, nHeight, pData, 30, nPacketLen-6);
	         }
	         
        }else if(wCmdID == CNTS_LoginFailed)
        {
        	// Before login the failure code goes to the login screen. After login it raises the
        	// re-login notice, and the first payload byte is kept in nErrorCode.
        	if( !isLogined ){
        	   byte[] bs = new byte[4];
               System.arraycopy(pData, 0, bs, 0, bs.length);
               int nResult = UDPServer.toIntegerLE(bs);
               Message msg = AppMessage.GetMessage(Login1Activity.myHandler, AppMessage.AppMessageNOTIFY_LoginFailed,nResult);
	           Login1Activity.myHandler.sendMessage(msg);
        	}
        	else{
        		Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageReLoginFailure);
        		mHandler.sendMessage(msg);
        		if( cbData > 0 ){
        		    nErrorCode = pData[0];
        		}
        	}
        	return;
        }else if(wCmdID == CNTS_KICKOUT)
        {
     		// Being kicked out shows the quit notice through Setm_Please_quitDialog.
     		Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageNotifyKickout);
     		mHandler.sendMessage(msg);
     		return;
        }else if( wCmdID == CNTS_CALLLOSTPACK){

        	try{
               // Six four-byte loss rates: up total, up real, up restored, then the same three for
               // down.
               byte[] bs = new byte[4];
               System.arraycopy(pData, 0, bs, 0, bs.length);
               nUpLostRate = UDPServer.toIntegerLE(bs);
               
               System.arraycopy(pData, 4, bs, 0, bs.length);
               nUpRealLostRate = UDPServer.toIntegerLE(bs);
               
               System.arraycopy(pData, 8, bs, 0, bs.length);
               nUpRestoreLostRate = UDPServer.toIntegerLE(bs);
               
               System.arraycopy(pData, 12, bs, 0, bs.length);
               nDownLostRate = UDPServer.toIntegerLE(bs);
               
               System.arraycopy(pData, 16, bs, 0, bs.length);
               nDownRealLostRate = UDPServer.toIntegerLE(bs);
               
               System.arraycopy(pData, 20, bs, 0, bs.length);
               nDownRestoreLostRate = UDPServer.toIntegerLE(bs);
                
            
        	}catch(Exception e )
        	{
        		 Log.d("ActiveMeeting","catch Exception");
        	}
        	// Posted even when parsing failed, so the statistics window advances with the old
        	// values.
        	Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageSendCNTS_CALLLOSTPACK);
        	mHandler.sendMessage(msg);
        	
        	return;
        }else if( wCmdID == CNTS_CALLMYVIDEOLENGTH ){
        	// Adds bytes sent by the local video to slot 0's counter for the bandwidth text.
        	try{
        		  byte[] bs = new byte[4];
             	  System.arraycopy(pData, 0, bs, 0,bs.length);
             	  int nWidth = UDPServer.toIntegerLE(bs);
        	      m_MySurfaceList.get(0).m_videoData.nGetDataLength += nWidth;
        	}catch(Exception e)
        	{
        		
        	}
        }else if(wCmdID == CNTS_CombineStreamInfo){
        	try{
        		// The list is rebuilt from scratch. Bytes 0-3 give the current stream ID and 4-7
        		// the count; each stream then takes 16 bytes for ID, width, height and bandwidth.
        		// Two streams occupy bytes 8 to 39.
        		m_StreamIDclsList.clear();
        		byte[] bs = new byte[4];
            	System.arraycopy(pData, 0, bs, 0,bs.length);
            	m_nCurStreamID = UDPServer.toIntegerLE(bs);
            	
            	System.arraycopy(pData, 4, bs, 0,bs.length);
            	int streamCount = UDPServer.toIntegerLE(bs);
            	int pos = 8;
            	for( int i = 0; i<streamCount; i++)
            	{
            		StreamIDCls stcls = new StreamIDCls();
            		System.arraycopy(pData, pos, bs, 0,bs.length);
                	stcls.m_StreamID = UDPServer.toIntegerLE(bs);
                	pos += 4;
                	
                	System.arraycopy(pData, pos, bs, 0,bs.length);
                	stcls.m_StreamWidth = UDPServer.toIntegerLE(bs);
                	pos += 4;
                	
                	System.arraycopy(pData, pos, bs, 0,bs.length);
                	stcls.m_StreamHeight = UDPServer.toIntegerLE(bs);
                	pos += 4;
                	
                	System.arraycopy(pData, pos, bs, 0,bs.length);
                	stcls.m_StreamnBandwidth = UDPServer.toIntegerLE(bs);
                	pos += 4;
                	m_StreamIDclsList.add(stcls);
            	}
            	 Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageSETCNTS_CombineStreamInfo);
	             mHandler.sendMessage(msg);
            	
        	}catch(Exception e )
        	{
        		Log.e("ActiveMeeting", "CNTS_CombineStreamInfo error");
        	}
        	
        }
        else if( wCmdID == CNTS_BandwidthChanged  ){
        	try{
        		byte[] bs = new byte[1];
             	System.arraycopy(pData, 0, bs, 0,bs.length);
             	int newbandwidth = UDPServer.tobyte(bs);
             	// Flag byte 1 means a ratio in byte 1, which is read and not posted; any other
             	// flag means a four-byte value from byte 1, which is posted.
             	if (newbandwidth == 0x01 ) {
                             // new bandwidth ratio
             		System.arraycopy(pData, 1, bs, 0,bs.length);
               	    int bandwidthRadio = UDPServer.tobyte(bs);
             	}else {
                             // new bandwidth kbps
             		byte[] bdwidth = new byte[4];
             		// The handler stores this value in m_nCurStreamID.
             		System.arraycopy(pData, 1, bdwidth, 0,bdwidth.length);
            	    int bandwidth = UDPServer.toIntegerLE(bdwidth);
            	    Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageSETCNTS_BandwidthChanged,bandwidth);
	                 mHandler.sendMessage(msg);
             	}
        	}catch(Exception e )
        	{
        		Log.e("ActiveMeeting", "CNTS_BandwidthChanged error");
        	}
        	
        	
        }else if( wCmdID == CNTS_CNT_PopWinShow ){
        	
        	try{
        	   // Window layout: a four-byte show mode, a one-byte item count, then items that
        	   // start with a four-byte type. A type-1 item adds six shorts, 16 bytes in all. Any
        	   // other type adds a four-byte user, a one-byte enable flag and four shorts, 17
        	   // bytes in all.
        	   byte[] bs = new byte[4];
             	System.arraycopy(pData, 0, bs, 0,bs.length);
             	int nShowMode=UDPServer.toIntegerLE(bs);
             	byte[] bsCount = new byte[1];
             	System.arraycopy(pData, 4, bsCount, 0,1);
             	int pos = 5;
             	int mCount = UDPServer.tobyte(bsCount);
             	for( int i = 0; i< mCount ; i++)
             	{
             		System.arraycopy(pData, pos, bs, 0,4);
                 	pos += 4;
                 	int m_type = UDPServer.toIntegerLE(bs);
                 	if( m_type == 1)
                 	{
                 		// With a non-zero show mode, type-1 items are skipped without reading
                 		// their six shorts.
                 		if( nShowMode != 0 ){
                 			continue;
                 		}
                 	    // Template width and height, then the local video rectangle x, y, width
                 	    // and height, two bytes each.
                 	    int n_nMouldWidth=UDPServer.toShort2(pData, pos);
                 	    pos += 2;
                 	    int n_nMouldHeight=UDPServer.toShort2(pData, pos);
                 	    pos += 2;
                 	    int n_m_cx=UDPServer.toShort2(pData, pos);
                 	    pos += 2;
                 	    int n_m_cy=UDPServer.toShort2(pData, pos);
                 	    pos += 2; 
                 	    int n_m_cw=UDPServer.toShort2(pData, pos);
                 	    pos += 2; 
                 	    int n_m_ch=UDPServer.toShort2(pData, pos);
                 	    pos += 2; 
                 	   // A layout pass is requested only when any of the six values changes.
                 	   if( n_nMouldWidth != nMouldWidth || n_nMouldHeight != nMouldHeight ||m_cx != n_m_cx||m_cy != n_m_cy||n_m_cw != m_cw|| n_m_ch != m_ch){
                 		    nMouldWidth = n_nMouldWidth;
                            nMouldHeight = n_nMouldHeight;
                            m_cx = n_m_cx;
                            m_cy = n_m_cy;
                            m_cw = n_m_cw;
                            m_ch = n_m_ch;
                            SetMessageSurfaceIndex();
                            Log.i("ActiveMeeting","CNTS_CNT_PopWinShow my n_m_cx:"+n_m_cx+" n_m_cy:"+n_m_cy+" n_m_cw:"+n_m_cw+" n_m_ch="+n_m_ch+" nMouldWidth:"+nMouldWidth+" nMouldHeight:"+nMouldHeight);
                         }
                 		
                 	}else
                 	{
                 		 // The other-user fields are read to advance the position; none of them is
                 		 // stored.
                 		 int otherVideoDecIndex = 0;
		                 int otherUid = 0;
		                 int otherbenable = 0;
		                 bs = new byte[4];
		                 System.arraycopy(pData, pos, bs, 0,4);
		                 otherUid=UDPServer.toIntegerLE(bs);
		                 pos += 4;
		                 byte[] bsEnable = new byte[1];
		                 System.arraycopy(pData, pos, bsEnable, 0,1);
		                 otherbenable=UDPServer.tobyte(bsEnable);
		                 pos += 1;
		                 otherVideoDecIndex=UDPServer.toShort2(pData, pos);
		                 pos += 2;
		                 UDPServer.toShort2(pData, pos);
		                 pos += 2;
		                 UDPServer.toShort2(pData, pos);
		                 pos += 2;
		                 UDPServer.toShort2(pData, pos);
		                 pos += 2;
                 		
                 	}
                 	
                 }
             	// A changed show mode also triggers a layout pass, which applies or drops the
             	// server rectangle.
             	if(nShowMode!=m_nShowMyVideoImg ){
             		m_nShowMyVideoImg=nShowMode;
             		SetMessageSurfaceIndex();
             	}
        	}catch(Exception e)
        	{
        		
        	}
        	return;
        }else   if(wCmdID == CNTS_CALLCALCVOLUME){
        	// Only the user ID is decoded from the volume message.
        	try{
	               byte[] bs = new byte[4];
	               System.arraycopy(pData, 0, bs, 0, bs.length);
	               int uid = UDPServer.toIntegerLE(bs);

	               System.arraycopy(pData, 4, bs, 0, bs.length);

        	}catch( Exception e ){
        		
        	}
        	return;
        } else if( wCmdID == CNTS_CALLLOSTPACK_INDEX ){
         	// Per-slot statistics: decoder index, width, height and byte count, four bytes each.
         	// Every message counts as one frame for the fps display. Index n updates slot n + 1.
         	try{
	               byte[] bs = new byte[4];
	               System.arraycopy(pData, 0, bs, 0, bs.length);
	               int videoDecIndex = UDPServer.toIntegerLE(bs);
	               
	               System.arraycopy(pData, 4,bs,0,bs.length);
	               int width = UDPServer.toIntegerLE(bs);
	               
	               System.arraycopy(pData, 8,bs,0,bs.length);
	               int height = UDPServer.toIntegerLE(bs);
	               
	               System.arraycopy(pData,12,bs,0,bs.length);
	               int datalen=UDPServer.toIntegerLE(bs);
	               
	               m_MySurfaceList.get(videoDecIndex+1).m_videoData.nWidth = width;
	               m_MySurfaceList.get(videoDecIndex+1).m_videoData.nGetDataLength += datalen;
	               m_MySurfaceList.get(videoDecIndex+1).m_videoData.nHeight = height;
	               m_MySurfaceList.get(videoDecIndex+1).m_videoData.m_frame_rate++;
	                        

         	}catch(Exception e )
         	{
         		Log.d("ActiveMeeting","catch Exception");
         	}
         	return;
        }else if( wCmdID == CNTS_CALLPHONE )
        {
        	// Every phone-call result first closes the dialing progress dialog.
        	Meeting_GridView_Dlg.closeProgressDialog();
        	byte[] bs = new byte[4];
            System.arraycopy(pData, 0, bs, 0, bs.length);
            int nResult = UDPServer.toIntegerLE(bs);
            // 0 means the call was placed; any other value shows the failure toast.
            if( nResult == 0 )
            {
            	Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageCNTS_CALLPHONE_OK);
		         mHandler.sendMessage(msg);
            }else{
            	Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageCNTS_CALLPHONE_CANCEL);
		         mHandler.sendMessage(msg);
            }
            return;
        } else if(wCmdID == CNTS_CALLPHONEDOWNGKFAILURE ){
         	Meeting_GridView_Dlg.closeProgressDialog();
			Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageCNTS_CALLPHONE_CANCEL);
			mHandler.sendMessage(msg);
         	return;
         	
         }else if( wCmdID == CNTS_CALLPHONEGETGKFAILURE ){
         	Meeting_GridView_Dlg.closeProgressDialog();
			Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageCNTS_CALLPHONE_CANCEL);
			mHandler.sendMessage(msg);
         	return;
         }else if( wCmdID == CNTS_CALLPHONETIMEOUT ){
         	Meeting_GridView_Dlg.closeProgressDialog();
			Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageCNTS_CALLPHONE_CANCEL);
			mHandler.sendMessage(msg);
         	return;
         }else if(wCmdID == CNTS_StartVoice )
        {
        	
 		 	// The server allows speech: the handler opens the mic and updates the menu.
 		 	Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageStartVoice);
  		 	mHandler.sendMessage(msg);
         	return;
        }else if( wCmdID == CNTS_StopVoice)
        {
        	
         	Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageStopVoice);
      		mHandler.sendMessage(msg);
         	return;
        }
        else if( wCmdID == CNTS_EWBPage){
        	// cbData carries the length, as in callbackEWBData's page case.
        	Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageonRcvRawData,cbData);
        	msg.obj = pData;
      		mHandler.sendMessage(msg);
        	return;
        }else if( wCmdID == CNTS_ScreenCast)
        {
        	// State 1 shows the screen-share view and any other value the whiteboard.
        	byte[] bs = new byte[4];
        	System.arraycopy(pData, 0, bs, 0, bs.length);
        	int nState = UDPServer.toIntegerLE(bs);
        	Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageCNTS_ScreenCast,nState);
	         mHandler.sendMessage(msg);
        	return;
        }else if(wCmdID == CNTS_EWBFileDown )
        {
        	// Same layout and limits as the CNTS_EWBFileDown case in callbackEWBData.
        	if( pData.length < 5 ){
        		return;
        	}
        	byte[] bs = new byte[4];
            System.arraycopy(pData, 0, bs, 0, bs.length);
            int nLen = UDPServer.toIntegerLE(bs);
            if( nLen < 0 || nLen > pData.length - 5 ){
            	return;
            }
            byte[] fileName = new byte[nLen];
            System.arraycopy(pData, 4, fileName, 0, nLen);
            String strFilename = new String(fileName);
            // The type byte follows the name: 0 reports a plain download and 4 a whiteboard page.
            byte srchType = pData[4+nLen];
            
            
            Log.d("ActiveMeeting","file download finish, file:"+strFilename+", type:"+srchType);
          
            if (srchType == 0 ){//send file
            sendFileName = strFilename;
            Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageNOTIFY_DownloadFile_Finish);
	        mHandler.sendMessage(msg);
            }else if( srchType == 4 ){
            	Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageViewJpgFile,strFilename);
		        mHandler.sendMessage(msg);
            }
            
        }else if( wCmdID == CNTS_UserStatus){
        	Log.d("CNTS_VideoCast", "CNTS_UserStatus:" + CNTS_UserStatus);
        	// User and room status payloads are parsed by mUserStatus, skipped while it is null.
        	if( mUserStatus != null)
             mUserStatus.OnSetUserStatus(pData,cbData);
        }
        else if( wCmdID == CNTS_ClassStatus){
        	if( mUserStatus != null)
        	      mUserStatus.OnSetRoomStatus(pData,cbData);
        }
        else if( wCmdID == CNTS_HtmlText){
        	// The whole payload becomes chat HTML, added to the history and kept in rcvText for
        	// the one-line preview.
        	rcvText = new String(pData);
        	mStrRcvText += rcvText;
        	Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageNotifyWebChat);
	        mHandler.sendMessage(msg);
        }else if( wCmdID == CNTS_RoomList ){
        	// The room list goes to mClassList, then the login screen is told.
        	mClassList.OnGetRoomListData(pData,cbData);
        	Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageNotifyRoomList);
    		mHandler.sendMessage(msg);
        }else if( wCmdID == CNTS_RoomName ){
        	// cbData must cover the four-byte length and fit the payload.
        	if( cbData < 4 || cbData > pData.length ){
        		return;
        	}
        	// The buffer is cbData long, so it can hold any name the check below accepts.
        	byte[] bs = new byte[cbData];
            System.arraycopy(pData, 0, bs, 0, 4);
            int roomNameLen = UDPServer.toIntegerLE(bs);
            // A name of 0 bytes, or one longer than cbData - 4, keeps the old room name, but the
            // notice is still posted.
            if( roomNameLen >0 && roomNameLen <= cbData - 4 ){
            	System.arraycopy(pData, 4, bs, 0, roomNameLen);
            	try {
					// Turns the name bytes into a String through
					// LocalHelper.getStringFromeServerString.
					mRoomName = localHelper.getStringFromeServerString(bs, 0 , roomNameLen);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageNotifyRoomName);
    		mHandler.sendMessage(msg);
        }
        else if(wCmdID == CNTS_VideoCast)
         {
        	 Log.d("CNTS_VideoCast", "CNTS_VideoCast:" + CNTS_VideoCast);
        	 // Four four-byte values: decoder index, status (1 starts, anything else stops),
        	 // source ID and channel.
        	 byte[] bs = new byte[4];
	         System.arraycopy(pData, 0, bs, 0, 4);
	         int videoDecodeIndex = UDPServer.toIntegerLE(bs);
        	 System.arraycopy(pData, 4, bs, 0, 4);
	         int nstatus = UDPServer.toIntegerLE(bs);
	         System.arraycopy(pData, 8, bs, 0, 4);
	         int nVidOrAud = UDPServer.toIntegerLE(bs);
	         System.arraycopy(pData, 12, bs, 0, 4);
	         int nChannel = UDPServer.toIntegerLE(bs);
	         boolean status= true;
	         // Only status 1 counts as a start.
	         if( nstatus==1){
	        	 status=true;
	         }
	         else status=false;
	         
	         // The bundle goes to SetCNTS_VideoCast2 on the handler thread.
	         Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageCNTS_VideoCast11);
	         Bundle mBundle = new Bundle();
	         mBundle.putInt("nChannel", nChannel);
	         mBundle.putBoolean("bStart", status);
	         mBundle.putInt("nSrcID" ,nVidOrAud);
	         mBundle.putInt("nVidDecodeIndex", videoDecodeIndex);
	         msg.setData(mBundle);
	       	 mHandler.sendMessage(msg);
	       	 // A source value of -16 posts the MCU start or stop messages instead of the plain
	       	 // cast notice.
	       	 if( nVidOrAud==-16 ){
	       		 if(status){
	       	         msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageNOTIFY_VIDEO_CAST_MCU_START,videoDecodeIndex);
		       		 mHandler.sendMessage(msg);
	       		 }else{
	       	         msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageNOTIFY_VIDEO_CAST_MCU_STOP,videoDecodeIndex);
		       		 mHandler.sendMessage(msg);
	       		 }
	       	 }else{
	       		    msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageNOTIFY_VIDEO_CAST,videoDecodeIndex);
	       		    mHandler.sendMessage(msg);
	       	 }
                           
         }else if(wCmdID == CNTS_USER_OTHER_STATUS){
                    	 
        	 
        	 // UserList parses the payload and returns null when nothing applies.
        	 UserList.UserOtherStatus mUserOtherStatus = mUserList.onUserOtherStatus(pData,cbData);
        	 if( mUserOtherStatus != null ){
        		 Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageNOTIFY_USER_OTHER_STATUS,mUserOtherStatus);
     			 mHandler.sendMessage(msg);
        	 }
                    	 
         }else if( wCmdID == CNTS_USERLIST){
            Log.d("CNTS_VideoCast", "CNTS_USERLIST:" + CNTS_USERLIST);
                   
         }else if(wCmdID == CNTS_UserLogin)
         {
        	// A null result means the login payload was not used and nothing is posted.
        	UserList.UserInfo userInfo = mUserList.onUserLogin(pData,cbData);
        	if( userInfo != null ){
        		 Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageNOTIFY_USER_LOGIN,userInfo);
     			 mHandler.sendMessage(msg);
        	 }
                 
         }else if(wCmdID == CNTS_UserLogout)
         {	
        	 // -1 means no user was removed.
        	 int uid = mUserList.onUserLogout(pData,cbData);
        	 if( uid != -1){
        		 Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageNOTIFY_USER_LOGOUT,uid);
      			 mHandler.sendMessage(msg);
        	 }               
         }else if(wCmdID == CNT_SEND_FILE){
        	 try{
	             // File offer: sender at 0-3, file ID at 4-7, name length n at 8-11, the name from
	             // 12, a four-byte size at 12 + n and a type byte at 16 + n. With n = 8 the size
	             // is at 20-23 and the type at byte 24.
	             byte[] bs = new byte[4];
	             System.arraycopy(pData, 0, bs, 0, 4);
	             sendFileSrcID = UDPServer.toIntegerLE(bs);  //File resource 
	             System.arraycopy(pData, 4, bs, 0, 4);
	             int fileID = UDPServer.toIntegerLE(bs);     // file ID
	            
	             System.arraycopy(pData, 8, bs, 0, 4);
	             int nFileLen = UDPServer.toIntegerLE(bs); // File Name length
	             byte[] fileName = new byte[nFileLen];
	             System.arraycopy(pData, 12, fileName, 0, nFileLen);
	             sendFileName = new String(fileName);
	             System.arraycopy(pData, 12+nFileLen, bs, 0, 4);
	             sendFileSize = UDPServer.toIntegerLE(bs);
	             fileType = pData[12+nFileLen+4];
	             // Only type-0 offers open the receive dialog.
	             if( fileType==0 ){
	            	Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageNOTIFY_SEND_FILE);
		        	mHandler.sendMessage(msg);
	             }
        	 }catch(Exception e ){
        		 
        	 }
         }else if(wCmdID == CNTS_CNT_RequestEWbDataAll ){
        	 try{
        	    // A four-byte user ID followed by a one-byte command.
        	    byte[] bs = new byte[4];
        	    System.arraycopy(pData, 0, bs, 0, bs.length);
        	    int uid = UDPServer.toIntegerLE(bs);
        	    
        	    bs = new byte[1];
        	    System.arraycopy(pData, 4, bs, 0, bs.length);
        	    int nsCmd = UDPServer.tobyte(bs);
        	    Log.i("ActiveMeeting","CNTS_CNT_RequestEWbDataAll: uid"+uid+" nsCmd+"+nsCmd);
        	    // Command 3 makes the whiteboard jump to that user's page and send it all its
        	    // data.
        	    if (3 == nsCmd ) {
                	surfaceEwb.snapToDestination(uid);
                	surfaceEwb.sentAllDataEwb(uid);
        	    }
        	 }catch(Exception e){
        	   Log.i("ActiveMeeting","CNTS_CNT_RequestEWbDataAllError: uid"+e.getMessage());
        	 }
         }else if( wCmdID == CNTS_JsonCmd )
         {
        	 try{
        		   // The first four bytes are skipped and the rest, up to cbData, is the JSON
        		   // text. A cbData under 4 throws into the catch.
        		   byte[] bs = new byte[cbData-4];
	               System.arraycopy(pData, 4, bs, 0, bs.length);
	               String jsonString = new String(bs);
	               Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageJsonParser,jsonString );
			       mHandler.sendMessage(msg);
        		 
        	 }catch(Exception e){
        		 
        	 }
         }else if( wCmdID == 0x21 ){
        	 try{
        	 // Announcement payload. Show at byte 0, font colour 1-4, size 5-8, auto close 9, show
        	 // time 10-13, roll flag 14, roll rate 15-18, text length 19-22, text from 23.
        	 Message msg = AppMessage.GetMessage(mHandler, AppMessage.MessageSETPAOMADENG);
			 Bundle animationBundle = new Bundle();
			 byte[] bs = new byte[1];
             System.arraycopy(pData, 0, bs, 0, 1);
             int Show = UDPServer.tobyte(bs);
             
             animationBundle.putInt("Show", Show);
             // Show 0 hides the announcement and nothing more is read.
             if( Show == 0){
            	 msg.setData(animationBundle);
 			     mHandler.sendMessage(msg);
 			     return;
             }
             
             bs = new byte[4];
             System.arraycopy(pData, 1, bs, 0, bs.length);
             int FontColor = UDPServer.toIntegerLE(bs);
             
             bs = new byte[4];
             System.arraycopy(pData, 5, bs, 0, bs.length);
             int FontSize = UDPServer.toIntegerLE(bs);
             
             bs = new byte[1];
             System.arraycopy(pData, 9, bs, 0, 1);
             int AutoClose = UDPServer.tobyte(bs);
             
             bs = new byte[4];
             System.arraycopy(pData, 10, bs, 0, 4);
             int ShowTime = UDPServer.toIntegerLE(bs);
             
             bs = new byte[1];
             System.arraycopy(pData, 14, bs, 0, 1);
             int Roll = UDPServer.tobyte(bs);
             
             bs = new byte[4];
             System.arraycopy(pData, 15, bs, 0, 4);
             int RollRate = UDPServer.toIntegerLE(bs);
             
             bs = new byte[4];
             System.arraycopy(pData, 19, bs, 0, 4);
             int TextLen = UDPServer.toIntegerLE(bs);
             
             // A 12-byte text occupies bytes 23 to 34.
             bs = new byte[TextLen];
             System.arraycopy(pData, 23, bs, 0, TextLen);
             // The text is decoded as GBK, not the platform charset.
             String strTextData = new String(bs, 0, TextLen, "GBK");
             
             Log.d("ActiveMeeting7","Show="+Show+" FontColor="+FontColor+"FontSize="+FontSize+"  AutoClose="+AutoClose+"  ShowTime="+ShowTime+"  Roll="+Roll+"  RollRate="+RollRate+"  TextLen="+TextLen+"  strTextData="+strTextData);
             
             animationBundle.putInt("FontColor", FontColor);
             animationBundle.putInt("FontSize", FontSize);
             animationBundle.putInt("AutoClose", AutoClose);
             animationBundle.putInt("ShowTime", ShowTime);
             animationBundle.putInt("Roll", Roll);
             animationBundle.putInt("RollRate", RollRate);
             animationBundle.putString("strTextData", strTextData);
             msg.setData(animationBundle);
			 mHandler.sendMessage(msg);
        	 }catch(Exception e){
        		 
        	 }
			 
         }
    }
	
    // Width and height entry inside Video.arr_size.
    public class ViewSize
    {
		int width;
		int height;
    }
   	// One camera channel as reported in the media-info acknowledgement.
   	public class Video
   	{
       	int channel;
   		String name;
   		int width;
   		int height;
   		int bandwidth;
   		List<ViewSize> arr_size;
   	}
   
    /**
     * 打开或关闭接收视频窗口
     * @param channle
     * @param isShowing
     * @param srcId
     * @param index
     */
    public void SetCNTS_VideoCast (int channle,boolean isShowing, int srcId,int index)
    {
				// Updates slot index + 1 for a cast change, the renderer's open flag and the
				// user's showing flags, then requests a layout pass. Closing also clears the
				// native render item.
				if (!isShowing)//关闭
				{
					// 通知jni清除渲染数据
					nativeClearVideoItem(index);
				}

		// Only valid decoder indices update a slot; the user flags are updated in every case.
		if(index>=0&&index<m_RcvVideoMaxCount)
		{
			// The slot remembers the decoder index, open state, source and channel that the
			// layouts read.
			m_MySurfaceList.get(index+1).setnIndex(index);
			m_MySurfaceList.get(index+1).setOpen(isShowing);
			m_MySurfaceList.get(index+1).setM_nSrcID(srcId);
			m_MySurfaceList.get(index+1).setnChannel(channle);
		//设置解码流的状态
			if (mFlagAboveGingerbread2&&m_MySurfaceList.get(index+1).getM_GLRenderer()!=null) 
			{
				m_MySurfaceList.get(index+1).getM_GLRenderer().setOpen(isShowing);
			}else
			if (mFlagAboveGingerbread&&m_MySurfaceList.get(index+1).m_videoRender!=null) 
			{
				m_MySurfaceList.get(index+1).getM_videoRender().setOpen(isShowing);
			} else 
			if (m_MySurfaceList.get(index+1).m_VidDecWindow!=null)
			{
				m_MySurfaceList.get(index+1).getM_VidDecWindow().setOpen(isShowing);
			}
				
		}
		
		// A matching channel entry gets the flag too; without one only the user-level flag
		// changes.
		UserList.UserInfo user = mUserList.getUserById(srcId);
		if(user != null)
		{
			UserList.VideoShowInfo vi = user.findByChannel(channle);
			if(vi != null)
			{
				vi.setShowing(isShowing);
				user.isShowing = isShowing;
				Log.d("ActiveMeeting", "show "+user.isShowing);
			}
			else
				user.isShowing = isShowing;
		}
		// Layout is redone through the handler, not inline.
		SetMessageSurfaceIndex();	
    }
    // Static shortcut that posts AppMessageCMD_LAYMENU, so the layout runs on the handler thread
    // and after the current message. mHandler must exist.
    public static void SetMessageSurfaceIndex()
    {
    	Message message=AppMessage.GetMessage(mHandler, AppMessage.AppMessageCMD_LAYMENU);
		mHandler.sendMessage(message);  	
    }
    public void SetCNTS_VideoCast2 (int channel,boolean isShowing, int srcId,int index)
    {
    	// Handler version of the cast update. It also handles the end of a share, and it updates
    	// slots only for decoder indices 0 to 2.
    	if(isShowing==false&&isDshare(channel))//关闭共享的时候,如果没有主持人，打开发言状态
    	{
    		// The end of a share returns to the normal layout.
    		mLayoutState=0;
    		// A user of type assistant, admin or 15 counts as chairman.
    		boolean isChairman=false;
	    	for (UserList.UserInfo user : mUserList.m_usermap.values()) 
			{
				if(user.type==UserStatus.ROLE_ASSISTANT||user.type==UserStatus.ROLE_ADMIN||user.type==15)
				{
					isChairman=true;
					break;
				}
			}
			if(isChairman==false)
			{
				// With no chairman, nativeUserStatus(srcId, ST_SPEAKER, false) is sent once for
				// each user that is neither assistant, admin nor speaker.
				for (UserList.UserInfo user : mUserList.m_usermap.values()) 
				{
					if(user.type!=UserStatus.ROLE_ASSISTANT&&user.type!=UserStatus.ROLE_ADMIN&&(user.status&UserStatus.ST_SPEAKER) != UserStatus.ST_SPEAKER)
					{
						nativeUserStatus(srcId, UserStatus.ST_SPEAKER, false);
					}
				}				
			}
    	}
		// Closing clears the native render item for that index.
		if (!isShowing)//关闭
		{
			// 通知jni清除渲染数据
			nativeClearVideoItem(index);
		}
		if(index>=0)
		{
			if(index<3)
			{
				// The renderer branch is chosen by what slot 1 holds; the call then goes to slot
				// index + 1.
				m_MySurfaceList.get(index+1).setnIndex(index);
				m_MySurfaceList.get(index+1).setOpen(isShowing);
				m_MySurfaceList.get(index+1).setM_nSrcID(srcId);
				m_MySurfaceList.get(index+1).setnChannel(channel);
			//设置解码流的状态
				if (mFlagAboveGingerbread2&&m_MySurfaceList.get(1).getM_GLRenderer()!=null) 
				{
					m_MySurfaceList.get(index+1).getM_GLRenderer().setOpen(isShowing);
				}else
				if (mFlagAboveGingerbread&&m_MySurfaceList.get(1).m_videoRender!=null) 
				{
					m_MySurfaceList.get(index+1).getM_videoRender().setOpen(isShowing);
				} else 
				if (m_MySurfaceList.get(1).m_VidDecWindow!=null)
				{
					m_MySurfaceList.get(index+1).getM_VidDecWindow().setOpen(isShowing);
				}
					
			}
		}
		
		// Same user flag update as SetCNTS_VideoCast.
		UserList.UserInfo user = mUserList.getUserById(srcId);
		if(user != null)
		{
			UserList.VideoShowInfo vi = user.findByChannel(channel);
			if(vi != null)
			{
				vi.setShowing(isShowing);
				user.isShowing = isShowing;
			}
			else
				user.isShowing = isShowing;
		}
		// For sharing channels, m_isStopVideoStream records whether this client's own share is
		// active, so logout and admin changes can stop it.
		if (isDshare(channel)) {
			if (srcId == UserStatus.mMyUserID && isShowing) {
				m_isStopVideoStream = true;
			} else
				m_isStopVideoStream = false;

			// SetSurfaceIndex uses this to choose shared video over the whiteboard in state 1.
			m_isStopVideoDoubleStream = isShowing;
			if (isShowing) {
				mLayoutState = 1;// 共享显示
				// A key frame is requested so the shared view can start decoding at once.
				nativeRequestKeyFrame(srcId, channel);
			}
		}
		SetMessageSurfaceIndex();	
    }
    public void SetToast(String message)
    {
    	Toast.makeText(ActiveMeeting7Activity.this, message, Toast.LENGTH_SHORT).show();
    }
    // Dispatches the "cmd" string: "106" applies device settings, "104" answers with media info,
    // "110" asks the user to confirm sign-in. Any parsing error is swallowed.
    public void JsonParser(String uuid) {
		try {
			JSONObject   jsonobject=new JSONObject(uuid);//把字符串转成jsonobject对象
			String  cmd =jsonobject.getString("cmd");
			if(cmd.equals("106"))
			{
				SetconfigEntity(jsonobject,cmd);
			}
			else 
				if(cmd.equals("104"))
			{	
				SetJSON_GetMediaInfo();
			}
			else if(cmd.equals("110"))
			{	
				// Sign-in is answered only after the user presses OK.
				new 		AlertDialog.Builder(this).setTitle(   getString(R.string.imm_prompt))
				.setMessage(getString(R.string.imm_meeting_sign_ack))
				.setPositiveButton(getString(R.string.imm_ok),
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {						
					SetsigninUser();
					dialog.dismiss();
					}}).show();
			}
		
		} catch (Exception e) {  
		 } 
		
	}// JSONParse
	// Replies to a sign-in request with method JSON_Meeting_sign, the source user and body cmd 2.
	// A body without an integer "cmd" throws and nothing is sent.
	public void SetJSON_Meeting_sign(JSONObject jsonobject,int  source )
	{
		Log.i("ActiveMeeting","SetconfigEntity start");
		try {
			JSONObject json=jsonobject.getJSONObject("body");
			json.getInt("cmd");
			// The source ID goes both into the message and to nativeCGlobal_SendExpandJsonData as
			// its second argument.
			JSONObject jsonbody=new JSONObject();
			jsonbody.put("method", JSON_Meeting_sign);
			jsonbody.put("userid", source);
			JSONObject jsonbodybody=new JSONObject();
			jsonbodybody.put("cmd", 2);
			jsonbody.put("body", jsonbodybody);
			String jsonresult=jsonbody.toString();
			nativeCGlobal_SendExpandJsonData(jsonresult.getBytes(), source, true);		
			Log.i("ActiveMeeting","SetJSON_Meeting_sign jsonresult="+jsonresult);
		} catch (Exception e) {
			
		}
		
		

	}
	// Sends a JSON acknowledgement with cmd JSON_Singin_Ack.
	public void SetsigninUser() {
		Log.i("ActiveMeeting","JsonParser JSON_Meeting_sign");
		try {
			JSONObject jsonbody=new JSONObject();
			jsonbody.put("cmd", JSON_Singin_Ack);
			nativeSendMtctrlJsonAck(jsonbody.toString().getBytes());
		} catch (Exception e) {
			
		}

	}

	// Applies a device-settings message. Each body field sits in its own try, so a missing key
	// skips only that field. A missing "media" object throws to the outer catch, which skips the
	// save and the notification.
	public void SetconfigEntity(JSONObject jsonobject,String cmd) {
		Log.i("ActiveMeeting", "SetconfigEntity start");
		try {
			JSONObject json = jsonobject.getJSONObject("body");
			try {
				// A new device name is saved at once and redrawn as the native nickname bitmap.
				configEntity.m_nickName = json.getString("devname");
				ConfigService.SaveConfig(this, configEntity);
				SetBitmap();
			} catch (Exception e) {
			}
			try {			
				// Selecting a stream also updates the HD/SD menu label.
				m_nCurStreamID=json.getInt("streamid");
				nativeSelectCombineStream(m_nCurStreamID);
				Setimm_all_menu_video_model_text();
				
			} catch (Exception e) {
			}
			
			JSONObject jsonmedia = json.getJSONObject("media");
						
			try {
				// The incoming flag is inverted: echo_suppression 0 stores isAECEnable 1, and any
				// other value stores 0. SetJson inverts it back when answering.
				configEntity.isAECEnable = jsonmedia.getInt("echo_suppression");	
				if(configEntity.isAECEnable==0)
				{
					configEntity.isAECEnable=1;
				}
				else 
				{
					configEntity.isAECEnable=0;
				}
						
			} catch (Exception e) {
	
			}
			try {			
				// Only stored; other code reads m_ShowVideoIndex.
				m_ShowVideoIndex=jsonmedia.getInt("showlayout");
			} catch (Exception e) {
	
			}
					
			try {
				// A percentage of the music stream maximum: with a maximum of 15, 60 gives
				// 15*60/100 = 9.
				int play_audio_volume = jsonmedia.getInt("play_audio_volume");// 播放音量
				AudioManager au = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int imaxVolume = au
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				imaxVolume = imaxVolume * play_audio_volume / 100;
				au.setStreamVolume(AudioManager.STREAM_MUSIC, imaxVolume, 0);
				
			}
			
			
			catch (Exception e) {
	
			}
			try {
				
				  // Record volume and the two device GUIDs are read but nothing is applied from
				  // them.
				  jsonmedia.getInt("record_audio_volume"); //录音音量


			} 
			catch (Exception e) {

			}
			try {
				 jsonmedia.getString("recordaudio_guid"); //录音设备
				

			} 
			catch (Exception e) {

			}
			try {

				 jsonmedia.getString("playaudio_guid"); //播放音频设备

			} catch (Exception e) {
	
			}
			
	
			try {
				
				// Only channel 0 entries change the configuration.
				JSONArray arrvideo = json.getJSONArray("arr_video");
				for (int i = 0; i < arrvideo.length(); i++) {
					JSONObject jr = arrvideo.getJSONObject(i);
					int channel = jr.getInt("channel"); // 频道索引号
					try {
						int iWidth = jr.getInt("width");
						int iheigth = jr.getInt("height");
						// Builds "width*height", the form getNode splits in SetJson.
						String strvideosize = iWidth + "*" + iheigth;
						if (channel == 0) {

							configEntity.previewSize = strvideosize;
						}
					} catch (Exception e) {
		
					}
					try {

						// Channel 0's bandwidth becomes configEntity.flow, which capture uses.
						int bandwidth = jr.getInt("bandwidth"); // 带宽
						if (channel == 0) {

							configEntity.flow = bandwidth;
						}
					} catch (Exception e) {
	
					}

				}

			} catch (Exception e) {

			}

	// Saves once and lets the handler reapply audio, video and protocol settings.
	ConfigService.SaveConfig(this, configEntity);
	Message message2=AppMessage.GetMessage(mHandler, AppMessage.AppMessageNotify_ChangeAudioAlgorithm,configEntity);
	mHandler.sendMessage(message2);

	// An open settings dialog reloads its fields.
	if(m_settingDialog!=null&&m_settingDialog.isShowing())
	{
		m_settingDialog.setData();
		m_settingDialog.SetData1();
	}

	Log.i("ActiveMeeting", "SetconfigEntity end");
		} catch (Exception e) {

		}

	}
	//获取分辨率
	public void SetJSON_GetMediaInfo()
	{
		// Builds and sends the media-info acknowledgement: device name, fixed layout 11, volume as
		// a percentage, echo suppression, each video channel with its supported sizes and
		// bandwidth options, and the combined stream IDs.
		JSONObject jsonroot=new JSONObject();
		try {
			SetJson();
			jsonroot.put("cmd", JSON_GetMediaInfo_Ack);
			JSONObject json1=new JSONObject();
			// An empty nickname is replaced by the login name and kept in configEntity.
			if(configEntity.m_nickName.equals(""))
			{
				configEntity.m_nickName=mUserName;
			}
			json1.put("devname", configEntity.m_nickName);			
			json1.put("showlayout", 11);//布局
			AudioManager au = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int imaxVolume = au.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// The inverse of the volume setting: 9 of a maximum of 15 reports 100*9/15 = 60.
			int	iVolume = 100	* au.getStreamVolume(AudioManager.STREAM_MUSIC)/ imaxVolume ;
			json1.put("play_audio_volume", iVolume);//播放音量
			json1.put("record_audio_volume", 100);
			// jsonbody comes from SetJson just above.
			json1.put("echo_suppression",jsonbody.echo_suppression);
			String[] strListflow=	getResources().getStringArray(
					R.array.imm_camara_setting_flow_array);
			JSONArray jsonarray=new JSONArray();
			for (int i = 0; i < jsonbody.arr_video.size(); i++) {
		
				JSONObject jsonarrobject=new JSONObject();
				jsonarrobject.put("channel", jsonbody.arr_video.get(i).channel);
				jsonarrobject.put("name", jsonbody.arr_video.get(i).name);
				jsonarrobject.put("width", jsonbody.arr_video.get(i).width);
				jsonarrobject.put("height", jsonbody.arr_video.get(i).height);
				jsonarrobject.put("bandwidth", jsonbody.arr_video.get(i).bandwidth);	
				JSONArray jsonsize=new JSONArray();
				for (int j = 0; j < jsonbody.arr_video.get(i).arr_size.size(); j++) {
					JSONObject jsonvideo=new JSONObject();
					jsonvideo.put("width", jsonbody.arr_video.get(i).arr_size.get(j).width);
					jsonvideo.put("height", jsonbody.arr_video.get(i).arr_size.get(j).height);
					jsonsize.put(jsonvideo);					
					
				}
				jsonarrobject.put("arr_size", jsonsize);
				// Keeps the text before the first space of each resource entry, so "512 kbps"
				// becomes "512". An entry without a space makes substring throw.
				for (int j = 0; j < strListflow.length; j++) {//去掉比特后面的值
					int index=strListflow[j].indexOf(' ');
					
					strListflow[j]	=strListflow[j].substring(0,index);
				}
				JSONArray jsonarrbandwidth=new JSONArray();
				for (int j = 0; j < strListflow.length; j++) {
					JSONObject jsonvideo=new JSONObject();
					jsonvideo.put("size", strListflow[j]);					
					jsonarrbandwidth.put(jsonvideo);
				}
				
				jsonarrobject.put("arr_bandwidth", jsonarrbandwidth);
				jsonarray.put(jsonarrobject);
			}
			json1.put("arr_video", jsonarray);
			
			// Stream IDs in the order of the last CNTS_CombineStreamInfo.
			JSONArray jsonStreamArray=new JSONArray();
			for (int j = 0; j < m_StreamIDclsList.size(); j++) {
				JSONObject jsongetmsg=new JSONObject();
				jsongetmsg.put("id", m_StreamIDclsList.get(j).m_StreamID);
				jsonStreamArray.put(jsongetmsg);
			}			
			json1.put("arr_stream", jsonStreamArray);	
			
			
			jsonroot.put("body", json1);
			String	jsonresult=jsonroot.toString();
			Log.i("ActiveMeeting", "jsonresult="+jsonresult);
			nativeSendMtctrlJsonAck(jsonresult.getBytes());
		} catch (JSONException e) {		
			e.printStackTrace();
		}
	
	}
	// Formats camera sizes as "width*height" so they compare with the resource list.
	private static List<String> sizeListToStringList(List<Camera.Size> list) {
		List<String> strings = new ArrayList<String>();
		for (Camera.Size size : list) {
			strings.add(String.format("%d*%d", size.width, size.height));
		}
		return strings;
	}

	// Keeps the entries of listSize that also appear in list, in listSize order. A null or empty
	// list leaves listSize unchanged.
	public void filterUnsupported(List<String> list) {

		if (list == null || list.size() == 0) {
			return;
		}
		List<String> array = new ArrayList<String>();
		for (String name : listSize) {

			if (list.indexOf(name) >= 0) {
				array.add(name);

			}
		}

		listSize = (String[]) array.toArray(new String[array.size()]);

	}

	// Prepares jsonbody for the media-info reply from configEntity, the size resource list and,
	// when available, the camera's supported sizes.
	public void SetJson() {

		listSize = getResources().getStringArray(
				R.array.imm_camara_setting_size_array);
		listrecording_equipment=new String[]{"100"};

		jsonbody = new JsonBody();
		jsonbody.arr_video = new ArrayList<ActiveMeeting7Activity.Video>();
		jsonbody.echo_suppression=configEntity.isAECEnable;
		// Inverted here, so the reply carries the value in the form SetconfigEntity expects.
		if(jsonbody.echo_suppression==0)
		{
			jsonbody.echo_suppression=1;
		}
		else 
		{
			jsonbody.echo_suppression=0;
		}
			
		
		Video video = new Video();
		video.channel = 0;
		video.name = getString(R.string.usbname);
		// previewSize must be "width*height"; any other form makes parseInt throw to the caller.
		String[] previewSizeParts=getNode(configEntity.previewSize,"*");
		video.width = Integer.parseInt(previewSizeParts[0]);
		video.height = Integer.parseInt(previewSizeParts[1]);
		video.bandwidth = configEntity.flow;
		video.arr_size = new ArrayList<ViewSize>();
		try {

			// VidEncWindow.mParameters is null until the camera has been opened; then all resource
			// sizes are reported.
			if (VidEncWindow.mParameters != null) {
				filterUnsupported(sizeListToStringList(VidEncWindow.mParameters.getSupportedPreviewSizes()));
			}
		} catch (Exception e) {

		}
		// Entries that split into fewer than two parts make parseInt throw.
		for (int i = 0; i < listSize.length; i++) {
			ViewSize viewsize = new ViewSize();
			String[] sizeParts;
			sizeParts = getNode(listSize[i], "*");
			if (sizeParts != null) {
				viewsize.width = Integer.parseInt(sizeParts[0]);
				viewsize.height = Integer.parseInt(sizeParts[1]);
				video.arr_size.add(viewsize);
			}
		}
		
		jsonbody.arr_video.add(video);

	}
	// Splits str on subStr. "640*480" gives ["640","480"]; "1280*720*" gives ["1280","720"],
	// because an empty last piece is dropped. A separator at position 0 stops the search, so
	// "*480" comes back whole. Null gives null.
	public static String[] getNode(String str, String subStr) {
		if (str == null) {
			return null;
		} else {
			Vector v = new Vector();
			int pos = 0, startPos = 0;
			int length = subStr.length();
			// The search uses > 0, so a match at position 0 counts as not found.
			while (str.indexOf(subStr, startPos) > 0) {
				pos = str.indexOf(subStr, startPos);
				v.addElement(str.substring(startPos, pos));
				startPos = pos + length;
			}
			// Whatever follows the last separator becomes the last element.
			if (startPos < str.length())
				v.addElement(str.substring(startPos));
			String[] resultArray = new String[v.size()];
			for (int j = 0; j < v.size(); j++) {
				resultArray[j] = (String) v.elementAt(j);
			}
			return resultArray;
		}
	}
	// Shows a file offer with sender name, file name and size. Receive downloads the file with the
	// stored fileType; refuse only closes the dialog.
	public void showRcvFileDialog()
	{		
		final Dialog dlg = new Dialog(this, android.R.style.Theme_Dialog);		
		LinearLayout lay = (LinearLayout)inflater.inflate(R.layout.imm_sendfile, null);		
		dlg.setContentView(lay);		
		dlg.setTitle(R.string.imm_sendfile_title);		
		String senderName = new String();
		//根据ID获取文件发送者的名字
		String textSize;
		// The sender name stays empty when the ID is not in the user map.
		for(UserList.UserInfo user : mUserList.m_usermap.values())
		{					
			if(user.userID == sendFileSrcID)
			{
				senderName = user.nickName;
				break;
			}
		}
		
		// 发送方	
		TextView leveraText = (TextView)lay.findViewById(R.id.imm_sender);
		leveraText.setText(senderName);
		// 文件名
		((TextView)lay.findViewById(R.id.imm_filename)).setText(sendFileName);
		// 文件大小
		textSize  = new String();
		textSize += sendFileSize;
		textSize += " bytes";
		((TextView)lay.findViewById(R.id.imm_filesize)).setText(textSize);
		
		Button s1=(Button)lay.findViewById(R.id.imm_button_receive);
		Button s2=(Button)lay.findViewById(R.id.imm_button_refuse);
		//接收文件
		s1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// fileType is 0 here, because callbackStatus posts the dialog only for type 0.
				nativeDownloadFile(sendFileName.getBytes(), fileType);
				dlg.dismiss();
			}
		});

		//拒绝文件
		s2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
					
		dlg.show();		
	}
	// Moves the ticker left by m_RollRate + 3 pixels per tick, and ticks come every 300 ms. Once
	// it is fully off the left edge it restarts at the display width.
	public void SetcomputeScroll()
	{
		// With RollRate 2 on a 1280-wide display and a 600-pixel text, the position drops by 5 per
		// tick from 1280 until it reaches -600, then jumps back to 1280.
		if(m_startx<=-m_textLength)
		{
			m_startx=m_displayWidth;
		}
		else 
		{
			m_startx=m_startx-(m_RollRate+3);
		}	
		updateViewPosition(paomadeng_id, mParamSet.fpm_text_paomadeng(m_startx));
	}
	public void SetVcR()
	{
		
		// A zero delay still defers scrollRunnable to the main handler's queue instead of running it inline.
		mMainHandler.postDelayed(scrollRunnable,0); 	
	} 
	// Restarts the auto-close timer. With AutoClose 1 the announcement hides after ShowTime
	// seconds; otherwise the timer is created but nothing is scheduled.
	private void showpaomadeng() {	    
		if(timerpaomadeng_id!=null)
		{
			timerpaomadeng_id.cancel();
		}
    	timerpaomadeng_id= new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
            	
            Message message=AppMessage.GetMessage(mMainHandler, AppMessage.handlerpaomadeng_id);
    		mMainHandler.sendMessage(message); 	
    		
            }
        };  
        // The TimerTask runs on the Timer's own thread, so it only posts to the handler.
        if(m_AutoClose==1)
        {
        	timerpaomadeng_id.schedule(task, m_ShowTime*1000);
        }
		
	}
	// Tracks the directory of the last downloaded page. The first page switches to the whiteboard
	// layout. Later pages from another directory only update the stored prefix.
	public void setDownNewfilename(String Downfilename1)
	{
		try {
			// "docs/a/1.jpg" stores "docs/a". A name without "/" makes substring throw into the
			// catch.
			if(m_Downfilename.equals(""))
			{
				m_Downfilename=Downfilename1.substring(0, Downfilename1.lastIndexOf("/"));
				if(!m_Downfilename.equals(""))
				{
					Log.i("ActiveMeeting", "surfaceEwb AppMessageViewJpgFile 有新文件");
					mLayoutState=1;
					SetSurfaceIndex();
				}
				
			}else 
			{
				// A name under the stored directory leaves it unchanged and does not relayout.
				if(!Downfilename1.contains(m_Downfilename))
				{
					m_Downfilename=Downfilename1.substring(0, Downfilename1.lastIndexOf("/"));
					Log.i("ActiveMeeting", "surfaceEwb AppMessageViewJpgFile 有新文件");
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	// Outside state 1, resets the split-screen icon and clears m_ShowLay_EwbScr_change.
	public void SetEWb_layout_change()
	{
		if(mLayoutState!=1)
		{
			m_imageViewfenping.setImageResource(R.drawable.imm_split_screen_change);
			m_ShowLay_EwbScr_change=false;
		}

	}
	// Restores the default split icon and clears the change flag.
	public void SetEWb_layout_Normal()
	{
		m_ShowLay_EwbScr_change=false;
		m_imageViewfenping.setImageResource(R.drawable. imm_btn_click_menu6);
	}
	/**
	 * @param options
	 * @param reqWidth
	 *            : 请求的宽度
	 * @param reqHeight
	 *            : 请求的高度
	 * @return int :计算的压缩比
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 原图片的高宽
		final int height = options.outHeight;
		// Returns the largest power of two that keeps both halved sides at or above the request.
		// For 2000x1500 with a 480x480 request: half sides 1000 and 750 allow 2, but 750/2 = 375
		// is below 480, so the result is 2 and the decode is 1000x750.
		final int width = options.outWidth;
		int inSampleSize = 1;

		// 计算图片压缩比例
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// 压缩比每次翻倍，直到缩小一半后的高或宽小于请求的高宽
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				// Doubling keeps the value a power of two, as BitmapFactory expects for
				// inSampleSize.
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	// Listens for headset plug broadcasts. onPause unregisters the receiver and onResume registers
	// a new one.
	private void registerHeadsetPlugReceiver() {
		headsetPlugReceiver = new HeadsetPlugReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.HEADSET_PLUG");
		registerReceiver(headsetPlugReceiver, intentFilter);
	}

	// Applies every AppMessage posted by native callbacks, timers and UI code on the thread that
	// created it. Each case returns, except AppMessageSendCNTS_CALLLOSTPACK, which breaks out to
	// the loss statistics and counter reset after the switch.
	public class MainHandler extends Handler {

		/**
		 * Held weakly so pending messages do not keep a finished activity alive.
		 */
		WeakReference<Activity> mActivityReference;

		/**
		 * Uses the calling thread's looper; init creates it on the main thread.
		 */
		public MainHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		/**
		 * Only the Activity constructor sets mActivityReference, which handleMessage reads first.
		 */
		public MainHandler(Looper mainLooper) {
			super(mainLooper);
		}

        /*
         ************************************************************************************************
         *					定义Handler
         ************************************************************************************************/
        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once the activity is collected or the session has ended.
            try {
                Activity activity = mActivityReference.get();
                if (activity == null || !m_isExit) {
                    return;
                }
                super.handleMessage(msg);

                Bundle bundle = msg.getData();
                switch (msg.what) {
                    // Playback level, capped at 100 for the progress bar.
                    case AppMessage.AppMessagePlayVolumeData: {
                        int nVolume = msg.arg1;
                        if (nVolume > 100) {
                            nVolume = 100;
                        }
                        mPbVolumeIn.setProgress(nVolume);
                        return;
                    }
                    // The deferred call from SetSetnativeOpenCloseVideo: arg1 is the source and
                    // arg2 the channel.
                    case AppMessage.AppMessageSetnativeOpenCloseVideo:
                        nativeOpenCloseVideo(msg.arg1, msg.arg2);
                        return;
                    // Recording level, capped at 100.
                    case AppMessage.AppMessageRecorderVolumeData:   //设置送麦音量
                    {
                        int nvolume = msg.arg1;
                        if (nvolume > 100) {
                            nvolume = 100;
                        }
                        mPbVolumeOut.setProgress(nvolume);

                        RecorderTimerVolume(nvolume);
                        return;
                    }
                    case AppMessage.AppMessagebIsAdmin: {
                        SetattendeesImage();
                        return;
                    }
                    // Decodes the picked image at a reduced size and pastes it on the whiteboard.
                    // The first pass reads bounds only; the second decodes with the computed
                    // sample size.
                    case AppMessage.AppMessagehandler_ALBUM_OK: { //选择照片
                        try {

                            ContentResolver resolver = getContentResolver();
                            Intent data = (Intent) msg.obj;
                            Uri originalUri = data.getData(); //获得图片的uri
                            SurfaceEwb.mbDraw = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            Rect outRect = new Rect(-1, -1, -1, -1);
                            BitmapFactory.decodeStream(resolver.openInputStream(originalUri), outRect, options);

                            // A 480x480 target keeps the pasted bitmap small.
                            int imageWidth = 480;
                            int imageHeight = 480;
                            options.inSampleSize = calculateInSampleSize(options, imageWidth, imageHeight);
                            options.inJustDecodeBounds = false;
                            Bitmap bitmap = BitmapFactory.decodeStream(resolver.openInputStream(originalUri), outRect, options);

                            surfaceEwb.pasteBmp(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    // Whiteboard data from SetnativeEWBData, forwarded to native code on this
                    // thread.
                    case AppMessage.AppMessageSetnativeEWBData: {
                        byte[] buf = (byte[]) msg.obj;
                        int nLength = msg.arg1;
                        nativeEWBData(buf, nLength);//接收外部传入的白板数据
                        return;
                    }
                    case AppMessage.AppMessageSetnativeShowBitmap: {
                        int width = msg.arg1;
                        int height = msg.arg2;
                        byte[] bs = (byte[]) msg.obj;
                        ActiveMeeting7Activity.nativeShowBitmap(bs, width, height);
                        return;
                    }
                    // Matches the packing in callbackVideoData: width in obj, height in arg1,
                    // index in arg2.
                    case AppMessage.AppMessageSetcallbackVideoData: {
                        int wSize = (Integer) msg.obj;
                        int hSize = msg.arg1;
                        int nVidIndex = msg.arg2;
                        SetcallbackVideoData(wSize, hSize, nVidIndex);
                        return;
                    }
                    case AppMessage.AppMessageSetcallbackScrData: {
                        int nWidth = msg.arg1;
                        int nHeight = msg.arg2;
                        SetcallbackScrData(nWidth, nHeight);
                        return;
                    }
                    case AppMessage.AppMessageSetRequestKeyFrame: {
                        int nChannel = msg.arg1;
                        int nSrcID = msg.arg2;
                        nativeRequestKeyFrame(nSrcID, nChannel);
                        return;
                    }
                    // Unpacks the bundle built by the CNTS_VideoCast branch of callbackStatus.
                    case AppMessage.AppMessageCNTS_VideoCast11: {
                        int nChannel = bundle.getInt("nChannel");
                        boolean bStart = bundle.getBoolean("bStart");
                        int nSrcID = bundle.getInt("nSrcID");
                        int nVidDecodeIndex = bundle.getInt("nVidDecodeIndex");
                        SetCNTS_VideoCast2(nChannel, bStart, nSrcID, nVidDecodeIndex);
                        return;
                    }
                    // New stream list: refresh the HD/SD controls and an open settings dialog.
                    case AppMessage.AppMessageSETCNTS_CombineStreamInfo: {
                        SetVideoModel();
                        if (m_settingDialog != null) {
                            if (m_settingDialog.isShowing()) {
                                m_settingDialog.SetData1();
                            }
                        }
                        return;
                    }
                    // Completes the live update URL: puts the saved server address in place of
                    // CONST_SERVER, then cuts the query after "oem=" and appends a fixed tag, so
                    // "x?oem=7&y=1" becomes "x?oem=" plus the tag. The result is saved as
                    // CNT_LiveUpdateUrl.
                    case AppMessage.AppMessagem_strCNT_LiveUpdateUrl: {

                        sp = SpUtil.getSharePerference(m_ActiveMeeting7Activity);
                        SharedPreferences.Editor editor = sp.edit();
                        String strupdateUrl = sp.getString("join_et_server", "conference.example");
                        m_strCNT_LiveUpdateUrl = m_strCNT_LiveUpdateUrl.replace("CONST_SERVER", strupdateUrl);
                        int k = m_strCNT_LiveUpdateUrl.indexOf("oem=");
                        if (k >= 0) {
                            m_strCNT_LiveUpdateUrl = m_strCNT_LiveUpdateUrl.substring(0, k + 4);

                            m_strCNT_LiveUpdateUrl = m_strCNT_LiveUpdateUrl + "IA-ANDROID-PHONE";
                        }
                        editor.putString("CNT_LiveUpdateUrl", m_strCNT_LiveUpdateUrl);

                        Log.e("ActiveMeeting", "strCNT_LiveUpdateUrl1= " + m_strCNT_LiveUpdateUrl);
                        editor.commit();
                        return;
                    }
                    case AppMessage.AppMessageST_HANDUP_MSG:
                        return;
                    // The posted value is stored as the current stream ID and shown in an open
                    // settings dialog.
                    case AppMessage.AppMessageSETCNTS_BandwidthChanged: {
                        int nCurStreamID = msg.arg1;
                        Log.e("ActiveMeeting", "ActiveMeetingStream  CurStreamID=" + nCurStreamID);
                        m_nCurStreamID = nCurStreamID;
                        if (m_settingDialog != null) {
                            if (m_settingDialog.isShowing()) {
                                m_settingDialog.SetCurStream(nCurStreamID);
                            }
                        }
                        return;
                    }
                    // The first success switches to the meeting view; later successes, after a
                    // reconnect, skip that. Audio is then restarted on a fresh thread with the
                    // previous speaking and compression state restored.
                    case AppMessage.AppMessageLoginSuccess:
                        if (!isLogined) {
                            isLogined = true;
                            startWorkView();
                        }
                        SetBitmap();
                        try {
                            // Remembered so the compression state survives the preview restart
                            // below.
                            boolean wasCompressing = vidEncWnd.isCompressing;
                            int wasSpeaking = 0;
                            // An open mic is closed through SetVoiceSpeak and reopened at the end,
                            // so the new audio object starts speaking.
                            if (is_speak_open) { //已经开启
                                wasSpeaking = 1;
                                SetVoiceSpeak();
                            }
                            if (null != audio) {
                                audio.end();
                            }
                            try {
                                if (null != audioThread) {
                                    audioThread.stop();
                                    audioThread = null;
                                }
                            } catch (Exception e) {

                            }
                            // The new thread replaces the static audio object.
                            audioThread = new Thread(new MyThread1());
                            audioThread.start();
                            if (vidEncWnd.mCamera != null && vidEncWnd.mEncoder != null) {
                                vidEncWnd.mEncoder.StopVideoCompress();
                            }

                            if (vidEncWnd.mCamera != null) {
                                mUserStatus.SetHaveCamera(1);
                            }
                            // The preview stops here and is restarted later by the cast-enable
                            // message.
                            if (m_ShowMyVideoCloseBtn)//如果显示自己的关闭按钮在摄像头上
                            {
                                vidEncWnd.StopPreview();
                                m_ShowMyVideoCloseBtn = true;
                            }
                            vidEncWnd.isCompressing = wasCompressing;
                            if (wasSpeaking == 1) {
                                SetVoiceSpeak();
                            }
                        } catch (Exception e) {

                        }

                        // Called with false and true.
                        nativeSetSmartNetBWCtrl(false, true);

                        // Document sharing is offered only when the server uses UTF-8.
                        if (!mbServerUtf8) {
                            imm_all_menu_document_layout.setVisibility(View.GONE);
                        }
                        return;
                    // Login lost or no network: the user is told to log in again.
                    case AppMessage.AppMessageReLoginFailure:
                        isLogined = false;
                        CommonUtil.showInfoDialog(ActiveMeeting7Activity.m_ActiveMeeting7Activity, "网络中断！请检查网络并重新登录", R.string.imm_comm_dialog_title, R.string.imm_comm_dialog_positive, null);
                        return;
                    case AppMessage.AppMessageNotifyKickout: {

                        String str1 = getString(R.string.imm_please_quit);
                        String str2 = getString(R.string.imm_please_quit1);
                        Setm_Please_quitDialog(str1, str2, 5);
                        return;
                    }

                    case AppMessage.AppMessageCMD_exit:
                        exit();
                        return;
                    case AppMessage.AppMessageCNTS_CALLPHONE_CANCEL:
                        Toast.makeText(m_ActiveMeeting7Activity, "拨号失败", Toast.LENGTH_SHORT).show();
                        return;
                    case AppMessage.AppMessageCNTS_CALLPHONE_OK:
                        Toast.makeText(m_ActiveMeeting7Activity, "拨号成功", Toast.LENGTH_SHORT).show();
                        return;
                    // The server allows speech: the mic opens and the label switches to the close
                    // text.
                    case AppMessage.AppMessageStartVoice: {
                        m_sticCanSpeak = true;
                        is_speak_open = true;
                        speakStateChanged(false);
                        m_imageViewspeak.setImageResource(R.drawable.imm_btn_click_menu9);
                        imm_all_menu_voicetospeak_text.setText(R.string.imm_all_menu_voicetospeak_close);
                        return;
                    }
                    // The only case that leaves the switch; the loss statistics below then run.
                    case AppMessage.AppMessageSendCNTS_CALLLOSTPACK: //统计网络状态
                        break;
                    // Applies is_speak_open to mUserStatus and the audio object.
                    case AppMessage.AppMessageOpenCloseVoice:
                        speakStateChanged(true);
                        return;
                    // The mic is closed by the server. In admin mode, a user without control who
                    // is not the speaker must raise a hand to speak again.
                    case AppMessage.AppMessageStopVoice: {
                        is_speak_open = false;
                        speakStateChanged(false);
                        m_imageViewspeak.setImageResource(R.drawable.imm_btn_click_menu1);
                        if (UserStatus.bAdminMode && !UserStatus.isAdminControl() && !UserStatus.bSpeaker) {
                            m_sticCanSpeak = false;
                            imm_all_menu_voicetospeak_text.setText(R.string.imm_tv_electronic_hands);
                        }else {
                            imm_all_menu_voicetospeak_text.setText(R.string.imm_all_menu_voicetospeak_open);
                        }
                        return;
                    }
                    case AppMessage.AppMessageCNTS_EWBPage:
                        return;
                    // 1 shows the screen cast and hides the whiteboard; any other value does the
                    // opposite.
                    case AppMessage.AppMessageCNTS_ScreenCast:    //切换桌面共享与白板
                    {
                        if (msg.arg1 == 1) {
                            screenDecWnd.setOpen(true);
                            screenView.setVisibility(View.VISIBLE);
                            surfaceEwb.setVisibility(View.GONE);
                            mCurScreenMode = SCR_MODE_SCR;
                        } else {
                            screenDecWnd.setOpen(false);
                            screenView.setVisibility(View.GONE);
                            surfaceEwb.setVisibility(View.VISIBLE);
                            mCurScreenMode = SCR_MODE_WEB;
                        }
                    }
                    return;
                    // Shows a one-line preview of the newest message while the chat is collapsed,
                    // then reloads the full history.
                    case AppMessage.AppMessageNotifyWebChat: //显示收到的聊天消息
                        if (!mbExpand && rcvText != null) {
                            String strName = new String();
                            String strText = new String();
                            try {
                                // The sender is the text between the last ">" before "</a>" and
                                // "</a>", without colons. The message is what lies between "</a>"
                                // and "</Font>", minus &nbsp; and <br>. A line in sendText's
                                // format with sender "user1" and text "hi" gives "user1" and "hi"
                                // followed by its two spaces.
                                int nEnd = rcvText.indexOf("</a>");
                                int nStart = rcvText.substring(0, nEnd).lastIndexOf(">");
                                strName = rcvText.substring(nStart + 1, nEnd);
                                strName = strName.replace(":", "");
                                int nFontEnd = rcvText.indexOf("</Font>");
                                strText = new String();
                                if (nEnd != -1 && nFontEnd != -1) {
                                    strText = rcvText.substring(nEnd + 4, nFontEnd);
                                    strText = strText.replaceAll("&nbsp;", "");
                                    strText = strText.replaceAll("<br>", "");
                                    strText = strText.replace(":", "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mTvChat.setText(strName + "说:" + strText);
                            rcvText = null;
                            mBottomLayChat.setVisibility(View.VISIBLE);
                        }
                        try {
                            // NUL characters become spaces before the HTML is loaded.
                            web_chat.loadDataWithBaseURL(null, mStrRcvText.replaceAll("\0", " "), "text/html", "utf-8", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    // Ignored before login, when the meeting views are not shown yet.
                    case AppMessage.AppMessageCMD_LAYOUT:
                        if (!isLogined) {
                            return;
                        }
                        refreshUI();
                        return;
                    // Turns a pending whiteboard request into state 1 once, then runs the layout
                    // pass.
                    case AppMessage.AppMessageCMD_LAYMENU:
                        if (m_ShowLay_EwbScr == true) {
                            mLayoutState = 1;
                            m_ShowLay_EwbScr = false;
                        }
                        SetSurfaceIndex();
                        return;
                    // When a slot's hardware decoding is rejected, the slot matching the user and
                    // channel switches to software decoding. The receive surfaces are parked and
                    // the layout redone.
                    case AppMessage.AppMessagenoDecoderCastVideo://强制采用软解
                    {
                        VidDecWindow curWnd = null;

                        // Finds the slot by source ID (arg1) and channel (arg2).
                        for (int i = 1; i < m_RcvVideoMaxCount + 1; i++) {
                            int userID1 = m_MySurfaceList.get(i).getM_nSrcID();
                            int nChannel1 = m_MySurfaceList.get(i).getnChannel();
                            if (userID1 == msg.arg1 && nChannel1 == msg.arg2) {
                                curWnd = m_MySurfaceList.get(i).getM_VidDecWindow();
                                break;
                            }
                        }


                        // Acts only once per slot, because m_isDecorderVideo is cleared.
                        if (curWnd != null && curWnd.m_isDecorderVideo)//强制采用软解
                        {
                            curWnd.m_isDecorderVideo = false;
                            curWnd.setSoftDecode();
                            for (int i = 1; i < m_RcvVideoMaxCount + 1; i++) {
                                updateViewPosition(m_MySurfaceList.get(i).m_mySurface, mParamSet.fpm_minEncVideo());
                            }
                            SetMessageSurfaceIndex();
                        }

                        return;
                    }
                    // Asks the local camera to lower its encode size.
                    case AppMessage.AppMessagechangeEncodeSizeSmall://动态修改摄像头大小
                        if (vidEncWnd != null) {
                            vidEncWnd.encodeSizeSmall();
                        }
                        return;
                    // The local user starts running the course: a content stream this client
                    // started is stopped, then the layout and member list refresh.
                    case AppMessage.AppMessagemHandlerST_ASSIS_RUN_COURSE:


                        if (m_isStopVideoStream) {
                            m_isStopVideoStream = false;
                            nativeStopContentStream();//停止桌面
                        }


                        SetMessageSurfaceIndex();
                        updateUserList();
                        return;
                    // Starts sending the local video: USB capture when the UVC camera is in use,
                    // otherwise the built-in preview if needed, then compression.
                    case AppMessage.AppMessageEnableCastVideo:
                        if (vidEncWnd != null) {
                            // The USB path needs startCapture's queued encoder setup.
                            if (m_isUsbCamera) {
                                startCapture();
                            } else {
                                if (vidEncWnd.mEncoder == null) {
                                    vidEncWnd.StartPreview();
                                }
                                if (vidEncWnd.mEncoder != null) {
                                    vidEncWnd.mEncoder.StartVideoCompress();
                                }
                            }
                        }
                        return;
                    // Stops compression for the built-in camera and also stops USB capture when it
                    // is in use.
                    case AppMessage.AppMessageDisableCastVideo:
                        if (vidEncWnd != null && vidEncWnd.mEncoder != null) {
                            vidEncWnd.mEncoder.StopVideoCompress();
                        }
                        if (m_isUsbCamera) {
                            stopCapture();
                        }
                        return;
                    // Speaker rights granted: the whiteboard tools and document dialog reflect it.
                    case AppMessage.AppMessageEnableSpeaker:
                        surfaceEwb.updateToolView();
                        if (m_DocumentServerList_Dlg != null) {
                            m_DocumentServerList_Dlg.updateStatus();
                        }
                        return;
                    // Speaker rights removed: tools update, any content stream this client started
                    // stops, and the layout refreshes.
                    case AppMessage.AppMessageDisableSpeaker:
                        surfaceEwb.updateToolView();

                        if (m_isStopVideoStream) {
                            m_isStopVideoStream = false;
                            nativeStopContentStream(); // 停止桌面
                        }
                        SetMessageSurfaceIndex();

                        if (m_DocumentServerList_Dlg != null) {
                            m_DocumentServerList_Dlg.updateStatus();
                        }
                        return;
                    // Admin mode on, without casting the admin's own video.
                    case AppMessage.AppMessageEnableAdminMode:
                        OpenbAdminMode(false);

                        return;
                    case AppMessage.AppMessageDisableAdminMode:
                        CloseAdminMode();

                        return;
                    // Free speaking: the mic button is enabled for everyone.
                    case AppMessage.AppMessageEnableSpeakFreeMode: { // 允许自由发言
                        Log.d("ActiveMeeting7", "EnableSpeakFreeMode");
                        m_sticCanSpeak = true;
                        m_imageViewspeak.setEnabled(true);
                        updateUserList();
                    }
                    return;
                    // Free speaking ends: users without control who are not the speaker lose the
                    // mic.
                    case AppMessage.AppMessageDisableSpeakFreeMode:
                        if (!UserStatus.isAdminControl() && !UserStatus.bSpeaker) {
                            m_sticCanSpeak = false;
                            SpeakClose();
                        }
                        updateUserList();
                        return;
                    // The room list went to mClassList; the login screen shows it.
                    case AppMessage.AppMessageNotifyRoomList: {
                        Message finishMsg = AppMessage.GetMessage(Login1Activity.myHandler, AppMessage.AppMessageNOTIFY_SHOWROOMLIST);
                        Login1Activity.myHandler.sendMessage(finishMsg);
                        return;
                    }
                    case AppMessage.AppMessageNotifyRoomName:
                        mTvMeetingName.setText(mRoomName);
                        return;
                    // arg1 is a decoder index; notifyVideoCast refreshes slot arg1 + 1.
                    case AppMessage.AppMessageNOTIFY_VIDEO_CAST:// 角色状态改变
                    {
                        int userId = msg.arg1;
                        notifyVideoCast(userId);
                        updateUserList();
                    }
                    return;
                    // Stores the index in m_ShowIndex0 before refreshing.
                    case AppMessage.AppMessageNOTIFY_VIDEO_CAST_MCU_START:
                    {
                        int userId = msg.arg1;
                        m_ShowIndex0 = userId;
                        notifyVideoCast(userId);
                        updateUserList();
                    }
                    return;
                    // After an MCU stream stops, the normal layout returns with the bottom bar
                    // shown.
                    case AppMessage.AppMessageNOTIFY_VIDEO_CAST_MCU_STOP:
                    {
                        int userId = msg.arg1;
                        notifyVideoCast(userId);
                        updateUserList();
                        layoutNormal(true);
                    }
                    return;
                    // Expects an Integer user ID in obj, the status in arg1 and the role in arg2.
                    case AppMessage.AppMessageNOTIFY_USER_STATUSCHAGNE: {
                        msg.getData();
                        int userId = (Integer) msg.obj;
                        int status = msg.arg1;
                        int role = msg.arg2;

                        mUserList.onSetStatus(userId, status, role);
                        updateUserList();
                        return;
                    }
                    // Applies another user's extra status and syncs slot open states into the
                    // capture entries.
                    case AppMessage.AppMessageNOTIFY_USER_OTHER_STATUS: {
                        UserList.UserOtherStatus userStatus = (UserList.UserOtherStatus) msg.obj;
                        mUserList.setUserOtherStatus(userStatus);
                        SetVideoIsShowing();
                        return;
                    }
                    case AppMessage.AppMessageNOTIFY_USER_LIST:
                    case AppMessage.AppMessageNOTIFY_USER_LIST1:
                        return;
                    // The user parsed in callbackStatus is added here, on the handler thread.
                    case AppMessage.AppMessageNOTIFY_USER_LOGIN: {
                        UserList.UserInfo user = (UserList.UserInfo) msg.obj;

                        mUserList.addUser(user);
                        updateUserList();
                        return;
                    }
                    case AppMessage.AppMessageNOTIFY_USER_LOGOUT: { // 用户离去
                        int userId = msg.arg1;
                        mUserList.removeUserById(userId);
                        updateUserList();
                        return;
                    }
                    // Shows the receive dialog for the file offer stored by callbackStatus.
                    case AppMessage.AppMessageNOTIFY_SEND_FILE:
                        showRcvFileDialog();
                        return;
                    // The path shown is mLocalFilePath plus the downloaded name.
                    case AppMessage.AppMessageNOTIFY_DownloadFile_Finish:
                        Toast.makeText(getApplicationContext(), getString(R.string.imm_filesavepath) + mLocalFilePath + sendFileName, Toast.LENGTH_LONG).show();
                        return;
                    // Toggles the built-in camera, then redoes the layout.
                    case AppMessage.AppMessageOPEN_CLOSE_VIDEO:
                        vidEncWnd.startOrStopCamera();
                        SetMessageSurfaceIndex();
                        return;
                    case AppMessage.AppMessageAudioParamsChanged:
                        if (audio != null) {
                            audio.setParams();
                        }
                        return;
                    // Reapplies audio, video and protocol settings from the saved configuration,
                    // then the info label visibility and the layout.
                    case AppMessage.AppMessageNotify_ChangeAudioAlgorithm: {
                        ConfigEntity configEntity = (ConfigEntity) msg.obj;
                        audio.setParams();
                        vidEncWnd.setVideoParams();
                        nativeChangeProtocol(configEntity.protocol, configEntity.protocolsend);
                        // The same visibility rule as SetInfoShow.
                        m_ShowVideoInfo = configEntity.isShowVideoInfo;
                        if (m_ShowVideoInfo) {
                            for (int i = 0; i < m_RcvVideoMaxCount + 1; i++) {
                                m_MySurfaceList.get(i).m_ShowVideoInfo.setVisibility(View.VISIBLE);
                            }
                            m_lost_pack_1.setVisibility(View.VISIBLE);
                            m_lost_pack_2.setVisibility(View.VISIBLE);
                        } else {
                            for (int i = 0; i < m_RcvVideoMaxCount + 1; i++) {
                                m_MySurfaceList.get(i).m_ShowVideoInfo.setVisibility(View.GONE);
                            }
                            m_lost_pack_1.setVisibility(View.GONE);
                            m_lost_pack_2.setVisibility(View.GONE);
                        }
                        SetMessageSurfaceIndex();
                        return;
                    }
                    // Opens the videos of users with cameras through SetVideoShow.
                    case AppMessage.AppMessageNOTIFY_USER_LIST22:
                        SetVideoShow();
                        return;
                    // Shows a downloaded page file on the whiteboard.
                    case AppMessage.AppMessageViewJpgFile: {
                        String fileName = (String) msg.obj;
                        surfaceEwb.m_movesuofang = false;
                        surfaceEwb.ViewJpgFile(fileName, true);
                        Log.i("ActiveMeeting", "AppMessageViewJpgFile dev1 filename：+" + fileName);
                        return;
                    }
                    // Raw whiteboard data from native code; errors in the whiteboard are caught,
                    // so later messages still run.
                    case AppMessage.AppMessageonRcvRawData: {
                        byte[] buf = (byte[]) msg.obj;
                        int nLength = msg.arg1;
                        if (surfaceEwb != null) {
                            try {
                                surfaceEwb.onRcvRawData(buf, nLength);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    }
                    case AppMessage.AppMessagebtnChangeCamara:
                        return;
                    // Hides a visible bottom bar, shows the info labels if configured and redoes
                    // the layout.
                    case AppMessage.AppMessageshowlayout_bottom: //隐藏底部栏
                        if (layout_bottom.getVisibility() == View.VISIBLE) {
                            layout_bottom.setVisibility(View.GONE);
                            SetInfoShow();
                            SetMessageSurfaceIndex();
                        }
                        return;

                    // Polls the upload status every second while m_UpLoadFile is true, and stops
                    // polling once it is false.
                    case AppMessage.AppMessageUpoladDocument: //每秒查询上传状态
                        if (m_UpLoadFile) {
                            mMainHandler.sendEmptyMessageDelayed(AppMessage.AppMessageUpoladDocument, 1000);
                            nativeCGlobal_UploadFile_GetStatus(0xff);
                        } else {
                            mMainHandler.removeMessages(1078);
                        }
                        return;

                    // Matches the bundle keys set by the upload callbacks; a missing "ncurpage"
                    // reads as 0.
                    case AppMessage.AppMessageUpdateDocumentStatus: {
                        bundle = msg.getData();
                        int curpage;
                        int status = bundle.getInt("status");
                        int percentage = bundle.getInt("percentage");
                        curpage = bundle.getInt("ncurpage");
                        // Passes status, current page and total pages with the path under upload.
                        updateStatus(status, curpage, percentage, docUpoadFilePath);
                        return;
                    }
                    // Targeted whiteboard data: arg1 is the length and arg2 the target user.
                    case AppMessage.AppMessageSetnativeEWBDataToUser: {
                        byte[] buf = (byte[]) msg.obj;
                        int nLength = msg.arg1;
                        int nTargetID = msg.arg2;
                        nativeEWBDataToUser(buf, nLength, nTargetID, 0);
                        return;
                    }
                    // Resets the split-screen icon outside state 1.
                    case AppMessage.AppMessageShowLay_EwbScr_change: {
                        SetEWb_layout_change();
                        return;
                    }
                    // Empty or null JSON is ignored.
                    case AppMessage.AppMessageJsonParser: {
                        String strinfo = (String) msg.obj;
                        if (strinfo != null) {
                            if (!strinfo.equals("")) {
                                JsonParser(strinfo);
                            }
                        }
                        return;
                    }
                    // Shows or hides the announcement ticker from the bundle built in
                    // callbackStatus.
                    case AppMessage.MessageSETPAOMADENG: //显示公告
                    {
                        m_Show = bundle.getInt("Show");
                        // Show 0 clears and hides the ticker, stops scrolling and redoes the
                        // layout.
                        if (m_Show == 0) {
                            m_startx = 0;
                            paomadeng_id.setText("");
                            paomadeng_id.setVisibility(View.GONE);
                            mMainHandler.removeCallbacks(scrollRunnable);
                            SetSurfaceIndex();
                        } else {
                            // The text starts at the right edge of the display.
                            m_startx = m_displayWidth;
                            paomadeng_id.setVisibility(View.VISIBLE);

                            int FontColor = bundle.getInt("FontColor");
                            int FontSize = bundle.getInt("FontSize");
                            m_AutoClose = bundle.getInt("AutoClose");
                            m_ShowTime = bundle.getInt("ShowTime");
                            int Roll = bundle.getInt("Roll");
                            m_RollRate = bundle.getInt("RollRate");
                            m_strText = bundle.getString("strTextData");
                            paomadeng_id.setText(m_strText);
                            // The scroll length sets how far left the text travels before
                            // SetcomputeScroll restarts it.
                            m_textLength = paomadeng_id.calculateScrollingLen();

                            // Bits 16-23 become Color.rgb's first argument and bits 0-7 its last,
                            // so 0x123456 becomes Color.rgb(0x12, 0x34, 0x56).
                            int bcolor = (FontColor & 0xff0000) >> 16;
                            int Gcolor = (FontColor & 0x00ff00) >> 8;
                            int RedColor = (FontColor & 0x0000ff);
                            paomadeng_id.setTextColor(Color.rgb(bcolor, Gcolor, RedColor));
                            paomadeng_id.setTextSize(FontSize);
                            // Layout is redone before scrolling starts, so the ticker's params
                            // come from the current mParamSet.
                            SetSurfaceIndex();
                            paomadeng_id.setRndDuration(0);
                            // Roll 0 pins the text at the left edge. Any other value restarts the
                            // scroll loop at once, after removing a pending tick so only one loop
                            // runs.
                            if (Roll == 0) { //静态
                                m_startx = 0;
                                updateViewPosition(paomadeng_id, mParamSet.fpm_text_paomadeng(m_startx));
                                mMainHandler.removeCallbacks(scrollRunnable);
                            } else { //动态
                                mMainHandler.removeCallbacks(scrollRunnable);
                                mMainHandler.postDelayed(scrollRunnable, 0);
                            }

                            // Also starts the auto-close timer when AutoClose is 1.
                            showpaomadeng();
                        }
                        return;
                    }
                    // The auto-close timer fired: clear, hide, stop scrolling, cancel the timer
                    // and redo the layout.
                    case AppMessage.handlerpaomadeng_id://关闭公告
                    {
                        paomadeng_id.setText("");
                        paomadeng_id.setVisibility(View.GONE);
                        mMainHandler.removeCallbacks(scrollRunnable);
                        m_startx = 0;
                        if (timerpaomadeng_id != null) {
                            timerpaomadeng_id.cancel();
                            timerpaomadeng_id = null;
                        }
                        SetSurfaceIndex();
                        return;
                    }
                    // One scroll tick, then the next tick is scheduled 300 ms later.
                    case AppMessage.MessageSetcomputeScroll: //滚动公告
                    {
                        SetcomputeScroll();
                        mMainHandler.postDelayed(scrollRunnable, 300);
                        return;
                    }
                    // Shows the playback-banned icon whenever the user may not play voice.
                    case AppMessage.ST_BAN_PLAYVOC:
                        if (UserStatus.bCanplayerVoice) {
                            m_playclose.setVisibility(View.GONE);
                        } else {
                            m_playclose.setVisibility(View.VISIBLE);
                        }
                        return;
                    // The delayed step posted by exit.
                    case AppMessage.MessageExit:
                        QuitMeeting();
                        return;
                    // The deferred refresh from updateUserList, done without throttling.
                    case AppMessage.MessageUpdateUserList:
                        if (m_Meeting_GridView_Dlg != null && m_Meeting_GridView_Dlg.isShowing()) {
                            m_Meeting_GridView_Dlg.updateUserList();
                        }
                        return;

                    default:
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Runs only for AppMessageSendCNTS_CALLLOSTPACK.
            try {
                // Reports 1 to 5 of a window add the real loss rates; the sixth shows the averages
                // and resets the sums without adding its own values.
                if (m_GetLOSTPACK < 5)//相加
                {
                    nUpLostRateSum = nUpLostRateSum + nUpRealLostRate;
                    nDownLostRateSum = nDownLostRateSum + nDownRealLostRate;
                    m_GetLOSTPACK++;
                    if (m_roomtype == 1) {
                        for (int i = 1; i < m_RcvVideoMaxCount + 1; i++) {
                            if (!isDshare(m_MySurfaceList.get(i).getnChannel())) {
                                // Bandwidth is bytes * 8 / 1024 kbps since the last reset, shown
                                // as 1 when non-zero but under 1: 640 bytes give 5 kbps and 100
                                // bytes give 1. The frame count is the number of reports in the
                                // same period.
                                m_MySurfaceList.get(i).m_ShowVideoInfo.setText("接收带宽:" + (m_MySurfaceList.get(i).m_videoData.nGetDataLength == 0 ? 0 : (m_MySurfaceList.get(i).m_videoData.nGetDataLength * 8 / 1024 < 1 ? 1 : m_MySurfaceList.get(i).m_videoData.nGetDataLength * 8 / 1024)) + "kbps 帧率:" + m_MySurfaceList.get(i).m_videoData.m_frame_rate + "  " + "fps 分辨率:" + m_MySurfaceList.get(i).m_videoData.nWidth + "*" + m_MySurfaceList.get(i).m_videoData.nHeight + "\n" + "发送带宽:" + (m_MySurfaceList.get(0).m_videoData.nGetDataLength == 0 ? 0 : (m_MySurfaceList.get(0).m_videoData.nGetDataLength * 8 / 1024 < 1 ? 1 : m_MySurfaceList.get(0).m_videoData.nGetDataLength * 8 / 1024)) + "kbps 帧率:" + m_MySurfaceList.get(0).m_videoData.m_frame_rate + "  " + "fps 分辨率:" + configEntity.previewSize);
                            }
                        }
                    }
                } else {//每5次取平均值显示
                    m_GetLOSTPACK = 0;
                    int nMax = nUpLostRateSum;
                    // Five reports summing to 10 show as 2%.
                    m_lost_pack_1.setText("发送丢包:" + (nUpLostRateSum / 5) + "%");
                    m_lost_pack_2.setText("接收丢包:" + (nDownLostRateSum / 5) + "%");
                    // The grade uses the larger of the two five-report sums, not the averages.
                    if (nDownLostRateSum > nUpLostRateSum)
                        nMax = nDownLostRateSum;
                    // Sums of 0, under 5, under 15, under 25 and 25 or more select five grades.
                    // Sums of 10 and 30 give 30, the worst grade.
                    if (nMax == 0) {
                        mTvlost_pack.setText("网络状态:很好");
                    } else if (nMax < 5) {
                        mTvlost_pack.setText("网络状态:较好");
                    } else if (nMax < 15) {
                        mTvlost_pack.setText("网络状态:一般");
                    } else if (nMax < 25) {
                        mTvlost_pack.setText("网络状态:较差");
                    } else if (nMax >= 25) {
                        mTvlost_pack.setText("网络状态:很差");
                    }
                    nUpLostRateSum = 0;
                    nDownLostRateSum = 0;
                }
            } catch (Exception e) {
            }

            // Counters restart for the next period. Slot 0 keeps its frame count, since only its
            // byte count is reset.
            try {
                for (int i = 0; i < m_RcvVideoMaxCount + 1; i++) {
                    if (i == 0) {
                        m_MySurfaceList.get(0).m_videoData.nGetDataLength = 0;
                    } else {
                        m_MySurfaceList.get(i).m_videoData.nGetDataLength = 0;
                        m_MySurfaceList.get(i).m_videoData.m_frame_rate = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
	}

	// Ticks the camera checkbox and reports camera presence (1 or 0) through mUserStatus when it
	// exists.
	public void OnCheckCameraStatus(boolean bCheck) {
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

	// Returns null when the package lookup fails, so callers that concatenate it get "null".
	public String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			return packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("ActiveMeeting", "获取版本异常");
			return null;
		}
	}

	// Returns Integer.MAX_VALUE when the package lookup fails.
	public int getVersionCode() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			return packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("ActiveMeeting", "获取版本异常");
			return Integer.MAX_VALUE;
		}
	}

	private void showNotification() {

	}

	/**
	 * 取消当前通知
	 */
	private void dismissNotification() {
		// Only logs; no notification is shown or cancelled.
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
		// Builds custom notification content from a layout. mNotification must be created before
		// this is called.
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.imm_notification);
		contentView.setImageViewResource(R.id.imm_notification_image, vImage);
		contentView.setTextViewText(R.id.imm_notification_text_tiele, vTitle);
		contentView.setTextViewText(R.id.imm_notification_text_content, vContent);
		mNotification.contentView = contentView;
	}

	// Outside the flagged device, while the session is active: the headset receiver is
	// unregistered if logged in, and the configuration saved. super.onPause runs inside the try,
	// so an earlier exception skips it.
	@Override
	protected void onPause() {
		Log.d("ActiveMeeting", "onPause");
		try {
            if(!isHisenseZ1)
            {
                if (m_isExit) {
                    showNotification();
                    // m_isonPauseLogin records that the receiver was removed while logged in.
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

	// Forces landscape on every resume and, when logged in, registers a fresh headset receiver to
	// replace the one onPause removed.
	@Override
	protected void onResume() {
		Log.d("ActiveMeeting", "onResume");
		try {

			dismissNotification();
			getIntent().getDataString();
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if(!isHisenseZ1) {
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

	// Releases the USB camera and monitor under mSync, starts exit, clears the pending messages of
	// both handlers and runs InitData.
	@Override
	protected void onDestroy() {
		Log.d("ActiveMeeting", "onDestory");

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

		// Drops slot 0's UVC view so the list no longer holds it.
		m_MySurfaceList.get(0).mUVCCameraView = null;
		try {

			dismissNotification();
			// exit posts MessageExit 500 ms later, and the removal just below clears it again, so
			// teardown here goes through InitData.
			exit();
			try {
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
		for (int i = 1; i < m_MySurfaceList.size(); i++) {
			if (isDshare(m_MySurfaceList.get(i).getnChannel())
					&& m_MySurfaceList.get(i).isOpen()) {
				return m_MySurfaceList.get(i).getM_nSrcID();
			}
		}
		return -1;
	}

	// Toggles all video. Turning off hides the camera, split and model menu entries. Turning on
	// shows them and restarts the local preview. Slots closed by layoutVideoCliseScreen are
	// reopened when their user still qualifies, and a layout pass is requested.
	private void OpenCloseAllVideo() {

		// The menu shows the action that is available next, so while video is on it shows the open
		// icon and text.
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
				// The video model entry appears only with more than one stream and a first stream
				// no wider than 1920.
				if (this.m_StreamIDclsList.get(0).m_StreamWidth > 1920) {
					imm_all_menu_video_model_layout.setVisibility(View.GONE);

				} else {

					imm_all_menu_video_model_layout.setVisibility(View.VISIBLE);

				}

			}

		}
		// 视频模式（全屏切换到小窗时）打开视频
		video_open_status = !video_open_status;
		// The flag is flipped first, so true here means video was just turned on.
		if (video_open_status) {
			if (vidEncWnd != null)
				vidEncWnd.StartPreview();
			OnCheckCameraStatus(true);
			// Room type 0 reopens a slot only when its user is still present and qualifies: cast
			// status in admin mode, camera status otherwise.
			if (m_roomtype == 0) {
				for (int i = 1; i < m_MySurfaceList.size(); i++) {
					if (!m_MySurfaceList.get(i).isOpen()
							&& m_MySurfaceList.get(i).getM_nSrcID() != -1
							&& m_MySurfaceList.get(i).getnChannel() != -1) {
						Iterator it = mUserList.m_usermap.values().iterator();
						while (it.hasNext()) {
							UserList.UserInfo tmpInfo = (UserList.UserInfo) it.next();
							// && binds tighter than ||, so this reads (admin mode and cast) or (no
							// admin mode and camera).
							if (tmpInfo.userID == m_MySurfaceList.get(i)
									.getM_nSrcID()
									&& (UserStatus.bAdminMode
											&& (tmpInfo.status & UserStatus.ST_VIDEOCAST) != 0 || !UserStatus.bAdminMode
											&& (tmpInfo.status & UserStatus.ST_HAVE_CAMERA) != 0)) {
								// m_allClose limits reopening to slots that layoutVideoCliseScreen
								// closed, and is cleared so each slot reopens once.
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
				// Room type 1 reopens every marked slot that is not on channel 100 or 110.
				for (int i = 1; i < m_MySurfaceList.size(); i++) {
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
		SetMessageSurfaceIndex();
	}

	// Syncs the stream index with m_nCurStreamID. In room type 1 it also sets the model menu
	// entry's visibility and, with more than one stream, calls ChangeVideoModel, which advances to
	// the next stream.
	public void SetVideoModel() {
		// 在此处设置高清窗口,根据当前窗口模式设置尺寸
		try {
			if (m_nCurStreamID != -1) {
				SetCurStream(m_nCurStreamID);
				if (m_roomtype == 1) {
					if (this.m_StreamIDclsList.size() > 1) {
						if (m_StreamIDclsList.get(0).m_StreamWidth > 1920) {
							imm_all_menu_video_model_layout
									.setVisibility(View.GONE);

						} else {

							imm_all_menu_video_model_layout
									.setVisibility(View.VISIBLE);

						}
						ChangeVideoModel();
					} else {
						imm_all_menu_video_model_layout.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {

		}

	}

	// Finds the list position of currentStreamID. If the ID is not listed, the position keeps its
	// old value.
	public void SetCurStream(int currentStreamID) {
		try {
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

	// Advances to the next stream, wrapping with modulo. If that stream is wider than 1920 it is
	// not selected, but the index has already moved, so the next call goes one further. With two
	// streams and stream 1 too wide, the call at index 0 moves to 1 without selecting it, and the
	// next call returns to stream 0. An empty list makes the modulo throw, which is swallowed.
	private void ChangeVideoModel() {
		try {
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

	// The first listed stream shows the HD icon and text; any other stream shows SD.
	public void Setimm_all_menu_video_model_text() {
		if (this.m_StreamIDclsList.size() > 0) {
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

	// Static entry that moves nativeShowBitmap onto the handler thread.
	public static void SetnativeShowBitmap(byte[] data, int width, int height) {
		Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageSetnativeShowBitmap, width, height);
		msg.obj = data;
		mHandler.sendMessage(msg);
	}

	public static void SetnativeEWBData(byte[] data, int size, int toUser) {
		// toUser 0 goes through nativeEWBData; any other value goes to nativeEWBDataToUser with
		// that target.
		if (toUser == 0) {
			Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageSetnativeEWBData, size);
			msg.obj = data;
			mHandler.sendMessage(msg);
		} else {
			Message msg = AppMessage.GetMessage(mHandler, AppMessage.AppMessageSetnativeEWBDataToUser, size, toUser);
			msg.obj = data;
			mHandler.sendMessage(msg);
		}
	}

	// 开启第三方语音时必须插入耳机
	public boolean isWiredHeadsetOn() {
		// The headset is required only when the third-party voice resource flag resolves to a
		// positive id; then a missing headset shows a toast and returns false.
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

	// After rotation the bottom bar is shown, which also requests a layout pass for the new size,
	// and the local preview restarts.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		showReturnMenuBtn(true);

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
		// Channels 110, 100 and 95 are the sharing channels. getVideoCount leaves them out of the
		// count, and the layouts treat them separately.
		return channel == 110 || channel == 100 || channel == 95;
	}

	@Override
	public void onDialogResult(boolean canceled) {

	}

	public void showReturnNormal() {

	}

	// Methods implemented in the amProtocolJni_2.2 library that onCreate loads; each needs that
	// library loaded before its first call.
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

    public class Recordaudio {
        String name; //名称
        String guid; //唯一标志符
    }

    public class Playaudio {
        String name; //名称
        String guid; //唯一标志符
    }
}
