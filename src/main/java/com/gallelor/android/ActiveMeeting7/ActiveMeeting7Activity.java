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

public class ActiveMeeting7Activity extends BaseActivity1
		implements View.OnTouchListener, View.OnClickListener, CameraDialog.CameraDialogParent
{

	/**
	 * devname defaults to the empty string, so it is non-null until something assigns null to it.
	 */
	public class JsonBody
	{
		List<Video> arr_video;
		int echo_suppression;
		String devname = "";
	}

	/**
	 * This and every other blank final instance field below (the LS_, SCRS_ and ID_ constants,
	 * mSync and the final listeners) has no initializer. Java requires each one to be assigned
	 * exactly once in every constructor path, or the class will not compile.
	 */
	private final int DOUBLE_CLICK_TIME;

	public static final double dialog_width = 0.45;
	private USBMonitor mUSBMonitor;
	private UVCCamera mUVCCamera;
	private String []listrecording_equipment,listSize,listSize1;
	public static boolean m_isUsbCamera = false;
	public static boolean m_HaveUsbCamera = false;
	/**
	 * SimpleDateFormat is not thread-safe, so this one static instance must be used from only one
	 * thread at a time. Locale.US keeps the digits ASCII whatever the device language, so the
	 * hyphen-only output stays usable in file names.
	 */
	private static final SimpleDateFormat sDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
	private Notification mNotification;
	private PendingIntent mPendingIntent;
	private Intent mIntent;
	public static boolean m_isExit = true;
	private Encoder mEncoder;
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

	public final int LS_NORMAL;
	public final int LS_EWBFULL;
	public final int LS_MYVIDFULL;
	public final int LS_DECVIDFULL;
	public final int LS_DECVIDFULL2;
	public final int LS_TWOSCREENS;
	public final int LS_THREESCREENS;
	public final int LS_FOURSCREENS;
	public final int LS_SCREENINSCREEN;
	public       int mLayoutState;
	private final int SCRS_NORMAL;
	private final int SCRS_MYVIDEO;
	private final int SCRS_DECVIDEO;
	private final int SCRS_DECVIDEO2;
	private int mScreenState;
	public String imageFilePath;
	protected String mUserName = null;
	public boolean m_isFirstLogin;
	public static String m_roomid = "";
	static AudioRecPlay audio;
	/**
	 * Request and acknowledgement codes come in pairs where the ack is the request plus one:
	 * 100/101, 102/103, 104/105, and 110/111 further down. A new pair should keep that spacing.
	 */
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
	/**
	 * 108 is skipped between JSON_LockSecond (107) and JSON_Reboot (109), so it is free in this
	 * set.
	 */
	public static final int JSON_Meeting_sign    = 110;//客户端签到
	public static final int JSON_Singin_Ack      = 111;//服务器返回的签到结果中
	public static final int MYVIDEO_INSCREEN_JSON = 11; // 调整AV位置
	/**
	 * Decode limit is 1280x720 and the screen limit is 1920x1080. Both are 16:9, and each screen
	 * side is 1.5 times the decode side (1280 * 1.5 = 1920, 720 * 1.5 = 1080).
	 */
	public static final int MAX_VID_DECODE_WIDTH 	= 1280;
	public static final int MAX_VID_DECODE_HEIGHT 	= 720;
	public static final int MAX_SCREEN_WIDTH 		= 1920;
	public static final int MAX_SCREEN_HEIGHT 		= 1080;

	public static final int REQ_DOC_ADD				= 40;//添加文档

	/**
	 * Activity request codes 10 to 14, plus ALBUM_OK at 15, must stay distinct from one another.
	 * Their values overlap the JSON and CNTS codes, which are a separate number space (for example
	 * MYVIDEO_INSCREEN_JSON is also 11).
	 */
	private static final int REQ_SNAPSHOT = 11;
	private static final int REQ_LOGIN = 10;
	private static final int REQ_SETTING = 12;
	private static final int REQ_INVITE = 13;
	private static final int REQ_CALLPHONE = 14;
	public static final int ALBUM_OK = 15;
	int userType;
	int m_displayWidth;
	int m_displayHeight;

	/**
	 * Final, so the lock object never changes. Code that synchronizes on it always contends on the
	 * same monitor.
	 */
	private final Object mSync;
	private Surface mPreviewSurface;
	static ByteBuffer bmpBufferScreen = null;
	static byte[]  mPixelScreen = null;
	/**
	 * Each entry pairs a ByteBuffer with a byte array for one video. The static list is shared by
	 * all instances of the activity.
	 */
	public class PixelVideoCls
	{
		ByteBuffer bmpBufferVideo;
		byte[] PixelVideo;
	}
	public static ArrayList<PixelVideoCls> mPixelVideoList = null;
	/**
	 * Distinct single-bit values (0x01, 0x02), so a mode can be tested with a bit mask as well as
	 * by equality. The default below is MODE_MEETING.
	 */
	public static final int MODE_P2P 		= 0x01;
	public static final int MODE_MEETING 	= 0x02;
	public static int mode 					= MODE_MEETING;

	// Android heapsize限制.
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	long 		m_encoder;

	/**
	 * Capture states in ascending order: stopped, preparing, running. mCaptureState starts at
	 * CAPTURE_STOP.
	 */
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

	private       int mCaptureState = CAPTURE_STOP;
	public static Boolean mFlagAboveGingerbread = false;
	public static Boolean mFlagAboveGingerbread2 = false;
	public static Boolean mFlagAboveGingerbread3 = false;
	public static VidEncWindow vidEncWnd = null;
	public static SurfaceEwb surfaceEwb = null;
	static VidDecWindow1 screenDecWnd = null;

	public static LocalHelper localHelper = null;
	private final   Encoder.EncodeListener mEncodeListener;
	private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
	static int nErrorCode = 0;
	/**
	 * Built once when the class loads, from the external storage directory at that moment. The
	 * trailing slash lets a file name be appended directly.
	 */
	public static String mLocalFilePath = Environment.getExternalStorageDirectory() + "/ActiveMeeting7/";
	static String mNotefilePath = "/mnt/sdcard/note.txt";
	static int SCR_MODE_WEB = 0;
	static int SCR_MODE_SCR = 1;
	static int mCurScreenMode = SCR_MODE_WEB;
	/**
	 * Static, so this reference outlives any single activity instance until it is reassigned.
	 */
	public static ActiveMeeting7Activity m_ActiveMeeting7Activity = null;

	Thread audioThread;

	public static UserStatus mUserStatus = null;
	public static ClassList mClassList = null;
	public static UserList mUserList = null;
	public static boolean mbServerUtf8 = false;
	public static boolean m_UpLoadFile = false;
	public static boolean m_NeedShare = true;
	public static boolean m_firstIsAdmin = false;
	public static int m_fontsize;
	public static boolean m_ShowLay_EwbScr = false;
	public static boolean m_ShowLay_EwbScr_change = false;
	public static boolean m_ShowMyVideoCloseBtn = true;
	public static boolean m_ShowVideoInfo = false;
	public static int m_MaxBandWidth = 64;
	public static int m_roomtype = 0;
	public static int m_ShowIndex0 = 0;
	public static int m_nShowMyVideoImg = -1;
	/**
	 * Nine matches the nine decode view IDs, ID_DECODE through ID_DECODE9. Raising this count
	 * needs more IDs to go with it.
	 */
	public static int m_RcvVideoMaxCount = 9;
	public static String m_StrIP = "";
	public static String strVersion = "";


	public static boolean isCanAvcEncoder = false;
	private static boolean m_isStopVideoDoubleStream = false;
	private static boolean m_isStopVideoStream = false;
	public static int  nMouldWidth = 0, nMouldHeight = 0, m_cx = 0, m_cy = 0, m_cw = 0, m_ch = 0;

	/**
	 * A new instance reports stream ID, size and bandwidth as 0 until they are filled in.
	 */
	public static class StreamIDCls
	{
		public int m_StreamID = 0;
		public int m_StreamWidth = 0;
		public int m_StreamHeight = 0;
		public int m_StreamnBandwidth = 0;
	}

	public static int max_video_id = 0;

	public static boolean isHisenseZ1 = false;
	public static boolean isAnonymous;
	public static boolean isLogined;

	/**
	 * -1 marks that no stream has been selected yet; a real stream ID is compared against it.
	 */
	public static int m_nCurStreamID = -1;
	public static String m_strCNT_LiveUpdateUrl = "";
	public static ArrayList<MySurfaceCLS> m_MySurfaceList = null;
	public static ArrayList<StreamIDCls> m_StreamIDclsList = null;
	public static Bitmap m_encodeViewBitmap;
	public static MainHandler mHandler;
	public static SharedPreferences sp;
	private static int fileType;

	private static boolean ClearGCFinish = true;
	public static boolean m_isActivemeeting = false;
	public static JSONObject docUploadJson = null;
	private static String docUpoadFilePath = "";


	public static final int CNT_LiveUpdateUrl 		= 31;

	public static final int CNT_CNTS_Title          = 33; // 标题

	public ConfigEntity configEntity;
	boolean m_firstSpeakOpen;
	public boolean isShowEwbScr;
	public static boolean m_speak_btn_down = false;        //语音按钮按下或弹起状态，默认是按钮弹起
	public static int m_GetLOSTPACK = 0;
	public static  boolean m_sticCanSpeak = true;
	Dialog fenpingdlg; //分屏显示
	public static ImageView m_imageViewattendees = null;
	public ImageView m_imageViewchat,m_imageViewwb,m_imageViewfenping,m_imageViewsetting,m_camara_change,imm_all_menu_video_controll,imm_all_menu_video_model,m_playclose;
	public ImageView m_imageViewspeak;
	TextView m_imageViewattendees_text;
	public LinearLayout m_imageViewwb_layout;
	public static boolean is_speak_open = false; //初始为麦克风关闭
	public ImageView m_hangup;
	public static int m_ShowVideoIndex = 0;

	public static int g_fenping = 0x00;

	private static String rcvText = null;
	public static String mRoomName = null;


	/**
	 * Loss rates start at -1 rather than 0, so a rate that was never set can be told apart from a
	 * reported zero. The two running sums start at 0.
	 */
	private static int nUpLostRate = -1;
	private static int nUpRealLostRate = -1;
	private static int nUpRestoreLostRate = -1;
	private static int nDownLostRate = -1;
	private static int nDownRealLostRate = -1;
	private static int nDownRestoreLostRate = -1;
	private static int nUpLostRateSum = 0;
	private static int nDownLostRateSum = 0;

	private static String sendFileName;
	private static String versionName;
	private static int sendFileSrcID = 0;
	private static int sendFileSize = 0;
	public static boolean isInput = false;
	/**
	 * -1 in m_Show and m_AutoClose means not set; m_ShowTime starts at 0 and m_strText at empty.
	 */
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

	/**
	 * 22 is taken by CNT_SEND_FILE further down, which is why this list jumps from 21 to 23. Check
	 * that declaration before reusing 22.
	 */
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

	/**
	 * Movement within 20 of the touch-down point is treated as not moved.
	 */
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
	private Boolean mbNoting;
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

	private View.OnClickListener snapshotListener;
	private CompoundButton.OnCheckedChangeListener stateChangedListener;
	private View.OnClickListener expandListener;
	private View.OnClickListener sendTextListener;
	private View.OnClickListener saveNoteListener;
	private View.OnClickListener closeNoteListener;
	private final TextureView.SurfaceTextureListener mSurfaceTextureListener;
	private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener;
	public TextView.OnEditorActionListener editorActionListener;

	public final int ID_BUTTON_SEETING_MENU;
	public final int ID_BUTTON_QUIT_MENU;
	public final int ID_BUTTON_ADMIN_MODE;
	public final int ID_BUTTON_ORIENTATION;
	public final int ID_BUTTON_NORMAL;
	public final int ID_SCREEN;
	public final int ID_EWB;
	public final int ID_ENCODE;
	public final int ID_DECODE;
	public final int ID_DECODE2;
	public final int ID_DECODE3;
	/**
	 * Nine decode IDs (ID_DECODE plus ID_DECODE2 to ID_DECODE9) and twelve close-video IDs
	 * (ID_CLOSEVIDEO0 to ID_CLOSEVIDEO11). The two sets differ in size, so they do not map one to
	 * one.
	 */
	public final int ID_DECODE4;
	public final int ID_DECODE5;
	public final int ID_DECODE6;
	public final int ID_DECODE7;
	public final int ID_DECODE8;
	public final int ID_DECODE9;
	public final int ID_EWBLAYOUT;
	public final int ID_DEFAULTLAYOUT;
	public final int ID_CLOSEVIDEO0;
	public final int ID_CLOSEVIDEO1;
	public final int ID_CLOSEVIDEO2;
	public final int ID_CLOSEVIDEO3;
	public final int ID_CLOSEVIDEO4;
	public final int ID_CLOSEVIDEO5;
	public final int ID_CLOSEVIDEO6;
	public final int ID_CLOSEVIDEO7;
	public final int ID_CLOSEVIDEO8;
	public final int ID_CLOSEVIDEO9;
	public final int ID_CLOSEVIDEO10;
	public final int ID_CLOSEVIDEO11;

	private int m_index;
	private int m_indexup;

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
	Runnable _vcR;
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

}
