/*
 * Base class for pages whose subclasses supply the four setup hooks. getDataFromServer builds the
 * URL from two string resources, posts the request's map as a UTF-8 form from a new thread, and
 * parses the reply with the request's jsonParser. The result is always delivered on the main
 * looper, as null when anything fails.
 */
package com.gallelor.android.ActiveMeeting7;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.com.lanrator.vo.Request;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 会议客户端里需要访问 HTTP 接口的页面的基类：
 * onCreate 依次调用 loadViewLayout、findViewById、setListener、processLogic；
 * getDataFromServer 在后台线程向 imm_api_server + 接口名 POST 表单，解析后在主线程回调（失败时为 null）。
 */
public abstract class BaseActivity extends Activity {

	public interface DataCallback<T> {
		/**
		 * getDataFromServer always passes false for loadCount.
		 */
		void processData(T data, boolean loadCount);
	}

	protected Context context;
	/**
	 * The handler is bound to the main looper, so callbacks can touch views whichever thread posts
	 * them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
	}

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void processLogic();

	@SuppressWarnings("unchecked")
	protected <T> void getDataFromServer(final Request request, final DataCallback<T> callback) {
		// The two resource strings are joined directly, with no separator added between them.
		final String url = getString(R.string.imm_api_server) + getString(request.requestUrl);
		new Thread(new Runnable() {
			@Override
			public void run() {
				T result = null;
				try {
					// Any failure leaves result null: a network error, a non-success status that
					// makes getInputStream throw, or a parse error. The cast to T is unchecked and
					// erased, so a wrong type only fails later inside the callback.
					result = (T) request.jsonParser.parseJSON(post(url, request.requestDataMap));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final T data = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// processData is called once for each getDataFromServer call, with data or
						// with null.
						callback.processData(data, false);
					}
				});
			}
		}).start();
	}

	private static String post(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		// A null map sends an empty body.
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Keys and values are URL-encoded as UTF-8, so a value "x y" becomes "x+y". A null
				// value makes encode throw, which leaves the result null.
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read each time out after 5 seconds.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try {
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			// disconnect runs on both the success path and the exception path.
			conn.disconnect();
		}
	}
}
