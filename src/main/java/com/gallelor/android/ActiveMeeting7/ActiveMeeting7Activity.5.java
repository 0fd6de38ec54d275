package com.gallelor.android.ActiveMeeting7;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanrator.utils.AppMessage;

import com.serenegiant.common.BaseActivity1;
import com.serenegiant.usb.CameraDialog;
import com.gallelor.android.dialog.DocumentServerList_Dlg;
import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.domain.UpdataInfo;
import com.gallelor.android.util.LayoutParamSet;
import com.gallelor.android.util.MySurfaceCLS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

@SuppressWarnings({ "unchecked", "rawtypes", "deprecation"})
public class ActiveMeeting7Activity extends BaseActivity1
	implements CameraDialog.CameraDialogParent, View.OnTouchListener, View.OnClickListener
{	
	public ConfigEntity configEntity;
	public static boolean m_isUsbCamera = false; 
	public static boolean is_speak_open;
	
	public static boolean m_ShowMyVideoCloseBtn;
	public static boolean m_ShowVideoInfo;
	
	LinearLayout layout_bottom = null;
	private TextView m_lost_pack_1;
	private TextView m_lost_pack_2;
	private static String mStrRcvText;
	private static Boolean mbExpand;
	
	public static MainHandler mHandler = null;
	public static int m_RcvVideoMaxCount;
	public static int max_video_id;

//Recieve Video
    public static ArrayList<MySurfaceCLS> m_MySurfaceList;
	public static int m_roomtype = 0;	//会议室类型

/* Notepad object开始 */
	private EditText editFile;
	
	static String mNotefilePath;
	private LinearLayout lay_Notepad;
	private EditText mEditNote;
/* Notepad object结束 */

	public static UserStatus mUserStatus;
	public static UserList mUserList;
	static AudioRecPlay audio;
	public static VidEncWindow vidEncWnd;
	
	public LayoutParamSet mParamSet = null;
	public int mLayoutState;
	protected String mUserName;
	private LinearLayout lay_chatText;
	private EditText mChatInput;
	DocumentServerList_Dlg m_DocumentServerList_Dlg;
	private TextView mTvMeetingName;
	private LinearLayout mBottomLayChat;
	public ImageView m_imageViewchat;
	public ImageView m_imageView3;
	public int m_x;
	public int m_y;
	public int m_w;
	public int m_h;
	public static String mRoomName;
	UpdataInfo info;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Request 10 carries the room name. A cancel there exits the activity, while result 21 is
	    // ignored.
	    if(requestCode == 10)
		{
	    	if (resultCode == RESULT_OK)
	    	{
	    		mRoomName = data.getStringExtra("roomName");
	    		if( mTvMeetingName != null )
				mTvMeetingName.setText(mRoomName);
	    	}
	    	else if (resultCode == 21)
	    	{
	    		
	    	}
	    	else if (resultCode == RESULT_CANCELED)
	    	{
        		exit();
	    	}
		}
	    else if (requestCode == 12)
	    {
			vidEncWnd.setVideoParams();
			audio.setParams();
		}
	    else if (resultCode != RESULT_OK || requestCode != 11)
    	{
		    if (15 == requestCode) 
		    {
			    Message ml = AppMessage.GetMessage(mHandler, 1005);
			    // The result Intent is handed to the handler as message 1005 and may be null.
			    ml.obj = data;
			    mHandler.sendMessage(ml);
		    }
			else if( requestCode == 40)
			{
				m_DocumentServerList_Dlg.updateList();
			}
        }
	    
	}
	// Weighted length used to pick a font size: characters below 0x80 count 1 and all others count
	// 2, so "ab中" gives 4. A null string gives 0.
	public static int getStrlength(String str){
		if(str==null)
		{
			return 0;
		}
		int Length=0;
		for(char c: str.toCharArray()){
			Length++;
			if(!isLetter(c))
					Length++;
		}
		return Length;
	}
	public static boolean isLetter(char c) { 
		 // The char is unsigned, so c / 0x80 is 0 exactly when c is below 128. Only 7-bit ASCII
		 // counts as a letter here.
		 int k = 0x80;
		 return c/k==0 ? true : false; 
	} 
	public void SetBitmap() {	
		// Any failure, such as a null nickname, is swallowed, and then nativeSetNickNameBitmap is
		// not called.
		try  
		   {  
			String str = mUserName;
			String str1=configEntity.m_nickName;
	   	    if(str1.equals(""))
		    {
	   	    	str1=mUserName;
		    }
	   	    Log.i("ActiveMeeting", "[SetBitmap] mUserName=" + str);
		    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		    paint.setColor(Color.WHITE);
		    paint.setAntiAlias(true);
		    if(getStrlength(str1) > 20)
		    	paint.setTextSize(64);
		    else
		    	paint.setTextSize(96);
		    paint.setTypeface(Typeface.DEFAULT_BOLD);
		    Matrix matrix = new Matrix();
		    
		    Rect rect = new Rect();
		    paint.getTextBounds(str1, 0, str1.length(), rect);
		    int width = rect.width() + rect.left;
		    int height = rect.height() + rect.bottom;
		    // Rounds each side up to a multiple of 16, for example 37 becomes 48 and 48 stays 48.
		    // The byte array passed to the native side uses these rounded sizes.
		    width = (width + 15) / 16 * 16;
		    height = (height + 15) / 16 * 16;
		    
		    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
		    Canvas canvas = new Canvas(bitmap);
		    canvas.setMatrix(matrix);
		    canvas.drawText(str1, 0, rect.height(), paint);
		    canvas.save(Canvas.ALL_SAVE_FLAG);
		    canvas.restore();
		    byte[] bytes = Bitmap2Bytes(bitmap, width, height);
		    nativeSetNickNameBitmap( bytes, width, height );
		   }  catch (Exception e){
		    
		   }
	}
	
	public byte[] Bitmap2Bytes(Bitmap bm, int size_x, int size_y) {
		// ARGB_8888 stores 4 bytes per pixel, so the buffer holds exactly size_x * size_y pixels.
		// If the bitmap is larger, the copy throws and the returned array keeps whatever was
		// written so far.
		byte[] b = new byte[size_x*size_y*4];
		ByteBuffer buf = ByteBuffer.wrap(b);
		try{
		  bm.copyPixelsToBuffer(buf);
		}catch(Exception ex){
		  ex.printStackTrace();
		}
		// array() returns the wrapped array b itself, not a copy.
		return buf.array();
	} 
	
	private void speakStateChanged( boolean bDown ) 
	{
		// Order matters: when speaking starts, the status is set before audio starts. When it
		// stops, audio stops before the status is cleared. Both steps are skipped while
		// mUserStatus is null.
		if( is_speak_open )
		{
			if( mUserStatus != null )
			{
				mUserStatus.SetStartVoice( 1, bDown );
				if( audio != null )
					audio.startVoice();
			}
		}
		else
		{
			if( mUserStatus != null )
			{
				if( audio != null )
					audio.stopVoice();
				mUserStatus.SetStartVoice( 0, bDown );
			}
		}
		// Hand-up is cleared on every speak change, whether the state went on or off.
		nativeUserStatus( UserStatus.mMyUserID, UserStatus.ST_HANDUP, false);
	}

	public synchronized void startDragView()
	{
	}
	
	public void updateViewPosition(View x, final FrameLayout.LayoutParams fpm){
		synchronized(this)
		{
	        // Compares the exact class name, so a subclass of FrameLayout as parent is not re-laid
	        // out.
	        if (x.getParent().getClass().getName().equals("android.widget.FrameLayout")){
	            ((FrameLayout)x.getParent()).updateViewLayout(x, fpm);
	        }
	        int b=0;
	        
	        
	        int m_right=fpm.rightMargin;
	        int m_bottom=fpm.bottomMargin;
	        int m_left=fpm.leftMargin;
	        int m_top=fpm.topMargin;
	        int m_width, m_height;
	        
	        m_width=fpm.width;
	        m_height=fpm.height;
	        
	        int my_gravity=fpm.gravity;

	        // Entry 0 is the local video. Which view represents it depends on whether the USB
	        // camera is in use.
	        if((x==m_MySurfaceList.get(0).m_mySurface&&!m_isUsbCamera)||(x==m_MySurfaceList.get(0).mUVCCameraView&&m_isUsbCamera))
	        {
	        	SetBitmapMyVideo(mUserName, m_left, m_top, m_bottom, m_width, m_height, true, 0, my_gravity);
	        }
        
	        for(int i=1; i<m_MySurfaceList.size(); i++)
	        {
				if (m_roomtype == 0 && x==m_MySurfaceList.get(i).m_mySurface)
						{
		        	m_MySurfaceList.get(i).myVideoBmp.bringToFront();
					// A closed slot or channel 110 gets an empty label with zero geometry, and the
					// method returns without looking up a user.
					if( m_MySurfaceList.get(i).isOpen() == false || m_MySurfaceList.get(i).getnChannel() ==110)
					{
						String usrname="";
						SetBitmapMyVideo(usrname, 0, 0, 0, 0, 0, true, i, my_gravity);	        		
						return;
					}
	        		
					m_MySurfaceList.get(i).getnChannel();
					b = m_MySurfaceList.get(i).getM_nSrcID();//取出接收视频ID显示视频信息
					for( final UserList.UserInfo ui : mUserList.m_usermap.values() )
					{
						if(ui.userID == b)
						{
							String usrname=ui.nickName;
							// A label is drawn only for users whose utpEx is 53, 55 or 59.
							// Otherwise the label is left as it was.
							if(ui.utpEx == 53 || ui.utpEx == 59 || ui.utpEx == 55 )
							{
					        	SetBitmapMyVideo(usrname, m_left, m_top, m_bottom, m_width, m_height, true, i, my_gravity);
								break;
							}
						}
					}
	        		
					// Only the first surface matching x is handled.
					break;
				}
	        }
		}
    }
	
	/* 更新视频用户显示的信息 */
	public void SetBitmapMyVideo(String _strUsrname, int start_x, int start_y, int mRight, int W, int H, boolean my_btn, int posIndex, int my_gravity ) 
	{
		/*
		 * 会议成员信息的实现
		 */
		String str1=_strUsrname;
        
		// 显示自己昵称
		str1 = configEntity.m_nickName;
		// The label text is the configured nickname. The passed name is used only when that
		// nickname is empty.
		if( str1.equals( "" ) )
		{
			str1 = _strUsrname;
		}
		try
		{  
			str1 = str1.replace( "（", "(" );
			str1 = str1.replace( "）", ")" );
		}  
		catch( Exception e )
		{
			
		}
	   	    	
	   	try
		{  
			Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG );
			paint.setColor( Color.WHITE );
			paint.setAntiAlias( true );
			paint.setFilterBitmap( true );
				
			float nTextSize = 72.0f;
			if( getStrlength( str1 ) > 20 )
			{
				// The font scales with the tile width, with integer math. W = 1280 gives 72 (or 64
				// for long names), and W = 640 gives 36 (or 32).
				nTextSize = W * 64 / 1280;
			}
			else
			{
				nTextSize = W * 72 / 1280;
			}

			// Only calls with my_btn set record the tile geometry in m_x, m_y, m_w and m_h. Other
			// calls use a fixed 15 px font.
			if( my_btn )
			{
				this.m_x = start_x;
				this.m_y = start_y;
				this.m_w = W;
				this.m_h = H;
				paint.setTextSize(nTextSize);
			}
			else
			{
				paint.setTextSize( 15.0f );
			}
		    Matrix matrix = new Matrix();
		   
		    Rect rect = new Rect();
		    paint.getTextBounds(str1, 0, str1.length(), rect);
		    // The 5 px padding keeps the bitmap at least 5×5 even for an empty name.
		    int x = rect.width()+5;
		    int y = rect.height() + rect.bottom+5;
		    Bitmap bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);  
		    Canvas canvas = new Canvas(bitmap);
		    canvas.setMatrix(matrix);
		    canvas.drawText(str1, 0, rect.height(), paint);
	        canvas.save( Canvas.ALL_SAVE_FLAG );
	        canvas.restore();

	        m_MySurfaceList.get(posIndex).myVideoBmp.setImageBitmap( bitmap );

			
	        int mes_video_num = getVideoCount();
			if( m_roomtype != 1)
	        {
				if( mes_video_num == 0 )
				{
					int B = mParamSet.height - H;
				}
				else if( mes_video_num == 1 )
				{
					int a = mParamSet.height/2;//视频高的一半
					int b = H/2;
				}
				else if( mes_video_num == 2 )
				{
					int a = mParamSet.height/2;
					int b = H/2;
				}
				else if( mes_video_num == 3 )
				{
					int a = mParamSet.height/2;
					int b = H/2;
				}
				ViewGroup.LayoutParams fpm_text; 
///////////////////////////		mLayoutState 自由布局模式		//////////////////////////////
				if( mLayoutState == 5 )
				{
					if(m_ShowMyVideoCloseBtn == true)
					{
						if( mes_video_num == 0)
						{
							start_x = mParamSet.width/2 - x/2;
							start_y = mParamSet.height-y;
						}
						else if(mes_video_num == 1)
						{
							if(posIndex==0)
							{
								start_x = (int) (mParamSet.width/4 - (x/2));
								// Example with width 1280, height 720 and label height 40: 360 -
								// 40 + 240 = 560. The label's bottom lands at 600, the lower edge
								// of a vertically centred 4:3 tile half the screen wide.
								start_y = (int) (mParamSet.height / 2 - y + mParamSet.width*3/16);
							}
							else
							{
								start_x = (int) (mParamSet.width/4*3 - (x/2));
								start_y = (int) (mParamSet.height / 2 - y + mParamSet.width*3/16);
							}
						}
						else if( mes_video_num == 2 )
						{
							if( my_gravity == (Gravity.TOP | Gravity.LEFT) )
							{
								start_x = start_x + mParamSet.width/4 - x/2;
								start_y = mParamSet.height/2 - y;
							}
							else
							{
								start_x = start_x + mParamSet.width/2 - x/2;
								start_y = mParamSet.height - y;
							}
						}
						else if( mes_video_num == 3)
						{///有三人视频的时候
							if( my_gravity == (Gravity.LEFT | Gravity.CENTER_VERTICAL) )
							{
								start_x = mParamSet.width/4 - x/2;
							}
							else
							{
								start_x = mParamSet.width/4*3 - x/2;
							}
							// mRight receives the caller's bottom margin. A start_y past it puts
							// the label on the bottom row, otherwise on the top row.
							if(start_y>mRight)
								start_y = mParamSet.height - y;//底部
							else
								start_y = mParamSet.height/2 - y;//顶部
						}
					}
					else
					{
						if( mes_video_num == 0 )
						{
							start_x = 0;
							start_y = 0;
							// A zero-sized label rect hides the label when there is no remote
							// video.
							x = 0;
							y = 0;
						}
						else if(mes_video_num == 1)
						{
							start_x =  mParamSet.width/2 - (x/2);
							start_y = (int) (mParamSet.height - y);
						}
						else if( mes_video_num == 2 )
						{
							if( posIndex == 1 )
							{
								start_x = (int) (mParamSet.width/4 - (x/2));
								start_y = (int) (mParamSet.height / 2 - y + mParamSet.width*3/16);
							}
							else if( posIndex == 2 )
							{
								start_x = (int) (mParamSet.width/4*3 - (x/2));
								start_y = (int) (mParamSet.height / 2 - y + mParamSet.width*3/16);
							}
						}
						else if( mes_video_num == 3 )
						{
							if( my_gravity == (Gravity.TOP | Gravity.LEFT) )
							{
								start_x = start_x + mParamSet.width/4 - x/2;
								start_y = mParamSet.height/2 - y;
							}
							else
							{
								start_x = start_x + mParamSet.width/2 - x/2;
								start_y = mParamSet.height - y;
							}
						}
					}
				}
				else if( mLayoutState == 0 )
				{
	        			if(!m_ShowMyVideoCloseBtn)
		        			{
	        					if(mes_video_num==0)
	        					{
	        						start_x=0;
	        						x=0;
	        						y=0;
	        					}
		        				if( my_gravity == (Gravity.TOP | Gravity.LEFT) )
		        				{
		        					start_x = mParamSet.width/2 - x/2;
		        					start_y=mParamSet.height - y;
		        				}
		        				else
		        				{
		        					start_x = start_x + mParamSet.width_video/2 - x/2;
		        					start_y=mParamSet.height - y;
		        				}
		        			}
	        			else
	        			{
		        				// A tile starting at or beyond two video widths is raised along
		        				// with its label and m_imageView3, so they are drawn above the
		        				// other tiles.
		        				if(start_x>=mParamSet.width_video*2)
		        				{
		        					if(  m_isUsbCamera ==true)
		        						m_MySurfaceList.get(posIndex).mUVCCameraView.bringToFront();
		        					else
										m_MySurfaceList.get(posIndex).m_mySurface.bringToFront();
	        					
		        					m_MySurfaceList.get(posIndex).myVideoBmp.bringToFront();
		        					m_imageView3.bringToFront();
		        				}
		        				if(mes_video_num==0)
		        				{
		        					start_x = mParamSet.width/2 - x/2;
		        					start_y=mParamSet.height - y;
		        				}
		        				else if( my_gravity == (Gravity.TOP | Gravity.LEFT) )
		        				{
		        					start_x = mParamSet.width/2 - x/2;
		        					start_y=mParamSet.height - y;
		        				}
		        				else
		        				{
		        					start_x = start_x + mParamSet.width_video/2 - x/2;
		        					start_y=mParamSet.height - y;
		        				}
	        		    }
				}
				else
				{
					// Layouts other than 0 and 5 hide the label with a zero rect.
					start_x = 0;
					start_y = 0;
					x = 0;
					y = 0;
				}
				
		        fpm_text = mParamSet.fpm_MyVideoBmp( start_x, start_y, x, y );
				((FrameLayout)m_MySurfaceList.get(posIndex).myVideoBmp.getParent()).updateViewLayout( m_MySurfaceList.get(posIndex).myVideoBmp,fpm_text);
	        }
    		else if( m_roomtype == 1 )
	        {
	        	// Centres the label horizontally over the tile, with its bottom at the tile's
	        	// bottom. For example, W = 320, x = 100 and start_x = 0 give addx = 110.
	        	int addx = (int) (W / 2 - x / 2 + start_x);
	        	updateViewPosition( m_MySurfaceList.get(posIndex).myVideoBmp, mParamSet.fpm_MyVideoBmp( addx, start_y + H - y, x, y, my_gravity ) );
	        }
		} 
	   	catch( Exception e )
	    {
	    }
	}
	
	public synchronized void dropView(final View x, final int y){
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(final View v, final MotionEvent event) 
	{		
		synchronized (this) 
		{			
			// Only ACTION_DOWN on views 1003, 1012, 1013 or 1014 toggles the bottom menu. Every
			// event is consumed, because true is always returned.
			if(event.getAction()!=MotionEvent.ACTION_CANCEL)
			{
				// 按下视频视图时切换底部菜单与视频信息的显示
				if ((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN
						&& (v.getId() == 1003 || v.getId() == 1012 || v.getId() == 1013 || v.getId() == 1014))
				{
					if (layout_bottom.getVisibility() == View.GONE )
					{
						showReturnMenuBtn(false);
					}
					else
					{
						m_ShowVideoInfo=configEntity.isShowVideoInfo;
						if(	m_ShowVideoInfo)
						{
							// Walks the local entry plus m_RcvVideoMaxCount received entries, so
							// the list must hold at least that many.
							for(int i=0;i<m_RcvVideoMaxCount+1;i++)//隐藏加底部菜单时显示视频信息
							{
								m_MySurfaceList.get(i).m_ShowVideoInfo.setVisibility(View.VISIBLE);
							}
							m_lost_pack_1.setVisibility(View.VISIBLE);
							m_lost_pack_2.setVisibility(View.VISIBLE);
						}
						else
						{
							for(int i=0;i<m_RcvVideoMaxCount+1;i++)
							{
								m_MySurfaceList.get(i).m_ShowVideoInfo.setVisibility(View.GONE);
							}
							m_lost_pack_1.setVisibility(View.GONE);
							m_lost_pack_2.setVisibility(View.GONE);						
						}
						layout_bottom.setVisibility(View.GONE);
						
						SetInfoShow();
					}

                     // Remembers the last touched video view before the message surface index is
                     // updated.
                     max_video_id = v.getId();
			         SetMessageSurfaceIndex(); 	
				}
			} 
			else
			{
				Log.d("onTouch", "ACTION_CANCEL");
			}		
		}
		return true;
	}
	
	public boolean GetPointIsRect(Point point,Rect rect)
	{
		Rect newrect=new Rect(rect.left,rect.top,rect.right,rect.bottom);
		// Strict comparisons, so points on the rectangle's edges count as outside.
		if (point.x>newrect.left && point.y>newrect.top && point.x<newrect.right && point.y<newrect.bottom)
		return true;
		else
		return false;
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	private void expandChatView(Boolean bkey){
		if (bkey){
			mbExpand=true;
			lay_chatText.setVisibility(View.VISIBLE);
			// The visibility is set before the animation starts. Expanding the chat also hides the
			// bottom chat bar.
			lay_chatText.startAnimation(AnimationUtils.loadAnimation(ActiveMeeting7Activity.this.getApplicationContext(), R.anim.imm_push_down_in));
			
			if(mBottomLayChat.getVisibility() == View.VISIBLE )
			{
				mBottomLayChat.setVisibility(View.GONE);
			}
			m_imageViewchat.setImageResource(R.drawable.imm_btn_click_menu7);
		}
		else{
			mbExpand=false;
			lay_chatText.setVisibility(View.GONE);
			lay_chatText.startAnimation(AnimationUtils.loadAnimation(ActiveMeeting7Activity.this.getApplicationContext(), R.anim.imm_push_down_out));
			m_imageViewchat.setImageResource(R.drawable.imm_btn_click_menu2);
		}
	}
	public void initTopWindow(){
		// mbExpand is a Boolean that gets unboxed here, so it must have been assigned before this
		// is called.
		if(mbExpand){
			mbExpand=false;
			lay_chatText.setVisibility(View.GONE);
			lay_chatText.startAnimation(AnimationUtils.loadAnimation(ActiveMeeting7Activity.this.getApplicationContext(), R.anim.imm_push_down_out));
		}
	}
	private void sendText(){
		String sSendText;
		
		String sMsg = mChatInput.getText().toString();
		// Empty input, or input while text is banned, is dropped. The input box is cleared either
		// way.
		if( sMsg.equals( "" ) == false && UserStatus.bBanText == false )
		{
			// Only the message body is HTML-encoded. The result is appended to the local
			// transcript and then sent.
			sSendText = "<span style=\"font-size:10pt;line-height:18pt\"><Font face=宋体 color=228800><a href=\"iapp:userid="+UserStatus.mMyUserID+"\">"+this.mUserName+":</a>&nbsp;"+TextUtils.htmlEncode(sMsg) + "<br>  </Font></span>";
			mStrRcvText+=sSendText;
			// The bytes use the platform default charset.
			nativeChatText( sSendText.getBytes(), sSendText.getBytes().length);
			Message ml = AppMessage.GetMessage(mHandler, 1029);
			mHandler.sendMessage(ml);
			mChatInput.setText("");
		}
		else
		{
			mChatInput.setText("");
		}
	}
	
	private Boolean saveNote(){
		final String sNoteText=mEditNote.getText().toString();
		// An empty note is never saved. A true return means the dialog was shown, not that the
		// file was written.
		if (sNoteText.equals("")){
			Toast.makeText(this, mNotefilePath+getString(R.string.imm_note_empty), Toast.LENGTH_SHORT).show();
			return false;
		}
		AlertDialog.Builder dlg=new AlertDialog.Builder(this);
		editFile=new EditText(this);
		if (!mNotefilePath.equals("")) {
			editFile.setText(mNotefilePath);
		}
		dlg.setPositiveButton(getString(R.string.imm_ok),
				new DialogInterface.OnClickListener() {  
			
			@Override  
	           public void onClick(DialogInterface dialog, int which) {
				mNotefilePath=editFile.getText().toString();
				File file = new File(mNotefilePath);  
				 FileOutputStream os = null;
				try {
	                // Opening the stream creates or truncates the file, so the exists check that
	                // follows passes whenever the open succeeds.
	                os = new FileOutputStream(file);
	                if (file.exists())
	                {//如果文件存在
	                	os.write(sNoteText.getBytes());
	                    os.flush();
	                    os.close();
	                    Toast.makeText(ActiveMeeting7Activity.this,getString(R.string.imm_note_save_success), Toast.LENGTH_SHORT).show();
	                	SharedPreferences preferences=getSharedPreferences("ACTIVEMEETING_PREF", MODE_PRIVATE);
	                	// The path is stored in preferences only after a successful write, so
	                	// loadNote can reuse it.
	                	preferences.edit().putString("NotePath", mNotefilePath).commit();
	                }
	                
				} catch (Exception e) {
					e.printStackTrace();
				}
		}  
		});  
		dlg.setNegativeButton(getString(R.string.imm_cancel1),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dlg.setMessage(getString(R.string.imm_dlg_note_title));
		dlg.setView(editFile);
		dlg.create().show();
		return true;
	}
	
	private Boolean loadNote(){
		// Returns true only when the file was read into the editor.
		if (mNotefilePath.equals("")){
			return false;
		}
		File resFic = new File(mNotefilePath);  
		try {           
		    FileInputStream fis = new FileInputStream(resFic);  
		    
		    if(resFic.exists())
		    {                     
		    	// available() is taken as the whole file length, and the file is read in a single
		    	// call.
		    	int len = fis.available();
		        byte[] b = new byte[len];  
		        fis.read(b);
		        String sText = new  String(b);
		        mEditNote.setText( sText );
		        fis.close();
		        return true;
		    }
		    else 
		    {
		        Toast.makeText(this, getString(R.string.imm_note_not_fond), Toast.LENGTH_SHORT).show();
		    }  
		}catch (Exception e) { 
			Log.d("ActiveMeeting","loadNote error!");
		    e.printStackTrace(); 
		}  
		return false;
	}
	
	private void showNotepad(Boolean bkey){
		if (bkey){	
			lay_Notepad.setVisibility(View.VISIBLE);
			lay_Notepad.startAnimation(AnimationUtils.loadAnimation(ActiveMeeting7Activity.this.getApplicationContext(), R.anim.imm_push_down_in));
		}
		else{
			lay_Notepad.setVisibility(View.GONE);
			lay_Notepad.startAnimation(AnimationUtils.loadAnimation(ActiveMeeting7Activity.this.getApplicationContext(), R.anim.imm_push_down_out));
		}
	}
}
