/*
 * Shows the documents in the app's download folder on external storage as a list dialog and tracks
 * each one's upload state. The constructor inflates the views, creates the folder if needed, binds
 * an adapter to listFile and scans the folder. updateList rescans, and initDocStatus marks files
 * already recorded for the current room in ActiveMeeting7Activity.docUploadJson. updateStatus
 * changes one entry from progress events keyed by file path, and the add row opens
 * DocumentSearchActivity through the host activity.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.lanrator.adapter.DocumentServerListAdapter;
import cn.com.lanrator.vo.Document;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.DocumentSearchActivity;
import com.gallelor.android.ActiveMeeting7.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentServerList_Dlg extends Dialog implements
		View.OnClickListener {

	/**
	 * Passed to the adapter once; it is cleared and refilled in place rather than reassigned, and
	 * notifyDataSetChanged follows each change.
	 */
	private List<Document> listFile = new ArrayList<Document>();
	private ListView document_server_list;
	private LinearLayout add_file_layout;
	public static String mLocalFilePath = Environment
			.getExternalStorageDirectory().getPath() + File.separator
			+ "ActiveMeeting7/DocReceive/";
	ActiveMeeting7Activity m_context;
	private DocumentServerListAdapter adapter;
	/**
	 * Each extension is followed by a bar so that GetFiles can match a lowercased suffix plus a
	 * trailing bar, for example ".pdf|".
	 */
	public static String doc_type = "|.doc|.docx|.xls|.xlsx|.ppt|.pptx|.pdf|.jpg|.jpeg|.bmp|.png|";
	public static String SPDOCINFO = "imm_sp_doc_info";

	public DocumentServerList_Dlg(Context context, int theme) {
		super(context, theme);
		// The cast requires the dialog to be created from ActiveMeeting7Activity; any other
		// context throws ClassCastException.
		m_context = (ActiveMeeting7Activity) context;
		initView();
		processLogic();
	}

	private void initView() {
		setContentView(R.layout.imm_layout_document_server_list);
		add_file_layout = (LinearLayout) findViewById(R.id.add_file_layout);
		document_server_list = (ListView) findViewById(R.id.document_server_list);

		add_file_layout.setOnClickListener(this);
	}

	private void processLogic() {

		// 下载文档存放位置
		File mfilepath = new File(mLocalFilePath);
		if (!mfilepath.exists()) {
			mfilepath.mkdirs();
		}

		// The adapter must exist before updateList runs, because updateList notifies it.
		adapter = new DocumentServerListAdapter(m_context, listFile);

		document_server_list.setAdapter(adapter);
		updateList();
	}

	public void updateList() {
		listFile.clear();

		// Passing false limits the scan to the folder's top level, so subfolders are not entered.
		GetFiles(mLocalFilePath, doc_type, false);
		initDocStatus();
		adapter.notifyDataSetChanged();

	}

	public void updateStatus(int type, int curPage, int percentage, String filePath) {
		Document doc = null;
		for (int i = 0; i < listFile.size(); i++) {
			Document d = listFile.get(i);
			// If several entries share the path, the last match is used.
			if (d.getFilePath().equals(filePath)) {
				doc = listFile.get(i);
			}
		}
		// 上传中
		if (type == 2) {
			doc.setStatus(1);
			doc.setUpload_percentage(percentage);
		} else if (type == 5) {
			doc.setStatus(2);
			doc.setUpload_percentage(percentage);
			doc.setnCurPage(curPage);
			// 已上传
		} else if (type == 3) {
			doc.setStatus(3);
			// Re-reading the upload record fills in the local path for the finished file and marks
			// any other recorded files as well.
			initDocStatus();
		} else if (type == 4) {
			doc.setStatus(4);
		}
		adapter.notifyDataSetChanged();
	}
	
	public void updateStatus() {
		adapter.notifyDataSetChanged();
	}

	public void initDocStatus() {
		if (ActiveMeeting7Activity.docUploadJson.has(ActiveMeeting7Activity.m_roomid)) {
			try {
				JSONObject roomObj = ActiveMeeting7Activity.docUploadJson.getJSONObject(ActiveMeeting7Activity.m_roomid);
				for (int i = 0; i < listFile.size(); i++) {
					Document doc = listFile.get(i);
					// Each room entry maps a document's file path to a local path string; matches
					// get status 3 and that path.
					if(roomObj.has(doc.getFilePath())){
						doc.setStatus(3);
						doc.setLocalPath(roomObj.getString(doc.getFilePath()));
					}
				}
			} catch (JSONException e) {
				// A bad entry stops the loop at that point, and documents already updated keep
				// their changes.
				e.printStackTrace();
			}
		}
			
	}

	@Override
	// 当活动窗体里的组件被点击时会触发的事件（方法）
	public void onClick(View v) {
		// v.getId()表示返回被点击组件的id标识
		if (v.getId() == R.id.add_file_layout) {
			Intent sdcardIntent = new Intent();
			sdcardIntent.setClass(m_context,
					DocumentSearchActivity.class);
			// The result returns to the host activity's onActivityResult with REQ_DOC_ADD, not to
			// this dialog.
			m_context.startActivityForResult(sdcardIntent, ActiveMeeting7Activity.REQ_DOC_ADD);
		}
	}
	
	public void GetFiles(String Path, String Extension, boolean IsIterative)// 搜索目录，扩展名，是否进入子文件夹
	{
		File[] files = new File(Path).listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				if (f.getName().contains(".")) {
					// The extension is taken from the last dot, so "Notes.Final.PDF" gives ".PDF",
					// which matches as ".pdf|", while "a.tar.gz" gives ".gz" and is skipped.
					String endName = f.getName().substring(
							f.getName().lastIndexOf("."));
					if (Extension.contains(endName.toLowerCase() + "|")) {
						Document doc = new Document();
						doc.setFileName(f.getName());
						doc.setFilePath(f.getPath());
						doc.setFileType(endName);
						listFile.add(doc);

					}

				}
			} else if (f.isDirectory()) {
				// Paths containing "/." are not entered, and recursion happens only when
				// IsIterative is true.
				if (f.getPath().indexOf("/.") == -1 && IsIterative)
					GetFiles(f.getPath(), Extension, IsIterative);

			}
		}
	}
}
