package com.gallelor.android.ActiveMeeting7;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanrator.utils.AppMessage;
import cn.com.lanrator.utils.HttpUtil;

import com.serenegiant.common.BaseActivity1;
import com.serenegiant.usb.CameraDialog;
import com.gallelor.android.dialog.DocumentServerList_Dlg;
import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.util.LayoutParamSet;
import com.gallelor.android.util.MySurfaceCLS;
import java.util.ArrayList;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener, CameraDialog.CameraDialogParent  {

	LayoutInflater inflater = null;
	FrameLayout mLayoutMain= null;
	FrameLayout mLayoutTop = null;

    public static ActiveMeeting7Activity m_ActiveMeeting7Activity;
    LinearLayout layout_bottom = null;
    public FrameLayout mFrameTop = null;

    public LayoutParamSet mParamSet = null;

    public int mLayoutState;
    private LinearLayout lay_EwbScr;
    private LinearLayout lay_chatText;
    private TextView m_lost_pack_1;
    private TextView m_lost_pack_2;
    private LinearLayout lay_Notepad;

    private TextView mTvlost_pack;
    private LinearLayout mBottomLayChat;

    public static int m_roomtype;
    public static int m_RcvVideoMaxCount; //最大接收视频个数
    public static boolean is_speak_open;
    public boolean all_menu_electronic_hands;
    TextView imm_all_menu_voicetospeak_text;
    public ConfigEntity configEntity;
    public static MainHandler mHandler;
    Dialog fenpingdlg;
    public static  int g_fenping;
    public static boolean m_ShowVideoInfo;
    public static ArrayList<MySurfaceCLS> m_MySurfaceList;


    public ImageView m_imageViewwb;
    public ImageView m_imageViewspeak;
    public boolean isShowEwbScr;

    Meeting_GridView_Dlg m_Meeting_GridView_Dlg;
    DocumentServerList_Dlg m_DocumentServerList_Dlg;

    public ImageView m_imageView1;
    public ImageView m_imageView2;
    public ImageView m_imageView3;

    public static Boolean mFlagAboveGingerbread;
    public static Boolean mFlagAboveGingerbread2;

    public boolean SetVoiceSpeak() {
        // Returns false without changing anything when the speaker is off and no wired headset is
        // plugged in.
        if (!is_speak_open && !isWiredHeadsetOn())//判断是否启动扬声器
            return false;

        // The speaker toggles when free-speak mode, admin control or speaker status allows it, or
        // when it is already open so it can always be closed; otherwise the button raises or
        // lowers the hand instead.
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
                imm_all_menu_voicetospeak_text.setText(R.string.imm_all_menu_voicetospeak_close);

                is_speak_open = true;
                m_imageViewspeak.setImageResource(R.drawable.imm_btn_click_menu9);
            }
          
            // Message 1024 is posted after every speaker toggle, whichever way it went.
            Message msg = AppMessage.GetMessage(mHandler,1024);
            mHandler.sendMessage(msg);
            return true;
        } else {
            // Raising the hand forces is_speak_open to false and reports ST_HANDUP true; pressing
            // again withdraws it with false.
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

    public void Setall_menu_fenping() {
        // Layout switching is refused while the receive limit is 6 or 9 videos.
        if (m_RcvVideoMaxCount == 6 ||
                m_RcvVideoMaxCount == 9) {
            Toast.makeText(m_ActiveMeeting7Activity, "当前模式，无法切换布局",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        boolean flag = false;
        // Index 0 is skipped because it holds the local camera view; flag is set only when some
        // other surface is open and is not a shared-document channel.
        for (int i = 1; i < m_MySurfaceList.size(); i ++) {
            if (m_MySurfaceList.get(i).isOpen()&&!isDshare(m_MySurfaceList.get(i).getnChannel()))
            {
                flag = true;
                break;
            }
        }

        showToolbar(true);

        if (m_roomtype == 0)
        {
            if (flag)
            {
                // g_fenping is static, so the cycle position survives across activity instances.
                // With a remote video it steps 0→1→2→0 and maps to layout states 0, 5 and 1; for
                // example, g_fenping 2 becomes 3 % 3 = 0, giving state 0.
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
                // Without a remote video only states 0 and 1 alternate; a leftover g_fenping of 2
                // becomes 3 % 2 = 1, giving state 1.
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
            // Other room types only toggle between states 0 and 1, and only when surfaces 1 and 2
            // are both open; the list must hold at least three entries.
            if (m_MySurfaceList.get(1).isOpen() && m_MySurfaceList.get(2).isOpen()) {
                if (mLayoutState == 1)
                    mLayoutState = 0;
                else
                    mLayoutState = 1;
                SetMessageSurfaceIndex();
            }
        }

    }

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

    /**
     * The first call builds the panel at 45% of the display width and full height on the right;
     * for example, a 1920-pixel-wide display gives 864 pixels. Later calls reuse it and refresh
     * the user list after showing it.
     */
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
             // Unlike the user panel, this list is refreshed before the dialog is shown.
             m_DocumentServerList_Dlg.updateList();
             m_DocumentServerList_Dlg.show();

         }
    }

    public void updateStatus(final int nPeerID,final int nDshareID, final int nStatus, final String szMes) {

        // Only valid after showDocumentDialog has created the dialog; before that
        // m_DocumentServerList_Dlg is null.
        m_DocumentServerList_Dlg.updateStatus(nPeerID,nDshareID,nStatus,szMes);
    }

    private void notifyVideoCast(int sel) {
        // sel is zero-based over remote videos, so it is shifted by one past the local surface at
        // index 0. Both flags are Boolean and are unboxed here, so they must be set before this
        // runs.
        if (!mFlagAboveGingerbread2) {
            if (mFlagAboveGingerbread) {
                m_MySurfaceList.get(sel + 1).m_videoRender.refresh();
            } else {
                m_MySurfaceList.get(sel + 1).m_VidDecWindow.refresh();
            }
        }
    }

    public void SetInfoShow()
    {
        // The loops touch entries 0 to m_RcvVideoMaxCount, so the list must hold at least
        // m_RcvVideoMaxCount + 1 surfaces.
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

    private void refreshUI() {
       
        SetattendeesImage();

        // Toggles the bottom menu: a hidden bar is shown through showReturnMenuBtn, and a visible
        // bar is hidden.
        if (layout_bottom.getVisibility() == View.GONE)
            showReturnMenuBtn(false);
        else
        {
            SetInfoShow();
            layout_bottom.setVisibility(View.GONE);
            SetInfoShow();
        }
        // Only layout states 0 and 1 re-index surfaces here.
        switch (mLayoutState) {
            case 0:
            case 1:
                SetMessageSurfaceIndex();
                break;
        }

    }


	public void layoutNormal(boolean dowloadorremuser)
	{
		FrameLayout.LayoutParams lp = mParamSet.fpm_minEncVideo();
		updateViewPosition(lay_EwbScr, lp);
		 // All surfaces collapse to the minimal encoder-video size with their rect reset to -1
		 // before the fixed views are placed.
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

         // The three corner image views are placed and then hidden; other layouts show them.
         m_imageView1.setVisibility(View.GONE);
         m_imageView2.setVisibility(View.GONE);
         m_imageView3.setVisibility(View.GONE);

		if (dowloadorremuser)
			showReturnMenuBtn(false);
        mLayoutTop.setBackgroundColor(getResources().getColor(R.color.imm_black));
	}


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

        // States 5 and 1 keep their current surface order.
        if (mLayoutState != 5 && mLayoutState != 1) {
            SetMessageSurfaceIndex();
        }

        // Pending 1076 messages are removed first and then re-posted, so repeated calls restart
        // one 8-second timer instead of stacking several.
        mHandler.sendEmptyMessageDelayed(1076, 8 * 1000);

    }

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
            mHandler.sendEmptyMessageDelayed(1076, 100);
            return;
        }

        // Reached when the bar was just shown, or was visible and btn is true; both restart the
        // 8-second timer.
        mHandler.sendEmptyMessageDelayed(1076, 8 * 1000);

    }

    public void IsHasNetwork() {
        // Without a network the label reads "no network" and message 1017 is posted; nothing else
        // is done.
        if (!HttpUtil.hasNetwork(m_ActiveMeeting7Activity))
        {
            mTvlost_pack.setText("无网络");
            Message msg1 = AppMessage.GetMessage(mHandler, 1017);
            mHandler.sendMessage(msg1);
            return ;
        }
    }


    public void layoutViewlay_EwbScr() {
        // Flips the whiteboard icon and flag, then re-indexes surfaces so the new state takes
        // effect.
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

    public int getVideoCount()// 获取当前可见视频画面数
    {
        int viewcount = 0;
        // Counts open surfaces from index 1 and leaves out shared-document channels; for example,
        // three open surfaces with one shared channel give 2.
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

    public void layoutFenpingScreens() {
        int viewcount = getVideoCount();

        // Every surface and its info label is first parked at the minimal encoder-video size with
        // its rect reset to -1, so only the views placed below become visible.
        for (int i = 0; i < m_MySurfaceList.size(); i++) {
            updateViewPosition(m_MySurfaceList.get(i).m_mySurface, mParamSet.fpm_minEncVideo());
            updateViewPosition(m_MySurfaceList.get(i).m_ShowVideoInfo, mParamSet.fpm_minEncVideo());
            m_MySurfaceList.get(i).setM_mySurfaceRect(-1);
        }

        updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, mParamSet.fpm_minEncVideo());
        updateViewPosition(lay_EwbScr, mParamSet.fpm_minEncVideo());

        if (m_roomtype == 1)
        {

            if (viewcount == 1)
            {

                // A single remote video is given the main video area, with its info label above
                // it.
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
                // Two videos always use slots 1 and 2, which assumes those are the open ones.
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
            SetThreeScreens(viewcount);
        }
        // State 5 is set after positioning whatever the room type or count; showReturnMenuBtn then
        // skips re-indexing surfaces.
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

}
