package com.gallelor.android.ActiveMeeting7;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.serenegiant.common.BaseActivity1;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.widget.SimpleUVCCameraTextureView;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.LayoutParamSet;
import com.gallelor.android.util.MySurfaceCLS;
import com.gallelor.android.util.ScrollTextView;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public  class ActiveMeeting7Activity extends BaseActivity1
        implements View.OnTouchListener,View.OnClickListener,
        CameraDialog.CameraDialogParent {

    private USBMonitor mUSBMonitor;
    /**
     * Static fields outlive a single activity instance; m_MySurfaceList keeps whatever slots were
     * added earlier.
     */
    public static  ActiveMeeting7Activity m_ActiveMeeting7Activity;
    public static  ArrayList<MySurfaceCLS> m_MySurfaceList;
    public static  VidEncWindow vidEncWnd;//本地显示and编码
    public static  SurfaceEwb surfaceEwb;//白板
    static VidDecWindow1 screenDecWnd;//分享显示
    public  static boolean  m_ShowVideoInfo = false;
    public static  Boolean mFlagAboveGingerbread;
    public static  Boolean mFlagAboveGingerbread2;
    /**
     * Number of received video slots; the layout creates one more slot for the local camera.
     */
    public static  int m_RcvVideoMaxCount;//接收几路视频或图片
    public static  ImageView m_imageViewattendees;
    LayoutInflater inflater = null;
    FrameLayout mFrameMain = null;
    FrameLayout mLayoutMain = null;
    FrameLayout mLayoutTop = null;
    LinearLayout layout_bottom = null;
    public FrameLayout mFrameTop = null;

    private Button mBtnNormal = null;
    public LayoutParamSet mParamSet = null;
    public  ImageView m_playclose = null;

    public LinearLayout imm_all_menu_attendees_layout;
    public LinearLayout imm_all_menu_camara_change_layout;
    public LinearLayout imm_all_menu_document_layout;
    public LinearLayout imm_all_menu_fenping_layout;
    public LinearLayout imm_all_menu_hangup_layout;
    public LinearLayout imm_all_menu_setting_layout;
    public LinearLayout imm_all_menu_video_controll_layout;
    TextView imm_all_menu_video_controll_text;
    public LinearLayout imm_all_menu_video_model_layout;
    TextView imm_all_menu_video_model_text;
    public LinearLayout imm_all_menu_voicetospeak_layout;
    public ImageView m_imageView1;
    public ImageView m_imageView2;
    public ImageView m_imageView3;
    private View.OnClickListener sendTextListener;
    private View.OnClickListener saveNoteListener;
    private View.OnClickListener closeNoteListener;
    private TextView admin_textview;
    private SurfaceView screenView;
    private LinearLayout lay_EwbScr;
    private LinearLayout lay_DefaultScr;
    private LinearLayout lay_chatText;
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
    public LinearLayout lay_Menu_Btn;
    private TextView mTvMeetingName;
    private TextView mTvlost_pack;
    private LinearLayout mBottomLayChat;
    private LinearLayout menulayoutidLayout;
    private TextView mTvChat;
    private ProgressBar mPbVolumeIn;
    private ProgressBar mPbVolumeOut;
    public ImageView m_imageViewspeak;
    public ImageView m_imageViewchat;
    public ImageView m_imageViewwb;
    public LinearLayout m_imageViewwb_layout;
    public ImageView m_imageViewfenping;
    public ImageView m_imageViewsetting;
    public ImageView m_hangup;
    public ImageView m_camara_change;
    public ImageView imm_all_menu_video_controll;
    public ImageView imm_all_menu_video_model;
    TextView imm_all_menu_voicetospeak_text;
    TextView m_imageViewattendees_text;
    private ScrollTextView paomadeng_id;

    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener;

    private final TextureView.SurfaceTextureListener mSurfaceTextureListener;

    /**
     * Builds every view of the meeting screen. inflater, mParamSet, m_MySurfaceList and both
     * Boolean flags must be set before this runs. The listener fields are read here, not later, so
     * a listener assigned afterwards never gets attached.
     */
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
        // Alpha ranges from 0 to 255, so 100 is roughly 39 % opaque.
        mBottomLayChat.getBackground().setAlpha(100);

        mLayoutTop = new FrameLayout(this);
        mLayoutTop.setLayoutParams(mParamSet.fpm_match_parent());

        mFrameMain = new FrameLayout(this);

        mFrameTop = new FrameLayout(this);
        // Returning false never consumes the touch, so events reach mLayoutMain underneath.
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
        // Children added later draw above earlier ones, so this order keeps mFrameTop over the
        // main layout.
        mFrameMain.addView(mFrameTop, mParamSet.fpm_match_parent());// 顶层布局放上面可覆盖主布局

        mBtnNormal = new Button(this);
        // This activity is the click and touch listener for many views, so these fixed ids are
        // what tell the sources apart. Keep them unique: 1001, 1002, 1003 and up, 1012, 1013,
        // 1014, 1201.
        mBtnNormal.setId(1201);
        mBtnNormal.setBackgroundResource(R.drawable.imm_button_return_layout_normal);
        mBtnNormal.setOnClickListener(this);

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

        lay_EwbScr = new LinearLayout(this);
        lay_EwbScr.setId(1013);
        lay_EwbScr.setOnTouchListener(this);
        lay_DefaultScr = new LinearLayout(this);
        lay_DefaultScr.setId(1014);
        lay_DefaultScr.setOnTouchListener(this);
        // If the drawable cannot be set, the failure is only logged and lay_DefaultScr keeps no
        // background.
        try {
            lay_DefaultScr.setBackgroundResource(R.drawable.imm_all_video_close_bg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ActiveMeeting", "lay_DefaultScr null");
        }

        lay_chatText = (LinearLayout) inflater.inflate(R.layout.imm_view_chat_text, null);

        m_lost_pack_1 = (TextView) inflater.inflate(R.layout.imm_textview_info, null);
        m_lost_pack_2 = (TextView) inflater.inflate(R.layout.imm_textview_info, null);

        web_chat = (WebView) lay_chatText.findViewById(R.id.imm_web_chat);
        mChatInput = (EditText) lay_chatText.findViewById(R.id.imm_edit_input);
        mBtnSendText = (Button) lay_chatText.findViewById(R.id.imm_btn_send);

        // 处理回返事件
        mChatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // UNSPECIFIED is accepted so a plain Enter key, which reports action 0, also
                // sends. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    sendText();
                    return true;
                }

                // DONE only hides the keyboard and sends nothing. Any failure is swallowed and the
                // action still counts as handled.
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

        web_chat.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The 80 ms delay lets the page lay out before the chat scrolls to the bottom.
                // Example: content height 500 at scale 2.0 gives 1000 px; in a 600 px view it
                // scrolls to 400. With content 250, 500 < 600, so y is clamped to 0.
                web_chat.postDelayed(new Runnable() {
                    public void run() {
                        int y = (int) (web_chat.getContentHeight() * web_chat.getScale());
                        int webViewHeight = web_chat.getHeight();
                        y = y > webViewHeight ? (y - webViewHeight) : 0;
                        web_chat.scrollTo(0, y);
                    }
                }, 80L);
            }
        });

        mBtnSendText.setOnClickListener(sendTextListener);

        lay_Notepad = (LinearLayout) inflater.inflate(R.layout.imm_view_notepad, null);
        mEditNote = (EditText) lay_Notepad.findViewById(R.id.imm_edit_notepad);
        mBtnLoad = (Button) lay_Notepad.findViewById(R.id.imm_btn_load);
        mBtnSave = (Button) lay_Notepad.findViewById(R.id.imm_btn_save);
        mBtnClose = (Button) lay_Notepad.findViewById(R.id.imm_btn_close);

        // Load and Save share one listener, which must tell them apart by the view it receives.
        mBtnLoad.setOnClickListener(saveNoteListener);
        mBtnSave.setOnClickListener(saveNoteListener);
        mBtnClose.setOnClickListener(closeNoteListener);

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

        // Creates m_RcvVideoMaxCount + 1 slots. Slot 0 is the local camera and slots 1..n are
        // received streams. Later code reads slot 0 with get(0), so the list must be empty when
        // the loop starts.
        for (int i = 0; i < m_RcvVideoMaxCount + 1; i++) {//0是摄像头
            MySurfaceCLS MyC = new MySurfaceCLS();

            if (i == 0) {
                MyC.m_mySurface = new SurfaceView(this);
            } else {//GLRenderer and DrawGLSurfaceView就是SurfaceView
                // The flags are Boolean objects, so a null value throws on unboxing. Each receive
                // slot gets exactly one renderer: GLRenderer, VideoRender or VidDecWindow.
                if (mFlagAboveGingerbread2) {
                    // i - 1 maps slot 1..n to receive channel 0..n-1.
                    MyC.m_GLRenderer = new GLRenderer(this, i - 1 ,false);
                    MyC.m_mySurface = new DrawGLSurfaceView(this, MyC.m_GLRenderer);
                } else {
                    MyC.m_mySurface = new SurfaceView(this);
                    if (mFlagAboveGingerbread) {
                        MyC.m_videoRender = new VideoRender(this, i - 1, MyC.m_mySurface, false);
                        // A separate bitmap is decoded for every VideoRender slot.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.imm_background_video_on);
                        MyC.m_videoRender.setBackgroundBitmap(bitmap);
                    } else {
                        MyC.m_VidDecWindow= new VidDecWindow(this);
                    }
                }
            }
            // Ids run from 1003 to 1003 + m_RcvVideoMaxCount. They stay clear of 1012, 1013 and
            // 1014 only while m_RcvVideoMaxCount is at most 8.
            MyC.m_mySurface.setId(i + 1003);
            MyC.m_videoData=new videoData();
            MyC.m_ShowVideoInfo= (TextView) inflater.inflate(R.layout.imm_textview_info, null);
            MyC.m_ShowVideoInfo.setTextColor(getResources().getColor(R.color.imm_white));
            MyC.m_ShowVideoInfo.setBackgroundColor(getResources().getColor(R.color.imm_time_color));
            MyC.m_ShowVideoInfo.getBackground().setAlpha(150);
            if (i == 0) {//第一个显示主窗口
                MyC.setM_mySurfaceRect(0);
            } else //其他视频框
                MyC.setM_mySurfaceRect(-1);
            MyC.m_mySurface.setOnClickListener(this);// 视频框单击缩放
            MyC.m_mySurface.setOnTouchListener(this);// 视频框双击大小屏

            m_MySurfaceList.add(MyC);
        }

        screenView = new SurfaceView(ActiveMeeting7Activity.this);//ScreenSurfaceView
        surfaceEwb = new SurfaceEwb(ActiveMeeting7Activity.this);//surfaceEwb
        screenView.setId(1001);
        surfaceEwb.setId(1002);
        vidEncWnd = new VidEncWindow(ActiveMeeting7Activity.this);//本地显示
        screenDecWnd = new VidDecWindow1(ActiveMeeting7Activity.this);//分享显示

        // surfaceEwb is added before screenView, so it comes first in lay_EwbScr.
        lay_EwbScr.addView(surfaceEwb, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        lay_EwbScr.addView(screenView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        int myvideosize_wight = mParamSet.width;
        int myvideosize_height = mParamSet.height;
        // The encoder binds to slot 0's surface, so this must follow the slot loop.
        vidEncWnd.createCv(m_MySurfaceList.get(0).m_mySurface, myvideosize_wight, myvideosize_height, 0);
        screenDecWnd.createVv(screenView, mParamSet.width,mParamSet.height, 0);//屏幕共享
        // This condition must match the branch that created VidDecWindow above. Under any other
        // flag combination m_VidDecWindow is null in every receive slot.
        if (!mFlagAboveGingerbread2 && !mFlagAboveGingerbread) {//既不用GLRenderer也不用VideoRender时,使用VidDecWindow
            for (int i = 1; i < m_RcvVideoMaxCount + 1; i++) {
                m_MySurfaceList.get(i).m_VidDecWindow.createVv(m_MySurfaceList.get(i).m_mySurface, myvideosize_wight,myvideosize_height, 0);
            }
        }
        // The fixed count of 4 needs at least 4 slots, meaning m_RcvVideoMaxCount >= 3. Fewer
        // slots throw IndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {//分屏显示图片
            m_MySurfaceList.get(i).myVideoBmp = new ImageView(this);// 分屏用图片绘制
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
            m_MySurfaceList.get(i).myVideoBmp.setLayoutParams(lp);
        }
        // Only slot 0 gets a USB camera view. Its texture events go to mSurfaceTextureListener.
        m_MySurfaceList.get(0).mUVCCameraView = new SimpleUVCCameraTextureView(this);
        m_MySurfaceList.get(0).mUVCCameraView.setId(1012);
        m_MySurfaceList.get(0).mUVCCameraView.setSurfaceTextureListener(mSurfaceTextureListener);
        m_MySurfaceList.get(0).mUVCCameraView.setOnClickListener(this);// 小窗口单击缩放
        m_MySurfaceList.get(0).mUVCCameraView.setOnTouchListener(this);// 小窗口双击大小屏
        // getUSBMonitor() returns null until this line has run.
        mUSBMonitor = new USBMonitor(ActiveMeeting7Activity.this, mOnDeviceConnectListener);

    }

    /**
     * Per-slot stream fields, all starting at 0. As a non-static inner class, each instance keeps
     * a reference to this activity.
     */
    public class videoData {// 视频对象
        public int nIndex = 0;
        public int nWidth  = 0;
        public int nHeight  = 0;
        public int nGetDataLength  = 0;
        public int m_frame_rate = 0;
    }

    @Override
    public USBMonitor getUSBMonitor() {
        return mUSBMonitor;
    }

    /**
     * Only the label text changes with the admin-control state; the image is not touched. Strings
     * are read through the static m_ActiveMeeting7Activity, which must be set first.
     */
    public void SetattendeesImage() {
        if (UserStatus.isAdminControl()) {//参会成员或者管理控制
            m_imageViewattendees_text.setText(m_ActiveMeeting7Activity.getString(R.string.imm_all_menu_room_control_text));
        } else {
            m_imageViewattendees_text.setText(m_ActiveMeeting7Activity.getString(R.string.imm_all_menu_attendees_text));
        }
    }

}
