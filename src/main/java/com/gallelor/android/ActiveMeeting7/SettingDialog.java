/*
 * Lets the user cycle through the video and network options held in a ConfigEntity, which is
 * loaded through ConfigService and written back after every click. The constructor loads the
 * config, binds the views and then builds the option lists in setData, trimming frame sizes to
 * what the camera reports and bitrates to the activity's maximum bandwidth. Each click handler
 * advances one setting to its next list entry with wraparound and refreshes its label. Every
 * dismiss posts the config entity to ActiveMeeting7Activity.mHandler.
 */
package com.gallelor.android.ActiveMeeting7;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lanrator.utils.AppMessage;

import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.domain.ConfigService;

import java.util.ArrayList;
import java.util.List;

public class SettingDialog extends Dialog implements android.view.View.OnClickListener {
	
	public int m_ncompact_array = 0;
	public int m_nVideoFps = 0;
	public int m_nlistSize = 0;
	public int m_nlistQuality = 0;
	public int m_nlistFlow = 0; // 码流
	
	
	public int m_expedite_array = 0;// 加速开启关闭
	/**
	 * Index into listhardware_expedite_array; setData loads it from
	 * configEntity.open_hard_solution and it must stay a valid index there.
	 */
	private int m_openhardsolution = 1;
	
	public LinearLayout m_linear2 = null;
	public LinearLayout m_linear3 = null;
	public LinearLayout m_linear5 = null;
	public LinearLayout linearLayoutsettcpudp = null;

	public Button m_linear9 = null;
	public Button m_setOK = null;
	public Button m_setCancel = null;
	public LinearLayout linearLayoutsethard_solution = null;
	public TextView tv_setting_hard_solution = null;
	// 设置界面的Layout
	LinearLayout imm_setting_context_layout = null;

	private TextView m_tvVideoFps;
	private TextView m_tvlistSize;
	private TextView m_tvlistFlow;
	private TextView tv_tcpudp;
	
	private String[] listVideoFps;
	private String[] listSize;
	private String[] listSizeView;
	private String[] listFlow;
	private String[] listTcpUdp_Array;
	private String[] listhardware_expedite_array;
	ActiveMeeting7Activity m_context;
	/**
	 * Position of the current stream in ActiveMeeting7Activity.m_StreamIDclsList; SetCurStream
	 * sets it and the stream click advances it.
	 */
	private int m_curStreamIDIndex = 0;
	public LinearLayout m_linearshowvideo = null;
	private TextView m_tv_showvedioinfo;
	private String[] listShowVideoInfo;
	/**
	 * Settings being edited, loaded once in the constructor, changed by onClick, persisted by
	 * saveConfig and handed to the activity handler on dismiss.
	 */
	private ConfigEntity configEntity;
	
	/**
	 * The order matters: setData reads and clamps configEntity and writes into the TextViews that
	 * InitViewPager looks up, so both must run first. The context must be an
	 * ActiveMeeting7Activity or the cast throws ClassCastException.
	 */
	public SettingDialog(Context context, int theme) {
		super(context, theme);
		m_context = (ActiveMeeting7Activity) context;
		setContentView(R.layout.imm_setting_dialog_main);
		this.configEntity = ConfigService.LoadConfig(context);
		InitTextView();
		InitViewPager();
		setData();
		
	}

