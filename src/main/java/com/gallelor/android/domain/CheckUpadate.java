/*
 * Checks a server for a newer app version, offers it in a dialog, downloads the package behind a
 * progress dialog, and opens the system installer only if the download matches this app's package
 * name and signatures. check posts message 1 to updateHandler, which runs the server query on a
 * new thread. That thread sends message 2 when the server's version code is higher, and the
 * handler then shows the dialog on the constructing thread. Confirming the dialog starts
 * DownLoadFileThreadTask on another thread, which installs the verified file or deletes it.
 */
package com.gallelor.android.domain;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import cn.com.lanrator.utils.CommonUtil;

import com.gallelor.android.ActiveMeeting7.R;
import com.gallelor.android.engine.DownLoadFileTask;
import com.gallelor.android.engine.UpdataInfoService;

import java.io.File;
import java.util.Arrays;

public class CheckUpadate {

	Context mContext;
	/**
	 * Set by isNeedUpdate on the worker thread and read later by the dialog, so showUpdataDialog
	 * depends on a successful query having run first.
	 */
	UpdataInfo info = null;
	String versionname = null;
	private ProgressDialog pd;
	private static final String TAG = "CheckUpdate";

	long lastInstallTime = 0;

	// 初始化时传一个面前的上下文对象。
	public CheckUpadate(Context context) {
		mContext = context;
		// Created on the constructing thread and handed to the download task, which closes it when
		// it finishes.
		pd = new ProgressDialog(context);
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载,请稍等...");
	}

	public void check() {
		// Message 1 runs isNeedUpdate on a worker thread; the handler itself runs on the thread
		// that constructed this object.
		updateHandler.sendEmptyMessage(1);
	}

