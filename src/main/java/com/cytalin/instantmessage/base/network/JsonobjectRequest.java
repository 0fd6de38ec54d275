/*
 * Volley JSONObject request that sends fixed JSON Accept and Content-Type headers and parses the
 * response body into a JSONObject. parseNetworkResponse first saves a RequestLog row built from
 * client timings since construction and from server timing headers, guarded so that a logging
 * failure never blocks parsing. It then logs the headers, URL, body and method through printUrl
 * before it builds the result.
 */
package com.cytalin.instantmessage.base.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.cytalin.instantmessage.base.network.db.DbRequestLogService;
import com.cytalin.instantmessage.base.network.db.RequestLog;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.JsonFormat;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.StringUtils;

import java.sql.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * json对象的请求
 */
public class JsonobjectRequest <T> extends JsonObjectRequest {

	/**
	 * Captured in the constructor, so the logged client time also counts the time spent waiting in
	 * the queue.
	 */
	private long startTime;
	
	public JsonobjectRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// JsonObjectRequest serializes jsonRequest as the body; no retry policy is set here, so
		// Volley's default policy applies.
		super(method, url, jsonRequest, listener, errorListener);
		startTime=System.currentTimeMillis();
	}
	
	@Override
	public Map<String, String> getHeaders() {
		// Replaces the parent's headers rather than extending them: exactly these two are sent,
		// and any other header has to be added here.
		Map<String, String> mHeaders = new HashMap<String, String>();
		mHeaders.put("Accept", "application/json");
		mHeaders.put("Content-Type", "application/json; charset=UTF-8");
		return mHeaders;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(
			NetworkResponse response) {
		// Kept apart from parsing so a failure while building or inserting the log never turns a
		// good response into an error.
		try {
			//记录Volley请求日志
			saveRequestLog(this.getUrl(), startTime, response);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			LogUtils.paintE(LogUtils.DEBUG, "header="+(new Gson()).toJson(response.headers),this);
			// Decoded with the Content-Type charset, or ISO-8859-1 when none is declared; an
			// unsupported charset throws into the catch below.
			String strResult = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			
			String strurl = this.printUrl();
			LogUtils.paintE(LogUtils.DEBUG, "url="+strurl+"\nstrResult="+ JsonFormat.format(strResult),this);
             // The body must be a JSON object; an array or plain text makes the JSONObject
             // constructor throw, and the method then returns a parse error.
             return Response.success(
                     new JSONObject(strResult),
                     HttpHeaderParser.parseCacheHeaders(response));
         } catch (Exception e) {
		// Only the message is logged, not the stack trace, before the error listener receives the
		// ParseError.
		LogUtils.paintE(LogUtils.DEBUG, "error="+ e.getMessage(),this);
		return Response.error(new ParseError(e));
		}
	}
	
	
	/**
	 * Logs the UTF-8 request body and the method name and returns the URL; any exception is caught
	 * broadly and yields null, which the caller prints as url=null.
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
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Records the method, the UTF-8 body and its byte length, the status code, the client times,
	 * and the server's timing and Content-Length headers, which are null when missing; the row is
	 * stored only if VolleyRequest.mContext is set.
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
			// For example, 1200 ms on the client and a Spend-Time of 900 give a net time of 300; a
			// missing or non-numeric header throws and the field stays unset.
			long netSpendTime=spendTime-Long.parseLong(requestLog.getRemoteSpendTime());
			requestLog.setNetSpendTime(netSpendTime+"");
		} catch (Exception e) {}
		
		if(VolleyRequest.mContext!=null){
			DbRequestLogService<RequestLog> log=DbRequestLogService.getInstance(VolleyRequest.mContext, RequestLog.class);
			log.insert(requestLog);
		}
	}
 
}
