/*
 * Holds the one process-wide Volley RequestQueue and the application context. buildRequestQueue
 * must run before any Request is sent; otherwise sends fail with onError.
 */
package com.cytalin.instantmessage.base.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * 全局Volley请求队列
 */
public class VolleyRequest {

    /** 应用Context，设置后请求日志才写入数据库 */
    public static Context mContext;

    private static RequestQueue requestQueue;

    /**
     * 创建请求队列（应用启动时调用一次）
     */
    public static synchronized void buildRequestQueue(Context context) {
        // Updated on every call, even when the queue already exists; the application context
        // avoids keeping an Activity alive.
        mContext = context.getApplicationContext();
        // Synchronized creation, so concurrent first calls still build only one queue; later calls
        // reuse it.
        if (requestQueue == null) {
            // 与Volley.newRequestQueue相同（HurlStack + 磁盘缓存），但不引用已移除的Apache HttpClient
            File cacheDir = new File(mContext.getCacheDir(), "volley");
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
    }

    public static RequestQueue getRequestQueue() {
        // Null until buildRequestQueue has run.
        return requestQueue;
    }
}
