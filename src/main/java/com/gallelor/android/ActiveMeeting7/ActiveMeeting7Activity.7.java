package com.gallelor.android.ActiveMeeting7;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lanrator.utils.AppMessage;

import com.serenegiant.common.BaseActivity1;
import com.serenegiant.usb.CameraDialog;
import com.gallelor.android.dialog.Please_quit;
import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.domain.UpdataInfo;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.LayoutParamSet;
import com.gallelor.android.util.MySurfaceCLS;
import com.gallelor.android.util.ScrollTextView;
import java.util.ArrayList;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener, CameraDialog.CameraDialogParent {
    /**
     * Static, so every caller, including the static SetSetnativeOpenCloseVideo, posts through the
     * handler last assigned here.
     */
    public static MainHandler mHandler;
    /**
     * Compared with 1 in startWorkView, which is portrait.
     */
    public static int mode = Configuration.ORIENTATION_LANDSCAPE;
    // =============================主布局===============================
    FrameLayout mFrameMain = null;
    FrameLayout mLayoutMain = null;
    FrameLayout mLayoutTop = null;
    LinearLayout layout_bottom = null;
    public FrameLayout mFrameTop = null;
    private Button mBtnNormal = null;
    public LayoutParamSet mParamSet = null;
    public int mLayoutState;
    // ==================ini 中重要的参数==========
    public static boolean m_ShowMyVideoCloseBtn;
    public static boolean m_ShowVideoInfo;
    public static boolean m_firstIsAdmin;
    public static int m_roomtype;//房间状态 为0正常状态
    public static boolean m_isExit;
    public ConfigEntity configEntity;
    public static int m_RcvVideoMaxCount;     //视频个数
    //用户列表
    public static UserList mUserList;
    //视频窗口列表
    public static ArrayList<MySurfaceCLS> m_MySurfaceList;
    //视频 悬浮窗口
    public ImageView m_imageView1;
    public ImageView m_imageView2;
    public ImageView m_imageView3;

    // =========================用户列表数据==========
    private static boolean m_isStopVideoStream = false;    //白板暂停视频流发送标志

    public static boolean is_speak_open;
    private static Boolean mbExpand; // 聊天框展开标志
    public ImageView m_playclose;
    private SurfaceView screenView;
    private LinearLayout lay_EwbScr;
    private LinearLayout lay_DefaultScr;
    private LinearLayout lay_chatText;
    private TextView m_lost_pack_1;
    private TextView m_lost_pack_2;
    private LinearLayout lay_Notepad;
    private Boolean mbNoting;
    public LinearLayout lay_Menu_Btn;
    private LinearLayout mBottomLayChat; // 聊天框外布局
    private LinearLayout menulayoutidLayout;   //放置菜单按钮的布局
    public static SurfaceEwb surfaceEwb = null;
    Please_quit m_Please_quit;
    public ImageView m_imageViewspeak; // 发言按钮
    public int m_startx;                 //公告的起始位置
    private ScrollTextView paomadeng_id;
    UpdataInfo info;

    /**
     * Rebuilds the whole meeting view tree. Each reused view is detached from its old parent
     * before it is placed again.
     */
    public void initLayout() {
        mFrameMain.removeAllViews();
        mFrameTop.removeAllViews();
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
        // lay_EwbScr keeps its place if it already hangs on mLayoutTop.
        if (lay_EwbScr.getParent() != null) {
            if (!lay_EwbScr.getParent().equals(mLayoutTop)) {
                ((ViewGroup) lay_EwbScr.getParent()).removeView(lay_EwbScr);
            }
        }
        mParamSet.fpm_moving_video();
        //移除挂在其他布局上的视频view
        for (int i = 0; i < m_RcvVideoMaxCount + 1; i++) {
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
            m_MySurfaceList.get(0).mUVCCameraView.bringToFront();
        } else {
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

            // SurfaceView surfaces have their own layer apart from view order. False keeps slot
            // 1's surface from drawing above the whole window.
            m_MySurfaceList.get(1).m_mySurface.setZOrderOnTop(false);
            FrameLayout.LayoutParams fnewParam2 = mParamSet.fpm_minEncVideo();
            if (lay_EwbScr.getParent() == null) {
                mLayoutTop.addView(lay_EwbScr, fnewParam2);
            }
        }
        FrameLayout.LayoutParams fnewParam3 = mParamSet.fpm_minEncVideo();
        mLayoutTop.addView(lay_DefaultScr, fnewParam3);
        /********添加悬浮框*****/
        if (m_imageView1.getParent() != null) {
            ((FrameLayout) m_imageView1.getParent()).removeView(m_imageView1);
        }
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


        newParam = mParamSet.lpm_match_parent();
        screenView.setLayoutParams(newParam);
        surfaceEwb.setLayoutParams(newParam);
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
        mLayoutTop.addView(m_lost_pack_1, mParamSet.fpm_lay_lock_pack());
        mLayoutTop.addView(m_lost_pack_2, mParamSet.fpm_lay_lock_pack1());
        m_lost_pack_1.setTextColor(getResources().getColor(R.color.imm_white));
        m_lost_pack_1.setBackgroundColor(getResources().getColor(R.color.imm_time_color));
        // 150 of 255 gives a background about 59% opaque.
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
        mLayoutMain.addView(mLayoutTop, fnewParam);
        mParamSet.fpm_callquit();
        mParamSet.fpm_OrientationBtn();
        mParamSet.fpm_adminmode();
        fnewParam = mParamSet.fpm_menu_layout();
        mLayoutMain.addView(layout_bottom, fnewParam); //底部布局
        //显示视频信息
        for (int i = 0; i < m_RcvVideoMaxCount + 1; i++) {
            fnewParam = mParamSet.fpm_minEncVideo();
            mLayoutMain.addView(m_MySurfaceList.get(i).m_ShowVideoInfo, fnewParam);//视频信息
            // The packet-loss labels are hidden along with every info view when video info is
            // turned off in the config.
            if (!configEntity.isShowVideoInfo) {
                m_MySurfaceList.get(i).m_ShowVideoInfo.setVisibility(View.GONE);
                m_lost_pack_1.setVisibility(View.GONE);
                m_lost_pack_2.setVisibility(View.GONE);
            }
        }
        // The menu button layout is always detached, so the next check always re-adds it with
        // landscape params.
        if (lay_Menu_Btn.getParent() != null) {
            ((ViewGroup) lay_Menu_Btn.getParent()).removeView(lay_Menu_Btn);
        }
        if (lay_Menu_Btn.getParent() == null) {
            menulayoutidLayout.addView(lay_Menu_Btn, mParamSet.fpm_menuhengping());
        }
        // Unlike the loops above, this one covers every entry in the list, not just
        // m_RcvVideoMaxCount + 1.
        for (int i = 0; i < m_MySurfaceList.size(); i++) {
            mLayoutTop.addView(m_MySurfaceList.get(i).myVideoBmp);
        }
        fnewParam = mParamSet.fpm_m_playclose_layout();
        mLayoutTop.addView(m_playclose, fnewParam);
        m_playclose.setVisibility(View.GONE);
        fnewParam = mParamSet.fpm_match_parent();
        mFrameMain.addView(mLayoutMain, fnewParam);
        // mFrameTop goes to index 1, above mLayoutMain at index 0, and bringToFront keeps it
        // topmost.
        mFrameMain.addView(mFrameTop, 1, fnewParam);
        mFrameTop.bringToFront();
    }

    /**
     * 配置开始界面
     */
    private void startWorkView() {
        // Configuration.ORIENTATION_PORTRAIT is 1, so the normal button is hidden only in
        // portrait.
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
        // Dismiss the dialog still on screen before the field is overwritten, or that window stays
        // up with nothing holding a reference to it.
        if (m_Please_quit != null && m_Please_quit.isShowing()) {
            m_Please_quit.dismiss();
        }
        m_Please_quit = new Please_quit(this, R.style.imm_FullHeightDialog1, ServiceName, Content, numRes);
        // setCanceledOnTouchOutside(true) also turns cancelable on, so setCancelable(false) must
        // come after it. In this order neither the back key nor a touch outside closes the dialog.
        m_Please_quit.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = m_Please_quit.getWindow().getAttributes();
        // 0.9 leaves the dialog window 90% opaque.
        lp.alpha = 0.9f;//设置dialog透明度
        m_Please_quit.setCancelable(false);
        m_Please_quit.getWindow().setAttributes(lp);
        m_Please_quit.show();
    }

    /**
     * 把视频窗口的打开状态同步到对应用户的摄像头信息中
     */
    public void SetVideoIsShowing() {
        try {

            // Slot 0 is skipped. Each remote slot's open state is copied into the capture entry of
            // its source user whose channel matches, checking entries from index 1.
            for (int i = 1; i < m_MySurfaceList.size(); i++) {
                int nID = m_MySurfaceList.get(i).getM_nSrcID();
                UserList.UserInfo userInfo = mUserList.getUserById(nID);
                // Users not found or without capture info are skipped. Any exception is logged and
                // the remaining slots are left as they were.
                if (userInfo != null && userInfo.getCapArray() != null) {
                    if (userInfo.getCapArray().size() > 1) {
                        for (int j = 1; j < userInfo.getCapArray().size(); j++) {
                            if (((UserList.VideoShowInfo) userInfo.getCapArray().get(j)).getChannel() == m_MySurfaceList.get(i).getnChannel()) {
                                ((UserList.VideoShowInfo) userInfo.getCapArray().get(j)).setShowing(m_MySurfaceList.get(i).isOpen());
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
        Log.d("ActiveMeeting7", "DisableAdminMode");

        // 关闭摄像头 麦克
        if (m_roomtype == 0 && UserStatus.isAdminControl()) {
            nativeCastUserVideo(0, 0, false);
            nativeCastUserVoice(0, false);
            SpeakClose();
        }
        SetVideoShow();
        updateUserList();
    }

    public void OpenbAdminMode(boolean isMyVideo) {
        // While the user list has no entries, message 1047 retries this call every 2000 ms.
        if (mUserList.m_usermap == null || mUserList.m_usermap.size() == 0) {
            // 用户列表还没有数据, 延时再试
            Message msg = AppMessage.GetMessage(mHandler, 1047);
            mHandler.sendMessageDelayed(msg, 2000);
        } else {
            // Drop any queued retry so the admin setup does not run a second time.
            mHandler.removeMessages(1047);
            // 管理开关开
            if (!UserStatus.bIsAdmin) {
                SpeakClose();
            }
            for (UserList.UserInfo userInfo : mUserList.m_usermap.values()) {
                if (m_roomtype == 0 && UserStatus.bAdminMode) {
                    if ((userInfo.status & UserStatus.ST_HAVE_CAMERA) != 0) {
                        // Only users with more than two capture entries have extra channels. Each
                        // shown channel is opened unless the user is already broadcasting video.
                        if (userInfo.userID != UserStatus.mMyUserID && userInfo.getCapCount() > 2) {
                            if (m_roomtype == 0) {
                                for (int i = 1; i < userInfo.getCapArray().size(); i++) {
                                    if (((UserList.VideoShowInfo) userInfo.getCapArray().get(i)).isShowing() && (userInfo.status & UserStatus.ST_VIDEOCAST) == 0) {
                                        nativeOpenCloseVideo(userInfo.userID, ((UserList.VideoShowInfo) userInfo.getCapArray().get(i)).getChannel());
                                        nativeCastUserVoice(userInfo.userID, false);
                                    }
                                }
                            }
                        }
                        if (userInfo.userID != UserStatus.mMyUserID && userInfo.isShowing && m_roomtype == 0 && (userInfo.status & UserStatus.ST_VIDEOCAST) == 0) {
                            nativeOpenCloseVideo(userInfo.userID, 0);
                            nativeCastUserVoice(userInfo.userID, false);
                        }
                        // The own video and voice are broadcast only when the caller asks for it
                        // and our own entry has type 1.
                        if (userInfo.type == 1 && userInfo.userID == UserStatus.mMyUserID && isMyVideo) {
                            nativeCastUserVideo(userInfo.userID, 0, true);
                            nativeCastUserVoice(userInfo.userID, true);
                        }
                    }
                }
            }
            // Clear the flag first so the content stream is stopped only once.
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
        // Applies only to the admin in a normal room with admin mode on and free speaking off. The
        // speak state is opened either way, while video and voice follow m_ShowMyVideoCloseBtn.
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
        if (mUserList.m_usermap == null)
            return;
        for (UserList.UserInfo userInfo : mUserList.m_usermap.values()) {
            // Applies only outside admin mode, to other users who have a camera.
            if (userInfo.userID != UserStatus.mMyUserID && !UserStatus.bAdminMode && (userInfo.status & UserStatus.ST_HAVE_CAMERA) != 0) {
                if (userInfo.type == 9) {// 跳过类型为9的用户
                    continue;
                }
                // Channel 0 is used unless the user has at least two capture entries. In that case
                // the channel comes from entry 1.
                int nChannel = 0;
                if (userInfo.getCapCount() >= 2) {
                    nChannel = ((UserList.VideoShowInfo) userInfo.getCapArray().get(1)).getChannel();
                }
                // isShowing1 makes sure the call happens at most once per user while the flag
                // stays true.
                if (!userInfo.isShowing1 && m_roomtype == 0 && !m_firstIsAdmin) {
                    nativeOpenCloseVideo(userInfo.userID, nChannel);
                    userInfo.isShowing1 = true;

                }
            }
        }
    }

    public void SpeakOpen() {
        // Icon and flag change before message 1024 is posted, so the handler sees the new state
        // when it runs later on its looper.
        m_imageViewspeak.setImageResource(R.drawable.imm_btn_click_menu9);
        is_speak_open = true;
        Message msg = AppMessage.GetMessage(mHandler, 1024);
        mHandler.sendMessage(msg);
    }

    //麦克风
    public void SpeakClose() {
        m_imageViewspeak.setImageResource(R.drawable.imm_btn_click_menu1);
        is_speak_open = false;
        Message msg = AppMessage.GetMessage(mHandler, 1024);
        mHandler.sendMessage(msg);
    }

    public void Setlay_EwbScr() {
        SetEWb_layout_Normal();
        m_imageView1.setVisibility(View.GONE);
        m_imageView2.setVisibility(View.GONE);
        m_imageView3.setVisibility(View.GONE);
        FrameLayout.LayoutParams param = mParamSet.fpm_minEncVideo();

        // mLayoutState 1 marks the whiteboard full-screen layout. Only the first switch moves
        // every overlay. Later calls only resize the video slots and the whiteboard.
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
            mLayoutTop.setBackgroundColor(getResources().getColor(R.color.imm_black));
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
        // The first open remote slot whose channel is a desktop share gets the big screen. nPos is
        // valid only when findit is true.
        for (int i = 1; i < m_MySurfaceList.size(); i++) {
            if (m_MySurfaceList.get(i).isOpen() && isDshare(m_MySurfaceList.get(i).getnChannel())) {
                findit = true;
                nPos = i;
                break;
            }
        }
        // If no share is found, only the whiteboard and the scrolling notice change.
        if (findit) {
            // Fixed at four slots, so the list must have at least four entries however large
            // m_RcvVideoMaxCount is.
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

    public int GetIsShowIng() {
        // Returns 0 while the user map is not set. Otherwise it counts only other users marked as
        // showing.
        if (mUserList.m_usermap == null)
            return 0;
        int nShow = 0;
        for (UserList.UserInfo userInfo : mUserList.m_usermap.values()) {
            if (userInfo.userID != UserStatus.mMyUserID && userInfo.isShowing)
                nShow++;
        }
        return nShow;
    }

    @SuppressWarnings("unused")
    public static void SetSetnativeOpenCloseVideo(int wParam, int lParam) {

        // Message 1002 is posted only while m_isExit is true; otherwise the call is dropped.
        // mHandler must already be assigned.
        if (!m_isExit) {
            return;
        }
        Message msg = AppMessage.GetMessage(ActiveMeeting7Activity.mHandler, 1002, wParam, lParam);
        mHandler.sendMessage(msg);
    }
}
