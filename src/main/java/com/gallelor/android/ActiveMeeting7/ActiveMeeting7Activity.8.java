package com.gallelor.android.ActiveMeeting7;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.serenegiant.common.BaseActivity1;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.UVCCamera;
import com.gallelor.android.domain.UpdataInfo;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.LayoutParamSet;
import com.gallelor.android.util.MySurfaceCLS;
import com.gallelor.android.util.ScrollTextView;
import java.util.ArrayList;

public class  ActiveMeeting7Activity  extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener, CameraDialog.CameraDialogParent {
	
	public static ActiveMeeting7Activity       m_ActiveMeeting7Activity;	
	public static ArrayList<MySurfaceCLS>   m_MySurfaceList;
	public static VidEncWindow         vidEncWnd;     	 
	public static SurfaceEwb     	    surfaceEwb;  
	MainHandler            mMainHandler;
	
	public static String        mLocalFilePath;
	public static UserStatus   mUserStatus;
	public static UserList     mUserList;
	public static MainHandler  mHandler;
	public static boolean      m_UpLoadFile;
	public static boolean      m_NeedShare;
	public static boolean      m_ShowLay_EwbScr ;
	public static boolean      m_ShowMyVideoCloseBtn ;
	public static int          m_roomtype ;
	public static int          m_nShowMyVideoImg ;
	public static int          m_RcvVideoMaxCount;
	private static boolean     m_isStopVideoDoubleStream;
	public static int          m_cx,m_cy;
	public static int          m_cw,m_ch;
	public static int          max_video_id;	
	private static String      docUpoadFilePath; //视频转换文档路径
	public static boolean      m_isUsbCamera;
	public static boolean 		m_HaveUsbCamera ;
	public static boolean      m_isExit;
	
	LinearLayout layout_bottom = null;
	public LayoutParamSet  mParamSet = null;
	public  int            mLayoutState;  	 
    public   boolean       m_isFirstLogin ;
	public ImageView  m_imageView1;
	public ImageView  m_imageView2;
	public ImageView  m_imageView3;
	private LinearLayout lay_EwbScr;
	private LinearLayout lay_DefaultScr;
	private LinearLayout lay_chatText;
	long  m_vtime;
	public LinearLayout  m_imageViewwb_layout;
	Meeting_GridView_Dlg m_Meeting_GridView_Dlg;
	
	private static Boolean mbExpand;
	
	private ScrollTextView paomadeng_id;
	public int m_startx;
	UpdataInfo info;

