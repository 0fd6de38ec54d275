package com.gallelor.android.ActiveMeeting7;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanrator.utils.AppMessage;
import cn.com.lanrator.utils.CommonUtil;
import cn.com.lanrator.utils.SpUtil;

import com.serenegiant.common.BaseActivity1;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.video.Encoder;
import com.gallelor.android.dialog.DocumentServerList_Dlg;
import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.LayoutParamSet;
import com.gallelor.android.util.MySurfaceCLS;
import com.gallelor.android.util.ScrollTextView;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener, CameraDialog.CameraDialogParent {

    static AudioRecPlay audio;

    public static ArrayList<MySurfaceCLS> m_MySurfaceList;
    public static SharedPreferences sp;

    private SurfaceView screenView;
    public static SurfaceEwb surfaceEwb;
    static VidDecWindow1 screenDecWnd;

    private WebView web_chat;

    public static VidEncWindow vidEncWnd;			//视频采集窗口

    public static boolean isLogined = false;

    private static String docUpoadFilePath;

    private TextView m_lost_pack_1;
    private TextView m_lost_pack_2;

    private TextView mTvMeetingName;
    private TextView mTvlost_pack;

    private static String sendFileName;

    private LinearLayout mBottomLayChat;
    private TextView mTvChat;
    private ProgressBar mPbVolumeIn;
    private ProgressBar mPbVolumeOut;
    TextView imm_all_menu_voicetospeak_text;

    static int SCR_MODE_WEB = 0;
    static int SCR_MODE_SCR;
    static int mCurScreenMode;

    public LayoutParamSet mParamSet = null;

    public static UserStatus mUserStatus;
    public static UserList mUserList;

    public static String mLocalFilePath;//文件传送到本地的地址

    public static boolean mbServerUtf8 = false;


    public static boolean m_UpLoadFile = false;//开始上传文件
    public static boolean m_ShowLay_EwbScr = false;//会议开启后面切换到白板
    public static int m_RcvVideoMaxCount;//最大接收视频数

    public static boolean m_ShowMyVideoCloseBtn = false;//是否显示自己的关闭按钮在摄像头上
    public static boolean m_ShowVideoInfo = false;//是否显示视频的传输信息
    public static int m_roomtype;//房间类型
    public static int m_ShowIndex0 = 0;              //当前主画面显示的索引

    private static boolean m_isStopVideoStream = false;//是否停止了桌面共享
    public static int m_nCurStreamID = 0;		//当前流ID
    public static String m_strCNT_LiveUpdateUrl;
    public static boolean m_isUsbCamera = false;//是否启动了USB摄像头

    public static int m_GetLOSTPACK = 0;
    private static int nUpLostRateSum = 0;
    private static int nDownLostRateSum = 0;
    public static boolean m_sticCanSpeak = false;
    public static boolean is_speak_open;	//是否开启语音

    public ConfigEntity configEntity;
    public LinearLayout imm_all_menu_document_layout;
    public static boolean m_isExit;

    private static Boolean mbExpand;

    private static String rcvText;
    private static String mStrRcvText;

    public ImageView m_playclose;

    MainHandler mMainHandler;

    DocumentServerList_Dlg m_DocumentServerList_Dlg;
    SettingDialog m_settingDialog;
    public static ActiveMeeting7Activity m_ActiveMeeting7Activity;

    public static String mRoomName;

    private static int nUpRealLostRate;							//上行实时丢包率
    private static int nDownRealLostRate;							//下行实时丢包率

    public class videoData {
        public int nIndex = 0;
        public int nWidth = 0;
        public int nHeight = 0;
        public int nGetDataLength = 0;
        public int m_frame_rate = 0;
    }

    public class ViewSize {
        int width;
        int height;
    }

    public class Video {
        String name; //名称
        int bandwidth; //带宽
        int width;  //宽
        int height; //高
        int channel; //通道
        List<ViewSize> arr_size;// 视频大小配置列表
    }

    public class Recordaudio {
        String name; //名称
        String guid; //唯一标志符
    }

    public class Playaudio {
        String name; //名称
        String guid; //唯一标志符
    }

    public class PixelVideoCls {
        byte[] PixelVideo;
        ByteBuffer bmpBufferVideo;
    }

    public static class StreamIDCls {
        public int m_StreamID = 0;
        public int m_StreamWidth = 0;
        public int m_StreamHeight = 0;
        public int m_StreamnBandwidth = 0;
    }


    int m_RollRate;

    Timer timerpaomadeng_id = null;
    //底部
    LinearLayout layout_bottom = null;

    public int mLayoutState;    //界面状态标记

    static int m_Show;
    static int m_AutoClose;
    static int m_ShowTime;

    static String m_strText;

    public ImageView m_imageViewspeak;//底部说话启动按钮

    Meeting_GridView_Dlg m_Meeting_GridView_Dlg;

    public int m_startx = 0;

    private ScrollTextView paomadeng_id;
    private Encoder mEncoder;

    public class MainHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        /*
         ************************************************************************************************
         *					定义Handler
         ************************************************************************************************/
        @Override
        public void handleMessage(Message msg) {
            try {
                Activity activity = mActivityReference.get();
                if (activity == null || !m_isExit) {
                    return;
                }
                super.handleMessage(msg);

                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 1001: {
                        int nVolume = msg.arg1;
                        if (nVolume > 100) {
                            nVolume = 100;
                        }
                        mPbVolumeIn.setProgress(nVolume);
                        return;
                    }
                    case 1002:
                        nativeOpenCloseVideo(msg.arg1, msg.arg2);
                        return;
                    case 1003:   //设置送麦音量
                    {
                        int nvolume = msg.arg1;
                        if (nvolume > 100) {
                            nvolume = 100;
                        }
                        mPbVolumeOut.setProgress(nvolume);

                        RecorderTimerVolume(nvolume);
                        return;
                    }
                    case 1004: {
                        SetattendeesImage();
                        return;
                    }
                    case 1005: { //选择照片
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
                    case 1006: {
                        byte[] buf = (byte[]) msg.obj;
                        int nLength = msg.arg1;
                        nativeEWBData(buf, nLength);//接收外部传入的白板数据
                        return;
                    }
                    case 1007: {
                        int width = msg.arg1;
                        int height = msg.arg2;
                        byte[] bs = (byte[]) msg.obj;
                        ActiveMeeting7Activity.nativeShowBitmap(bs, width, height);
                        return;
                    }
                    case 1008: {
                        int nChannel = (Integer) msg.obj;
                        int nIndex = msg.arg1;
                        int nType = msg.arg2;
                        SetcallbackVideoData(nChannel, nIndex, nType);
                        return;
                    }
                    case 1009: {
                        int nWidth = msg.arg1;
                        int nHeight = msg.arg2;
                        SetcallbackScrData(nWidth, nHeight);
                        return;
                    }
                    case 1010: {
                        int nChannel = msg.arg1;
                        int nSrcID = msg.arg2;
                        nativeRequestKeyFrame(nSrcID, nChannel);
                        return;
                    }
                    case 1011: {
                        int nChannel = bundle.getInt("nChannel");
                        boolean bStart = bundle.getBoolean("bStart");
                        int nSrcID = bundle.getInt("nSrcID");
                        int nVidDecodeIndex = bundle.getInt("nVidDecodeIndex");
                        SetCNTS_VideoCast2(nChannel, bStart, nSrcID, nVidDecodeIndex);
                        return;
                    }
                    case 1012: {
                        SetVideoModel();
                        if (m_settingDialog != null) {
                            if (m_settingDialog.isShowing()) {
                                m_settingDialog.SetData1();
                            }
                        }
                        return;
                    }
                    case 1013: {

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
                    case 1014:
                        return;
                    case 1015: {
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
                    case 1016:
                        if (!isLogined) {
                            isLogined = true;
                            startWorkView();
                        }
                        SetBitmap();
                        try {
                            boolean bTemp = vidEncWnd.isCompressing;
                            int bTemp1 = 0;
                            if (is_speak_open) { //已经开启
                                bTemp1 = 1;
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
                            audioThread = new Thread(new MyThread1());
                            audioThread.start();
                            if (vidEncWnd.mCamera != null && vidEncWnd.mEncoder != null) {
                                vidEncWnd.mEncoder.StopVideoCompress();
                            }

                            if (vidEncWnd.mCamera != null) {
                                mUserStatus.SetHaveCamera(1);
                            }
                            if (m_ShowMyVideoCloseBtn)//如果显示自己的关闭按钮在摄像头上
                            {
                                vidEncWnd.StopPreview();
                                m_ShowMyVideoCloseBtn = true;
                            }
                            vidEncWnd.isCompressing = bTemp;
                            if (bTemp1 == 1) {
                                SetVoiceSpeak();
                            }
                        } catch (Exception e) {

                        }

                        nativeSetSmartNetBWCtrl(false, true);

                        if (!mbServerUtf8) {
                            imm_all_menu_document_layout.setVisibility(View.GONE);
                        }
                        return;
                    case 1017:
                        isLogined = false;
                        CommonUtil.showInfoDialog(ActiveMeeting7Activity.m_ActiveMeeting7Activity, "网络中断！请检查网络并重新登录", R.string.imm_comm_dialog_title, R.string.imm_comm_dialog_positive, null);
                        return;
                    case 1018: {

                        String str1 = getString(R.string.imm_please_quit);
                        String str2 = getString(R.string.imm_please_quit1);
                        Setm_Please_quitDialog(str1, str2, 5);
                        return;
                    }

                    case 1019:
                        exit();
                        return;
                    case 1020:
                        Toast.makeText(m_ActiveMeeting7Activity, "拨号失败", Toast.LENGTH_SHORT).show();
                        return;
                    case 1021:
                        Toast.makeText(m_ActiveMeeting7Activity, "拨号成功", Toast.LENGTH_SHORT).show();
                        return;
                    case 1022: {
                        m_sticCanSpeak = true;
                        is_speak_open = true;
                        speakStateChanged(false);
                        m_imageViewspeak.setImageResource(R.drawable.imm_btn_click_menu9);
                        imm_all_menu_voicetospeak_text.setText(R.string.imm_all_menu_voicetospeak_close);
                        return;
                    }
                    case 1023: //统计网络状态
                        break;
                    case 1024:
                        speakStateChanged(true);
                        return;
                    case 1025: {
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
                    case 1027:
                        return;
                    case 1028:    //切换桌面共享与白板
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
                    case 1029: //显示收到的聊天消息
                        if (!mbExpand && rcvText != null) {
                            String strName = new String();
                            String strText = new String();
                            try {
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
                            web_chat.loadDataWithBaseURL(null, mStrRcvText.replaceAll("\0", " "), "text/html", "utf-8", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    case 1030:
                        if (!isLogined) {
                            return;
                        }
                        refreshUI();
                        return;
                    case 1031:
                        if (m_ShowLay_EwbScr == true) {
                            mLayoutState = 1;
                            m_ShowLay_EwbScr = false;
                        }
                        SetSurfaceIndex();
                        return;
                    case 1040://强制采用软解
                    {
                        VidDecWindow curWnd = null;

                        for (int i = 1; i < m_RcvVideoMaxCount + 1; i++) {
                            int userID1 = m_MySurfaceList.get(i).getM_nSrcID();
                            int nChannel1 = m_MySurfaceList.get(i).getnChannel();
                            if (userID1 == msg.arg1 && nChannel1 == msg.arg2) {
                                curWnd = m_MySurfaceList.get(i).getM_VidDecWindow();
                                break;
                            }
                        }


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
                    case 1041://动态修改摄像头大小
                        if (vidEncWnd != null) {
                            vidEncWnd.encodeSizeSmall();
                        }
                        return;
                    case 1042:


                        if (m_isStopVideoStream) {
                            m_isStopVideoStream = false;
                            nativeStopContentStream();//停止桌面
                        }


                        SetMessageSurfaceIndex();
                        updateUserList();
                        return;
                    case 1043:
                        if (vidEncWnd != null) {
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
                    case 1044:
                        if (vidEncWnd != null && vidEncWnd.mEncoder != null) {
                            vidEncWnd.mEncoder.StopVideoCompress();
                        }
                        if (m_isUsbCamera) {
                            stopCapture();
                        }
                        return;
                    case 1045:
                        surfaceEwb.updateToolView();
                        if (m_DocumentServerList_Dlg != null) {
                            m_DocumentServerList_Dlg.updateStatus();
                        }
                        return;
                    case 1046:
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
                    case 1047:
                        OpenbAdminMode(false);

                        return;
                    case 1048:
                        CloseAdminMode();

                        return;
                    case 1049: { // 允许自由发言
                        Log.d("ActiveMeeting7", "EnableSpeakFreeMode");
                        m_sticCanSpeak = true;
                        m_imageViewspeak.setEnabled(true);
                        updateUserList();
                    }
                    return;
                    case 1050:
                        if (!UserStatus.isAdminControl() && !UserStatus.bSpeaker) {
                            m_sticCanSpeak = false;
                            SpeakClose();
                        }
                        updateUserList();
                        return;
                    case 1051: {
                        Message finishMsg = AppMessage.GetMessage(Login1Activity.myHandler, 1069);
                        Login1Activity.myHandler.sendMessage(finishMsg);
                        return;
                    }
                    case 1052:
                        mTvMeetingName.setText(mRoomName);
                        return;
                    case 1053:// 角色状态改变
                    {
                        int userId = msg.arg1;
                        notifyVideoCast(userId);
                        updateUserList();
                    }
                    return;
                    case 1054:
                    {
                        int userId = (Integer) (msg.arg1);
                        m_ShowIndex0 = userId;
                        notifyVideoCast(userId);
                        updateUserList();
                    }
                    return;
                    case 1055:
                    {
                        int userId = (Integer) (msg.arg1);
                        notifyVideoCast(userId);
                        updateUserList();
                        layoutNormal(true);
                    }
                    return;
                    case 1056: {
                        msg.getData();
                        int userId = (Integer) msg.obj;
                        int status = (Integer) (msg.arg1);
                        int role = (Integer) (msg.arg2);

                        mUserList.onSetStatus(userId, status, role);
                        updateUserList();
                        return;
                    }
                    case 1057: {
                        UserList.UserOtherStatus userStatus = (UserList.UserOtherStatus) msg.obj;
                        mUserList.setUserOtherStatus(userStatus);
                        SetVideoIsShowing();
                        return;
                    }
                    case 1058:
                    case 1059:
                        return;
                    case 1060: {
                        UserList.UserInfo user = (UserList.UserInfo) msg.obj;

                        mUserList.addUser(user);
                        updateUserList();
                        return;
                    }
                    case 1061: { // 用户离去
                        int userId = (Integer) msg.arg1;
                        mUserList.removeUserById(userId);
                        updateUserList();
                        return;
                    }
                    case 1062:
                        showRcvFileDialog();
                        return;
                    case 1063:
                        Toast.makeText(getApplicationContext(), getString(R.string.imm_filesavepath) + mLocalFilePath + sendFileName, Toast.LENGTH_LONG).show();
                        return;
                    case 1064:
                        vidEncWnd.startOrStopCamera();
                        SetMessageSurfaceIndex();
                        return;
                    case 1065:
                        if (audio != null) {
                            audio.setParams();
                        }
                        return;
                    case 1066: {
                        ConfigEntity configEntity = (ConfigEntity) msg.obj;
                        audio.setParams();
                        vidEncWnd.setVideoParams();
                        nativeChangeProtocol(configEntity.protocol, configEntity.protocolsend);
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
                    case 1067:
                        SetVideoShow();
                        return;
                    case 1073: {
                        String fileName = (String) msg.obj;
                        surfaceEwb.m_movesuofang = false;
                        surfaceEwb.ViewJpgFile(fileName, true);
                        Log.i("ActiveMeeting", "AppMessageViewJpgFile dev1 filename：+" + fileName);
                        return;
                    }
                    case 1074: {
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
                    case 1075:
                        return;
                    case 1076: //隐藏底部栏
                        if (layout_bottom.getVisibility() == View.VISIBLE) {
                            layout_bottom.setVisibility(View.GONE);
                            SetInfoShow();
                            SetMessageSurfaceIndex();
                        }
                        return;

                    case 1078: //每秒查询上传状态
                        if (m_UpLoadFile) {
                            mMainHandler.sendEmptyMessageDelayed(1078, 1000);
                            nativeCGlobal_UploadFile_GetStatus(0xff);
                        } else {
                            mMainHandler.removeMessages(1078);
                        }
                        return;

                    case 1079: {
                        bundle = msg.getData();
                        int curpage;
                        int status = bundle.getInt("status");
                        int percentage = bundle.getInt("percentage");
                        curpage = bundle.getInt("ncurpage");
                        updateStatus(status, curpage, percentage, docUpoadFilePath);
                        return;
                    }
                    case 1080: {
                        byte[] buf = (byte[]) msg.obj;
                        int nLength = msg.arg1;
                        int nTargetID = msg.arg2;
                        nativeEWBDataToUser(buf, nLength, nTargetID, 0);
                        return;
                    }
                    case 2000: {
                        SetEWb_layout_change();
                        return;
                    }
                    case 2001: {
                        String strinfo = (String) msg.obj;
                        if (strinfo != null) {
                            if (!strinfo.equals("")) {
                                JsonParser(strinfo);
                            }
                        }
                        return;
                    }
                    case 2002: //显示公告
                    {
                        m_Show = bundle.getInt("Show");
                        if (m_Show == 0) {
                            m_startx = 0;
                            paomadeng_id.setText("");
                            paomadeng_id.setVisibility(View.GONE);
                            mMainHandler.removeCallbacks(_vcR);
                            SetSurfaceIndex();
                        } else {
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
                            m_textLength = paomadeng_id.calculateScrollingLen();

                            int bcolor = (FontColor & 0xff0000) >> 16;
                            int Gcolor = (FontColor & 0x00ff00) >> 8;
                            int RedColor = (FontColor & 0x0000ff);
                            paomadeng_id.setTextColor(Color.rgb(bcolor, Gcolor, RedColor));
                            paomadeng_id.setTextSize(FontSize);
                            SetSurfaceIndex();
                            paomadeng_id.setRndDuration(0);
                            if (Roll == 0) { //静态
                                m_startx = 0;
                                updateViewPosition(paomadeng_id, mParamSet.fpm_text_paomadeng(m_startx));
                                mMainHandler.removeCallbacks(_vcR);
                            } else { //动态
                                mMainHandler.removeCallbacks(_vcR);
                                mMainHandler.postDelayed(_vcR, 0);
                            }

                            showpaomadeng();
                        }
                        return;
                    }
                    case 2003://关闭公告
                    {
                        paomadeng_id.setText("");
                        paomadeng_id.setVisibility(View.GONE);
                        mMainHandler.removeCallbacks(_vcR);
                        m_startx = 0;
                        if (timerpaomadeng_id != null) {
                            timerpaomadeng_id.cancel();
                            timerpaomadeng_id = null;
                        }
                        SetSurfaceIndex();
                        return;
                    }
                    case 2004: //滚动公告
                    {
                        SetcomputeScroll();
                        mMainHandler.postDelayed(_vcR, 300);
                        return;
                    }
                    case 2005:
                        if (UserStatus.bCanplayerVoice) {
                            m_playclose.setVisibility(View.GONE);
                        } else {
                            m_playclose.setVisibility(View.VISIBLE);
                        }
                        return;
                    case 2006:
                        QuitMeeting();
                        return;
                    case 2007:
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

            try {
                if (m_GetLOSTPACK < 5)//相加
                {
                    nUpLostRateSum = nUpLostRateSum + nUpRealLostRate;
                    nDownLostRateSum = nDownLostRateSum + nDownRealLostRate;
                    m_GetLOSTPACK++;
                    if (m_roomtype == 1) {
                        for (int i = 1; i < m_RcvVideoMaxCount + 1; i++) {
                            if (!isDshare(m_MySurfaceList.get(i).getnChannel())) {
                                m_MySurfaceList.get(i).m_ShowVideoInfo.setText("接收带宽:" + (m_MySurfaceList.get(i).m_videoData.nGetDataLength == 0 ? 0 : (m_MySurfaceList.get(i).m_videoData.nGetDataLength * 8 / 1024 < 1 ? 1 : m_MySurfaceList.get(i).m_videoData.nGetDataLength * 8 / 1024)) + "kbps 帧率:" + m_MySurfaceList.get(i).m_videoData.m_frame_rate + "  " + "fps 分辨率:" + m_MySurfaceList.get(i).m_videoData.nWidth + "*" + m_MySurfaceList.get(i).m_videoData.nHeight + "\n" + "发送带宽:" + (m_MySurfaceList.get(0).m_videoData.nGetDataLength == 0 ? 0 : (m_MySurfaceList.get(0).m_videoData.nGetDataLength * 8 / 1024 < 1 ? 1 : m_MySurfaceList.get(0).m_videoData.nGetDataLength * 8 / 1024)) + "kbps 帧率:" + m_MySurfaceList.get(0).m_videoData.m_frame_rate + "  " + "fps 分辨率:" + configEntity.previewSize);
                            }
                        }
                    }
                } else {//每5次取平均值显示
                    m_GetLOSTPACK = 0;
                    int nMax = nUpLostRateSum;
                    m_lost_pack_1.setText("发送丢包:" + (nUpLostRateSum / 5) + "%");
                    m_lost_pack_2.setText("接收丢包:" + (nDownLostRateSum / 5) + "%");
                    if (nDownLostRateSum > nUpLostRateSum)
                        nMax = nDownLostRateSum;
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

    private class MyThread1 implements Runnable {
        @Override
        public void run() {
            audio = new AudioRecPlay(ActiveMeeting7Activity.this);
        }
    }

    Thread audioThread;

    int m_textLength;
    int m_displayWidth;

    Runnable _vcR;

}
