package com.gallelor.android.ActiveMeeting7;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanrator.utils.AppMessage;

import com.serenegiant.common.BaseActivity1;
import com.serenegiant.usb.CameraDialog;
import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.domain.ConfigService;
import com.gallelor.android.domain.UpdataInfo;
import com.gallelor.android.util.LayoutParamSet;
import com.gallelor.android.util.MySurfaceCLS;
import com.gallelor.android.util.ScrollTextView;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener,View.OnClickListener, CameraDialog.CameraDialogParent {
	private static String sendFileName;
	private static int fileType;
	public static ArrayList<MySurfaceCLS> m_MySurfaceList;
	SettingDialog m_settingDialog;
	Timer timerpaomadeng_id=null;
	private String[] listSize;
	private String[] listrecording_equipment;
	public static int m_nCurStreamID;
	public ConfigEntity configEntity;
	public int m_startx;
	int m_displayWidth;
	int m_textLength;
	int m_RollRate;//滚动速率
	LayoutInflater inflater=null;
	Runnable _vcR;
	public LayoutParamSet mParamSet=null;
	/**
	 * Set to 1 while a share is shown and 0 when a share closes.
	 */
	public int mLayoutState;
	public static boolean m_ShowLay_EwbScr_change;//显示布局变换
	// 视频的最大接收数量
	public static int m_RcvVideoMaxCount;
	UpdataInfo info; 
	MainHandler mMainHandler;
	JsonBody jsonbody;
	private static boolean m_isStopVideoDoubleStream;
	private static boolean m_isStopVideoStream;
	public static ArrayList<StreamIDCls>  m_StreamIDclsList;
	/**
	 * A value of 1 makes the marquee close after m_ShowTime seconds.
	 */
	static int m_AutoClose;
	static int m_ShowTime;
	private static int sendFileSize;
	private static int sendFileSrcID;
	public static int m_ShowVideoIndex;
	String m_Downfilename;
	
    public class ViewSize
    {
		int width;
		int height;
    }
   	public class Video
   	{
       	int channel;
   		String name;
   		int width;
   		int height;
   		int bandwidth;
   		List<ViewSize> arr_size;
   	}
   	public class JsonBody
    {
   		String devname="";
   		int echo_suppression;
   		List<Video> arr_video;
    }
   
    /**
     * 打开或关闭接收视频窗口
     * @param channle
     * @param isShowing
     * @param srcId
     * @param index
     */
    public void SetCNTS_VideoCast (int channle,boolean isShowing, int srcId,int index)
    {
				// The native render data is cleared even when index is outside the range checked
				// below.
				if (!isShowing)//关闭
				{
					// 通知jni清除渲染数据
					nativeClearVideoItem(index);
				}

		if(index>=0&&index<m_RcvVideoMaxCount)
		{
			// Receive window i lives at list entry i+1, so the list must hold at least
			// m_RcvVideoMaxCount+1 entries for every accepted index.
			m_MySurfaceList.get(index+1).setnIndex(index);
			m_MySurfaceList.get(index+1).setOpen(isShowing);
			m_MySurfaceList.get(index+1).setM_nSrcID(srcId);
			m_MySurfaceList.get(index+1).setnChannel(channle);
		//设置解码流的状态
			if (mFlagAboveGingerbread2&&m_MySurfaceList.get(index+1).getM_GLRenderer()!=null) 
			{
				m_MySurfaceList.get(index+1).getM_GLRenderer().setOpen(isShowing);
			}else
			if (mFlagAboveGingerbread&&m_MySurfaceList.get(index+1).m_videoRender!=null) 
			{
				m_MySurfaceList.get(index+1).getM_videoRender().setOpen(isShowing);
			} else 
			if (m_MySurfaceList.get(index+1).m_VidDecWindow!=null)
			{
				m_MySurfaceList.get(index+1).getM_VidDecWindow().setOpen(isShowing);
			}
				
		}
		
		UserList.UserInfo user = mUserList.getUserById(srcId);
		if(user != null)
		{
			UserList.VideoShowInfo vi = user.findByChannel(channle);
			if(vi != null)
			{
				vi.setShowing(isShowing);
				user.isShowing = isShowing;
				Log.d("ActiveMeeting", "show "+user.isShowing);
			}
			else
				user.isShowing = isShowing;
		}
		SetMessageSurfaceIndex();	
    }
    public static void SetMessageSurfaceIndex()
    {
    	// This posts through the static mHandler, which must already be set.
    	Message message=AppMessage.GetMessage(mHandler, 1031);
		mHandler.sendMessage(message);  	
    }
    public void SetCNTS_VideoCast2 (int channel,boolean isShowing, int srcId,int index)
    {
    	// When a share closes and no user of type 3, 1 or 15 is present, srcId is granted
    	// ST_SPEAKER once for each user that is not type 3 or 1 and lacks ST_SPEAKER.
    	if(isShowing==false&&isDshare(channel))//关闭共享的时候,如果没有主持人，打开发言状态
    	{
    		mLayoutState=0;
    		boolean isChairman=false;
	    	for (UserList.UserInfo user : mUserList.m_usermap.values()) 
			{
				if(user.type==3||user.type==1||user.type==15)
				{
					isChairman=true;
					break;
				}
			}
			if(isChairman==false)
			{
				for (UserList.UserInfo user : mUserList.m_usermap.values()) 
				{
					if(user.type!=3&&user.type!=1&&(user.status&UserStatus.ST_SPEAKER) != UserStatus.ST_SPEAKER)
					{
						nativeUserStatus(srcId, UserStatus.ST_SPEAKER, false);
					}
				}				
			}
    	}
		if (!isShowing)//关闭
		{
			// 通知jni清除渲染数据
			nativeClearVideoItem(index);
		}
		if(index>=0)
		{
			// This variant accepts only indices 0 to 2, which map to list entries 1 to 3.
			if(index<3)
			{
				m_MySurfaceList.get(index+1).setnIndex(index);
				m_MySurfaceList.get(index+1).setOpen(isShowing);
				m_MySurfaceList.get(index+1).setM_nSrcID(srcId);
				m_MySurfaceList.get(index+1).setnChannel(channel);
			//设置解码流的状态
				if (mFlagAboveGingerbread2&&m_MySurfaceList.get(1).getM_GLRenderer()!=null) 
				{
					m_MySurfaceList.get(index+1).getM_GLRenderer().setOpen(isShowing);
				}else
				if (mFlagAboveGingerbread&&m_MySurfaceList.get(1).m_videoRender!=null) 
				{
					m_MySurfaceList.get(index+1).getM_videoRender().setOpen(isShowing);
				} else 
				if (m_MySurfaceList.get(1).m_VidDecWindow!=null)
				{
					m_MySurfaceList.get(index+1).getM_VidDecWindow().setOpen(isShowing);
				}
					
			}
		}
		
		UserList.UserInfo user = mUserList.getUserById(srcId);
		if(user != null)
		{
			UserList.VideoShowInfo vi = user.findByChannel(channel);
			if(vi != null)
			{
				vi.setShowing(isShowing);
				user.isShowing = isShowing;
			}
			else
				user.isShowing = isShowing;
		}
		if (isDshare(channel)) {
			// The own video stream is flagged as stopped only while this user is the one sharing.
			if (srcId == UserStatus.mMyUserID && isShowing) {
				m_isStopVideoStream = true;
			} else
				m_isStopVideoStream = false;

			m_isStopVideoDoubleStream = isShowing;
			if (isShowing) {
				mLayoutState = 1;// 共享显示
				// A key frame is requested so the share can be decoded without waiting for the
				// next one.
				nativeRequestKeyFrame(srcId, channel);
			}
		}
		SetMessageSurfaceIndex();	
    }
    public void SetToast(String message)
    {
    	Toast.makeText(ActiveMeeting7Activity.this, message, Toast.LENGTH_SHORT).show();
    }
    public void JsonParser(String uuid) {
		try {
			JSONObject   jsonobject=new JSONObject(uuid);//把字符串转成jsonobject对象
			String  cmd =jsonobject.getString("cmd");
			// Command 106 applies settings, 104 is answered with 105, and 110 prompts a sign-in
			// that is answered with 111. Other commands and any parse error are ignored.
			if(cmd.equals("106"))
			{
				SetconfigEntity(jsonobject,cmd);
			}
			else 
				if(cmd.equals("104"))
			{	
				SetJSON_GetMediaInfo();
			}
			else if(cmd.equals("110"))
			{	
				new 		AlertDialog.Builder(this).setTitle(   getString(R.string.imm_prompt))
				.setMessage(getString(R.string.imm_meeting_sign_ack))
				.setPositiveButton(getString(R.string.imm_ok),
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {						
					SetsigninUser();
					dialog.dismiss();
					}}).show();
			}
		
		} catch (Exception e) {  
		 } 
		
	}// JSONParse
	public void SetJSON_Meeting_sign(JSONObject jsonobject,int  source )
	{
		Log.i("ActiveMeeting","SetconfigEntity start");
		try {
			JSONObject json=jsonobject.getJSONObject("body");
			// If body has no "cmd", this throws and no reply is sent.
			json.getInt("cmd");
			JSONObject jsonbody=new JSONObject();
			jsonbody.put("method", 110);
			jsonbody.put("userid", source);
			JSONObject jsonbodybody=new JSONObject();
			jsonbodybody.put("cmd", 2);
			jsonbody.put("body", jsonbodybody);
			String jsonresult=jsonbody.toString();
			// The reply carries method 110 with body cmd 2 and goes back to source.
			nativeCGlobal_SendExpandJsonData(jsonresult.getBytes(), source, true);		
			Log.i("ActiveMeeting","SetJSON_Meeting_sign jsonresult="+jsonresult);
		} catch (Exception e) {
			
		}
		
		

	}
	public void SetsigninUser() {
		Log.i("ActiveMeeting","JsonParser JSON_Meeting_sign");
		try {
			JSONObject jsonbody=new JSONObject();
			jsonbody.put("cmd", 111);
			nativeSendMtctrlJsonAck(jsonbody.toString().getBytes());
		} catch (Exception e) {
			
		}

	}

	public void SetconfigEntity(JSONObject jsonobject,String cmd) {
		Log.i("ActiveMeeting", "SetconfigEntity start");
		try {
			JSONObject json = jsonobject.getJSONObject("body");
			try {
				configEntity.m_nickName = json.getString("devname");
				ConfigService.SaveConfig(this, configEntity);
				SetBitmap();
			} catch (Exception e) {
			}
			try {			
				m_nCurStreamID=json.getInt("streamid");
				nativeSelectCombineStream(m_nCurStreamID);
				Setimm_all_menu_video_model_text();
				
			} catch (Exception e) {
			}
			
			// Unlike the fields around it, a missing "media" object is not caught locally, so it
			// skips everything below, including the save and message 1066.
			JSONObject jsonmedia = json.getJSONObject("media");
						
			try {
				// The stored flag is the inverse of the remote echo_suppression value: remote 0
				// gives isAECEnable 1. SetJson applies the reverse mapping, so the two must change
				// together.
				configEntity.isAECEnable = jsonmedia.getInt("echo_suppression");	
				if(configEntity.isAECEnable==0)
				{
					configEntity.isAECEnable=1;
				}
				else 
				{
					configEntity.isAECEnable=0;
				}
						
			} catch (Exception e) {
	
			}
			try {			
				m_ShowVideoIndex=jsonmedia.getInt("showlayout");
			} catch (Exception e) {
	
			}
					
			try {
				int play_audio_volume = jsonmedia.getInt("play_audio_volume");// 播放音量
				AudioManager au = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int imaxVolume = au
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// This turns a percentage into a stream volume index, truncating. For example, max
				// 15 at 60 gives 15*60/100 = 9.
				imaxVolume = imaxVolume * play_audio_volume / 100;
				au.setStreamVolume(AudioManager.STREAM_MUSIC, imaxVolume, 0);
				
			}
			
			
			catch (Exception e) {
	
			}
			try {
				
				  jsonmedia.getInt("record_audio_volume"); //录音音量


			} 
			catch (Exception e) {

			}
			try {
				 jsonmedia.getString("recordaudio_guid"); //录音设备
				

			} 
			catch (Exception e) {

			}
			try {

				 jsonmedia.getString("playaudio_guid"); //播放音频设备

			} catch (Exception e) {
	
			}
			
	
			try {
				
				// Only channel 0 updates previewSize and flow. Entries for other channels are read
				// but ignored.
				JSONArray arrvideo = json.getJSONArray("arr_video");
				for (int i = 0; i < arrvideo.length(); i++) {
					JSONObject jr = arrvideo.getJSONObject(i);
					int channel = jr.getInt("channel"); // 频道索引号
					try {
						int iWidth = jr.getInt("width");
						int iheigth = jr.getInt("height");
						String strvideosize = iWidth + "*" + iheigth;
						if (channel == 0) {

							configEntity.previewSize = strvideosize;
						}
					} catch (Exception e) {
		
					}
					try {

						int bandwidth = jr.getInt("bandwidth"); // 带宽
						if (channel == 0) {

							configEntity.flow = bandwidth;
						}
					} catch (Exception e) {
	
					}

				}

			} catch (Exception e) {

			}

	// The config is saved and message 1066 posted even when some optional fields were missing.
	ConfigService.SaveConfig(this, configEntity);
	Message message2=AppMessage.GetMessage(mHandler, 1066,configEntity);
	mHandler.sendMessage(message2);

	if(m_settingDialog!=null&&m_settingDialog.isShowing())
	{
		m_settingDialog.setData();
		m_settingDialog.SetData1();
	}

	Log.i("ActiveMeeting", "SetconfigEntity end");
		} catch (Exception e) {

		}

	}
	//获取分辨率
	public void SetJSON_GetMediaInfo()
	{
		JSONObject jsonroot=new JSONObject();
		try {
			// SetJson rebuilds jsonbody and listSize, so it must run before the fields below are
			// read.
			SetJson();
			jsonroot.put("cmd", 105);
			JSONObject json1=new JSONObject();
			// An empty nickname is replaced in configEntity by the login name. It is not saved
			// here.
			if(configEntity.m_nickName.equals(""))
			{
				configEntity.m_nickName=mUserName;
			}
			json1.put("devname", configEntity.m_nickName);			
			// The reported layout is always 11, whatever m_ShowVideoIndex holds.
			json1.put("showlayout", 11);//布局
			AudioManager au = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int imaxVolume = au.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// This is the reverse of the conversion in SetconfigEntity. For example, volume 9 of
			// 15 gives 100*9/15 = 60.
			int	iVolume = 100	* au.getStreamVolume(AudioManager.STREAM_MUSIC)/ imaxVolume ;
			json1.put("play_audio_volume", iVolume);//播放音量
			json1.put("record_audio_volume", 100);
			json1.put("echo_suppression",jsonbody.echo_suppression);
			String[] strListflow=	getResources().getStringArray(
					R.array.imm_camara_setting_flow_array);
			JSONArray jsonarray=new JSONArray();
			for (int i = 0; i < jsonbody.arr_video.size(); i++) {
		
				JSONObject jsonarrobject=new JSONObject();
				jsonarrobject.put("channel", jsonbody.arr_video.get(i).channel);
				jsonarrobject.put("name", jsonbody.arr_video.get(i).name);
				jsonarrobject.put("width", jsonbody.arr_video.get(i).width);
				jsonarrobject.put("height", jsonbody.arr_video.get(i).height);
				jsonarrobject.put("bandwidth", jsonbody.arr_video.get(i).bandwidth);	
				JSONArray jsonsize=new JSONArray();
				for (int j = 0; j < jsonbody.arr_video.get(i).arr_size.size(); j++) {
					JSONObject jsonvideo=new JSONObject();
					jsonvideo.put("width", jsonbody.arr_video.get(i).arr_size.get(j).width);
					jsonvideo.put("height", jsonbody.arr_video.get(i).arr_size.get(j).height);
					jsonsize.put(jsonvideo);					
					
				}
				jsonarrobject.put("arr_size", jsonsize);
				// Only the text before the first space is kept, so "512 kbps" becomes "512". Each
				// entry must contain a space, because substring(0, -1) throws.
				for (int j = 0; j < strListflow.length; j++) {//去掉比特后面的值
					int index=strListflow[j].indexOf(' ');
					
					strListflow[j]	=strListflow[j].substring(0,index);
				}
				JSONArray jsonarrbandwidth=new JSONArray();
				for (int j = 0; j < strListflow.length; j++) {
					JSONObject jsonvideo=new JSONObject();
					jsonvideo.put("size", strListflow[j]);					
					jsonarrbandwidth.put(jsonvideo);
				}
				
				jsonarrobject.put("arr_bandwidth", jsonarrbandwidth);
				jsonarray.put(jsonarrobject);
			}
			json1.put("arr_video", jsonarray);
			
			JSONArray jsonStreamArray=new JSONArray();
			for (int j = 0; j < m_StreamIDclsList.size(); j++) {
				JSONObject jsongetmsg=new JSONObject();
				jsongetmsg.put("id", m_StreamIDclsList.get(j).m_StreamID);
				jsonStreamArray.put(jsongetmsg);
			}			
			json1.put("arr_stream", jsonStreamArray);	
			
			
			jsonroot.put("body", json1);
			String	jsonresult=jsonroot.toString();
			Log.i("ActiveMeeting", "jsonresult="+jsonresult);
			nativeSendMtctrlJsonAck(jsonresult.getBytes());
		} catch (JSONException e) {		
			e.printStackTrace();
		}
	
	}
	/**
	 * The "W*H" format must match the entries of imm_camara_setting_size_array, or
	 * filterUnsupported drops every size.
	 */
	private static List<String> sizeListToStringList(List<Camera.Size> list) {
		List<String> strings = new ArrayList<String>();
		for (Camera.Size size : list) {
			strings.add(String.format("%d*%d", size.width, size.height));
		}
		return strings;
	}

	/**
	 * Keeps the resource order and drops sizes the camera does not list. A null or empty camera
	 * list leaves listSize unchanged.
	 */
	public void filterUnsupported(List<String> list) {

		if (list == null || list.size() == 0) {
			return;
		}
		List<String> array = new ArrayList<String>();
		for (String name : listSize) {

			if (list.indexOf(name) >= 0) {
				array.add(name);

			}
		}

		listSize = (String[]) array.toArray(new String[array.size()]);

	}

	public void SetJson() {

		listSize = getResources().getStringArray(
				R.array.imm_camara_setting_size_array);
		listrecording_equipment=new String[]{"100"};

		jsonbody = new JsonBody();
		jsonbody.arr_video = new ArrayList<ActiveMeeting7Activity.Video>();
		jsonbody.echo_suppression=configEntity.isAECEnable;
		// Inverse of the mapping in SetconfigEntity: isAECEnable 1 is reported as echo_suppression
		// 0.
		if(jsonbody.echo_suppression==0)
		{
			jsonbody.echo_suppression=1;
		}
		else 
		{
			jsonbody.echo_suppression=0;
		}
			
		
		Video video = new Video();
		video.channel = 0;
		video.name = getString(R.string.usbname);
		// previewSize must have the form "W*H", otherwise parseInt or the index access throws.
		String[] arrtttstr=getNode(configEntity.previewSize,"*");
		video.width = Integer.parseInt(arrtttstr[0]);
		video.height = Integer.parseInt(arrtttstr[1]);
		video.bandwidth = configEntity.flow;
		video.arr_size = new ArrayList<ViewSize>();
		try {

			// Without camera parameters, the full resource size list is reported.
			if (VidEncWindow.mParameters != null) {
				filterUnsupported(sizeListToStringList(VidEncWindow.mParameters.getSupportedPreviewSizes()));
			}
		} catch (Exception e) {

		}
		for (int i = 0; i < listSize.length; i++) {
			ViewSize viewsize = new ViewSize();
			String[] tttstr;
			tttstr = getNode(listSize[i], "*");
			if (tttstr != null) {
				viewsize.width = Integer.parseInt(tttstr[0]);
				viewsize.height = Integer.parseInt(tttstr[1]);
				video.arr_size.add(viewsize);
			}
		}
		
		jsonbody.arr_video.add(video);

	}
	public static String[] getNode(String str, String subStr) {
		if (str == null) {
			return null;
		} else {
			Vector v = new Vector();
			int pos = 0, startPos = 0;
			int length = subStr.length();
			// The test is > 0, so a separator at position 0 is never split: "*640" gives ["*640"].
			// A trailing empty piece is dropped: "640*" gives ["640"]. "640*480" gives
			// ["640","480"].
			while (str.indexOf(subStr, startPos) > 0) {
				pos = str.indexOf(subStr, startPos);
				v.addElement(str.substring(startPos, pos));
				startPos = pos + length;
			}
			if (startPos < str.length())
				v.addElement(str.substring(startPos));
			String[] resultArray = new String[v.size()];
			for (int j = 0; j < v.size(); j++) {
				resultArray[j] = (String) v.elementAt(j);
			}
			return resultArray;
		}
	}
	public void showRcvFileDialog()
	{		
		final Dialog dlg = new Dialog(this, android.R.style.Theme_Dialog);		
		LinearLayout lay = (LinearLayout)inflater.inflate(R.layout.imm_sendfile, null);		
		dlg.setContentView(lay);		
		dlg.setTitle(R.string.imm_sendfile_title);		
		String senderName = new String();
		//根据ID获取文件发送者的名字
		String textSize;
		// If no user matches sendFileSrcID, the sender name stays empty.
		for(UserList.UserInfo user : mUserList.m_usermap.values())
		{					
			if(user.userID == sendFileSrcID)
			{
				senderName = user.nickName;
				break;
			}
		}
		
		// 发送方	
		TextView leveraText = (TextView)lay.findViewById(R.id.imm_sender);
		leveraText.setText(senderName);
		// 文件名
		((TextView)lay.findViewById(R.id.imm_filename)).setText(sendFileName);
		// 文件大小
		textSize  = new String();
		textSize += sendFileSize;
		textSize += " bytes";
		((TextView)lay.findViewById(R.id.imm_filesize)).setText(textSize);
		
		Button s1=(Button)lay.findViewById(R.id.imm_button_receive);
		Button s2=(Button)lay.findViewById(R.id.imm_button_refuse);
		//接收文件
		s1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Accepting downloads the announced name with its type. Refusing only closes the
				// dialog.
				nativeDownloadFile(sendFileName.getBytes(), fileType);
				dlg.dismiss();
			}
		});

		//拒绝文件
		s2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
					
		dlg.show();		
	}
	public void SetcomputeScroll()
	{
		// Once the text has scrolled fully off the left edge, it restarts at the right edge.
		// Otherwise it moves m_RollRate+3 pixels per call, so a rate of 2 gives 5.
		if(m_startx<=-m_textLength)
		{
			m_startx=m_displayWidth;
		}
		else 
		{
			m_startx=m_startx-(m_RollRate+3);
		}	
		updateViewPosition(paomadeng_id, mParamSet.fpm_text_paomadeng(m_startx));
	}
	public void SetVcR()
	{
		
		// A zero delay still defers _vcR to the main handler's queue instead of running it inline.
		mMainHandler.postDelayed(_vcR,0); 	
	}
	private ScrollTextView paomadeng_id; 
	private void showpaomadeng() {	    
		// The previous timer is cancelled so at most one close message is pending.
		if(timerpaomadeng_id!=null)
		{
			timerpaomadeng_id.cancel();
		}
    	timerpaomadeng_id= new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
            	
            Message message=AppMessage.GetMessage(mMainHandler, 2003);
    		mMainHandler.sendMessage(message); 	
    		
            }
        };  
        // Message 2003 is sent after m_ShowTime seconds, and only when m_AutoClose is 1. Otherwise
        // the new timer stays unscheduled.
        if(m_AutoClose==1)
        {
        	timerpaomadeng_id.schedule(task, m_ShowTime*1000);
        }
		
	}
	public void setDownNewfilename(String Downfilename1)
	{
		try {
			// Only the directory part is tracked: "a/b/c.jpg" gives "a/b". A name without "/"
			// throws and leaves the state unchanged.
			if(m_Downfilename.equals(""))
			{
				m_Downfilename=Downfilename1.substring(0, Downfilename1.lastIndexOf("/"));
				if(!m_Downfilename.equals(""))
				{
					Log.i("ActiveMeeting", "surfaceEwb AppMessageViewJpgFile 有新文件");
					// The first non-empty directory switches to the share layout.
					mLayoutState=1;
					SetSurfaceIndex();
				}
				
			}else 
			{
				// The directory changes only when the new path does not contain the current one,
				// and the layout is left as it is.
				if(!Downfilename1.contains(m_Downfilename))
				{
					m_Downfilename=Downfilename1.substring(0, Downfilename1.lastIndexOf("/"));
					Log.i("ActiveMeeting", "surfaceEwb AppMessageViewJpgFile 有新文件");
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public ImageView m_imageViewfenping;
	
	public void SetEWb_layout_change()
	{
		// The share layout (1) keeps its current icon and flag.
		if(mLayoutState!=1)
		{
			m_imageViewfenping.setImageResource(R.drawable.imm_split_screen_change);
			m_ShowLay_EwbScr_change=false;
		}

	}
	public void SetEWb_layout_Normal()
	{
		m_ShowLay_EwbScr_change=false;
		m_imageViewfenping.setImageResource(R.drawable. imm_btn_click_menu6);
	}
	/**
	 * @param options
	 * @param reqWidth
	 *            : 请求的宽度
	 * @param reqHeight
	 *            : 请求的高度
	 * @return int :计算的压缩比
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 原图片的高宽
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// 计算图片压缩比例
		if (height > reqHeight || width > reqWidth) {
			// The ratio doubles while the halved image still covers the request. For example,
			// 4000x3000 requested at 1000x750 gives 1, then 2, then 4, and stops at 500 < 1000,
			// returning 4.
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// 压缩比每次翻倍，直到缩小一半后的高或宽小于请求的高宽
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
	protected String mUserName;
    public static UserList mUserList;
    public static MainHandler mHandler;
    public static Boolean mFlagAboveGingerbread;
    public static Boolean mFlagAboveGingerbread2;
    
}
