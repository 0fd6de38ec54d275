/*
 * Wraps the application-market HTTP calls so that each one runs through a new Request object and
 * reports back through a RequestListener. Every URL is built from the caller's
 * ConfigServer.getServerUrl() plus a relative path field of ApplicationHttpConfig. initAppHttp
 * must therefore run first, or Java string concatenation puts the text "null" where the path
 * should be. Each onSuccess passes the parsed response to listener.requestCallBack, and each
 * onError passes null, so listeners have to test for null. The two URL helpers at the end only
 * join strings and send no request.
 */
package com.cytalin.unificationapilibrary.application;

import android.support.annotation.NonNull;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.network.Request;
import com.cytalin.unificationapilibrary.application.config.ApplicationHttpConfig;
import com.cytalin.unificationapilibrary.application.resonance.AppCommentResponse;
import com.cytalin.unificationapilibrary.application.resonance.AppInfoResponse;
import com.cytalin.unificationapilibrary.application.resonance.AppResponse;
import com.cytalin.unificationapilibrary.application.resonance.AppcategoryResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 应用模块的网络请求
 */

public final class ApplicationRequestApi {


    /**
     * Runs a GET that carries params and headers and parses the reply as AppcategoryResponse. The
     * listener receives that object, or null on any network error.
     */
    public static void getAppCategoryList(@NonNull ConfigServer configServer, Map<String, String> params, Map<String, String> headers, final RequestListener listener) {
        // Here null goes in the third argument and headers go in the fifth. getMyAppList and
        // getAppListInMarket use the same layout.
        new Request<AppcategoryResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ApplicationHttpConfig.GET_APP_CATEGORY_LIST,
                AppcategoryResponse.class, null, params, headers, new Request.OnNetWorkListener<AppcategoryResponse>() {
                    @Override
                    public void onSuccess(AppcategoryResponse response) {
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    /**
     * Same flow as getAppCategoryList, but it calls GET_MY_APPLIST and parses the reply as
     * AppResponse.
     */
    public static void getMyAppList(@NonNull ConfigServer configServer, Map<String, String> params, Map<String, String> headers, final RequestListener listener) {
        new Request<AppResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ApplicationHttpConfig.GET_MY_APPLIST,
                AppResponse.class, null, params, headers, new Request.OnNetWorkListener<AppResponse>() {
                    @Override
                    public void onSuccess(AppResponse response) {
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    /**
     * Same call shape as getMyAppList and the same AppResponse type, but it targets
     * GET_APPLIST_IN_MARKET.
     */
    public static void getAppListInMarket(@NonNull ConfigServer configServer, Map<String, String> params, Map<String, String> headers, final RequestListener listener) {
        new Request<AppResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ApplicationHttpConfig.GET_APPLIST_IN_MARKET,
                AppResponse.class, null, params, headers, new Request.OnNetWorkListener<AppResponse>() {
                    @Override
                    public void onSuccess(AppResponse response) {
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    /**
     * Parses the reply as AppInfoResponse and passes the result, or null on error, to the
     * listener.
     */
    public static void getAppDetailInfo(@NonNull ConfigServer configServer, Map<String, String> params, Map<String, String> head, final RequestListener listener) {
        // Unlike getAppCategoryList, head is passed third and null fifth, so these headers take
        // the other argument slot. addAppFromMarket uses this same layout.
        new Request<AppInfoResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ApplicationHttpConfig.GET_APP_DETAIL_INFO,
                AppInfoResponse.class, head, params, null, new Request.OnNetWorkListener<AppInfoResponse>() {
            @Override
            public void onSuccess(AppInfoResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });

    }

    /**
     * Despite adding a record, this sends a GET through loadDataByPathQueryGet and parses only the
     * generic BaseResponse.
     */
    public static void addAppFromMarket(@NonNull ConfigServer configServer, Map<String, String> params, Map<String, String> head, final RequestListener listener) {
        new Request<BaseResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ApplicationHttpConfig.ADD_APP_FROM_MARKET,
                BaseResponse.class, head, params, null, new Request.OnNetWorkListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    //del application from my application list
    public static void delAppFromMyAppList(@NonNull ConfigServer configServer, Map<String, String> params, Map<String, String> head, final RequestListener listener) {
        // This method alone uses loadDataByDelete, with head third and params fifth and null in
        // both the fourth and sixth arguments.
        new Request<BaseResponse>().loadDataByDelete(configServer.getServerUrl() + ApplicationHttpConfig.DEL_APP_FROM_MY_APPLIST,
                BaseResponse.class, head, null, params, null, new Request.OnNetWorkListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    //get application detail comment list
    public static void getAppCommentList(@NonNull ConfigServer configServer, Map<String, String> params, Map<String, String> head, final RequestListener listener) {
        // Here head goes in the fifth slot, as in getAppCategoryList and unlike getAppDetailInfo.
        new Request<AppCommentResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ApplicationHttpConfig.APP_COMMENT_LIST,
                AppCommentResponse.class, null, params, head, new Request.OnNetWorkListener<AppCommentResponse>() {
                    @Override
                    public void onSuccess(AppCommentResponse response) {
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    //create app comment
    public static void createAppComment(@NonNull ConfigServer configServer, Map<String, String> params, JSONObject requestBody, final RequestListener listener) {
        // Sends requestBody as JSON through loadDataJsonByPost, with null as the second argument
        // and params after the response class. No header map is taken.
        new Request<BaseResponse>().loadDataJsonByPost(configServer.getServerUrl() + ApplicationHttpConfig.APP_COMMENT_CREATE, null, requestBody,
                BaseResponse.class, params, new Request.OnNetWorkListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }
    //get all application list
    public static void getAllApplicationList(@NonNull ConfigServer configServer,Map<String,String> params, final RequestListener<AppResponse> listener) {
        // Passes null for both header slots. It is the only method with a typed RequestListener,
        // so callers receive an AppResponse or null without a cast.
        new Request<AppResponse>().loadDataByPathQueryGet(configServer.getServerUrl()+ApplicationHttpConfig.ALL_APP_LIST,
                AppResponse.class,null,params,null, new Request.OnNetWorkListener<AppResponse>() {
            @Override
            public void onSuccess(AppResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }
    /**
     * Takes the server address as a plain String, not a ConfigServer, and appends the download
     * path and then id. For example, server S and id 42 give S/storage/unauth/download/42.
     */
    public static String getAppIconUrl(@NonNull String configServer, String id) {
        return configServer+ApplicationHttpConfig.APP_ICON_SHOW + id;
    }

    /**
     * AD_IMG_SHOW holds the same path as APP_ICON_SHOW, so an ad URL differs from an icon URL only
     * by the id passed in.
     */
    public static String getAdImgUrl(@NonNull String configServer, String id) {
        return configServer+ApplicationHttpConfig.AD_IMG_SHOW + id;
    }
}
