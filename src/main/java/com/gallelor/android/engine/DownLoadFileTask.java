/*
 * Downloads a URL into a local file over HttpURLConnection, updating a ProgressDialog as bytes
 * arrive.
 */
package com.gallelor.android.engine;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件并在进度框中显示进度
 */
public class DownLoadFileTask {
	public static File getFile(String path, String filePath, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		// Any status other than 200 returns null without creating the file.
		if (conn.getResponseCode() != 200) {
			return null;
		}
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		File file = new File(filePath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// Progress is the running byte total: reads of 1024 and 476 show 1024, then 1500.
				pd.setProgress(total);
			}
		} finally {
			// The nested finally closes the input even if closing the output throws.
			try {
				if (fos != null) {
					fos.close();
				}
			} finally {
				is.close();
			}
		}
		return file;
	}
}
