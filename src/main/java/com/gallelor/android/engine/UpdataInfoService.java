/*
 * Fetches an update record over HTTP and parses its JSON body into an UpdataInfo.
 */
package com.gallelor.android.engine;

import android.content.Context;

import com.gallelor.android.domain.UpdataInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 从升级地址读取 {"versionCode":..,"description":..,"apkUrl":..}
 */
public class UpdataInfoService {
	private Context context;

	public UpdataInfoService(Context context) {
		this.context = context;
	}

	public UpdataInfo getUpdataInfo(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		InputStream is = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The whole body is buffered before parsing, and the connection is closed in finally
		// either way.
		try {
			is = conn.getInputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			if (is != null) {
				is.close();
			}
			conn.disconnect();
		}
		// The body is decoded as UTF-8; versionCode and apkUrl are required and throw
		// JSONException when absent, while description may be missing.
		JSONObject json = new JSONObject(out.toString("UTF-8"));
		UpdataInfo info = new UpdataInfo();
		info.setVersionCode(json.getInt("versionCode"));
		info.setDescription(json.optString("description"));
		info.setApkUrl(json.getString("apkUrl"));
		return info;
	}
}
