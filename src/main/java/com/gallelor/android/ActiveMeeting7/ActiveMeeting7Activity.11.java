package com.gallelor.android.ActiveMeeting7;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.com.lanrator.utils.AppMessage;

import com.serenegiant.common.BaseActivity1;
import com.serenegiant.usb.CameraDialog;
import com.gallelor.android.domain.UpdataInfo;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.MySurfaceCLS;
import java.util.ArrayList;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener, CameraDialog.CameraDialogParent
{
	
	static int       nErrorCode;
    public static UserStatus mUserStatus;
	public static ClassList mClassList;
	public static UserList mUserList;
	
	public static int m_MaxBandWidth;
	public static int m_roomtype;
	public static int m_nShowMyVideoImg;
	public static int nMouldWidth;
	public static int nMouldHeight;
	public static int m_cx;
	public static int m_cy;
	public static int m_cw;
	public static int m_ch;
	public static int m_nCurStreamID;
	public static String m_strCNT_LiveUpdateUrl;
	public static boolean m_isExit;
	private static String rcvText;
	
	private static int nUpLostRate;
	private static int nUpRealLostRate;
	private static int nUpRestoreLostRate;
	private static int nDownLostRate;
	private static int nDownRealLostRate;
	private static int nDownRestoreLostRate;
	
	private static int sendFileSrcID;
	private static String sendFileName;
	private static int sendFileSize;
	private static int fileType;
	
	public static MainHandler mHandler;
	
	public static LocalHelper localHelper;
	public static String mRoomName;
	
	public static SurfaceEwb surfaceEwb;
	
	public static boolean isLogined;
	private static String mStrRcvText;
	public static boolean isInput;
	
	public static int CNTS_LoginFailed;
	public static int CNTS_LoginInit;
	public static int CNTS_UserLogin;
	public static int CNTS_UserLogout;
	public static int CNTS_UserStatus;
	public static int CNTS_StartVoice;
	public static int CNTS_StopVoice;
	public static int CNTS_EWBPage;
	public static int CNTS_EWBFileDown;
	public static int CNTS_ClassStatus;
	public static int CNTS_HtmlText;
	public static int CNTS_RoomList;
	public static int CNTS_VideoCast;
	public static int CNTS_USERLIST;
	public static int CNTS_USER_OTHER_STATUS;
	public static int CNTS_RoomName;
	public static int CNTS_ScreenCast;
	public static int CNTS_KICKOUT;
	public static int CNTS_CALLPHONE;
	public static int CNTS_CALLPHONETIMEOUT;
	public static int CNTS_CALLPHONEDOWNGKFAILURE;
	public static int CNTS_CALLPHONEGETGKFAILURE;
	public static int CNTS_CALLLOSTPACK;
	public static int CNTS_CALLLOSTPACK_INDEX;
	public static int CNTS_CALLMYVIDEOLENGTH;
	public static int CNTS_CALLCALCVOLUME;
	public static int CNTS_CNT_PopWinShow;
	public static int CNT_SEND_FILE;
	public static int CNTS_JsonCmd;
	public static int CNTS_CNT_UploadCallbackstatus;
	public static int CNTS_CNT_RequestEWbDataAll;
	public static int CNTS_CombineStreamInfo;
	public static int CNTS_BandwidthChanged;
	
	UpdataInfo info;
	
	
 public static class StreamIDCls{
        	
        	public int m_StreamID = 0;
        	public int m_StreamWidth = 0;
        	public int m_StreamHeight = 0;
        	public int m_StreamnBandwidth = 0;
        }
    public static ArrayList<MySurfaceCLS> m_MySurfaceList;
    public static ArrayList<StreamIDCls> m_StreamIDclsList;
       
    public static void callbackStatus(byte[] pData, int cbData, int wCmdID ) {
        if( !m_isExit ){
        	return ;
        }
        if( wCmdID == CNTS_LoginInit ){
        	Message msg = AppMessage.GetMessage(mHandler, 1016);
	         mHandler.sendMessage(msg);
        	
        	 byte[] bs = new byte[4];
             System.arraycopy(pData, 0, bs, 0, bs.length);
             UserStatus.mMyUserID = UDPServer.toIntegerLE(bs);
             isInput = true;
             
             System.arraycopy(pData, 4, bs, 0, bs.length);
             m_roomtype = UDPServer.toIntegerLE(bs);
             
             System.arraycopy(pData, 8, bs, 0, bs.length);
             m_MaxBandWidth = UDPServer.toIntegerLE(bs);
             Message mag = AppMessage.GetMessage(Login1Activity.myHandler, 1070);
           	 Login1Activity.myHandler.sendMessage(mag);
        }else if( wCmdID == CNTS_CNT_UploadCallbackstatus) {
        				
        			{
        				try{
        	               int nCurPage = 0;
        	               int nTotalPage = 0;
        	               int nConvertRes = 0;
        	               int nConvertStatus = 0;
        	               int nStatus = 0;
	        		       byte[] bs = new byte[4];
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
				 
				            if (nStatus == 0x02 || nStatus == 0x05) {
				            	Message msg = AppMessage.GetMessage(ActiveMeeting7Activity.mHandler, 1079);
				            	Bundle b = new Bundle();
				            	b.putInt("status", nStatus);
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
        }else if( wCmdID == 31 )
        {
        	 if( cbData < 0 || cbData > pData.length ){
        		 return;
        	 }
        	 byte[] bs = new byte[cbData];
	         System.arraycopy(pData, 0, bs, 0, bs.length);
	         m_strCNT_LiveUpdateUrl = new String(bs);
        	SetLiveUpdateUrl();
        	Message msg = AppMessage.GetMessage(mHandler, 1013);
	         mHandler.sendMessage(msg);
			
	          return;
        }
        else if( wCmdID== 149 )
        {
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
	         
	         if( nPacketLen < 6 || nPacketLen - 6 > pData.length - 30 ){
	        	 return;
	         }
	         if( videoDecIndex < -1 || videoDecIndex + 1 >= m_MySurfaceList.size() ){
	        	 return;
	         }
	         MySurfaceCLS mySurface = m_MySurfaceList.get(videoDecIndex+1);
	         if( mySurface.m_VidDecWindow!=null){
	         mySurface.m_VidDecWindow.onRcvH264Data(Nstamp, nCount, nFBPs, nStreamLen, nWidth, nHeight, pData, 30, nPacketLen-6);
	         }
	         
        }else if(wCmdID == CNTS_LoginFailed)
        {
        	if( !isLogined ){
        	   byte[] bs = new byte[4];
               System.arraycopy(pData, 0, bs, 0, bs.length);
               int nResult = UDPServer.toIntegerLE(bs);
               Message msg = AppMessage.GetMessage(Login1Activity.myHandler, 1071,nResult);
	           Login1Activity.myHandler.sendMessage(msg);
        	}
        	else{
        		Message msg = AppMessage.GetMessage(mHandler, 1017);
        		mHandler.sendMessage(msg);
        		if( cbData > 0 ){
        		    nErrorCode = pData[0];
        		}
        	}
        	return;
        }else if(wCmdID == CNTS_KICKOUT)
        {
     		Message msg = AppMessage.GetMessage(mHandler, 1018);
     		mHandler.sendMessage(msg);
     		return;
        }else if( wCmdID == CNTS_CALLLOSTPACK){

        	try{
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
        	Message msg = AppMessage.GetMessage(mHandler, 1023);
        	mHandler.sendMessage(msg);
        	
        	return;
        }else if( wCmdID == CNTS_CALLMYVIDEOLENGTH ){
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
            	 Message msg = AppMessage.GetMessage(mHandler, 1012);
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
             	if (newbandwidth == 0x01 ) {
                             // new bandwidth ratio
             		System.arraycopy(pData, 1, bs, 0,bs.length);
               	    int bandwidthRadio = UDPServer.tobyte(bs);
             	}else {
                             // new bandwidth kbps
             		byte[] bdwidth = new byte[4];
             		System.arraycopy(pData, 1, bdwidth, 0,bdwidth.length);
            	    int bandwidth = UDPServer.toIntegerLE(bdwidth);
            	    Message msg = AppMessage.GetMessage(mHandler, 1015,bandwidth);
	                 mHandler.sendMessage(msg);
             	}
        	}catch(Exception e )
        	{
        		Log.e("ActiveMeeting", "CNTS_BandwidthChanged error");
        	}
        	
        	
        }else if( wCmdID == CNTS_CNT_PopWinShow ){
        	
        	try{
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
                 		if( nShowMode != 0 ){
                 			continue;
                 		}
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
             	if(nShowMode!=m_nShowMyVideoImg ){
             		m_nShowMyVideoImg=nShowMode;
             		SetMessageSurfaceIndex();
             	}
        	}catch(Exception e)
        	{
        		
        	}
        	return;
        }else   if(wCmdID == CNTS_CALLCALCVOLUME){
        	try{
	               byte[] bs = new byte[4];
	               System.arraycopy(pData, 0, bs, 0, bs.length);
	               int uid = UDPServer.toIntegerLE(bs);

	               System.arraycopy(pData, 4, bs, 0, bs.length);

        	}catch( Exception e ){
        		
        	}
        	return;
        } else if( wCmdID == CNTS_CALLLOSTPACK_INDEX ){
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
        	Meeting_GridView_Dlg.closeProgressDialog();
        	byte[] bs = new byte[4];
            System.arraycopy(pData, 0, bs, 0, bs.length);
            int nResult = UDPServer.toIntegerLE(bs);
            if( nResult == 0 )
            {
            	Message msg = AppMessage.GetMessage(mHandler, 1021);
		         mHandler.sendMessage(msg);
            }else{
            	Message msg = AppMessage.GetMessage(mHandler, 1020);
		         mHandler.sendMessage(msg);
            }
            return;
        } else if(wCmdID == CNTS_CALLPHONEDOWNGKFAILURE ){
         	Meeting_GridView_Dlg.closeProgressDialog();
			Message msg = AppMessage.GetMessage(mHandler, 1020);
			mHandler.sendMessage(msg);
         	return;
         	
         }else if( wCmdID == CNTS_CALLPHONEGETGKFAILURE ){
         	Meeting_GridView_Dlg.closeProgressDialog();
			Message msg = AppMessage.GetMessage(mHandler, 1020);
			mHandler.sendMessage(msg);
         	return;
         }else if( wCmdID == CNTS_CALLPHONETIMEOUT ){
         	Meeting_GridView_Dlg.closeProgressDialog();
			Message msg = AppMessage.GetMessage(mHandler, 1020);
			mHandler.sendMessage(msg);
         	return;
         }else if(wCmdID == CNTS_StartVoice )
        {
        	
 		 	Message msg = AppMessage.GetMessage(mHandler, 1022);
  		 	mHandler.sendMessage(msg);
         	return;
        }else if( wCmdID == CNTS_StopVoice)
        {
        	
         	Message msg = AppMessage.GetMessage(mHandler, 1025);
      		mHandler.sendMessage(msg);
         	return;
        }
        else if( wCmdID == CNTS_EWBPage){
        	Message msg = AppMessage.GetMessage(mHandler, 1074,cbData);
        	msg.obj = pData;
      		mHandler.sendMessage(msg);
        	return;
        }else if( wCmdID == CNTS_ScreenCast)
        {
        	byte[] bs = new byte[4];
        	System.arraycopy(pData, 0, bs, 0, bs.length);
        	int nState = UDPServer.toIntegerLE(bs);
        	Message msg = AppMessage.GetMessage(mHandler, 1028,nState);
	         mHandler.sendMessage(msg);
        	return;
        }else if(wCmdID == CNTS_EWBFileDown )
        {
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
            byte srchType = pData[4+nLen];
            
            
            Log.d("ActiveMeeting","file download finish, file:"+strFilename+", type:"+srchType);
          
            if (srchType == 0 ){//send file
            sendFileName = strFilename;
            Message msg = AppMessage.GetMessage(mHandler, 1063);
	        mHandler.sendMessage(msg);
            }else if( srchType == 4 ){
            	Message msg = AppMessage.GetMessage(mHandler, 1073,strFilename);
		        mHandler.sendMessage(msg);
            }
            
        }else if( wCmdID == CNTS_UserStatus){
        	Log.d("CNTS_VideoCast", "CNTS_UserStatus:" + CNTS_UserStatus);
        	if( mUserStatus != null)
             mUserStatus.OnSetUserStatus(pData,cbData);
        }
        else if( wCmdID == CNTS_ClassStatus){
        	if( mUserStatus != null)
        	      mUserStatus.OnSetRoomStatus(pData,cbData);
        }
        else if( wCmdID == CNTS_HtmlText){
        	rcvText = new String(pData);
        	mStrRcvText += rcvText;
        	Message msg = AppMessage.GetMessage(mHandler, 1029);
	        mHandler.sendMessage(msg);
        }else if( wCmdID == CNTS_RoomList ){
        	mClassList.OnGetRoomListData(pData,cbData);
        	Message msg = AppMessage.GetMessage(mHandler, 1051);
    		mHandler.sendMessage(msg);
        }else if( wCmdID == CNTS_RoomName ){
        	if( cbData < 4 || cbData > pData.length ){
        		return;
        	}
        	byte[] bs = new byte[cbData];
            System.arraycopy(pData, 0, bs, 0, 4);
            int roomNameLen = UDPServer.toIntegerLE(bs);
            if( roomNameLen >0 && roomNameLen <= cbData - 4 ){
            	System.arraycopy(pData, 4, bs, 0, roomNameLen);
            	try {
					mRoomName = localHelper.getStringFromeServerString(bs, 0 , roomNameLen);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            Message msg = AppMessage.GetMessage(mHandler, 1052);
    		mHandler.sendMessage(msg);
        }
        else if(wCmdID == CNTS_VideoCast)
         {
        	 Log.d("CNTS_VideoCast", "CNTS_VideoCast:" + CNTS_VideoCast);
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
	         if( nstatus==1){
	        	 status=true;
	         }
	         else status=false;
	         
	         Message msg = AppMessage.GetMessage(mHandler, 1011);
	         Bundle mBundle = new Bundle();
	         mBundle.putInt("nChannel", nChannel);
	         mBundle.putBoolean("bStart", status);
	         mBundle.putInt("nSrcID" ,nVidOrAud);
	         mBundle.putInt("nVidDecodeIndex", videoDecodeIndex);
	         msg.setData(mBundle);
	       	 mHandler.sendMessage(msg);
	       	 if( nVidOrAud==-16 ){
	       		 if(status){
	       	         msg = AppMessage.GetMessage(mHandler, 1054,videoDecodeIndex);
		       		 mHandler.sendMessage(msg);
	       		 }else{
	       	         msg = AppMessage.GetMessage(mHandler, 1055,videoDecodeIndex);
		       		 mHandler.sendMessage(msg);
	       		 }
	       	 }else{
	       		    msg = AppMessage.GetMessage(mHandler, 1053,videoDecodeIndex);
	       		    mHandler.sendMessage(msg);
	       	 }
                           
         }else if(wCmdID == CNTS_USER_OTHER_STATUS){
                    	 
        	 
        	 UserList.UserOtherStatus mUserOtherStatus = mUserList.onUserOtherStatus(pData,cbData);
        	 if( mUserOtherStatus != null ){
        		 Message msg = AppMessage.GetMessage(mHandler, 1057,mUserOtherStatus);
     			 mHandler.sendMessage(msg);
        	 }
                    	 
         }else if( wCmdID == CNTS_USERLIST){
            Log.d("CNTS_VideoCast", "CNTS_USERLIST:" + CNTS_USERLIST);
                   
         }else if(wCmdID == CNTS_UserLogin)
         {
        	UserList.UserInfo userInfo = mUserList.onUserLogin(pData,cbData);
        	if( userInfo != null ){
        		 Message msg = AppMessage.GetMessage(mHandler, 1060,userInfo);
     			 mHandler.sendMessage(msg);
        	 }
                 
         }else if(wCmdID == CNTS_UserLogout)
         {	
        	 int uid = mUserList.onUserLogout(pData,cbData);
        	 if( uid != -1){
        		 Message msg = AppMessage.GetMessage(mHandler, 1061,uid);
      			 mHandler.sendMessage(msg);
        	 }               
         }else if(wCmdID == CNT_SEND_FILE){
        	 try{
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
	             if( fileType==0 ){
	            	Message msg = AppMessage.GetMessage(mHandler, 1062);
		        	mHandler.sendMessage(msg);
	             }
        	 }catch(Exception e ){
        		 
        	 }
         }else if(wCmdID == CNTS_CNT_RequestEWbDataAll ){
        	 try{
        	    byte[] bs = new byte[4];
        	    System.arraycopy(pData, 0, bs, 0, bs.length);
        	    int uid = UDPServer.toIntegerLE(bs);
        	    
        	    bs = new byte[1];
        	    System.arraycopy(pData, 4, bs, 0, bs.length);
        	    int nsCmd = UDPServer.tobyte(bs);
        	    Log.i("ActiveMeeting","CNTS_CNT_RequestEWbDataAll: uid"+uid+" nsCmd+"+nsCmd);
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
        		   byte[] bs = new byte[cbData-4];
	               System.arraycopy(pData, 4, bs, 0, bs.length);
	               String jsonString = new String(bs);
	               Message msg = AppMessage.GetMessage(mHandler, 2001,jsonString );
			       mHandler.sendMessage(msg);
        		 
        	 }catch(Exception e){
        		 
        	 }
         }else if( wCmdID == 0x21 ){
        	 try{
        	 Message msg = AppMessage.GetMessage(mHandler, 2002);
			 Bundle animationBundle = new Bundle();
			 byte[] bs = new byte[1];
             System.arraycopy(pData, 0, bs, 0, 1);
             int Show = UDPServer.tobyte(bs);
             
             animationBundle.putInt("Show", Show);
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
             
             bs = new byte[TextLen];
             System.arraycopy(pData, 23, bs, 0, TextLen);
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
}