	/**************************************************************************
	 * 功能：移动surface显示的位置
	 **************************************************************************/
	private void SetSurfaceIndex() {
		synchronized(this){
    	// Nothing is laid out unless m_isExit is true; otherwise the call returns before touching
    	// any view.
    	if(m_isExit == false){
    		return;
    	}		
   	    updateViewPosition(lay_EwbScr, mParamSet.fpm_minEncVideo());
		Display display = this.getWindowManager().getDefaultDisplay();    
		int scrwidth =  display.getWidth();    
	    int scrheight = display.getHeight(); 
		int video_num = getVideoCount();
		int haveFenPingVideoState = 0;
		
		if(video_open_status == false){ 
			layoutVideoCliseScreen();
			return ;
		}
		
		updateViewPosition(lay_DefaultScr, mParamSet.fpm_minEncVideo());
		
		updateViewPosition(paomadeng_id, mParamSet.fpm_text_paomadeng(m_startx));
		// Rebuilt from the current display size so every position below follows the screen. The
		// three calls above still use the previous instance, so mParamSet must already be set
		// before the first call.
		mParamSet = new LayoutParamSet(scrwidth, scrheight,this);	
		mParamSet.SetHeightTop();
		
		updateViewPosition(layout_bottom, mParamSet.fpm_menu_layout());
		
		// Every surface and caption is first parked at the minimised position with rect -1, so any
		// surface the chosen layout does not place stays out of view. The loop also checks whether
		// max_video_id still belongs to a surface.
		for(int i = 0;i<m_MySurfaceList.size();i++){
		   updateViewPosition(m_MySurfaceList.get(i).m_mySurface, mParamSet.fpm_minEncVideo());
		   updateViewPosition(m_MySurfaceList.get(i).getM_ShowVideoInfo(), mParamSet.fpm_minEncVideo());
		   m_MySurfaceList.get(i).setM_mySurfaceRect(-1);
		   if(m_MySurfaceList.get(i).m_mySurface.getId() == max_video_id){
		       haveFenPingVideoState = 1;	
		   }
		}
		
		// Index 0 is always the local camera, so the list must never be empty here.
		updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, mParamSet.fpm_minEncVideo());
 
		// The split-screen video id is cleared when no surface has it any more.
		if(haveFenPingVideoState == 0){ 
			max_video_id = 0;
		}
		
		updateViewPosition(lay_EwbScr, mParamSet.fpm_minEncVideo());
		// Layout state 1 (share or whiteboard) overrides every video arrangement below.
		if(mLayoutState == 1){  //判断是共享还电子白板
            if(m_isStopVideoDoubleStream == true){
            	Setlay_DShare();
            }else{ 
               Setlay_EwbScr(); 
            }
			return;
		}
		
		// States 5, or a receive limit of 6 or 9, always use the split-screen layout, whatever
		// video_num is.
		if((mLayoutState == 5) || m_RcvVideoMaxCount == 6 || m_RcvVideoMaxCount == 9){
			layoutFenpingScreens(); //强制分平
			return;
		}
		
		if(mLayoutState == 0){ 
		layoutNormal(false);
		FrameLayout.LayoutParams leftLayoutPx[] = mParamSet.fpm_GetLayoutLeft();
		if(m_roomtype == 0){
           boolean isFind = false;

           // With no remote video, the own camera (or the whiteboard when it is hidden) takes slot
           // 0. On first login, message 1031 is posted once, 1000 ms later.
           if(video_num == 0){ 
        	   if(m_ShowMyVideoCloseBtn == true){
        		if(m_isUsbCamera){ 
          		     updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, leftLayoutPx[0]);
          		  }else{
          		     updateViewPosition(m_MySurfaceList.get(0).m_mySurface, leftLayoutPx[0]);
          		}
        		m_MySurfaceList.get(0).setM_mySurfaceRect(0);
        	    updateViewPosition(m_MySurfaceList.get(0).m_ShowVideoInfo, mParamSet.fpm_VideoText1());	  
        	 	   if(m_isFirstLogin){
        	 		  m_isFirstLogin = false;
        	 	      mHandler.sendEmptyMessageDelayed(1031, 1000);
        	 	   }
        	   }else{
        		   updateViewPosition(lay_EwbScr, leftLayoutPx[0]);
        	   }
           }else if(video_num == 1){
    		    // Starts at 1 because index 0 is the own camera. Only the first open remote is
    		    // placed.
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
        			  // The first open remote goes to slot 0 and the second to slot 2, then the
        			  // loop stops. Once a shared channel is seen, isFindBig stays true, so every
        			  // later surface also goes through the share variant.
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
                   m_imageView1.setVisibility(View.VISIBLE);
        			  boolean isFindBig = false;
        			  // Same as above, but with the own camera hidden the second remote takes slot
        			  // 1 with caption position 2.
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
    		       	  // isF marks the first remote, which goes to slot 0 and is skipped when
    		       	  // setting isFind. Example: three remotes land in slots 0, 2 and 3, and the
    		       	  // own camera goes to the bottom right.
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
    		       	
                      // The own camera is placed only after the loop.
                      SetMyVideoRightBottom();	
    		       }else{
    		       	  boolean   isFindBig = false;
    		       	  boolean   isF = false;
    			      // With the own camera hidden, three remotes land in slots 0, 1 and 2.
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
		// In the class layout the list must hold at least three surfaces. Only video_num 1 is
		// arranged here; shared channels are skipped.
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
   				  SetMyVideoLayout(mParamSet.width, mParamSet.height, 0, 0);
		   }
		}else{
		if(m_ShowMyVideoCloseBtn == true){
      		if(m_isUsbCamera){ 
      		   updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, leftLayoutPx[0]);
      		}else{
      		   updateViewPosition(m_MySurfaceList.get(0).m_mySurface, leftLayoutPx[0]);
      		}
      		
    		// The own camera takes slot 0 and the whiteboard takes slot 4.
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
          // The own camera is moved only while m_nShowMyVideoImg is 0. Its position is taken from
          // m_cx, m_cy, m_cw and m_ch relative to sw by sh.
          if(m_nShowMyVideoImg == 0){
        	 if(m_isUsbCamera){
            	 updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, mParamSet.GetRelative_position2(m_cx, m_cy, m_cw, m_ch,sw,sh, firstSurfaceIndex, lastSurfaceIndex));
                }else{
            	 updateViewPosition(m_MySurfaceList.get(0).m_mySurface, mParamSet.GetRelative_position2(m_cx, m_cy, m_cw ,m_ch,sw,sh, firstSurfaceIndex, lastSurfaceIndex));
                }
         }
    }    
    
