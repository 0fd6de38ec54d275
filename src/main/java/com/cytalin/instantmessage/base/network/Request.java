/*
 * Builds Volley requests, adds them to the shared queue from VolleyRequest, and reports the
 * outcome to an OnNetWorkListener. Each public method composes the URL with buildUrl, except
 * loadDataByPost, which sends the URL as given. Null entries are stripped from header and form
 * maps with cleanMap, and the request goes through send, which wraps a JsonRequest parsed into
 * clazz. loadDataJsonByPost instead sends a JSON body through JsonobjectRequest and parses the
 * reply with Gson itself. Each path ends in onSuccess with a non-null result or in onError, and a
 * missing queue fails at once on the calling thread.
 */
package com.cytalin.instantmessage.base.network;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求：基于Volley，结果在主线程通过监听回调；请求失败或返回内容无法解析时回调onError
 * <p>
 * pathMap的值按顺序作为路径追加到url后（".../get/" + {boardId:7} 即 ".../get/7"），
 * queryMap拼成"?k=v&..."，headerMap作为HTTP请求头。
 */
public class Request<T> {

    /**
     * onSuccess always receives a non-null object. onError carries no detail; the cause is only
     * logged.
     */
    public interface OnNetWorkListener<T> {
        void onSuccess(T response);

        void onError();
    }

    /**
     * GET请求
     */
    public void loadDataByPathQueryGet(String url, Class<?> clazz, Map<String, String> pathMap,
                                       Map<String, String> headerMap, Map<String, String> queryMap,
                                       OnNetWorkListener<? extends T> listener) {
        // Behaves the same as loadDataByPathGet: path values, then the query string, with no form
        // fields.
        send(com.android.volley.Request.Method.GET, buildUrl(url, pathMap, queryMap), clazz, headerMap, null, listener);
    }

    /**
     * GET请求
     */
    public void loadDataByPathGet(String url, Class<?> clazz, Map<String, String> pathMap,
                                  Map<String, String> headerMap, Map<String, String> queryMap,
                                  OnNetWorkListener<? extends T> listener) {
        send(com.android.volley.Request.Method.GET, buildUrl(url, pathMap, queryMap), clazz, headerMap, null, listener);
    }

    /**
     * POST请求，没有请求体
     */
    public void loadDataByPathPost(String url, Class<?> clazz, Map<String, String> pathMap,
                                   Map<String, String> headerMap, Map<String, String> queryMap,
                                   OnNetWorkListener<? extends T> listener) {
        // Query values travel in the URL; params are null, so no form fields are supplied.
        send(com.android.volley.Request.Method.POST, buildUrl(url, pathMap, queryMap), clazz, headerMap, null, listener);
    }

    /**
     * DELETE请求；bodyMap作为表单参数（Volley的DELETE请求不发送请求体）
     */
    public void loadDataByDelete(String url, Class<?> clazz, Map<String, String> pathMap,
                                 Map<String, String> queryMap, Map<String, String> headerMap,
                                 Map<String, String> bodyMap, OnNetWorkListener<? extends T> listener) {
        // Parameter order differs from the GET methods: queryMap comes before headerMap here.
        send(com.android.volley.Request.Method.DELETE, buildUrl(url, pathMap, queryMap), clazz, headerMap, bodyMap, listener);
    }

    /**
     * POST表单请求
     */
    public void loadDataByPost(String url, Class<?> clazz, Map<String, String> headerMap,
                               Map<String, String> formBody, OnNetWorkListener<? extends T> listener) {
        // url is sent unchanged, so any path or query parts must already be in it and encoded.
        send(com.android.volley.Request.Method.POST, url, clazz, headerMap, formBody, listener);
    }

