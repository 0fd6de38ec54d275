/*
 * Lets the user pick local documents and copies them into the folder named by
 * DocumentServerList_Dlg.mLocalFilePath. onCreate walks the Downloads and Documents folders of
 * external storage into list, and the adapter shows that list. Each tap flips a Document's checked
 * flag and mirrors it in the adapter's checked map, keyed by file path. On OK, onClick copies
 * every entry of that map, sets RESULT_OK and finishes; Cancel only finishes.
 */
package com.gallelor.android.ActiveMeeting7;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.lanrator.adapter.DocumentSearchAdapter;
import cn.com.lanrator.vo.Document;

import com.gallelor.android.dialog.DocumentServerList_Dlg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择本机文档加入会议文档列表：列出外部存储中的文档（只看 Download 与 Documents 目录及其子目录），
 * 勾选后“确定”把文件复制到 DocumentServerList_Dlg 的文档目录。
 */
public class DocumentSearchActivity extends Activity implements View.OnClickListener {
	private DocumentSearchAdapter adapter;
	private List<Document> list = new ArrayList<Document>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imm_activity_document_search);
		ListView listView = (ListView) findViewById(R.id.imm_document_search_list);
		findViewById(R.id.imm_document_search_ok).setOnClickListener(this);
		findViewById(R.id.imm_document_search_cancel).setOnClickListener(this);
		// Both trees are read into list before the adapter is built, so the list is complete when
		// first shown.
		File root = Environment.getExternalStorageDirectory();
		search(new File(root, Environment.DIRECTORY_DOWNLOADS));
		search(new File(root, Environment.DIRECTORY_DOCUMENTS));
		adapter = new DocumentSearchAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Document doc = list.get(position);
				// The checked map, not the list, is what OK copies; keying it by path stores a
				// file once however often it is tapped.
				doc.setChecked(!doc.isChecked());
				if (doc.isChecked()) {
					adapter.getCheckedMap().put(doc.getFilePath(), doc);
				} else {
					adapter.getCheckedMap().remove(doc.getFilePath());
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void search(File dir) {
		// listFiles returns null when the folder is missing or unreadable; such a folder adds
		// nothing.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				search(f);
			} else if (f.getName().contains(".")) {
				// The extension keeps its dot and is lower-cased: "Notes.Final.PDF" gives ".pdf",
				// looked up below as "|.pdf|". Names without a dot never reach here.
				String ext = f.getName().substring(f.getName().lastIndexOf(".")).toLowerCase();
				if (DocumentServerList_Dlg.doc_type.contains("|" + ext + "|")) {
					Document doc = new Document();
					doc.setFileName(f.getName());
					doc.setFilePath(f.getPath());
					doc.setFileType(ext);
					list.add(doc);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imm_document_search_ok) {
			File dir = new File(DocumentServerList_Dlg.mLocalFilePath);
			// mkdirs creates the folder and any missing parents.
			dir.mkdirs();
			for (Document doc : adapter.getCheckedMap().values()) {
				try {
					copy(new File(doc.getFilePath()), new File(dir, doc.getFileName()));
				} catch (IOException e) {
					// A failed copy is logged and the remaining files are still copied.
					e.printStackTrace();
				}
			}
			setResult(RESULT_OK);
		}
		// Reached for both buttons; Cancel finishes without setting a result.
		finish();
	}

	private static void copy(File from, File to) throws IOException {
		// Nested finally blocks close the output and then the input, even if writing or closing
		// the output throws.
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
