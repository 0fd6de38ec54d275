/*
 * Downloads the file named by the intent into FileDownloader's default root folder and shows it in
 * an embedded TbsReaderView. Before downloading, the target path is checked to stay inside that
 * root, and the screen closes if it does not. A loading dialog stays up until the download
 * completes or fails. On completion, some text suffixes are mapped to "docx" before the reader is
 * asked whether it can open the file. A refusal shows a hint dialog that closes the screen.
 * onDestroy pauses the download and stops the reader.
 */
package com.cytalin.commonunification.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.cytalin.commonunification.R;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.FileUtils;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.UIHelper;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.IOException;

public class ReadFileActivity extends BaseActivity {
	
	private String url;
	private String fileName;
	private FrameLayout frame_read_file;
	private TbsReaderView tbsReaderView;
	private BaseDownloadTask downloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_file_layout);
		setImmergeState();
		url = getIntent().getStringExtra("url");
		fileName = getIntent().getStringExtra("fileName");
		
		initView();
		setListener();
		showFile();
	}
	
	private void initView() {
		setActionBarTitle("文档", R.id.title);
		frame_read_file = findViewById(R.id.frame_read_file);
		// Clearing first leaves the reader view as the frame's only child.
		frame_read_file.removeAllViews();
		tbsReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
			@Override
			public void onCallBackAction(Integer actionType, Object args, Object result) {
				
			}
		});
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		frame_read_file.addView(tbsReaderView,layoutParams);
	}
	
	private void setListener() {
		setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	private void showFile() {
		String rootPath = FileDownloadUtils.getDefaultSaveRootPath();
		// Joins the root folder and the intent's fileName into the target path.
		String path = FileDownloadUtils.getTargetFilePath(rootPath, true, fileName);
		// A name that resolves outside the root, such as "../x.pdf", fails the check and the
		// screen closes without downloading.
		if (!isInsideDirectory(rootPath, path)) {
			finish();
			return;
		}
		UIHelper.showDialogForLoading(this, "正在加载...", true);
		downloadTask = FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadListener() {
			@Override
			protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
			}

			@Override
			protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
			}

			@Override
			protected void completed(BaseDownloadTask task) {
				UIHelper.hideDialogForLoading();
				Bundle bundle = new Bundle();
				bundle.putString("filePath", task.getPath());
				// The reader gets the downloaded path plus external storage as its temporary
				// folder.
				bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
				
				String suffixName = FileUtils.getFileSuffixName(fileName);
				// Only the type passed to preOpen changes, not the file: "data.json" gives suffix
				// "json", which is opened as "docx".
				if("html".equals(suffixName)
						|| "java".equals(suffixName)
						|| "xml".equals(suffixName)
						|| "js".equals(suffixName)
						|| "css".equals(suffixName)
						|| "json".equals(suffixName)
						|| "html".equals(suffixName)) {
					suffixName = "docx";	
				}
				
				// When preOpen refuses the type, the hint dialog's callback closes the screen.
				if(tbsReaderView.preOpen(suffixName, false)) {
					tbsReaderView.openFile(bundle);
				}else {
					new HintDialog(ReadFileActivity.this, "不支持的类型或插件加载失败", false).tipShow(new BaseDialog.TipCallBack() {
						@Override
						public void tipCallBack(Object object) {
							finish();
						}
					});
				}
				
			}

			@Override
			protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
			}

			@Override
			protected void error(BaseDownloadTask task, Throwable e) {
				// A failed download only removes the dialog; the screen stays open with an empty
				// reader.
				UIHelper.hideDialogForLoading();
			}

			@Override
			protected void warn(BaseDownloadTask task) {
			}
	    });
		downloadTask.start();
	}
	
	/**
	 * Both paths are made canonical, and the directory gets a trailing separator before the prefix
	 * test, so root "/a/dl" accepts "/a/dl/f" but rejects "/a/dl2/f". Null input or an IOException
	 * returns false.
	 */
	private static boolean isInsideDirectory(String dirPath, String filePath) {
		if (dirPath == null || filePath == null) {
			return false;
		}
		try {
			String dir = new File(dirPath).getCanonicalPath();
			String file = new File(filePath).getCanonicalPath();
			return file.startsWith(dir.endsWith(File.separator) ? dir : dir + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stays null when showFile closed the screen before creating the task.
		if(downloadTask!=null) {
			downloadTask.pause();
		}
		if(tbsReaderView!=null) {
			tbsReaderView.onStop();
		}
	}
	
}