    /**
     * POST请求，请求体为JSON
     */
    public void loadDataJsonByPost(String url, Map<String, String> pathMap, JSONObject body, final Class<?> clazz,
                                   Map<String, String> headerMap, OnNetWorkListener<? extends T> onNetWorkListener) {
        final OnNetWorkListener<Object> listener = asObjectListener(onNetWorkListener);
        // Without buildRequestQueue no request can be sent. onError then runs synchronously before
        // this method returns, unlike network errors, which Volley delivers later on the main
        // thread.
        if (VolleyRequest.getRequestQueue() == null) {
            LogUtils.paintE(true, "request queue not built: " + url, this);
            listener.onError();
            return;
        }
        // Headers are copied now, so later changes to the caller's map do not reach the request.
        final Map<String, String> headers = cleanMap(headerMap);
        JsonobjectRequest<Object> request = new JsonobjectRequest<Object>(com.android.volley.Request.Method.POST,
                buildUrl(url, pathMap, null), body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Object result = null;
                try {
                    // Re-serializes the JSON reply and maps it onto clazz with Gson; a parse
                    // failure is logged and leaves result null.
                    result = response == null ? null : new Gson().fromJson(response.toString(), clazz);
                } catch (Exception e) {
                    LogUtils.paintE(LogUtils.DEBUG, "parse error=" + e.getMessage(), Request.this);
                }
                // A null response or a failed parse is reported as an error, never as a null
                // success.
                if (result == null) {
                    listener.onError();
                } else {
                    listener.onSuccess(result);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.paintE(LogUtils.DEBUG, "error=" + error, Request.this);
                listener.onError();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Caller headers are added on top of the defaults and replace any header of the
                // same name.
                Map<String, String> allHeaders = super.getHeaders();
                allHeaders.putAll(headers);
                return allHeaders;
            }
        };
        VolleyRequest.getRequestQueue().add(request);
    }

    @SuppressWarnings("unchecked")
    private void send(int method, String url, Class<?> clazz, Map<String, String> headerMap,
                      Map<String, String> params, OnNetWorkListener<? extends T> onNetWorkListener) {
        final OnNetWorkListener<Object> listener = asObjectListener(onNetWorkListener);
        if (VolleyRequest.getRequestQueue() == null) {
            LogUtils.paintE(true, "request queue not built: " + url, this);
            listener.onError();
            return;
        }
        final Map<String, String> headers = cleanMap(headerMap);
        // Null stays null rather than becoming an empty map, so requests built without params
        // supply no form fields.
        final Map<String, String> formParams = params == null ? null : cleanMap(params);
        JsonRequest<Object> request = new JsonRequest<Object>(method, url, (Class<Object>) clazz, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                // A null result from response parsing is reported as an error.
                if (response == null) {
                    listener.onError();
                } else {
                    listener.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.paintE(LogUtils.DEBUG, "error=" + error, Request.this);
                listener.onError();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Returns only the caller's cleaned headers, in place of whatever defaults the
                // superclass would supply.
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return formParams;
            }
        };
        VolleyRequest.getRequestQueue().add(request);
    }

    /**
     * 监听的类型参数只在编译时有意义（解析类型由clazz决定），内部按Object回调
     */
    @SuppressWarnings("unchecked")
    private static OnNetWorkListener<Object> asObjectListener(OnNetWorkListener<?> listener) {
        // Unchecked: the object parsed from clazz is passed on as is. If clazz does not match the
        // listener's type parameter, the caller's onSuccess fails with ClassCastException.
        return (OnNetWorkListener<Object>) listener;
    }

    /**
     * 拼接路径参数和查询参数
     */
    private static String buildUrl(String url, Map<String, String> pathMap, Map<String, String> queryMap) {
        StringBuilder sb = new StringBuilder(url);
        if (pathMap != null) {
            // Values are appended in the map's iteration order, so several path segments need an
            // ordered map such as LinkedHashMap; keys are ignored.
            for (Object value : pathMap.values()) {
                // Adds a slash only when one is missing: both ".../get" and ".../get/" with value
                // 7 give ".../get/7".
                if (sb.length() == 0 || sb.charAt(sb.length() - 1) != '/') {
                    sb.append('/');
                }
                // Uri.encode escapes reserved characters, so the value "a/b c" becomes the single
                // segment "a%2Fb%20c"; null becomes an empty segment.
                sb.append(Uri.encode(value == null ? "" : String.valueOf(value)));
            }
        }
        if (queryMap != null && !queryMap.isEmpty()) {
            // If the URL already has a query, new pairs are joined with '&' instead of opening
            // with '?'.
            boolean first = sb.indexOf("?") < 0;
            for (Map.Entry<?, ?> entry : queryMap.entrySet()) {
                sb.append(first ? '?' : '&');
                first = false;
                // Keys and values are form-encoded: {q: "x y"} adds "?q=x+y", and a null value
                // gives "q=".
                sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        return sb.toString();
    }

    private static String encode(Object value) {
        try {
            return URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset on every Java platform, so this branch exists only to
            // satisfy the checked exception.
            return String.valueOf(value);
        }
    }

    /**
     * 复制为String的Map并去掉null键值（Volley不接受null）
     */
    private static Map<String, String> cleanMap(Map<String, String> map) {
        Map<String, String> result = new HashMap<String, String>();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Pairs with a null key or value are dropped rather than sent.
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        return result;
    }
}
