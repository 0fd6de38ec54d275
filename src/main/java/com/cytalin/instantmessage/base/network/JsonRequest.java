/*
 * Volley request that decodes the response body and hands the success listener either a Gson
 * object of the given class or, when no class is given, the raw string. parseNetworkResponse first
 * stores a RequestLog row with client timings measured from construction and server timings read
 * from headers. It then logs the headers, URL, body and method through printUrl. A logging failure
 * is caught on its own and never stops parsing, while a parse failure becomes a ParseError.
 */
package com.cytalin.instantmessage.base.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.cytalin.instantmessage.base.network.db.DbRequestLogService;
import com.cytalin.instantmessage.base.network.db.RequestLog;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.JsonFormat;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.sql.Date;

/**
 * json请求对象
 */
public class JsonRequest <T> extends Request<T> {

	private final Gson gson = new Gson();
	private final Class<T> clazz;
	private final Response.Listener<T> listener;
	/**
	 * Set at construction, so the logged client time includes time spent waiting in the queue, not
	 * only the network exchange.
	 */
	private long startTime;
	
	public JsonRequest(int method, String url,
			Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		// Volley policy of a 15000 ms timeout, zero retries and a backoff multiplier of 1.0, so a
		// timeout goes straight to the error listener.
		setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
		this.clazz = clazz;
		this.listener = listener;
		startTime=System.currentTimeMillis();
	}

	public JsonRequest(String url,
			Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
		this.clazz = clazz;
		this.listener = listener;
		startTime=System.currentTimeMillis();
	}
	
	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(
			NetworkResponse response) {
		// Caught on its own so that a logging or database failure cannot turn a good response into
		// an error.
		try {
			//记录Volley请求日志
			saveRequestLog(this.getUrl(), startTime, response);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			LogUtils.paintE(LogUtils.DEBUG, "header="+(new Gson()).toJson(response.headers),this);
			// parseCharset reads the charset from Content-Type and falls back to ISO-8859-1; an
			// unsupported charset throws and ends as a ParseError.
			String strResult = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			
			String strurl = this.printUrl();
			LogUtils.paintE(LogUtils.DEBUG, "url="+ strurl + "\nstrResult="+ JsonFormat.format(strResult),this);
            
			// 未指定解析类型时直接返回原始字符串
			if (this.clazz == null) {
				// Unchecked cast: callers that pass a null class must declare T as String, or a
				// ClassCastException surfaces later in their listener.
				return Response.success(
						(T) strResult,
						HttpHeaderParser.parseCacheHeaders(response));
			}
			// Malformed JSON makes Gson throw, and the catch below turns that into a ParseError.
			return Response.success(
					gson.fromJson(strResult, clazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
	}
	
	/**
	 * Logs the body decoded as UTF-8 and the method name, then returns the URL; on
	 * AuthFailureError or an encoding error it returns null, so the log line shows url=null.
	 */
	private String printUrl() {
		String strParam = null,reqMethod="";
		String strurl;
		try {
			strurl = this.getUrl();
			
			byte[] btParam = this.getPostBody();
			if (btParam != null) {
				strParam = new String(btParam, "utf-8");
			}
			
			// Any other method, such as HEAD or PATCH, leaves the name empty.
			switch (this.getMethod()) {
			case Method.DEPRECATED_GET_OR_POST:
				reqMethod = "DEPRECATED_GET_OR_POST";
				break;
			case Method.POST:
				reqMethod = "POST";
				break;
			case Method.GET:
				reqMethod = "GET";
				break;
			case Method.PUT:
				reqMethod = "PUT";
				break;
			case Method.DELETE:
				reqMethod = "DELETE";
				break;
			}
			
			LogUtils.paintE(LogUtils.DEBUG, "paramStr="+ strParam,this);
			LogUtils.paintE(LogUtils.DEBUG, "reqMethod="+ reqMethod,this);
			
			return strurl;
		} catch (AuthFailureError | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds one RequestLog from the method, body, status code and client start and end times,
	 * plus the server's timing and Content-Length headers, which are null when absent; the row is
	 * inserted only if VolleyRequest.mContext is set.
	 */
	private void saveRequestLog(String url,long startTimeMillis,NetworkResponse response){
		long endTimeMillis=System.currentTimeMillis();
		long spendTime=endTimeMillis-startTimeMillis;
		
		String requestType="";
		switch (this.getMethod()) {
		case Method.DEPRECATED_GET_OR_POST:
			requestType = "DEPRECATED_GET_OR_POST";
			break;
		case Method.POST:
			requestType = "POST";
			break;
		case Method.GET:
			requestType = "GET";
			break;
		case Method.PUT:
			requestType = "PUT";
			break;
		case Method.DELETE:
			requestType = "DELETE";
			break;
		}
		
		int requestDataLength=0;
		String requestBody="";
		try {
			byte[] btParam = this.getPostBody();
			if (btParam != null) {
				requestBody = new String(btParam, "utf-8");
				
				requestDataLength = btParam.length;
			}else{
				requestBody="";
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		RequestLog requestLog=new RequestLog();
		requestLog.setKeyId(StringUtils.getRandomString(-1));
		requestLog.setRequestUrl(url);
		requestLog.setRequestType(requestType);
		requestLog.setRequestBody(requestBody);
		requestLog.setReponseStatus(response.statusCode+"");
		requestLog.setMobileStartTime(CalendarUtil.formatDateToString(new Date(startTimeMillis),"yyyy-MM-dd HH:mm:ss"));
		requestLog.setMobileEndTime(CalendarUtil.formatDateToString(new Date(endTimeMillis),"yyyy-MM-dd HH:mm:ss"));
		requestLog.setMobileSpendTime(spendTime+"");
		requestLog.setSendContentLength(requestDataLength+"");
		requestLog.setRemoteStartTime(response.headers.get("Start-Time"));
		requestLog.setRemoteEndTime(response.headers.get("End-Time"));
		requestLog.setRemoteSpendTime(response.headers.get("Spend-Time"));
		requestLog.setReceiveContentLength(response.headers.get("Content-Length"));
		
		try {
			// Network time is client time minus the server's Spend-Time: for example, 850 ms in
			// total and a Spend-Time of 600 give 250. A missing or non-numeric header throws and
			// leaves the field unset.
			long netSpendTime=spendTime-Long.parseLong(requestLog.getRemoteSpendTime());
			requestLog.setNetSpendTime(netSpendTime+"");
		} catch (Exception e) {}
		
		if(VolleyRequest.mContext!=null){
			DbRequestLogService<RequestLog> log=DbRequestLogService.getInstance(VolleyRequest.mContext, RequestLog.class);
			log.insert(requestLog);
		}
	}
}
