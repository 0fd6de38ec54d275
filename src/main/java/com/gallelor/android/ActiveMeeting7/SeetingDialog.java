/*
 * Shows a modal settings dialog for the meeting activity. It edits one ConfigEntity loaded at
 * construction and writes it back through ConfigService only when OK is pressed. Construction
 * binds views and click listeners, then builds the option lists from string-array resources,
 * narrowing preview sizes to those the camera reports and bandwidth choices to the activity's
 * maximum. Each row click goes through one onClick that either toggles a value in place or opens a
 * single-choice AlertDialog, whose callback stores the pick and updates the row's label. Three tab
 * buttons switch which rows are visible; OK saves, dismisses and posts the entity to the
 * activity's static handler, while Cancel only dismisses.
 */
package com.gallelor.android.ActiveMeeting7;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lanrator.utils.AppMessage;

import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.domain.ConfigService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click listener for every row, tab and button. All edits go into configEntity,
 * and the text views only mirror its values.
 */
public class SeetingDialog  extends Dialog implements View.OnClickListener {

	/**
	 * Cast from the constructor's context, so the dialog can only be built from an
	 * ActiveMeeting7Activity; a different context type throws ClassCastException. Used for
	 * resources, child dialogs and saving.
	 */
	ActiveMeeting7Activity m_context  ;
	private LayoutInflater inflater;
	/**
	 * Working copy of the settings, loaded once in the constructor and changed by the click
	 * handlers; it is persisted only in the OK branch.
	 */
	private ConfigEntity configEntity;
	public int m_ncompact_array = 0;
	public int m_nVideoFps = 0;
	public int m_nlistSize = 0;
	public int m_nlistQuality = 0;
	public int m_nlistFlow = 0;
	public int m_expedite_array=0;
	private String[] listQuality = null;
	/**
	 * Preview sizes as "w*h" strings, possibly narrowed by filterUnsupported to the sizes the
	 * camera reports.
	 */
	private String[] listSize = null;
	/**
	 * Bandwidth choices in "<number> kbps" form, cut in setData at the activity's maximum
	 * bandwidth.
	 */
	private String[] listFlow = null;
	private String[] listhardware_expedite_array=null;
	private String[] listprotocol = null;
	private String[] listTcpUdp_Array = null;
	private String[] listmaxrcvvideo_Array = null;
	private String[] listvideo_compact_array = null;
	private String[]listVideoFps=null;
	private String[] listaudioAlgorithm = null;
	private String[] listcheckbox_AEC = null;
	/**
	 * Mirrors configEntity.open_hard_solution and indexes listhardware_expedite_array, which the
	 * hard-solution row reuses for its labels.
	 */
	private int m_openhardsolution  =1;
	private String[] listShowVideoInfo = null;

	private TextView m_tvlistSize = null;
	private TextView m_tvlistQuality = null;
	private TextView m_tvlistFlow = null;
	private TextView m_tvhardware_expedite_array = null;
	private TextView m_tvvideo_compact_array=null;
	private TextView m_tvVideoFps = null;
	private TextView m_tvcheckbox_AEC = null;
	private TextView m_tvaudioAlgorithm = null;
	private TextView m_tv_showvedioinfo = null;
	private TextView tv_tcpudp = null;
	private TextView tv_tcpudpsend = null;
	private TextView tv_maxrcvvideo = null;

	/**
	 * Index of the visible tab, 0 to 2, set by SetGUIDShow and reset by setData.
	 */
	private int currIndex=0;


    private Button	tv_guid1;
    private Button	tv_guid2;
    private Button	tv_guid3;
    /**
     * Tab button currently highlighted by setButton; null until the first call.
     */
    private View currentButton;
    
    
	public LinearLayout m_linear1 = null;
	public LinearLayout m_linear2 = null;
	public LinearLayout m_linear3 = null;
	public LinearLayout m_linear4= null;
	public LinearLayout m_linear5 = null;
	public LinearLayout m_linear6 = null;
	public LinearLayout m_linear7 = null;
	public LinearLayout m_linear8 = null;
	public LinearLayout linearmaxrcvvideo = null;
	public LinearLayout  linearLayoutsettcpudp=null;
	public LinearLayout  linearLayoutsettcpudpsend=null;
	