	// 获取本地版本名称。
	public String getVersionName() {
		PackageManager pckManager = mContext.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = pckManager.getPackageInfo(mContext.getPackageName(), 0);
			return packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "\u951f\u65a4\u62f7\u53d6\u951f\u82a5\u672c\u951f\u5c4a\u5e38");
			return null;
		}
	}

	// 获取本地版本号
	public int getVersionCode() {
		PackageManager pckManager = mContext.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = pckManager.getPackageInfo(mContext.getPackageName(), 0);
			return packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "\u951f\u65a4\u62f7\u53d6\u951f\u82a5\u672c\u951f\u5c4a\u5e38");
			// Returning Integer.MAX_VALUE on failure makes the comparison in isNeedUpdate report
			// that no update is needed.
			return Integer.MAX_VALUE;
		}
	}

	public String getLastUpdateTime() {
		PackageManager pckManager = mContext.getPackageManager();
		try {
			PackageInfo packInfo = pckManager.getPackageInfo(
					mContext.getPackageName(), 0);
			// lastUpdateTime and firstInstallTime exist only from API 9; older systems get a fixed
			// resource string, and newer ones get a year.month.day string joined by dots.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				return DateFormat.format("yyyy.MM.dd", packInfo.lastUpdateTime)
						.toString();
			} else {
				return mContext.getResources().getString(
						R.string.imm_about_version_generatedtime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getFirstInstallTime() {
		PackageManager pckManager = mContext.getPackageManager();
		try {
			PackageInfo packInfo = pckManager.getPackageInfo(
					mContext.getPackageName(), 0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				return DateFormat.format("yyyy.MM.dd", packInfo.firstInstallTime)
						.toString();
			} else {
				return mContext.getResources().getString(
						R.string.imm_about_version_generatedtime);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 获取升级对话框。
	private void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(mContext);
		// Looks up a drawable named by a string resource; a result above 0 is used, and otherwise
		// the built-in icon is shown.
		int iconResId = CommonUtil.getResourceID(mContext, mContext.getString(
				R.string.imm_call_contact_third_party), "drawable", 0);
		if (iconResId > 0)
			builer.setIcon(iconResId);

		else
			builer.setIcon(R.drawable.imm_tv_icon);

		builer.setTitle("升级提醒");

		builer.setMessage(info.getDescription());

		// 当点确定按钮时从服务器上下载 新的apk 然后安装
		builer.setCancelable(false);

		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Log.i(TAG, "下载apk文件" + info.getApkUrl());
				// The download needs mounted external storage; otherwise a toast is shown and
				// nothing starts.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					DownLoadFileThreadTask downLoad = new DownLoadFileThreadTask(
							info.getApkUrl(), "/sdcard/iactive.apk");
					pd.show();
					new Thread(downLoad).start();
				} else {
					Toast.makeText(mContext.getApplicationContext(), "sd卡不可用",
							Toast.LENGTH_LONG).show();
					return;
				}
			}
		});

		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i(TAG, "用户取消进入程序主界面");
			}
		});

		AlertDialog dialog = builer.create();
		dialog.show();

	}

	// 判断是否需要更新。
	private boolean isNeedUpdate(int versionCode) {
		UpdataInfoService service = new UpdataInfoService(mContext);
		try {
			new String();
			info = service.getUpdataInfo(mContext.getResources().getString(
					R.string.imm_server_update));
			// Example: installed code 12 and server code 13 give 12 >= 13 as false, so an update
			// is offered; an installed code equal to or above the server's returns false.
			if (versionCode >= info.getVersionCode()) {
				showToast("当前为最新版本,无需升级");
				Log.i(TAG, "\ufffd\u6c7e\ufffd\ufffd\u036c,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				return false;
			} else {
				Log.i(TAG, "\u951f\u82a5\u672c\u951f\u65a4\u62f7\u540c,\u951f\u65a4\u62f7\u8981\u951f\u65a4\u62f7");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("获取更新信息异常");
			Log.i(TAG, "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ucce3, \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			return false;
		}
	}

	private void showToast(final String text) {
		// Posting lets the worker thread raise toasts on the handler's thread.
		updateHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext.getApplicationContext(), text,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private class CheckRunnable implements Runnable {

		@Override
		public void run() {
			if (isNeedUpdate(getVersionCode())) {
				updateHandler.sendEmptyMessage(2);
			} else {
				updateHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the constructing thread,
	 * which must have one.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// The network query runs off the handler's thread. Only a positive result sends
				// message 2; the up-to-date case relies on the toast from isNeedUpdate.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (isNeedUpdate(getVersionCode())) {
							updateHandler.sendEmptyMessage(2);
						}
					}
				}).start();
			} else if (msg.what == 2) {  
				showUpdataDialog();
			} else if (msg.what == 3) {
				Toast.makeText(mContext.getApplicationContext(), "当前为最新版本",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	private class DownLoadFileThreadTask implements Runnable {

		private String remotePath;
		private String localFilePath;

		public DownLoadFileThreadTask(String remotePath, String localFilePath) {
			super();
			this.remotePath = remotePath;
			this.localFilePath = localFilePath;
		}

		@Override
		public void run() {
			try {
				File file = DownLoadFileTask.getFile(remotePath, localFilePath,
						pd);
				Log.i(TAG, "\u951f\u65a4\u62f7\u951f\u622a\u6210\u7678\u62f7");
				// The progress dialog is closed on both the success path and the failure path.
				pd.dismiss();
				// A file that fails the package and signature check is deleted instead of
				// installed.
				if (file != null && isSignedLikeInstalled(file)) {
					install(file);
				} else if (file != null) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
				pd.dismiss();
			}
		}
	}

	// 下载的安装包须与当前应用包名及签名一致。
	private boolean isSignedLikeInstalled(File file) {
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// A missing or empty signature list on either side counts as a mismatch.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			if (!mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Arrays.equals requires both signature arrays to have the same length and equal
			// entries in the same order.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 下载完 安装。
	private void install(File file) {
		// 当前的界面就是activity 正好是我们需要的。
		Intent intent = new Intent();
		// ACTION_VIEW with the package-archive MIME type opens the system installer for the file.
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		((Activity) mContext).finish();

		// mContext must be an Activity, because it is cast and finished just before the installer
		// is launched.
		mContext.startActivity(intent);

	}
}
