/*
 * Lists documents for server-side conversion, each row showing a name, a type icon, progress text
 * and upload, share and delete buttons according to the document's status code. getView writes the
 * row position as a string tag on the buttons, and the three click listeners read that tag back to
 * find the document in the same list. Upload clicks call the activity's SetYunDuanZhuanHuan and
 * share clicks call ShareFile. A delete removes the local file, drops its entry from the
 * activity's static upload JSON, saves that JSON to preferences and removes the row. Static state
 * on ActiveMeeting7Activity and UserStatus decides clickability and whether sharing is offered.
 */
package cn.com.lanrator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lanrator.utils.SpUtil;
import cn.com.lanrator.vo.Document;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;
import com.gallelor.android.ActiveMeeting7.UserStatus;
import com.gallelor.android.dialog.DocumentServerList_Dlg;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentServerListAdapter  extends BaseAdapter {

	private ActiveMeeting7Activity mContext;
	private List<Document> list ;
	
	
	public  DocumentServerListAdapter (ActiveMeeting7Activity mContext , List<Document> list){
		this.mContext=mContext;
		this.list=list;
	}
	
	public List<Document> getList() {
		return list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}
	
	/**
	 * Copies into the existing list object instead of replacing it, so a reference obtained from
	 * getList stays current, and then redraws.
	 */
	public void setData(List<Document> list) {
		this.list.clear();
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		
		 final Document doc = list.get(position);
        Holder holder;
        if(view==null){
        	
            holder=new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.imm_layout_document_server_adapter, null);
            holder.imm_file_name=(TextView) view.findViewById(R.id.imm_file_name);
            holder.imm_file_upload_status=(TextView) view.findViewById(R.id.imm_file_upload_status);
            holder.imm_doc_type=(ImageView) view.findViewById(R.id.imm_doc_type);
            holder.imm_doc_upload_layout=(LinearLayout) view.findViewById(R.id.imm_doc_upload_layout);
            holder.imm_doc_upload=(ImageView) view.findViewById(R.id.imm_doc_upload);
            holder.imm_doc_share_layout=(LinearLayout) view.findViewById(R.id.imm_doc_share_layout);
            holder.imm_doc_share=(ImageView) view.findViewById(R.id.imm_doc_share);
            holder.imm_doc_delete_layout=(LinearLayout) view.findViewById(R.id.imm_doc_delete_layout);
            holder.imm_doc_delete=(ImageView) view.findViewById(R.id.imm_doc_delete);
           
            view.setTag(holder);
        }else{
            holder=(Holder) view.getTag();
        }
        holder.imm_file_name.setText(doc.getFileName());
        
        // 设置文档图片
	       if (doc.getFileType().equals(".doc") || doc.getFileType().equals(".docx")) {
	    	   holder.imm_doc_type.setImageResource(R.drawable.imm_doc_type_word);
		      } else if (doc.getFileType().equals(".xls") || doc.getFileType().equals(".xlsx")) {
		    	  holder.imm_doc_type.setImageResource(R.drawable.imm_doc_type_excel);
		      }else if (doc.getFileType().equals(".ppt") || doc.getFileType().equals(".pptx")) {
		    	  holder.imm_doc_type.setImageResource(R.drawable.imm_doc_type_ppt);
				} else if (doc.getFileType().equals(".pdf")) {
					holder.imm_doc_type.setImageResource(R.drawable.imm_doc_type_pdf);
				} else {
					holder.imm_doc_type.setImageResource(R.drawable.imm_doc_type_pic);
		      }
			
       // While the static upload flag is set the upload button is made unclickable, and its
       // listener checks the same flag again on click.
       if(ActiveMeeting7Activity.m_UpLoadFile){
        	 holder.imm_doc_upload_layout.setClickable(false);
        }else{
        	 holder.imm_doc_upload_layout.setClickable(true);
        }
       // All three optional parts are hidden first so a recycled row does not keep the visibility
       // of the previous document, and each status branch then shows only what it needs.
       holder.imm_file_upload_status.setVisibility(View.GONE);
   	   holder.imm_doc_share_layout.setVisibility(View.GONE);
   	   holder.imm_doc_upload_layout.setVisibility(View.GONE);
       
       // Status 0 shows only the upload button, with the normal delete icon.
       if (doc.getStatus() == 0) {
   	   // 正常
   		holder.imm_doc_upload_layout.setVisibility(View.VISIBLE);
   		holder.imm_doc_delete.setImageResource(R.drawable.imm_doc_delete);
   		holder.imm_file_upload_status.setVisibility(View.GONE);
       }else	if (doc.getStatus() == 1) {
    	   // 上传中
    	   holder.imm_file_upload_status.setVisibility(View.VISIBLE);
    	   holder.imm_doc_delete.setImageResource(R.drawable.imm_doc_delete_disable);
    	   // Example: an upload percentage of 45 gives the uploading text followed by "45%".
    	   holder.imm_file_upload_status.setText(new StringBuilder(mContext.getString(R.string.imm_doc_server_upload_now)).append(doc.getUpload_percentage()).append("%").toString());
       }else if (doc.getStatus() == 2) {
    	   
    	   holder.imm_file_upload_status.setVisibility(View.VISIBLE);
    	   holder.imm_doc_delete.setImageResource(R.drawable.imm_doc_delete_disable);
    	   // In status 2 the percentage value is printed after nCurPage as a denominator: 0 shows
    	   // only the converting text, while nCurPage 3 and a value of 12 give the converting text
    	   // followed by "3/12".
    	   if (doc.getUpload_percentage() == 0) {
				holder.imm_file_upload_status.setText(mContext.getString(R.string.imm_doc_server_change_now));
    	   }else{
    		   holder.imm_file_upload_status.setText(new StringBuilder(mContext.getString(R.string.imm_doc_server_change_now))
			   .append(doc.getnCurPage()).append("/").append(doc.getUpload_percentage()).toString());
    	        }
        }else if (doc.getStatus() == 3) {
        	// 转化完毕
        	if((UserStatus.bSpeaker && !UserStatus.isAdminControl()) || (UserStatus.isAdminControl() 
        			&& UserStatus.bRun_course && !ActiveMeeting7Activity.mUserList.HaveSpeaker()) || (!UserStatus.bAdminMode &&!ActiveMeeting7Activity.mUserList.HaveSpeakerOrAdmin())){
        	// Share is offered when the user is a speaker without admin control, when admin
        	// control is on with a course running and no speaker in the user list, or when admin
        	// mode is off and there is neither a speaker nor an admin.
        	holder.imm_doc_share_layout.setVisibility(View.VISIBLE); //分享图标
        	}
        	holder.imm_doc_delete.setImageResource(R.drawable.imm_doc_delete);
        }else if (doc.getStatus() == 4) { // 转换失败

			// A failed conversion shows the failure text and brings the upload button back, so
			// conversion can be requested again.
			holder.imm_file_upload_status.setVisibility(View.VISIBLE);
			holder.imm_doc_upload_layout.setVisibility(View.VISIBLE);
			holder.imm_doc_delete.setImageResource(R.drawable.imm_doc_delete);
			holder.imm_file_upload_status.setText(mContext.getString(R.string.imm_doc_server_change_fail));
			holder.imm_doc_delete.setClickable(true);
		}		
       
   	 // Position tags are rewritten on every bind because recycled views move between positions,
   	 // and the listeners parse them back with Integer.valueOf.
   	 holder.imm_doc_share_layout.setTag(R.string.imm_TAG_Position, new StringBuilder().append(position).toString());
	 holder.imm_doc_delete.setTag(R.string.imm_TAG_Position, new StringBuilder().append(position).toString());
	 holder.imm_doc_upload_layout.setTag(R.string.imm_TAG_Position, new StringBuilder().append(position).toString());
	 holder.imm_file_name.setTag(R.string.imm_TAG_Position, new StringBuilder().append(position).toString());	
	 
	 // One instance of each listener is shared by all rows, which are told apart only by the
	 // position tag.
	 holder.imm_doc_share_layout.setOnClickListener(ShareFileClickListener);
	 holder.imm_doc_upload_layout.setOnClickListener(UpLoadFileClickListener);
	 holder.imm_doc_delete.setOnClickListener(deleteFileClickListener);
		return view;
	}
	
	private android.view.View.OnClickListener ShareFileClickListener = new android.view.View.OnClickListener() {

		public void onClick(View v) {

			int file_position = Integer.valueOf((String) v.getTag(R.string.imm_TAG_Position));
			 final Document doc = list.get(file_position);
			 // Status is checked again at click time, and any status other than 3 ignores the
			 // click.
			 if(doc.getStatus()!=3){
				return;
			 }
			mContext.ShareFile(doc.getLocalPath()); // 分享出去。
		}
	};
	

	private android.view.View.OnClickListener UpLoadFileClickListener = new android.view.View.OnClickListener() {

		public void onClick(View v) {
			// The flag is checked again here because the clickability set in getView changes only
			// when a row is redrawn.
			if(ActiveMeeting7Activity.m_UpLoadFile){
				return; //已经有文件再转换..
			}
			int file_position = Integer.valueOf((String) v.getTag(R.string.imm_TAG_Position));
			 final Document doc = list.get(file_position);
			mContext.SetYunDuanZhuanHuan(doc.getFilePath(),doc.getFileName());  // 服务端转换文档
		}
	};
	
	
	private android.view.View.OnClickListener deleteFileClickListener = new android.view.View.OnClickListener() {

		public void onClick(View v) {

			int file_position = Integer.valueOf((String) v.getTag(R.string.imm_TAG_Position));
			final Document doc = list.get(file_position);
			// Documents that are uploading or converting (status 1 or 2), which show the disabled
			// delete icon, cannot be deleted.
			if (doc.getStatus() == 1 || doc.getStatus() == 2) {
				return; // 上传或转化中不能删除文件。
			}
			// Deletes the file at getFilePath, which is not the getLocalPath value that sharing
			// uses.
			File file = new File(doc.getFilePath());
			if (file.exists()) {
				file.delete();
			}
			// docUploadJson is keyed by room id and then by file path, and the whole JSON is saved
			// under SPDOCINFO only when an entry was actually removed.
			if(ActiveMeeting7Activity.docUploadJson.has(ActiveMeeting7Activity.m_roomid)){
				try {
					JSONObject mJSONObject=ActiveMeeting7Activity.docUploadJson.getJSONObject(ActiveMeeting7Activity.m_roomid);
					if(mJSONObject.has(doc.getFilePath())){
						mJSONObject.remove(doc.getFilePath());
						SpUtil.setStringSharedPerference(ActiveMeeting7Activity.sp,DocumentServerList_Dlg.SPDOCINFO,ActiveMeeting7Activity.docUploadJson.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Removing by index shifts the later rows, and notifyDataSetChanged rebinds them so
			// their position tags match again.
			list.remove(file_position);
			notifyDataSetChanged();
		}
	};
	
	
	class Holder {
		TextView imm_file_name , imm_file_upload_status ;
		ImageView  imm_doc_type,   imm_doc_upload,imm_doc_share, imm_doc_delete;
		LinearLayout imm_doc_upload_layout,imm_doc_share_layout , imm_doc_delete_layout;
	}
}