	public LinearLayout   m_linearshowvideo=null;
	public Button   m_linear9= null;
	public Button  m_setOK=null;
	public Button  m_setCancel=null;
	public LinearLayout linearLayoutsethard_solution = null;
	public TextView   tv_setting_hard_solution = null;
	/**
	 * Formats each camera size as width*height, e.g. 640 by 480 becomes "640*480".
	 * filterUnsupported matches by string equality, so only resource entries in exactly this form
	 * survive.
	 */
	private static List<String> sizeListToStringList(
		      List<Camera.Size> sizeList) {
		    List<String> stringList = new ArrayList<String>();
		    for (Camera.Size size : sizeList) {
		      stringList.add(String.format("%d*%d", size.width, size.height));
		    }
		    return stringList;
	}
	/**
	 * The step order matters: setContentView must come before InitViewPager's findViewById calls,
	 * and setData writes into the text views InitViewPager binds, so swapping them leaves null
	 * views.
	 */
	public SeetingDialog(Context context, int theme) {
		

		super(context, theme);
		m_context = (ActiveMeeting7Activity)context;
		
		setContentView(R.layout.imm_setting_lay1);

		configEntity = ConfigService.LoadConfig(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		InitTextView();
		InitViewPager();
    	setData();
	}

	/**
	 * Keeps only listSize entries that also appear in previewSizes, in listSize order. E.g.
	 * listSize {"320*240","640*480","1280*720"} with previews {"640*480","320*240"} gives
	 * {"320*240","640*480"}. A null or empty preview list leaves listSize untouched; if nothing
	 * matches, listSize becomes empty.
	 */
	public void	filterUnsupported( List<String> previewSizes )
	{
		if( null == previewSizes ||  previewSizes.size()<=0 )
		{
			return;
		}
		List<String> sizes= new ArrayList<String>();
		int len = listSize.length;
		for(int i=0; i<len; i++ )
		{
			if( previewSizes.indexOf( listSize[i] ) >= 0 )
			{
				sizes.add(listSize[i]);
			}
		}
		listSize = sizes.toArray(new String[sizes.size()]);
	}
	
	/**
	 * Builds every option list and writes the label for each current config value. Config fields
	 * used as indexes here must lie within their arrays, or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void setData() {
		listTcpUdp_Array = new String[]{"TCP","UDP"};
		listmaxrcvvideo_Array = new String[]{"4","6","9"};
		
		listSize = m_context.getResources().getStringArray(R.array.imm_camara_setting_size_array);
		// Camera parameters come from a static field of VidEncWindow; when it is null the full
		// resource list is kept.
		if( null != VidEncWindow.mParameters  )
		{
			List<Camera.Size> sizes = VidEncWindow.mParameters.getSupportedPreviewSizes();
			List<String> mSupportPreviewSizes = sizeListToStringList(sizes);
			filterUnsupported(mSupportPreviewSizes);
		}
		listQuality = m_context.getResources().getStringArray(R.array.imm_camara_setting_quality_array);
		listFlow = m_context.getResources().getStringArray(R.array.imm_camara_setting_flow_array);
		
		// Cuts the list at the first entry whose leading number exceeds the maximum, keeping at
		// least one. E.g. "256 kbps","384 kbps","512 kbps" with maximum 400: at i=2 the check
		// fails, so two entries remain; if the first already exceeds, Math.max keeps one. Each
		// entry needs a space after its number, since indexOf returning -1 makes substring throw.
		for(int i=0; i<listFlow.length; i++ )
		{
			int end = listFlow[i].indexOf(' ');
			if( Integer.parseInt( listFlow[i].substring(0, end) ) > ActiveMeeting7Activity.m_MaxBandWidth )
			{
				listFlow = Arrays.copyOf(listFlow, Math.max(i, 1));
				break;
			}
		}
		listVideoFps =m_context.getResources().getStringArray(R.array.imm_setting_video_fps_array);
		listvideo_compact_array = m_context.getResources().getStringArray(R.array.imm_setting_video_compact_array);
		listhardware_expedite_array =m_context.getResources().getStringArray(R.array.imm_setting_video_hardware_expedite_array);
		listaudioAlgorithm =m_context.getResources().getStringArray(R.array.imm_setting_audio_algorithm_array);
		listcheckbox_AEC =m_context.getResources().getStringArray(R.array.imm_setting_checkbox_AEC);
		listShowVideoInfo =m_context.getResources().getStringArray(R.array.imm_setting_show_video);
		// Video compact, quality, hardware expedite, AEC and audio algorithm are stored as array
		// indexes, while frame rate, preview size and flow are stored as values shown as text.
		m_tvvideo_compact_array .setText(listvideo_compact_array[configEntity.videoCompact]);
		m_tvVideoFps .setText( ""+configEntity.frameRate);
		m_tvlistSize.setText(configEntity.previewSize);
		m_tvlistQuality.setText(listQuality[configEntity.quality ]);
		m_tvlistFlow.setText(configEntity.flow+" kbps");
		m_tvhardware_expedite_array.setText(listhardware_expedite_array[configEntity.hardware_expedite]);
		m_tvcheckbox_AEC.setText(listcheckbox_AEC[configEntity.isAECEnable]);
		// Entry 0 is the label for showing video info, entry 1 for hiding it.
		if( configEntity.isShowVideoInfo ){
			m_tv_showvedioinfo.setText(listShowVideoInfo[0]);
		} else {
			m_tv_showvedioinfo.setText(listShowVideoInfo[1]);
		}
		m_tvaudioAlgorithm.setText(listaudioAlgorithm[configEntity.audioAlgorithm]);
		if (configEntity.protocol==ConfigEntity.PROTOCOL_TCP){
			tv_tcpudp.setText("TCP");
		}
		else {
			tv_tcpudp.setText("UDP");
		}
		if (configEntity.protocolsend==ConfigEntity.PROTOCOL_TCP){
			tv_tcpudpsend.setText("TCP");
		}
		else {
			tv_tcpudpsend.setText("UDP");
		}
		tv_maxrcvvideo.setText(""+configEntity.max_rcvvideo);
		// Copies the stored value so the hard-solution row can cycle it locally before writing it
		// back.
		this.m_openhardsolution = configEntity.open_hard_solution;
		tv_setting_hard_solution.setText(listhardware_expedite_array[m_openhardsolution]);
		// Highlights the first tab but leaves row visibility as the layout declares it, since
		// SetGUIDShow is not called here.
		currIndex=0;
		setButton(tv_guid1);
	}

	/**
	 * Dispatches on the clicked view's id. Toggle rows change configEntity and the label at once;
	 * list rows open a single-choice dialog whose callback stores the pick and dismisses itself.
	 * Nothing reaches storage until the OK branch.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.imm_linearLayoutsethard_solution){
			// Cycles through the hardware list with wraparound: with two entries, 0 becomes 1 and
			// 1 goes back to 0.
			m_openhardsolution++;
			m_openhardsolution %= listhardware_expedite_array.length;
			tv_setting_hard_solution.setText(listhardware_expedite_array[m_openhardsolution]+"");
			configEntity.open_hard_solution = this.m_openhardsolution;
		}else if (v.getId() == R.id.imm_linearLayoutsettcpudp){
			// Flips between the two protocol constants, then uses the new constant's value as an
			// index into {"TCP","UDP"} for the label.
			if(configEntity.protocol==ConfigEntity.PROTOCOL_TCP){
				configEntity.protocol=ConfigEntity.PROTOCOL_UDP;
			}
			else {
				configEntity.protocol=ConfigEntity.PROTOCOL_TCP;
			}
			tv_tcpudp.setText(listTcpUdp_Array[configEntity.protocol]);
		}else if (v.getId() == R.id.imm_linearmaxrcvvideo){
			// stays at length (nothing checked) when the current value is not listed
			int currentSeldx = listmaxrcvvideo_Array.length;
			try{
				for( int i = 0; i < listmaxrcvvideo_Array.length;i++){
					if( listmaxrcvvideo_Array[i].equals(""+configEntity.max_rcvvideo)){
						currentSeldx = i;
						break;
					}
				}
			}catch (Exception e){}
			new AlertDialog.Builder(m_context).setTitle("请选择(重启生效)")
					.setSingleChoiceItems(listmaxrcvvideo_Array,currentSeldx ,  new DialogInterface.OnClickListener()
					{
		                public void onClick(DialogInterface dialog, int which) 
		                {
		                	// Stores the chosen entry as a number, e.g. picking "6" sets
		                	// max_rcvvideo to 6.
		                	configEntity.max_rcvvideo = Integer.parseInt(listmaxrcvvideo_Array[which]);
		                	tv_maxrcvvideo.setText(listmaxrcvvideo_Array[which]);
		                    dialog.dismiss();
		                }
		            }
		            ).show();
			}else if (v.getId() == R.id.imm_linearLayoutsettcpudpsend){
				// Same flip as the receive protocol, applied to protocolsend and its own label.
				if(configEntity.protocolsend==ConfigEntity.PROTOCOL_TCP){
					configEntity.protocolsend=ConfigEntity.PROTOCOL_UDP;
				}
				else{
					configEntity.protocolsend=ConfigEntity.PROTOCOL_TCP;
				}
				tv_tcpudpsend.setText(listTcpUdp_Array[configEntity.protocolsend]);
			}
			else	if (v.getId() == R.id.imm_linearLayoutset1){
				new AlertDialog.Builder(m_context).setTitle("请选择")
				.setSingleChoiceItems(listvideo_compact_array, configEntity.videoCompact, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							configEntity.videoCompact = which;
							m_tvvideo_compact_array.setText(listvideo_compact_array[configEntity.videoCompact]);
							dialog.dismiss();
						}
					}).show();
		} else if (v.getId() == R.id.imm_linearLayoutset2) {
				// no dialog is shown when the current frame rate is not listed
				int index = listVideoFps.length;
				int frequency = listVideoFps.length;
				for (int i = 0; i < frequency; i++) {
					if (("" + configEntity.frameRate).equals(listVideoFps[i])) {
						index = i;
						break;
					}
				}
				if (index < frequency && index >= 0) {
					new AlertDialog.Builder(m_context).setTitle("请选择")
							.setSingleChoiceItems(listVideoFps, index, new DialogInterface.OnClickListener()
							{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A non-numeric entry throws NumberFormatException, which is swallowed
							// and leaves frameRate unchanged; the dialog still closes.
							try {
								configEntity.frameRate = Integer.parseInt(listVideoFps[which]);
								m_tvVideoFps.setText("" + configEntity.frameRate);
							} catch (Exception e) {
							}
							dialog.dismiss();
						}
					}).show();
				}
			} else if (v.getId() == R.id.imm_linearLayoutset3) {
				// Falls back to the first size when the current one is not listed, e.g. after
				// filterUnsupported removed it: with listSize {"320*240","640*480"} and current
				// "1280*720", the first entry is checked.
				int index = 0;
				int frequency = listSize.length;
				for (int i = 0; i < frequency; i++) {
					if ((configEntity.previewSize).equals(listSize[i])) {
						index = i;
						break;
					}
					if (i == frequency - 1) {
						index = 0;
						break;
					}
				}
				new AlertDialog.Builder(m_context).setTitle("请选择")
						.setSingleChoiceItems(listSize, index,new DialogInterface.OnClickListener()
						{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						configEntity.previewSize = listSize[which];
						m_tvlistSize.setText(configEntity.previewSize);
						dialog.dismiss();
					}
				}).show();
			} else if (v.getId() == R.id.imm_linearLayoutset4) {
				new AlertDialog.Builder(m_context).setTitle("请选择")
						.setSingleChoiceItems(listQuality, configEntity.quality, new DialogInterface.OnClickListener()
						{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						configEntity.quality = which;
						m_tvlistQuality.setText(listQuality[configEntity.quality]);
						dialog.dismiss();
					}
				}).show();
			}
		else if (v.getId() == R.id.imm_linearLayoutset5)
			{
				// index starts at 0, so a flow value that matches no entry checks the first one.
				int index = 0;
				int frequency = listFlow.length;
				for(int i=0;i<frequency;i++){
					if((configEntity.flow+" kbps").equals(listFlow[i])){
						index=i;
						break;
					}
				}
				int finalIndex = index;
				if(index==frequency){
					finalIndex = 0;
				}
				
			new AlertDialog.Builder(m_context).setTitle("请选择") 
			.setSingleChoiceItems(listFlow, finalIndex,  new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) 
                {
                    try{
                    	// Keeps the number before the first space, e.g. "512 kbps" gives 512; if
                    	// parsing fails, flow becomes 384.
                    	int end = listFlow[which].indexOf(' ');
                    	configEntity.flow = Integer.parseInt(listFlow[which].substring(0, end));
                    }catch( Exception e)
                    {
                    	configEntity.flow = 384;
                    }
                    m_tvlistFlow.setText(configEntity.flow+" kbps");
                    dialog.dismiss();
                }
            }
            ).show();
		}else if (v.getId() == R.id.imm_linearLayoutset6) 
		{
			// Toggles between VIDEO_HARDWARE_EXPEDITE and the next integer; any other stored value
			// is reset to VIDEO_HARDWARE_EXPEDITE. The value indexes the label array, so both must
			// be in range.
			if(configEntity.hardware_expedite ==ConfigEntity.VIDEO_HARDWARE_EXPEDITE){
				configEntity.hardware_expedite ++;
			}
			else {
				configEntity.hardware_expedite = ConfigEntity.VIDEO_HARDWARE_EXPEDITE;
			}
			m_tvhardware_expedite_array.setText(listhardware_expedite_array[configEntity.hardware_expedite ]);
	 
		}else if (v.getId() == R.id.imm_linearLayoutset2_1)
		{
			// Stores the picked index in isAECEnable, which also selects the label and the checked
			// item next time.
			new AlertDialog.Builder(m_context).setTitle("请选择")
					.setSingleChoiceItems(listcheckbox_AEC, configEntity.isAECEnable,new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    configEntity.isAECEnable =  which;
                	m_tvcheckbox_AEC.setText(listcheckbox_AEC[configEntity.isAECEnable]);
                    dialog.dismiss();
                }
            }
            ).show();
		}
		else if (v.getId() == R.id.imm_linearLayoutset2_2)
		{
			new AlertDialog.Builder(m_context).setTitle("请选择")
					.setSingleChoiceItems(listaudioAlgorithm, configEntity.audioAlgorithm,new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                	configEntity.audioAlgorithm =  which;
                	m_tvaudioAlgorithm.setText(listaudioAlgorithm[configEntity.audioAlgorithm]);
                    dialog.dismiss();
                }
            }
            ).show();
			
		}
		else if (v.getId() == R.id.imm_linearLayoutsetshowvideo)
		{
			// Toggles the flag and shows entry 1 for off, entry 0 for on, matching setData.
			if(  configEntity.isShowVideoInfo  ){
				configEntity.isShowVideoInfo = false;
				m_tv_showvedioinfo.setText(listShowVideoInfo[1]);
			}else
			{
				configEntity.isShowVideoInfo = true;
				m_tv_showvedioinfo.setText(listShowVideoInfo[0]);
			}
		}
		else if (v.getId() == R.id.imm_linearLayoutset2_3) 
		{
			// reset every setting to its preset value
			if( Build.MANUFACTURER.contains("HUAWEI") || Build.MANUFACTURER.contains("huawei")  ){
				// Devices whose Build.MANUFACTURER contains the string checked above, in either
				// spelling, get 0; all others get 1.
				m_openhardsolution = 0;
			}
			else{
				m_openhardsolution = 1;
			}
			tv_setting_hard_solution.setText(listhardware_expedite_array[m_openhardsolution ]+"");
			configEntity.open_hard_solution = this.m_openhardsolution;
			
			configEntity.videoCompact =ConfigEntity.VIDEO_COMPACT_H264;
			m_tvvideo_compact_array .setText(listvideo_compact_array[configEntity.videoCompact]);
			
			// The preset frame rate is the third entry of the fps array, so that array needs at
			// least three entries and the third must be numeric.
			configEntity.frameRate =Integer.parseInt(listVideoFps[2]);
			m_tvVideoFps .setText( ""+configEntity.frameRate);
			// Labels are set as literal text; the receive protocol becomes UDP and the send
			// protocol TCP, matching the assignments below.
			tv_tcpudpsend.setText("TCP");
			tv_tcpudp.setText("UDP");
			configEntity.protocol =  ConfigEntity.PROTOCOL_UDP;
			configEntity.protocolsend =  ConfigEntity.PROTOCOL_TCP;
			
			configEntity.previewSize = "640*480";
			
			configEntity.max_rcvvideo  =4; 
			tv_maxrcvvideo.setText(""+configEntity.max_rcvvideo);
			// If "640*480" was filtered out of listSize, the preset falls back to the first
			// supported size.
			int index = 0;
			int frequency = listSize.length;
			for(int i=0;i<frequency;i++){
				if((configEntity.previewSize).equals(listSize[i])){
					index=i;
					break;
				}
				if(i==frequency-1){
					index = 0;
					break;
				}
			}
			configEntity.previewSize= listSize[index];
			m_tvlistSize.setText(configEntity.previewSize);
			
			
			// The preset quality is index 1 of the quality array.
			configEntity.quality= 1;
			m_tvlistQuality.setText(listQuality[configEntity.quality]);
			
			// Flow entries are in "<kbps> kbps" form. The preset is the fourth one, or the last
			// one the bandwidth allows.
			index=Math.min(3, listFlow.length - 1);
			configEntity.flow= Integer.parseInt(listFlow[index].substring(0, listFlow[index].indexOf(' ')));
			m_tvlistFlow.setText(configEntity.flow+" kbps");
			
			
			
			// The remaining presets fix hardware expedite, AEC off at index 0, the audio algorithm
			// and hidden video info. The reset only changes configEntity and labels; OK is still
			// needed to save.
			configEntity.hardware_expedite=ConfigEntity.VIDEO_HARDWARE_EXPEDITE1;
			m_tvhardware_expedite_array.setText(listhardware_expedite_array[configEntity.hardware_expedite]);
			
			configEntity.isAECEnable=0;
			m_tvcheckbox_AEC.setText(listcheckbox_AEC[configEntity.isAECEnable]);
			
			configEntity.audioAlgorithm=ConfigEntity.AUDIO_ALGORITHM_13;
			m_tvaudioAlgorithm.setText(listaudioAlgorithm[configEntity.audioAlgorithm]);
			
			configEntity.isShowVideoInfo = false;
			m_tv_showvedioinfo.setText(listShowVideoInfo[1]);

			}else if (v.getId()==R.id.imm_set_layout1_ok){
				// Saves before dismissing, so storage already holds the new values when the
				// handler message is processed.
				saveConfig();
				dismiss();
				
				// Posts the edited entity to the activity's static handler under the
				// audio-algorithm notify code; the handler must be non-null when OK is pressed.
				Message m = AppMessage.GetMessage(ActiveMeeting7Activity.mHandler, AppMessage.AppMessageNotify_ChangeAudioAlgorithm, configEntity);
		        ActiveMeeting7Activity.mHandler.sendMessage(m);

			}else if (v.getId()==R.id.imm_set_layout1_cancel){
				// Edits already made to configEntity stay in this dialog's memory but are not
				// saved.
				dismiss();
	 		}else if (v.getId()==R.id.imm_tv_guid1){
	 			SetGUIDShow(0);
	 		}else if (v.getId()==R.id.imm_tv_guid2){
	 			SetGUIDShow(1);
	 		}else if (v.getId()==R.id.imm_tv_guid3){
	 			SetGUIDShow(2);
	 		}
	}

	/**
	 * Shows one group of rows per tab and hides the rest: tab 0 shows rows set1 to set5, tab 1 the
	 * rows set2_1 and set2_2, tab 2 set6 plus the receive count, video info, both protocol and
	 * hard-solution rows. The reset button is never hidden, and any other value changes nothing.
	 */
	public void SetGUIDShow(int guid){
		switch(guid){
		case 0:
			currIndex=0;
			m_linear1.setVisibility(View.VISIBLE);
			m_linear2.setVisibility(View.VISIBLE);
			m_linear3.setVisibility(View.VISIBLE);
			m_linear4.setVisibility(View.VISIBLE);
			m_linear5.setVisibility(View.VISIBLE);
			m_linear6.setVisibility(View.GONE);
			m_linear7.setVisibility(View.GONE);
			m_linear8.setVisibility(View.GONE);
			linearmaxrcvvideo.setVisibility(View.GONE);
			m_linearshowvideo.setVisibility(View.GONE);
			linearLayoutsettcpudp.setVisibility(View.GONE);
			linearLayoutsethard_solution.setVisibility(View.GONE);
			linearLayoutsettcpudpsend.setVisibility(View.GONE);
			setButton(tv_guid1);
			break;
		case 1:
			currIndex=1;
			m_linear1.setVisibility(View.GONE);
			m_linear2.setVisibility(View.GONE);
			m_linear3.setVisibility(View.GONE);
			m_linear4.setVisibility(View.GONE);
			m_linear5.setVisibility(View.GONE);
			m_linear6.setVisibility(View.GONE);
			m_linear7.setVisibility(View.VISIBLE);
			m_linear8.setVisibility(View.VISIBLE);
			linearmaxrcvvideo.setVisibility(View.GONE);
			m_linearshowvideo.setVisibility(View.GONE);
			linearLayoutsettcpudp.setVisibility(View.GONE);
			linearLayoutsethard_solution.setVisibility(View.GONE);
			linearLayoutsettcpudpsend.setVisibility(View.GONE);
			setButton(tv_guid2);
			break;
		case 2:
			currIndex=2;
			m_linear1.setVisibility(View.GONE);
			m_linear2.setVisibility(View.GONE);
			m_linear3.setVisibility(View.GONE);
			m_linear4.setVisibility(View.GONE);
			m_linear5.setVisibility(View.GONE);
			m_linear6.setVisibility(View.VISIBLE);
			m_linear7.setVisibility(View.GONE);
			m_linear8.setVisibility(View.GONE);
			linearmaxrcvvideo.setVisibility(View.VISIBLE);
			m_linearshowvideo.setVisibility(View.VISIBLE);
			linearLayoutsettcpudp.setVisibility(View.VISIBLE);
			linearLayoutsethard_solution.setVisibility(View.VISIBLE);
			linearLayoutsettcpudpsend.setVisibility(View.VISIBLE);
			setButton(tv_guid3);
			break;
		}
	}
	private void InitTextView() {
	}

	/**
	 * Binds every label, row and button by id and registers this dialog as their click listener,
	 * so each id handled in onClick must be wired here. m_linear9 is the reset button, bound as a
	 * Button.
	 */
	private void InitViewPager() {
		
		m_tvvideo_compact_array = (TextView) findViewById(R.id.imm_tv_video_compact);
		m_tvVideoFps =(TextView)findViewById(R.id.imm_tv_camara_fps);
		m_tvlistSize = (TextView) findViewById(R.id.imm_setting_camara_size);
		m_tvlistQuality = (TextView) findViewById(R.id.imm_setting_camara_quality);
		m_tvlistFlow =(TextView)findViewById(R.id.imm_setting_camara_flow);
		m_tvhardware_expedite_array = (TextView) findViewById(R.id.imm_setting_camara_hardware_expedite);

		m_tvcheckbox_AEC = (TextView) findViewById(R.id.imm_tv_checkbox_aec);
		m_tvaudioAlgorithm = (TextView) findViewById(R.id.imm_tv_audioalgorithm);
		m_tv_showvedioinfo =  (TextView) findViewById(R.id.imm_tv_showvedioinfo);
		
		tv_tcpudp = (TextView) findViewById(R.id.imm_tv_tcpudp);
		tv_tcpudpsend = (TextView) findViewById(R.id.imm_tv_tcpudpsend);

		tv_maxrcvvideo = (TextView) findViewById(R.id.imm_tv_maxrcvvideo);
		tv_setting_hard_solution = (TextView) findViewById(R.id.imm_tv_setting_hard_solution);
		linearLayoutsethard_solution = (LinearLayout)findViewById(R.id.imm_linearLayoutsethard_solution);
		linearLayoutsethard_solution.setOnClickListener(this);
		linearLayoutsettcpudp = (LinearLayout)findViewById(R.id.imm_linearLayoutsettcpudp);
		linearLayoutsettcpudpsend = (LinearLayout)findViewById(R.id.imm_linearLayoutsettcpudpsend);

		m_linear1 = (LinearLayout)findViewById(R.id.imm_linearLayoutset1);	
		m_linear2 = (LinearLayout)findViewById(R.id.imm_linearLayoutset2);	
		m_linear3 = (LinearLayout)findViewById(R.id.imm_linearLayoutset3);		
		m_linear4 = (LinearLayout)findViewById(R.id.imm_linearLayoutset4);	
		m_linear5 = (LinearLayout)findViewById(R.id.imm_linearLayoutset5);
		m_linear6 = (LinearLayout)findViewById(R.id.imm_linearLayoutset6);
		m_linear7 = (LinearLayout)findViewById(R.id.imm_linearLayoutset2_1);
		m_linear8 = (LinearLayout)findViewById(R.id.imm_linearLayoutset2_2);
		linearmaxrcvvideo = (LinearLayout)findViewById(R.id.imm_linearmaxrcvvideo);

		tv_guid1 = (Button)findViewById(R.id.imm_tv_guid1);
		tv_guid2 = (Button)findViewById(R.id.imm_tv_guid2);
		tv_guid3 = (Button)findViewById(R.id.imm_tv_guid3);

	    m_linearshowvideo = (LinearLayout)findViewById(R.id.imm_linearLayoutsetshowvideo);
		m_linear9 = (Button)findViewById(R.id.imm_linearLayoutset2_3);
		
		m_linear1.setOnClickListener(this);
		tv_guid1.setOnClickListener(this);
		tv_guid2.setOnClickListener(this);
		tv_guid3.setOnClickListener(this);
		m_linear2.setOnClickListener(this);
		m_linear3.setOnClickListener(this);		
		m_linear4.setOnClickListener(this);
		m_linear5.setOnClickListener(this);
		m_linear6.setOnClickListener(this);
		m_linear7.setOnClickListener(this);
		m_linear8.setOnClickListener(this);
		linearmaxrcvvideo.setOnClickListener(this);
		linearLayoutsettcpudpsend.setOnClickListener(this);
		linearLayoutsettcpudp.setOnClickListener(this);
		m_linearshowvideo.setOnClickListener(this);
		m_linear9.setOnClickListener(this);
		
		m_setOK = (Button)findViewById(R.id.imm_set_layout1_ok);
		m_setCancel = (Button)findViewById(R.id.imm_set_layout1_cancel);
		
		m_setOK.setOnClickListener(this);
		m_setCancel.setOnClickListener(this);
	}
	
    /**
     * Restores the default drawable on the previously highlighted tab unless it is the same view,
     * then paints the new tab with the highlight color and remembers it, so only the latest tab
     * looks selected.
     */
    private void setButton(View button) { 
        if (currentButton != null) { 
            if (currentButton.getId() != button.getId()) { 
                currentButton.setBackgroundDrawable(m_context.getResources().getDrawable(R.drawable.imm_set_btnitem1));          
            } 
        } 
        button.setBackgroundColor(m_context.getResources().getColor(R.color.imm_xiala_color));
        
        currentButton = button; 
    } 
	

	
	/**
	 * Writes the whole entity through ConfigService, using the activity as context.
	 */
	private void saveConfig() {
		ConfigService.SaveConfig(m_context, configEntity);
	}
}