	/**
	 * Records the stream ID on the activity's static field, then finds its position in the stream
	 * list; if no entry matches, m_curStreamIDIndex keeps its previous value.
	 */
	public void SetCurStream(int iStreamID) {
		try {
			ActiveMeeting7Activity.m_nCurStreamID = iStreamID;
			for (int i = 0; i < ActiveMeeting7Activity.m_StreamIDclsList
					.size(); i++) {
				if (iStreamID == ActiveMeeting7Activity.m_StreamIDclsList
						.get(i).m_StreamID) {
					m_curStreamIDIndex = i;
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing while the current stream ID is -1, and calls SetStream only when the room type
	 * is 1.
	 */
	public void SetData1() {
		try {
			if (ActiveMeeting7Activity.m_nCurStreamID != -1) {
				SetCurStream(ActiveMeeting7Activity.m_nCurStreamID);
				if (ActiveMeeting7Activity.m_roomtype == 1) {
					SetStream(m_curStreamIDIndex);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 把摄像头尺寸列表转换成"宽*高"格式的字符串列表
	 * 
	 * @param sizeList
	 * @return
	 */
	private static List<String> sizeListToStringList(List<Camera.Size> sizeList) {
		List<String> resultList = new ArrayList<String>();
		for (Camera.Size size : sizeList) {
			resultList.add(String.format("%d*%d", size.width, size.height));
		}
		return resultList;
	}

	/**
	 * Keeps only the entries of listSize that appear in supportedList, in listSize's own order; a
	 * null or empty supportedList leaves listSize unchanged, and if nothing matches listSize
	 * becomes empty.
	 */
	public void filterUnsupported(List<String> supportedList) {
		if (supportedList != null && supportedList.size() > 0) {
			List<String> filterList = new ArrayList<String>();
			for (int i = 0, len = listSize.length; i < len; i++) {
				if (supportedList.indexOf(listSize[i]) >= 0) {
					filterList.add(listSize[i]);
				}
			}
			listSize = filterList.toArray(new String[filterList.size()]);
		}
	}
	
	public void setData() {	
		listTcpUdp_Array = new String[] { "TCP", "UDP" };	
		// listSize
		List<String> prevSizeLists = null;
		listSize = m_context.getResources().getStringArray(
				R.array.imm_camara_setting_size_array);
		// VidEncWindow.mParameters is null until the camera parameters are set, so the size list
		// is filtered only once they exist.
		if(VidEncWindow.mParameters != null)
		{
			//根据硬件摄像头支持的尺寸，选择可用的尺寸设置
			prevSizeLists = sizeListToStringList(VidEncWindow.mParameters.getSupportedPreviewSizes());
			filterUnsupported(prevSizeLists); // 过滤不支持的尺寸
		}
		listFlow = m_context.getResources().getStringArray(
				R.array.imm_camara_setting_flow_array);
		List<String> listFlowCheck = new ArrayList<String>();
		// Entries are strings whose number precedes the first space. The loop copies entries until
		// one exceeds m_MaxBandWidth, keeping the first entry even if it exceeds the limit so the
		// list is never emptied; e.g. 256, 512 and 1024 with a limit of 500 leave only 256. A
		// limit of 0 keeps every entry.
		for (int f = 0; f < listFlow.length; f++) {
			if (Integer.parseInt(listFlow[f].substring(0,
					listFlow[f].indexOf(' '))) > ActiveMeeting7Activity.m_MaxBandWidth
					&& ActiveMeeting7Activity.m_MaxBandWidth != 0) {
				if (listFlowCheck.size() == 0) {
					listFlowCheck.add(listFlow[f]);
				}
				break;
			}
			listFlowCheck.add(listFlow[f]);
		}
		listFlow = new String[listFlowCheck.size()];
		for (int f = 0; f < listFlowCheck.size(); f++) {
			listFlow[f] = listFlowCheck.get(f).toString();
		}
		//如果已经配置的码流比系统能够支持的还要高，则需要把配置中的流设置成系统支持的最高值
		if(configEntity.flow > Integer.parseInt(listFlow[listFlow.length-1].substring(0, listFlow[listFlow.length-1].indexOf(' '))))
		{
			configEntity.flow = Integer.parseInt(listFlow[listFlow.length-1].substring(0, listFlow[listFlow.length-1].indexOf(' ')));
		}
		// Writes the clamped bitrate back immediately, before any user action.
		saveConfig();//保存配置
		listSizeView = new String[listSize.length];
		for (int count = 0; count < listSize.length; count++) {
			listSizeView[count] = getViewBySize(listSize[count]);
		}
		listVideoFps = m_context.getResources().getStringArray(
				R.array.imm_setting_video_fps_array);
		
		listhardware_expedite_array = m_context.getResources().getStringArray(
				R.array.imm_setting_video_hardware_expedite_array);

		m_tvVideoFps.setText(new StringBuilder().append(this.configEntity.frameRate).toString());
		m_tvlistSize.setText(getViewBySize(this.configEntity.previewSize));
		m_tvlistFlow.setText(new StringBuilder().append(this.configEntity.flow).append(" kbps")
				.toString());

		if (this.configEntity.protocol == ConfigEntity.PROTOCOL_TCP) {
			tv_tcpudp.setText("TCP");
		} else {
			tv_tcpudp.setText("UDP");
		}
		
		listShowVideoInfo = m_context.getResources().getStringArray(
				R.array.imm_setting_show_video);
		m_openhardsolution = this.configEntity.open_hard_solution;
		// The saved value is used directly as an array index, so it must lie within the hardware
		// array's bounds.
		tv_setting_hard_solution.setText(listhardware_expedite_array[m_openhardsolution]);
		if(this.configEntity.isShowVideoInfo){
			m_tv_showvedioinfo.setText(listShowVideoInfo[0]);
		}
		else{
			m_tv_showvedioinfo.setText(listShowVideoInfo[1]);
		}
	}

	/**
	 * Maps a "width*height" string to its display label; any size other than the three listed gets
	 * the same label as 640*480.
	 */
	public String getViewBySize(String string) {
		String viewString = "高清";
		if (string.equals("352*288")) {
			viewString = "标清";
		} else if (string.equals("640*480")) {
			viewString = "高清";
		} else if (string.equals("1280*720")) {
			viewString = "超清";
		}
		return viewString;
	}

	/**
	 * Inverse of getViewBySize; an unknown label yields "640*480".
	 */
	public String getSzieByView(String viewString) {
		String string = "640*480";
		if (viewString.equals("标清")) {
			string = "352*288";
		} else if (viewString.equals("高清")) {
			string = "640*480";
		} else if (viewString.equals("超清")) {
			string = "1280*720";
		}
		return string;
	}

	/**
	 * Each branch identifies its row by view ID, and every click ends with saveConfig, so changes
	 * persist without pressing OK.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.imm_linearLayoutsethard_solution) {
			// Wraps around the array length; with two entries the value goes 0, 1, 0.
			++m_openhardsolution;
			m_openhardsolution %= listhardware_expedite_array.length;
			tv_setting_hard_solution.setText(new StringBuilder().append(
					listhardware_expedite_array[m_openhardsolution]).toString());
			configEntity.open_hard_solution = m_openhardsolution;
		} 
		else if (v.getId() == R.id.imm_linearLayoutsetshowvideo) {
			if(configEntity.isShowVideoInfo){
				configEntity.isShowVideoInfo = false;
				m_tv_showvedioinfo.setText(listShowVideoInfo[1]);
			}
			else{
				configEntity.isShowVideoInfo = true;
				m_tv_showvedioinfo.setText(listShowVideoInfo[0]);
			}
		}
		else if (v.getId() == R.id.imm_linearLayoutsettcpudp) {
			// Switching the receive protocol also sets the send protocol to the same value.
			if (configEntity.protocol == ConfigEntity.PROTOCOL_TCP) {
				configEntity.protocol = ConfigEntity.PROTOCOL_UDP;
				configEntity.protocolsend = ConfigEntity.PROTOCOL_UDP;
			} else {
				configEntity.protocol = ConfigEntity.PROTOCOL_TCP;
				configEntity.protocolsend = ConfigEntity.PROTOCOL_TCP;
			}
			// The protocol value indexes {"TCP", "UDP"}, so it must be 0 or 1.
			tv_tcpudp.setText(listTcpUdp_Array[configEntity.protocol]);
		} else if (v.getId() == R.id.imm_linearLayoutsettcpudpsend) {
			if (configEntity.protocolsend == ConfigEntity.PROTOCOL_TCP) {
				configEntity.protocolsend = ConfigEntity.PROTOCOL_UDP;
			} else {
				configEntity.protocolsend = ConfigEntity.PROTOCOL_TCP;
			}
		} else if (v.getId() == R.id.imm_linearLayoutset2) {
			int count = 0, countclose = 0;
			// 点击每个帧率
			int length = listVideoFps.length;
			// 获得当前帧率的个数count
			for (; count < length; count++) {
				if (new StringBuilder().append(configEntity.frameRate).toString()
						.equals(listVideoFps[count])) {
					break;
				}
			}

			for (; countclose < listVideoFps.length; countclose++) {
				if (configEntity.frameRate == Integer
						.parseInt(listVideoFps[countclose]))// 找到哪个索引
				{
					// Advances to the next frame rate, wrapping past the last; e.g. with 10, 15,
					// 25 the value 25 becomes 10.
					countclose += 1;// 切换到下一次并赋值
					if (countclose == listVideoFps.length) {
						countclose = 0;
					}
					configEntity.frameRate = Integer.parseInt(listVideoFps[countclose]);
					m_tvVideoFps.setText(new StringBuilder().append(configEntity.frameRate).toString());
				}
			}

		} else if (v.getId() == R.id.imm_linearvideomodelid) {
			try {
				// An empty stream list makes the modulo throw ArithmeticException, which is
				// caught; SetStream is then still called with the incremented index.
				++m_curStreamIDIndex;
				m_curStreamIDIndex %= ActiveMeeting7Activity.m_StreamIDclsList
						.size();

			} catch (Exception e) {
			}
			SetStream(m_curStreamIDIndex);
		} else if (v.getId() == R.id.imm_linearLayoutset3) {
			// A previewSize that is not in listSize leaves the setting unchanged. Example: with
			// 352*288, 640*480, 1280*720 and 1280*720 selected, the index becomes 3, equals the
			// length, wraps to 0, and 352*288 is chosen.
			int length = listSize.length;
			for (int countRe = 0; countRe < length; countRe++) {
				if (configEntity.previewSize.equals(listSize[countRe])) {
					countRe += 1;
					if (countRe == length) {
						countRe = 0;
					}
					configEntity.previewSize = listSize[countRe];
					m_tvlistSize.setText(getViewBySize(configEntity.previewSize));
					break;
				}
			}

		} else if (v.getId() == R.id.imm_linearLayoutset5) {
			int length = listFlow.length;
			for (int cflow = 0; cflow < length; cflow++) {
				// Matches on the formatted "N kbps" text, so a bitrate not in the list is never
				// advanced.
				if (listFlow[cflow].equals(new StringBuilder().append(
						configEntity.flow).append(" kbps").toString())) {
					cflow += 1;
					if (cflow == listFlow.length) {
						cflow = 0;
					}
					configEntity.flow = Integer.parseInt(listFlow[cflow].substring(
							0, listFlow[cflow].indexOf(' ')));
					m_tvlistFlow.setText(new StringBuilder().append(configEntity.flow)
							.append(" kbps").toString());
					break;
				}
			}
		} else if (v.getId() == R.id.imm_set_layout1_ok) {// 保存之后要马上生效
			saveConfig();
			this.dismiss();
		} else if (v.getId() == R.id.imm_set_layout1_cancel) {
			// Settings were already saved by earlier clicks, so this only closes the dialog.
			this.dismiss();
		}
		saveConfig();
	}
	
	public void saveConfig1(){
		saveConfig();
		this.dismiss();
	}

	private void InitViewPager() {

		imm_setting_context_layout = (LinearLayout) findViewById(R.id.imm_setting_context_layout);// 窗口布局
		m_tvVideoFps = (TextView) findViewById(R.id.imm_tv_camara_fps);
		m_tvlistSize = (TextView) findViewById(R.id.imm_setting_camara_size);
		m_tvlistFlow = (TextView) findViewById(R.id.imm_setting_camara_flow);
		m_linear2 = (LinearLayout) findViewById(R.id.imm_linearLayoutset2);
		m_linear3 = (LinearLayout) findViewById(R.id.imm_linearLayoutset3);
		m_linear5 = (LinearLayout) findViewById(R.id.imm_linearLayoutset5);
		m_linearshowvideo = (LinearLayout) findViewById(R.id.imm_linearLayoutsetshowvideo);

		// 隐藏显示视频信息的设置项
		m_linearshowvideo.setVisibility(View.GONE);

		tv_tcpudp = (TextView) findViewById(R.id.imm_tv_tcpudp);
		tv_setting_hard_solution = (TextView) findViewById(R.id.imm_tv_setting_hard_solution);
		m_tv_showvedioinfo = (TextView) findViewById(R.id.imm_tv_showvedioinfo);
		linearLayoutsethard_solution = (LinearLayout) findViewById(R.id.imm_linearLayoutsethard_solution);
		linearLayoutsettcpudp = (LinearLayout) findViewById(R.id.imm_linearLayoutsettcpudp);
		linearLayoutsethard_solution.setOnClickListener(this);
		m_linear2.setOnClickListener(this);
		m_linear3.setOnClickListener(this);
		m_linear5.setOnClickListener(this);
		linearLayoutsettcpudp.setOnClickListener(this);
		m_linearshowvideo.setOnClickListener(this);
	}

	/**
	 * Has no body, so SetData1 and the stream click change only m_curStreamIDIndex.
	 */
	public void SetStream(int m_curStreamIDIndex) {
		// 设置流
	}
	
	private void saveConfig() {
		ConfigService.SaveConfig(m_context, configEntity);
	}
	
	/**
	 * Runs on OK, Cancel and saveConfig1 alike, so the activity always receives the config entity
	 * after the dialog closes.
	 */
	@Override
	public void dismiss(){
		super.dismiss();
		Message message = AppMessage.GetMessage(ActiveMeeting7Activity.mHandler,
				AppMessage.AppMessageNotify_ChangeAudioAlgorithm, configEntity);
		ActiveMeeting7Activity.mHandler.sendMessage(message);
		
	}

	private void InitTextView() {

	}

}