    public void SetMyVideoRightBottom(){
        m_imageView1.setVisibility(View.VISIBLE);
 	    if(m_isUsbCamera){ 
 		     updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, mParamSet.fpm_left_botton_left_video());
 		}else{
 		     updateViewPosition(m_MySurfaceList.get(0).m_mySurface, mParamSet.fpm_left_botton_left_video());
 		}
	    m_MySurfaceList.get(0).setM_mySurfaceRect(1);
 		updateViewPosition(m_MySurfaceList.get(0).m_ShowVideoInfo, mParamSet.fpm_VideoText2());	
    }
    
    /**
     * szx picks the slot from leftLayoutPx and must be inside that array. visibled is stored as
     * the surface rect and picks caption position 1 to 4; any other value leaves the caption where
     * it is.
     */
    public  void SetOtherVideoFpm(int iindex ,int szx,int visibled,FrameLayout.LayoutParams leftLayoutPx[]){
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
    
    public  void SetOtherVideoFpmShare(int iindex ,int szx,int visibled,FrameLayout.LayoutParams leftLayoutPx[]){
    	// An iindex of 3 or more is ignored, so iindex+1 stays at most 3.
    	if(iindex >= 3){
    		return;
    	}
    	
    	updateViewPosition(m_MySurfaceList.get(iindex+1).m_mySurface, leftLayoutPx[szx]);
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
    
    public void SetuserRUN_COURSE()
	{
		boolean HaveRUN_COURSEMM = false;
		
		// This runs only under admin control.
		if(UserStatus.isAdminControl() == false){
			return ;
		}
		//查找除自己以外的老师或助教
		for (UserList.UserInfo info : mUserList.m_usermap.values()) {
			if(((info.status & UserStatus.ST_SPEAKER) == UserStatus.ST_SPEAKER) && (info.type != 1)){
				int type = info.type;
		    }
			
			// If any other user has type 1 or 3, the course is left to them and nothing is sent.
			if(((info.type == 3) || (info.type == 1)) && (info.userID != UserStatus.mMyUserID) ){
				HaveRUN_COURSEMM = true;
			}
	    }
		
		if(HaveRUN_COURSEMM == true){
			return;
		}
		
		//自己是老师或助教时开始讲课
		for (UserList.UserInfo info : mUserList.m_usermap.values()) {
		   // Otherwise the own user, if it has type 1 or 3, sets ST_ASSIS_RUN_COURSE. At most one
		   // status is sent.
		   if((info.userID == UserStatus.mMyUserID) && ((info.type == 1) || (info.type == 3))){
		      nativeUserStatus(info.userID, UserStatus.ST_ASSIS_RUN_COURSE, true);
		      break;
		   }
	    }
	}

	private void updateUserList()
	{
	
		if (m_Meeting_GridView_Dlg != null && m_Meeting_GridView_Dlg.isShowing()) {

			// The user list is refreshed at most once per 1000 ms. Calls inside that window
			// collapse into one pending 2007 message, because removeMessages runs before each send
			// so messages cannot pile up.
			if (System.currentTimeMillis() - m_vtime > 1000) {
				mHandler.removeMessages(2007);
				m_vtime = System.currentTimeMillis();
               m_Meeting_GridView_Dlg.updateUserList();

			} else {
				mHandler.removeMessages(2007);
				mHandler.sendEmptyMessageDelayed(2007, 1000);
			}

		}

	}   	
    
	public   void SetYunDuanZhuanHuan(String path,String strshow){
		docUpoadFilePath = path;
		m_UpLoadFile = true;
		// Message 1078 is posted after 500 ms even when path is null or empty.
		mMainHandler.sendEmptyMessageDelayed(1078, 500);
    	if(path != null && !path.equals("")){
    		m_UpLoadFile = true;
    		// The upload runs only for a non-empty path, and then strshow must not be null.
    		// getBytes uses the platform default charset.
    		nativeCGlobal_UploadFile_UploadOneFile(path.getBytes(),255,strshow.getBytes());
    	}
	    m_NeedShare = false;
	}
	
	public  void ShareFile(String curFile){ 
		
    	surfaceEwb.closeWeb(false);
    	surfaceEwb.mShareEwbJpg = true;
		
		//非主持人模式且没有发言人或管理员时，自己成为发言人
		if((UserStatus.bAdminMode==false) && (mUserList.HaveSpeakerOrAdmin() == false)){
    		nativeUserStatus(UserStatus.mMyUserID,UserStatus.ST_SPEAKER, true);
    	}	
		
		surfaceEwb.m_movesuofang = false;
		String str2 = mLocalFilePath + curFile;
		Log.i("ActiveMeeting", "ShareFile: file1:" +str2);    
		// A file already stored locally is shown at once. Otherwise its data is requested, and it
		// is not shown yet.
		if(surfaceEwb.fileIsExists(mLocalFilePath + curFile)){  
           Log.i("ActiveMeeting", "ShareFile: file:" +str2);    			
		   surfaceEwb.ViewJpgFile(mLocalFilePath  + curFile, true);
		}else{
		   nativeDownloadFile(curFile.getBytes(), 4);  //请求取得文件数据
		}
		surfaceEwb.snapToDestination(0);
    	// This must be set before SetSurfaceIndex so the relayout takes the share/whiteboard
    	// branch.
    	mLayoutState = 1;	
		SetSurfaceIndex();
	}
	
	public boolean all_menu_electronic_hands;
	public LinearLayout imm_all_menu_attendees_layout;
	public LinearLayout imm_all_menu_voicetospeak_layout;
	public LinearLayout imm_all_menu_setting_layout;
	public LinearLayout imm_all_menu_camara_change_layout;
	public LinearLayout imm_all_menu_video_controll_layout;
	public LinearLayout imm_all_menu_fenping_layout;
	public LinearLayout imm_all_menu_hangup_layout;
	public LinearLayout imm_all_menu_video_model_layout;
	public LinearLayout imm_all_menu_document_layout;
    public boolean video_open_status;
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
					// The flag flips only when the status was sent, so it stays in step with the
					// last SetHandup value.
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
            // The whiteboard toggle is ignored while a share layout is active, but the relayout
            // message is still sent.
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
			// mbExpand must be set before this, since ! unboxes it.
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
				// preview is restored.
				if((m_isUsbCamera == false) && (mUVCCamera == null)){
                   CameraDialog.showDialog(this);
				}else if(mUVCCamera != null){
  		              stopCapture();
  					  mUVCCamera.destroy();
  					  mUVCCamera = null;
                      mCaptureState = 0;
  		              m_isUsbCamera = false;
  	                  vidEncWnd.StartPreview();
  	                  m_ActiveMeeting7Activity.OnCheckCameraStatus(true);
                }
			}else{
				showToolbar(true);
				// Without a USB camera, the built-in cameras are switched.
				vidEncWnd.changeCamera();
			}
		} else if (id == R.id.imm_all_menu_video_controll_layout) {
			showToolbar(true);
			OpenCloseAllVideo();
		} else if (id == R.id.imm_all_menu_video_model_layout) {
			ChangeVideoModel();
		} else if (id == R.id.imm_all_menu_document_layout) {
			showDocumentDialog();
		}
	}
	    
	    private UVCCamera           mUVCCamera;
	    private int                 mCaptureState ;
	
}
