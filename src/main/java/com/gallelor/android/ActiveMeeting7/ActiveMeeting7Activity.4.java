package com.gallelor.android.ActiveMeeting7;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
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
import cn.com.lanrator.utils.CommonUtil;

import com.serenegiant.common.BaseActivity1;
import com.serenegiant.usb.CameraDialog;
import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.LayoutParamSet;
import com.gallelor.android.util.MySurfaceCLS;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import org.json.JSONObject;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener
        ,CameraDialog.CameraDialogParent{
    public static int m_ShowVideoIndex = 0;

    public static ActiveMeeting7Activity m_ActiveMeeting7Activity = null;

    public static boolean isLogined = false;

    private AudioManager am;
    public static JSONObject docUploadJson;
    private  static  String docUpoadFilePath;


    public int mRawX;
    public int mRawY;

    private int mLastMotionX;
    private int mLastMotionY;

    MainHandler mMainHandler;

    public static String m_roomid = "";
    public static boolean isAnonymous = false;

    public static ArrayList<PixelVideoCls> mPixelVideoList;
    static byte[] mPixelScreen;
    public static MainHandler mHandler;
    static ByteBuffer bmpBufferScreen;

    public static Boolean mFlagAboveGingerbread;
    public static Boolean mFlagAboveGingerbread2;
    public static Boolean mFlagAboveGingerbread3;

    public static VidEncWindow vidEncWnd;
    public  static SurfaceEwb surfaceEwb;
    static VidDecWindow1 screenDecWnd;
    static AudioRecPlay audio;
    public static LocalHelper localHelper;
    public static SharedPreferences sp;
    public ConfigEntity configEntity;

    public String imageFilePath;
    public static boolean  m_UpLoadFile = false;
    public static boolean  m_NeedShare;



    public static UserStatus mUserStatus;
    public static UserList mUserList;

    public static boolean mbServerUtf8 = false;
    protected String mUserName;
    int userType;
    Thread audioThread;

    public static boolean m_firstIsAdmin = false;

    public static Bitmap m_encodeViewBitmap = null;
    public static ArrayList<MySurfaceCLS> m_MySurfaceList = null;
    public static ArrayList<StreamIDCls> m_StreamIDclsList = null;

    public static int m_fontsize = 0;
    public static boolean m_ShowLay_EwbScr = false;
    public static boolean m_ShowMyVideoCloseBtn;
    public static boolean m_ShowVideoInfo = false;
    public static int m_MaxBandWidth;
    public static int m_roomtype = 0;

    public static int m_ShowIndex0 = 0;
    public static int m_nShowMyVideoImg;

    public static int m_RcvVideoMaxCount;

   public static String m_StrIP;
     public static String strVersion;

    public static String mRoomName;
    private static String rcvText;

    private TextView  m_lost_pack_1,m_lost_pack_2;

    private static int nUpLostRate;
    private static int nUpRealLostRate;
    private static int nUpRestoreLostRate;
    private static int nDownLostRate;
    private static int nDownRealLostRate;
    private static int nDownRestoreLostRate;
    private static int nUpLostRateSum;

    public   int m_sticImageBorder = 0;
    public    boolean  m_isDecoder;


    SettingDialog m_settingDialog;
    LinearLayout m_settingLayout;

    private static Boolean mbExpand;
    private static String mStrRcvText;
    private static String versionName;


    public static boolean m_speak_btn_down = false;
    public static int m_GetLOSTPACK = 0;
    public static boolean   m_sticCanSpeak;

    public static ImageView m_imageViewattendees = null;
    public static int g_fenping = 0;

    public ImageView m_imageView1;
    public ImageView m_imageView2;
    public ImageView m_imageView3;

    private LinearLayout mLayToolbar;
    RelativeLayout laySnapshot;
    ImageView imageSnapshot;
    private View.OnClickListener snapshotListener;
    private CompoundButton.OnCheckedChangeListener stateChangedListener;
    public View viewPress;
    boolean m_isShowSpeak;
    private View.OnClickListener sendTextListener;
    private EditText editFile;
    private View.OnClickListener saveNoteListener;
    private View.OnClickListener closeNoteListener;
    private TextView admin_textview;
    private SurfaceView screenView;
    private LinearLayout lay_EwbScr;
    private LinearLayout lay_chatText;
    private WebView web_chat;
    private EditText mChatInput;
    private Button mBtnSendText;
    private LinearLayout lay_Notepad;
    private Button mBtnLoad;
    private Button mBtnSave;
    private Button mBtnClose;
    private EditText mEditNote;
    private Boolean mbNoting;
    public LinearLayout lay_Menu_Btn;
    public CheckBox check_video_bottom;
    private TextView mTvMeetingName;
    private TextView mTvlost_pack;
    private LinearLayout mBottomLayChat;
    private LinearLayout menulayoutidLayout;
    private TextView mTvChat;
    private ProgressBar mPbVolumeIn;
    private ProgressBar mPbVolumeOut;
    public TextView mCountOnline;
    public TextView.OnEditorActionListener editorActionListener;
    public ImageView m_imageViewspeak;
    public ImageView m_imageViewchat;
    public ImageView m_imageViewwb;

    public LayoutParamSet mParamSet = null;

    LayoutInflater inflater = null;

    FrameLayout mFrameMain = null;
    FrameLayout mLayoutMain = null;
    FrameLayout mLayoutTop = null;
    LinearLayout layout_bottom = null;
    public FrameLayout mFrameTop = null;
    private Button mBtnNormal = null;
    public int mLayoutState;
    private int mScreenState;

    private static boolean ClearGCFinish = false;
    /**
     * Resets all meeting state after logout. The static fields outlive this activity, so each one
     * goes back to its default before the next meeting. Most release steps sit in their own
     * try/catch so that one failure does not stop the rest.
     */
    public void InitData()
    {

        // This runs outside any try block, so m_StreamIDclsList must be non-null when InitData is
        // called.
        m_StreamIDclsList.clear();
        m_StreamIDclsList = null;
        m_UpLoadFile = false;
        docUpoadFilePath = null;
        m_NeedShare = true;

        Log.i("ActiveMeeting", "Am_nativeLogoutServer InitData();");

        try
        {
            // Every entry drops its bitmap, including index 0. The renderer and decoder loops
            // below start at index 1 and leave entry 0 alone.
            for (int n =0;n<m_MySurfaceList.size();n++)
            {
                m_MySurfaceList.get(n).myVideoBmp = null;
            }
        }
        catch (Exception ex) {

        }

        try
        {
            // These flags are Boolean objects. If one is null, unboxing it throws and the catch
            // skips all renderer and decoder clearing.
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

        // Unlike its neighbours, this call is not inside a try block, so an exception here ends
        // InitData early.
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
        mScreenState = 0;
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
            if (Login1Activity.myHandler!=null)
            {
                // Notifies the login screen's handler, if it exists, with message 1068. A failed
                // send is ignored.
                Message msg = AppMessage.GetMessage(Login1Activity.myHandler, 1068);
                Login1Activity.myHandler.sendMessage(msg);
            }
        }
        catch (Exception ex) {

        }
        m_isDecoder = true;
        // Drops the static reference to this activity so that it can be collected.
        m_ActiveMeeting7Activity = null;
        mMainHandler = null;
        m_roomid = "";
        isAnonymous = false;

        // mPixelVideoList is read without a null check and must be non-null here. Each entry's
        // buffers are released before the list itself is dropped.
        for (int ii1=0;ii1<mPixelVideoList.size();ii1++)
        {
            mPixelVideoList.get(ii1).PixelVideo = null;
            mPixelVideoList.get(ii1).bmpBufferVideo = null;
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

        // The bitmap is recycled before its reference is dropped. Nothing may draw it afterwards.
        if (m_encodeViewBitmap!=null) {
            m_encodeViewBitmap.recycle();
            m_encodeViewBitmap=null;
        }
        // The surface list is cleared only here, after the earlier loops have finished using its
        // entries.
        if (m_MySurfaceList!=null) {
            m_MySurfaceList.clear();
            m_MySurfaceList = null;
        }

        m_fontsize = 0;
        m_ShowLay_EwbScr = false;
        m_ShowMyVideoCloseBtn = true;
        m_ShowVideoInfo = false;
        // These fields reset to 64 and 9 instead of zero.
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
            if (web_chat !=null)
            {
                // The order matters: load a blank page, stop loading, detach both clients, then
                // destroy. A destroyed WebView must not be touched again, so the field is nulled.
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
            // getChildCount() is never negative, so this branch runs whenever the container is
            // non-null. A null container throws inside the try and is skipped.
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



        // All containers are nulled again, whatever happened in the blocks above.
        mLayoutMain = null;
        mFrameMain = null;
        mLayoutTop = null;
        mFrameTop = null;
        layout_bottom = null;

        mFrameTop = null;
        mBtnNormal = null;
        ClearGCFinish = true;
        Log.i("ActiveMeeting","ClearGCFinish");
        // Once every view reference is gone, the activity shows the waiting layout.
        setContentView(R.layout.imm_waiting);
        userType = 1;
        sp = null;
        docUploadJson = null;

    }

    /**
     * Deletes depth-first, because a directory can only be deleted once it is empty. listFiles
     * returns null on an I/O error, and then the children are skipped. The result is always true,
     * whether or not any delete succeeded.
     */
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

    /**
     * Synchronized on the activity, like onClick, so a toolbar change never runs at the same time
     * as a click.
     */
    private synchronized void showToolbar(boolean show)
    {
        showReturnMenuBtn1(show);
    }

    /**
     * Requires inflater to be set, and stateChangedListener to be assigned first, otherwise the
     * checkbox gets a null listener.
     */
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

    /**
     * Dispatches on the view id. Literal ids such as 1201, 1260 and 1262 are checked alongside R
     * ids, so a view must carry exactly that number to reach its branch.
     */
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
        else if (id == R.id.imm_button_setting || id == 1260)
        {
            showToolbar(false);
            goSettingActivity();
        }
        else if (id == R.id.imm_button_chat)
        {
            // The chat toggle does nothing until the chat layout exists.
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
            backListener(1);
        }
        else if (id == R.id.imm_tv_chat)
        {
            expandChatView(true);
        }
        else if (id == 1201)
        {
            mLayoutState = 0;
            refreshUI();
        }
        else if (id == R.id.imm_checkVideo)
        {
            showToolbar(false);
            // mHandler is static and must be non-null when this checkbox is clicked.
            Message msg = AppMessage.GetMessage(mHandler, 1064);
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
        else if (id == 1262)
        {
            // toggle between landscape and portrait
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        else if (id == 1021)
        {
            // Ids 1021 to 1023 map to surface entries 1 to 3, so the list needs at least four
            // entries.
            nativeOpenCloseVideo(m_MySurfaceList.get(1).getM_nSrcID(), m_MySurfaceList.get(1).getnChannel());
        }
        else if (id == 1022)
        {
            nativeOpenCloseVideo(m_MySurfaceList.get(2).getM_nSrcID(), m_MySurfaceList.get(2).getnChannel());
        }
        else if (id == 1023)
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

    /**
     * Offers two choices. The positive button opens the whiteboard full screen. The negative
     * button moves lay_EwbScr back to the small encode-video position and clears m_ShowLay_EwbScr.
     */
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
                                
                                updateViewPosition(lay_EwbScr,mParamSet.fpm_minEncVideo());
                                m_ShowLay_EwbScr = false;
                                dialog.dismiss();
                            }
                        }).show();
    }
    /**
     * The target is chosen in this order. First comes the external interface, when both the
     * package name and the class name are non-blank. Next, when userType > 0, comes the
     * organisation contacts class; if that class does not start with the package name, the plain
     * contacts class is used instead. Otherwise the in-app invite screen opens with request code
     * 13.
     */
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
                // A class name that does not start with the app's package is replaced by the plain
                // contacts interface.
                if(!oper_classname_org.startsWith(oper_packagename)){
                    oper_classname_org = getResources().getString(R.string.imm_sdk_call_constact_interface_clsname);	//对外接口名
                }
                ComponentName mComponentName = new ComponentName(oper_packagename, oper_classname_org);
                Intent mIntent = new Intent();
                mIntent.setComponent(mComponentName);
                startActivity(mIntent);
            }else{
                startActivityForResult(new Intent(ActiveMeeting7Activity.this,InviteActivityInput.class), 13);
            }
        }catch (Exception ex){
            Log.e("call_upper", "sdk_call_upper_interface_error");
        }

        // This runs on every path, including after an exception, so m_Meeting_GridView_Dlg must be
        // non-null.
        m_Meeting_GridView_Dlg.dismiss();
    }

    public  void goCallPhoneActivity() {
        // Request code 14 identifies this result in onActivityResult.
        startActivityForResult(new Intent(ActiveMeeting7Activity.this,
                CallPhoneActivity.class), 14);
    }


    private void goSettingActivity() {

        ShowSettingDialog();

    }

    /**
     * The dialog is built once and reused. Later calls only show it again and refresh its data.
     */
    private void ShowSettingDialog()
    {
        if(m_settingDialog==null)
        {
            m_settingDialog=new SettingDialog(ActiveMeeting7Activity.this,R.style.imm_FullHeightDialog1);
            m_settingDialog.setCanceledOnTouchOutside(true);
            android.view.WindowManager.LayoutParams p = m_settingDialog.getWindow().getAttributes();
            p.alpha = 1.0f;
            // The width is 45% of the display width; for a 1920 px display that is 864 px. With
            // full height and right gravity, the dialog becomes a side panel.
            p.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.45D);
            p.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            p.gravity = Gravity.RIGHT;
            m_settingDialog.getWindow().setAttributes(p);
            Window window = m_settingDialog.getWindow();
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setWindowAnimations(R.style.imm_mSlide_meet_dlg);
            m_settingDialog.show();
            // SetData1 runs after show() on both paths, so the settings are reloaded every time
            // the dialog opens.
            m_settingDialog.SetData1();
        }
        else
        {
            m_settingDialog.show();
            m_settingDialog.SetData1();
        }


    }

}
