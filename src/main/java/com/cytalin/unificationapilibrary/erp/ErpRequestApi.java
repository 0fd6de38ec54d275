/*
 * Sends ERP lookup requests as GET calls to the address taken from the given ConfigServer. The two
 * public methods have identical bodies and differ only in name. Each one reports through the
 * RequestListener: the parsed BaseResponse on success, or null on failure.
 */
package com.cytalin.unificationapilibrary.erp;

import android.support.annotation.NonNull;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.network.Request;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;

import java.util.Map;

/**
 * 类描述： erp
 */
public final class ErpRequestApi {
    /*根据业务简单查询*/
    public static void getParamsByBusiness(@NonNull ConfigServer configServer, Map<String, String> queryMap, final Map<String, String> pathMap, final RequestListener listener) {
        // A new Request object is created for each call, so no request state is shared between
        // calls.
        Request<BaseResponse> request = new Request<BaseResponse>();
        // Path and query values come from the two maps the caller passes in, and the response is
        // parsed as BaseResponse.
        request.loadDataByPathQueryGet(configServer.getServerUrl(), BaseResponse.class, pathMap, queryMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                listener.requestCallBack(baseResponse);
            }

            @Override
            public void onError() {
                // Failure comes back as null, so the listener has to treat a null response as an
                // error; the listener is dereferenced here and in onSuccess, so it must not be
                // null.
                listener.requestCallBack(null);
            }
        });
    }

     /*根据业务类型简单查询*/
    public static void  getParamsByBusinessScene(@NonNull ConfigServer configServer, Map<String, String> queryMap, final Map<String, String> pathMap, final RequestListener listener) {
        Request<BaseResponse> request = new Request<BaseResponse>();
        request.loadDataByPathQueryGet(configServer.getServerUrl(), BaseResponse.class, pathMap, queryMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                listener.requestCallBack(baseResponse);
            }

            @Override
            public void onError() {
                // Same null-on-failure rule as getParamsByBusiness.
                listener.requestCallBack(null);
            }
        });
    }
}
