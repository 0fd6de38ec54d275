package com.gallelor.android.ActiveMeeting7;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.lanrator.utils.AppMessage;
import cn.com.lanrator.utils.SpUtil;

import com.serenegiant.common.BaseActivity1;
import com.serenegiant.usb.CameraDialog;
import com.gallelor.android.dialog.DocumentServerList_Dlg;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.LayoutParamSet;
import com.gallelor.android.util.MySurfaceCLS;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import org.json.JSONObject;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener, CameraDialog.CameraDialogParent {

	static ByteBuffer bmpBufferScreen;
	static public ArrayList<MySurfaceCLS> m_MySurfaceList;
	static byte[] mPixelScreen;
	static public ArrayList<PixelVideoCls> mPixelVideoList;
	static AudioRecPlay audio;

	public static MainHandler mHandler;
	public  static Boolean mFlagAboveGingerbread, mFlagAboveGingerbread2;
	public static SurfaceEwb surfaceEwb;
	public static VidEncWindow vidEncWnd;

	//Screen
	static VidDecWindow1 screenDecWnd;
	static int SCR_MODE_SCR;
	static int mCurScreenMode;
	
	
	public static String m_roomid = "";
	public static boolean m_UpLoadFile;
	public static boolean m_NeedShare;
	public static boolean m_ShowLay_EwbScr;
	public static boolean m_ShowMyVideoCloseBtn;
	public static boolean m_ShowVideoInfo;
	public static int m_RcvVideoMaxCount; 
	public static String m_strCNT_LiveUpdateUrl;
	public static JSONObject docUploadJson;
	private static String docUpoadFilePath;
	
	//usb camera
	public static boolean m_isUsbCamera = false;

	private LinearLayout lay_EwbScr;
	private LinearLayout lay_DefaultScr;

	
	public LayoutParamSet mParamSet = null;

	public static boolean m_isExit = false;

	

	// EWB callback types
	static public int CNTS_EWBPage;
	static public int CNTS_EWBFileDown;
	static public int CNTS_CNT_UploadCallback;
    private static String sendFileName;
    
    public ImageView m_imageView1;
    public ImageView m_imageView2;
    public ImageView m_imageView3;
    
    
    
    
public void SetThreeScreens(int m_CurImgPos)
{
	int cnt = 0; 
	if(ActiveMeeting7Activity.m_ShowMyVideoCloseBtn)
	{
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
			case 1:
				updateViewPosition(m_MySurfaceList.get(0).m_ShowVideoInfo, mParamSet.fpm_VideoText2_1());	
				if(m_isUsbCamera){
					updateViewPosition(m_MySurfaceList.get(0).mUVCCameraView, mParamSet.fpm_twolay_left());
				}
				else{
					updateViewPosition(m_MySurfaceList.get(0).m_mySurface, mParamSet.fpm_twolay_left());	
				}	
				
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
			updateViewPosition(m_MySurfaceList.get(0).m_mySurface, mParamSet.fpm_minEncVideo());
			
			switch (m_CurImgPos)
			{	
			case 0:
				updateViewPosition(lay_EwbScr, mParamSet.fpm_myvideo());
				break;
			case 1:
		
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

public void layoutInScreen(View childFullView, View showBigView) 
{
	updateViewPosition(showBigView, mParamSet.fpm_match_parent());
	floatingView(childFullView);
}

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
		if (m_MySurfaceList.get(i).isOpen() && m_MySurfaceList.get(i).m_nChannel != 100 && m_MySurfaceList.get(i).m_nChannel != 110) 
		{
			nativeOpenCloseVideo(m_MySurfaceList.get(i).m_nSrcID, m_MySurfaceList.get(i).m_nChannel);
			m_MySurfaceList.get(i).setOpen(false);
			m_MySurfaceList.get(i).m_allClose = true;
		}
	}
	
	nativeSetStopVideoCast(m_MySurfaceList.get(0).m_nSrcID, 0);
	vidEncWnd.StopPreview();
	OnCheckCameraStatus(false);
	
	m_imageView1.setVisibility(View.GONE);
	m_imageView2.setVisibility(View.GONE);
	m_imageView3.setVisibility(View.GONE);

	updateViewPosition(lay_EwbScr, mParamSet.fpm_minEncVideo());
	updateViewPosition(lay_DefaultScr, mParamSet.fpm_EwbScr());
}

public static String getVersionInfo()
{
    return Build.MODEL + " " + versionName;
}

private static String versionName;

public static SharedPreferences sp;



static public void callbackVocData(byte[] buffer, int wavLenth )
{
	if(!m_isExit) return;
	if(wavLenth > 0 && audio != null ) 
	{
		audio.playBuffer(buffer, wavLenth);
	}
}

public void  SetcallbackScrData(int wSize, int hSize)
{
	int result = screenDecWnd.SetBitmapSize(wSize, hSize);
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
		mPixelScreen = new byte[wSize*hSize*2];	
		bmpBufferScreen = ByteBuffer.wrap(mPixelScreen);
		nativeSetVideoBuffer(mPixelScreen, wSize, hSize, 10);
	}

}



static public void callbackScrData(int wSize, int hSize)
{
	if(!m_isExit) return;
	if(wSize > 1920 || hSize > 1080 || screenDecWnd == null ) 
	return;

	Message msg = AppMessage.GetMessage(mHandler, 1009,  wSize, hSize);
	mHandler.sendMessage(msg);
}

public void SetcallbackVideoData(int wSize, int hSize, int nVidIndex) 
{
	if (nVidIndex < 0 || nVidIndex >= m_RcvVideoMaxCount)
		return;

	if(mFlagAboveGingerbread2 == true) 
	{
		return;
	}	
	else if(mFlagAboveGingerbread == true)
	{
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
		if(mPixelVideoList.get(nVidIndex).bmpBufferVideo != null && mPixelVideoList.get(nVidIndex).PixelVideo.length == wSize*hSize*2  && result != 1)
		{
			synchronized (m_MySurfaceList.get(nVidIndex+1).m_VidDecWindow.VideoBit) {
				mPixelVideoList.get(nVidIndex).bmpBufferVideo.position(0);			
				m_MySurfaceList.get(nVidIndex+1).m_VidDecWindow.VideoBit.copyPixelsFromBuffer(mPixelVideoList.get(nVidIndex).bmpBufferVideo);
			}
		}
		else
		{				
			mPixelVideoList.get(nVidIndex).PixelVideo = new byte[wSize*hSize*2];	
			mPixelVideoList.get(nVidIndex).bmpBufferVideo = ByteBuffer.wrap(mPixelVideoList.get(nVidIndex).PixelVideo);	
			nativeSetVideoBuffer(mPixelVideoList.get(nVidIndex).PixelVideo, wSize, hSize, nVidIndex);
		}
	}
}

static public  void callbackVideoData(int wSize, int hSize, int nVidIndex)
{	
	if(!m_isExit) return;

	Message _msg = AppMessage.GetMessage(mHandler, 1008, Integer.valueOf(wSize), hSize, nVidIndex);
	mHandler.sendMessage(_msg);
}

 
static public void callbackEWBData(byte[] mParam, int wParam, int lParam)
{
	if(!m_isExit) return;

	if (lParam==CNTS_EWBPage) 
	{
		Message msg = AppMessage.GetMessage(mHandler, 1074, wParam);
		msg.obj = mParam;
		mHandler.sendMessage(msg);   	
	}
	else if (lParam==CNTS_EWBFileDown) {
		byte [] intByte = new byte[4];

		// length-prefixed string followed by a return code byte
		System.arraycopy(mParam, 0, intByte, 0, 4);
		int srclen = UDPServer.toIntegerLE(intByte);
		byte [] srcval = new byte[srclen];
		System.arraycopy(mParam, 4, srcval, 0, srclen);
		String ssrc = new String(srcval);

		byte nRetCode = mParam[4 + srclen];

		if (nRetCode==0) {
			sendFileName = ssrc;
			Message msg = AppMessage.GetMessage(mHandler, 1063);
			mHandler.sendMessage(msg);	
		}
		else if (nRetCode==4) {
			Message msg = AppMessage.GetMessage(mHandler, 1073, ssrc);
			mHandler.sendMessage(msg);
		}
	}

	else if(lParam==CNTS_CNT_UploadCallback)
	{
		try
		{
			// layout: file name, upload name, run type, status, file length (little-endian length prefixes)
	        byte[] intByte = new byte[4];                          	 	    
	        System.arraycopy(mParam, 0, intByte, 0, 4);         	
	        int srclen2 = UDPServer.toIntegerLE(intByte);
	        byte[] srcval2 = new byte[srclen2];
	        System.arraycopy(mParam, 4, srcval2, 0, srclen2);   	
	        int pSourcLen = srclen2 + 4;
	        
	        String szFileName = new String(srcval2);

			byte[] intByte2 = new byte[4];
			System.arraycopy(mParam, pSourcLen, intByte2, 0, 4);
			int srclen3 = UDPServer.toIntegerLE(intByte2);
			byte[] srcval3 = new byte[srclen3];
			System.arraycopy(mParam, pSourcLen + 4, srcval3,
					0, srclen3);
			int pSourcLen2 = pSourcLen + srclen3 + 4;
			
	        String szUploadName = new String(srcval3);
	        
	        byte[] intByte3 = new byte[4];    
			System.arraycopy(mParam, pSourcLen2, intByte3, 0, 4);
			int nRunType = UDPServer.toIntegerLE(intByte3);
			int out2plen = pSourcLen2 + 4;
			
			
	        byte[] intByte4 = new byte[4];    
			System.arraycopy(mParam, out2plen, intByte4, 0, 4);
			int nStatus = UDPServer.toIntegerLE(intByte4);
			out2plen += 4;
				

	        byte[] intByte5 = new byte[4];    
			System.arraycopy(mParam, out2plen, intByte5, 0, 4);
			int srclen5 = UDPServer.toIntegerLE(intByte5);
			byte[] srcval5 = new byte[srclen5];
			System.arraycopy(mParam, out2plen + 4, srcval5,
					0, srclen5);
			
	        String szFileLen = new String(srcval5);
	        
	        szUploadName = szUploadName.replace("\\", "/");
	        
	        Log.i("ActiveMeeting", "callbackEWBData 160 szFileName=" + szFileName + " szUploadName=" + szUploadName +  " nRunType=" + nRunType + " dwFileLen=" + szFileLen);
	        if(nStatus==0)
	        {
				if(!docUploadJson.has(m_roomid+""))
				{
					docUploadJson.put(m_roomid+"", new JSONObject());
				}
				docUploadJson.getJSONObject(m_roomid+"").put(docUpoadFilePath, szUploadName);					
				SpUtil.setStringSharedPerference(sp, DocumentServerList_Dlg.SPDOCINFO, docUploadJson.toString());
				Message msg = AppMessage.GetMessage(mHandler, 1079);
				Bundle data = new Bundle();
				data.putInt("status", 3);
				data.putInt("percentage", 0);
				msg.setData(data);
				mHandler.sendMessage(msg);
	        	
	        }else
	        {
	        	Message msg = AppMessage.GetMessage(mHandler, 1079);
				Bundle data = new Bundle();
				data.putInt("status", 4);
				data.putInt("percentage", 0);
				msg.setData(data);
				mHandler.sendMessage(msg);
	        	
	    		m_NeedShare = true;
	        }
				                 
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
			int a01 = m_strCNT_LiveUpdateUrl.indexOf("|");
			int a02 = m_strCNT_LiveUpdateUrl.lastIndexOf("|");
			String sf = m_strCNT_LiveUpdateUrl.substring(a01, (a02 + 1));
			
			m_strCNT_LiveUpdateUrl = m_strCNT_LiveUpdateUrl.replace(sf, "CONST_SERVER");
			m_strCNT_LiveUpdateUrl = m_strCNT_LiveUpdateUrl.replace("|", "");			
			
			Log.i("", "strCNT_LiveUpdateUrl=" + m_strCNT_LiveUpdateUrl);		
		}		
	}
	catch (Exception e) 
	{
		e.printStackTrace();
	}

}

}
