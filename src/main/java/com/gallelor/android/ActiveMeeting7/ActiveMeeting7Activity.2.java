package com.gallelor.android.ActiveMeeting7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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

import cn.com.lanrator.utils.AppMessage;

import com.serenegiant.common.BaseActivity1;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import com.serenegiant.video.Encoder;
import com.serenegiant.video.SurfaceEncoder;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.MySurfaceCLS;
import java.util.ArrayList;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener,
															View.OnClickListener,CameraDialog.CameraDialogParent{

	MainHandler mMainHandler;


	/**
	 * Because this field is static, the chat expand state is shared by all instances and survives
	 * recreation of the activity within the process.
	 */
	private static Boolean mbExpand = false;
	/**
	 * This static field keeps a reference to one activity instance, which the USB and checkbox
	 * callbacks use to report camera status.
	 */
	public static ActiveMeeting7Activity m_ActiveMeeting7Activity = null;

	public static ArrayList<MySurfaceCLS> m_MySurfaceList = null;
	public static VidEncWindow vidEncWnd = null;
	public static SurfaceEwb surfaceEwb = null;
	public static UserStatus mUserStatus = null;

	public static boolean m_ShowMyVideoCloseBtn = false;				

	public static boolean m_isUsbCamera = false;
	public static boolean m_HaveUsbCamera = false;
	

	private Encoder mEncoder;

	// UVCCamera variable
	private UVCCamera mUVCCamera;
	private Surface mPreviewSurface;

	public FrameLayout mFrameTop = null;

	public int mLayoutState;
	public final int LS_NORMAL = 0;
	public final int LS_EWBFULL = 1;
	public final int LS_MYVIDFULL = 2;
	public final int LS_DECVIDFULL = 3;
	public final int LS_DECVIDFULL2= 4;
	public final int LS_TWOSCREENS = 5;
	public final int LS_THREESCREENS = 6;
	public final int LS_FOURSCREENS = 7;
	public final int LS_SCREENINSCREEN = 8;

	private int mScreenState = 0;
	private final int SCRS_NORMAL = 0;
	private final int SCRS_MYVIDEO = 1;
	private final int SCRS_DECVIDEO = 2;
	private final int SCRS_DECVIDEO2 = 3;



    public String imageFilePath = null;
	protected String mUserName = null;
	public boolean m_isFirstLogin = true;
	public ImageView m_playclose = null;
	int userType = 0;

	int m_displayWidth = 0;
	int m_displayHeight = 0;

	//=====================
	//For USB Camera

	private final Object mSync = new Object();
	private int mCaptureState = 0;
	long m_encoder = 0;

	//=====================


	private final Encoder.EncodeListener mEncodeListener = new Encoder.EncodeListener() {
		@Override
		public void onPreapared(final Encoder encoder) {
			synchronized (mSync) {

				if (mUVCCamera != null)
					mUVCCamera.startCapture(((SurfaceEncoder)encoder).getInputSurface());	// ...ここはカメラからの映像をVideoEncoderへ送るためのSurfaceをセットする
			}
			mCaptureState = 2;
		}

		@Override
		public void onRelease(final Encoder encoder) {
			synchronized (mSync) {

				if (mUVCCamera != null)
					mUVCCamera.stopCapture();
			}
			mCaptureState = 0;
		}
	};

	private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
			// Checking with no USB camera opens the device chooser. Any change while a camera
			// exists, including checking it again, tears the USB camera down and returns to the
			// built-in preview. Unchecking with no camera does nothing.
			synchronized (mSync) {
				if (isChecked && (mUVCCamera == null)) {
					CameraDialog.showDialog(ActiveMeeting7Activity.this);
				} else if (mUVCCamera != null) {
					mUVCCamera.destroy();
					mUVCCamera = null;
					mCaptureState = 0;

					m_isUsbCamera = false;

					vidEncWnd.StartPreview();

					m_ActiveMeeting7Activity.OnCheckCameraStatus(true);
				}
			}
		}
	};


	Thread audioThread = null;

	public int m_sticImageBorder = 0;
	private LinearLayout mLayToolbar = null;
	RelativeLayout laySnapshot = null;
	ImageView imageSnapshot = null;
	private View.OnClickListener snapshotListener = new View.OnClickListener(){
        public void onClick(View v) {
        	// The snapshot overlay is removed before the button is checked, so both send and
        	// cancel close it.
        	mFrameTop.removeView(laySnapshot);
    		int btnID = v.getId();
    		if (btnID == R.id.imm_button_snapshot_send){ //send
    			int ewb_width = surfaceEwb.mBkgSizeX;
    	    	int ewb_height = surfaceEwb.mBkgSizeY;

    			BitmapFactory.Options opts = new BitmapFactory.Options();
    			// This first pass reads only the image size into opts and allocates no pixels.
    			opts.inJustDecodeBounds = true;
    			BitmapFactory.decodeFile(imageFilePath, opts);
    	    	float proportion_y = (float)ewb_height / opts.outHeight; //缩放比例
    			float proportion_x = (float)ewb_width / opts.outWidth; //缩放比例
    			// The smaller ratio fits the whole image inside the whiteboard while keeping its
    			// aspect. For example, a 1600x1200 image on an 800x800 board gives x 0.5 and y
    			// 0.667, so 0.5 is used and the result is 800x600.
    			float proportion = (proportion_x < proportion_y) ? proportion_x : proportion_y;
    			opts.inJustDecodeBounds = false;
    			// RGB_565 stores 2 bytes per pixel and has no alpha, which halves memory compared
    			// with ARGB_8888.
    			opts.inPreferredConfig = Bitmap.Config.RGB_565; 
    			
        		Bitmap bm = BitmapFactory.decodeFile(imageFilePath, opts);
        		
        		// 取得想要缩放的matrix参数
        		Matrix matrix = new Matrix();
        		matrix.setScale(proportion, proportion);
        		// 得到新的图片
        		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);

    			surfaceEwb.pasteBmp(newbm);
    		}
    		// After a send, nothing further runs. Cancel needs no work beyond the removal above.
    		if (btnID == R.id.imm_button_snapshot_send ){
    			return;
    		}
    		if (btnID == R.id.imm_button_snapshot_cancel){ //cancel
    		}
        }
	};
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
    public boolean isDown = false;
    public int mCounter = 0;
    private boolean bViewFloating = false;
    public boolean bFloating = false;
    public View viewPress = null;
    public int m_x=0,m_y=0,m_w=0,m_h=0;
    boolean m_isShowSpeak = false;
    private long firClick = 0;
    private long secClick = 0;
    private long distanceTime = 0;
    private final int DOUBLE_CLICK_TIME = 500;
    private int pressViewId = 0;
	 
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

    private EditText editFile = null;
    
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
    
    private TextView admin_textview=null;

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


	private SurfaceView screenView = null;
	private int m_index = -1;
	private int  m_indexup = -1;

	private LinearLayout lay_EwbScr = null;
	private LinearLayout lay_DefaultScr = null;
	private LinearLayout lay_chatText = null;
	private WebView web_chat = null;
	private TextView m_lost_pack_1 = null;
	private TextView m_lost_pack_2 = null;

	private EditText mChatInput = null;
	private Button mBtnSendText = null;
	private LinearLayout lay_Notepad = null;
	private Button mBtnLoad = null;
	private Button mBtnSave = null;
	private Button mBtnClose = null;
	private EditText mEditNote = null;
	private Boolean mbNoting = false;


	public LinearLayout lay_Menu_Btn = null;
	public CheckBox check_video_bottom = null;
	private TextView mTvMeetingName = null;
	private TextView mTvlost_pack = null;
	private LinearLayout mBottomLayChat = null;
	private LinearLayout menulayoutidLayout = null;
	private TextView mTvChat = null;
	private ProgressBar mPbVolumeIn = null;
	private ProgressBar mPbVolumeOut = null;

	long time3 = 0;

	public ActiveMeeting7Activity() {
		mCountOnline = null;
		mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				// Returning true lets TextureView release the SurfaceTexture itself. The Surface
				// wrapping it is released first so the camera stops drawing into it.
				if (mPreviewSurface != null) {
					mPreviewSurface.release();
					mPreviewSurface = null;
				}
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
				// Frames reach the encoder only in state 2, which onPreapared sets once the camera
				// is capturing into the encoder's input surface. onRelease, camera removal and
				// detach reset it to 0, so the encoder gets no frames while no capture is running.
				if (mEncoder != null && mCaptureState == 2) {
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
		mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
			@Override
			public void onAttach(final UsbDevice device) {
				m_HaveUsbCamera = true;
			}

			@Override
			public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
				// The previous camera is destroyed synchronously under the lock. Opening the new
				// one is queued through queueEvent with no delay, off the callback thread.
				synchronized (mSync) {
					if (mUVCCamera != null) {
						mUVCCamera.destroy();
						mUVCCamera = null;
					}
				}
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
							// The first 640x480 request uses format argument 1 and the retry uses
							// 0. If both are rejected, the new camera is destroyed and mUVCCamera
							// stays null, because any earlier camera was already destroyed in
							// onConnect.
							camera.setPreviewSize(640, 480, 1);
						} catch (final IllegalArgumentException e) {
							try {
								camera.setPreviewSize(640, 480, 0);
							} catch (final IllegalArgumentException e1) {
								camera.destroy();
								return;
							}
						}
						// Preview goes to the first entry of m_MySurfaceList. If its texture is
						// not available yet, the camera is still stored but no preview is started.
						final SurfaceTexture st = m_MySurfaceList.get(0).mUVCCameraView.getSurfaceTexture();
						if (st != null) {
							mPreviewSurface = new Surface(st);
							camera.setPreviewDisplay(mPreviewSurface);
							camera.startPreview();
						}
						// The camera is published under mSync only after it is opened and
						// configured, so the encoder and checkbox listeners never see a
						// half-set-up instance.
						synchronized (mSync) {
							mUVCCamera = camera;
						}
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
						// The camera is only closed here and mUVCCamera keeps the reference. It is
						// destroyed later by the next onConnect or by the checkbox listener.
						synchronized (mSync) {
							if (mUVCCamera != null) {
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
				mCaptureState = 0;
				m_isUsbCamera = false;
				// The app falls back to the built-in camera preview only when the monitor counts
				// no remaining USB devices.
				if (getUSBMonitor().mDeviceCounts == 0) {
					vidEncWnd.StartPreview();
					m_ActiveMeeting7Activity.OnCheckCameraStatus(true);
				}
			}

			@Override
			public void onCancel(final UsbDevice device) {
			}
		};
		editorActionListener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Every editor action is consumed because true is always returned. The keyboard is
				// hidden only on DONE.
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
		// The runnable may run on any thread. Message 2004 is handled on mMainHandler's thread.
		_vcR = new Runnable() {
			@Override
			public void run() {
				Message msg = AppMessage.GetMessage(mMainHandler, 2004);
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

	@Override
	protected void onStop() {
		// The flag is cleared first so code reading it during teardown already treats the USB
		// camera as inactive.
		m_isUsbCamera = false;
		
		synchronized (mSync) {
			if (mUVCCamera != null) {
				// Capture is stopped before the preview while mSync is held, so the encoder
				// callbacks cannot restart it in between.
				stopCapture();
				mUVCCamera.stopPreview();
			}
			// Unregistering under the same lock keeps a connect callback from installing a camera
			// while this teardown is in progress.
			mUSBMonitor.unregister();	// ...onDeviceConnectListenerなどのコールバックが呼ばれなくなる

		}
		super.onStop();
	}

	public static boolean GetClearGCFinish() {
		return ClearGCFinish;
	}
}
