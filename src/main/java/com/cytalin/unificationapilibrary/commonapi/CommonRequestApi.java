/*
 * Wraps the backend's common endpoints as static, fire-and-forget calls. Each method joins the
 * ConfigServer's base URL to a path from CommonHttpConfig, hands it and the caller's maps to a new
 * Request, and passes the result on to a RequestListener. On success the parsed response object is
 * forwarded as received. Any failure Request reports becomes requestCallBack(null), so a null
 * argument is the only error signal a caller gets. The path constants stay null until
 * CommonHttpConfig.initCommonHttpConfig() has run, so that call must come before any method here
 * that appends one. No state is kept between calls, and each call builds its own Request and
 * anonymous listener.
 */
package com.cytalin.unificationapilibrary.commonapi;

import android.support.annotation.NonNull;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.network.Request;
import com.cytalin.unificationapilibrary.commonapi.config.CommonHttpConfig;
import com.cytalin.unificationapilibrary.commonapi.response.AppHomeAnnounceDataResponse;
import com.cytalin.unificationapilibrary.commonapi.response.AppHomeAnnounceResponse;
import com.cytalin.unificationapilibrary.commonapi.response.AppHomeBannerResponse;
import com.cytalin.unificationapilibrary.commonapi.response.FileDataResponse;
import com.cytalin.unificationapilibrary.commonapi.response.HomeAdDataResponse;
import com.cytalin.unificationapilibrary.commonapi.response.MyBusinessRootResponse;
import com.cytalin.unificationapilibrary.commonapi.response.MytemplateResponse;
import com.cytalin.unificationapilibrary.commonapi.response.PolicyResponse;
import com.cytalin.unificationapilibrary.commonapi.response.ShequContactResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * @className: CommonRequestApi
 * @packageName: com.cytalin.unificationapilibrary.commonapi
 */
public final class CommonRequestApi {
    /**
     * 公共获取文件接口
     *
     * @param serverUrl
     * @param queryMap
     * @param headerMap
     * @param listener
     */
    public static void getFileData(@NonNull ConfigServer serverUrl, final Map<String, String> queryMap, final Map<String, String> headerMap, final RequestListener listener) {
        // The URL is built by plain string concatenation. If COMMON_GET_FILE has not been set yet,
        // Java appends the text "null", so a base URL S becomes S + "null" instead of S +
        // "/storage/auth/getFile". headerMap fills the third argument and queryMap the fourth, and
        // the fifth is left null.
        new Request<FileDataResponse>().loadDataByPathQueryGet(serverUrl.getServerUrl() + CommonHttpConfig.COMMON_GET_FILE, FileDataResponse.class, headerMap, queryMap, null, new Request.OnNetWorkListener<FileDataResponse>() {
            @Override
            public void onSuccess(FileDataResponse responseObject) {
                // The parsed FileDataResponse is passed on as is. listener is never checked, so a
                // null listener throws NullPointerException only when this callback fires, not
                // when the request starts.
                listener.requestCallBack(responseObject);
            }

            @Override
            public void onError() {
                // onError carries no cause, so the listener learns of the failure only through the
                // null argument and cannot tell one kind of failure from another.
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * @param serverUrl
     * @param queryMap
     * @param headerMap
     * @param listener
     * @description: 根据编码 查询属性值
     */
    public static void getValueByCode(@NonNull ConfigServer serverUrl, final Map<String, String> queryMap, final Map<String, String> headerMap, final RequestListener listener) {
        // Same GET shape as getFileData, but the result is parsed into the raw BaseResponse class,
        // with queryMap in the fourth argument.
        new Request<BaseResponse>().loadDataByPathQueryGet(serverUrl.getServerUrl() + CommonHttpConfig.COMMON_GET_VALUE_BY_CODE, BaseResponse.class, headerMap, queryMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse responseObject) {
                // The raw BaseResponse goes to an untyped RequestListener, so the caller decides
                // how to read its contents.
                listener.requestCallBack(responseObject);
            }

            @Override
            public void onError() {
                // A null here means the lookup failed; it says nothing about whether the code
                // exists on the server.
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * @param serverUrl
     * @param pathMap
     * @param headerMap
     * @param listener
     * @description: APP版本更新检查接口
     */
    public static void checkAppVersion(@NonNull ConfigServer serverUrl, final Map<String, String> pathMap, final Map<String, String> headerMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Only the raw BaseResponse class reaches Request. Because of erasure, the Map<String,
        // String> and String type arguments the listener declares are not checked at runtime and
        // rest on the server's reply shape.
        new Request<BaseResponse>().loadDataByPathQueryGet(serverUrl.getServerUrl() + CommonHttpConfig.COMMON_CHECK_APP_VERSION, BaseResponse.class, headerMap, pathMap, null, new Request.OnNetWorkListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void onSuccess(BaseResponse<Map<String, String>, String> responseObject) {
                // The version info is forwarded unchanged.
                listener.requestCallBack(responseObject);
            }

            @Override
            public void onError() {
                // Null comes from a failed request, so callers should not read it as "no newer
                // version available".
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * @param serverUrl
     * @param pathMap
     * @param headerMap
     * @param listener
     * @description: 获取首页首页Banner
     */
    public static void getHomeBannerList(@NonNull ConfigServer serverUrl, final Map<String, String> pathMap, final Map<String, String> headerMap, final RequestListener<AppHomeBannerResponse> listener) {
        // pathMap goes into the fourth argument, the slot getFileData uses for its query map, and
        // the fifth stays null.
        new Request<AppHomeBannerResponse>().loadDataByPathQueryGet(serverUrl.getServerUrl() + CommonHttpConfig.COMMON_HOME_BANNER_LIST, AppHomeBannerResponse.class, headerMap, pathMap, null, new Request.OnNetWorkListener<AppHomeBannerResponse>() {
            @Override
            public void onSuccess(AppHomeBannerResponse responseObject) {
                // The parsed AppHomeAnnounceBannerResponse-style result reaches the caller typed
                // as AppHomeBannerResponse, matching the listener's declared type.
                listener.requestCallBack(responseObject);
            }

            @Override
            public void onError() {
                // Callers that draw a banner must handle null, for example by keeping the old
                // banner list.
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * @param serverUrl
     * @param pathMap
     * @param headerMap
     * @param listener
     * @description: 获取首页广告位列表列表
     */
    public static void getHomeAdList(@NonNull ConfigServer serverUrl, final Map<String, String> pathMap, final Map<String, String> headerMap, final RequestListener<HomeAdDataResponse> listener) {
        // Builds its URL from COMMON_GET_HOME_AD_LIST and passes pathMap in the same slot as
        // getHomeBannerList.
        new Request<HomeAdDataResponse>().loadDataByPathQueryGet(serverUrl.getServerUrl() + CommonHttpConfig.COMMON_GET_HOME_AD_LIST, HomeAdDataResponse.class, headerMap, pathMap, null, new Request.OnNetWorkListener<HomeAdDataResponse>() {
            @Override
            public void onSuccess(HomeAdDataResponse responseObject) {
                listener.requestCallBack(responseObject);
            }

            @Override
            public void onError() {
                // A failed ad request gives null, not an empty response object.
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * @param serverUrl
     * @param headerMap
     * @param listener
     * @description: 获取我的业务列表
     */
    public static void getMyBusinessRootList(@NonNull ConfigServer serverUrl, final Map<String, String> headerMap, final RequestListener<MyBusinessRootResponse> listener) {
        // The URL comes from COMMON_GET_MY_BUSINESSROOT_LIST, which initCommonHttpConfig sets
        // under "/basic/auth/home/module/".
        new Request<MyBusinessRootResponse>().loadDataByPathQueryGet(serverUrl.getServerUrl() + CommonHttpConfig.COMMON_GET_MY_BUSINESSROOT_LIST, MyBusinessRootResponse.class, null, headerMap, null, new Request.OnNetWorkListener<MyBusinessRootResponse>() {
            @Override
            public void onSuccess(MyBusinessRootResponse responseObject) {
                listener.requestCallBack(responseObject);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * @param serverUrl
     * @param pathMap
     * @param jsonObject
     * @param headerMap
     * @param listener
     * @description: 首页公告-更多接口
     */
    public static void getHomeAnnounceMoreList(@NonNull ConfigServer serverUrl, final Map<String, String> pathMap, JSONObject jsonObject, final Map<String, String> headerMap, final RequestListener<AppHomeAnnounceDataResponse> listener) {
        // This is the only call that sends a JSON body. It uses loadDataJsonByPost, whose argument
        // order differs from the GET helpers: headerMap is second, jsonObject third, the response
        // class fourth and pathMap fifth. Keep that order when editing.
        new Request<AppHomeAnnounceDataResponse>().loadDataJsonByPost(serverUrl.getServerUrl() + CommonHttpConfig.COMMON_GET_HOME_ANNOUNCE_LIST, headerMap, jsonObject, AppHomeAnnounceDataResponse.class, pathMap, new Request.OnNetWorkListener<AppHomeAnnounceDataResponse>() {
            @Override
            public void onSuccess(AppHomeAnnounceDataResponse responseObject) {
                // The result is parsed as AppHomeAnnounceDataResponse, a different type from the
                // AppHomeAnnounceResponse that getHomeAnnounceLastestDetail uses.
                listener.requestCallBack(responseObject);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * @param serverUrl
     * @param headerMap
     * @param listener
     * @description: 首页最新公告接口
     */
    public static void getHomeAnnounceLastestDetail(@NonNull ConfigServer serverUrl, final Map<String, String> headerMap, final RequestListener<AppHomeAnnounceResponse> listener) {
        // Uses loadDataByPathGet rather than the path-query variant, and passes null in both the
        // third and fifth slots.
        new Request<AppHomeAnnounceResponse>().loadDataByPathGet(serverUrl.getServerUrl() + CommonHttpConfig.COMMON_GET_HOME_ANNOUNCE_DETAIL, AppHomeAnnounceResponse.class, null, headerMap, null, new Request.OnNetWorkListener<AppHomeAnnounceResponse>() {
            @Override
            public void onSuccess(AppHomeAnnounceResponse responseObject) {
                listener.requestCallBack(responseObject);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * @param serverUrl
     * @param headerMap
     * @param listener
     * @description: 政务服务列表
     */
    public static void getPolicyData(@NonNull ConfigServer serverUrl, final Map<String, String> headerMap, final RequestListener<PolicyResponse> listener) {
        // No CommonHttpConfig path is appended here. The ConfigServer passed in must therefore
        // already yield the complete policy endpoint from getServerUrl().
        new Request<PolicyResponse>().loadDataByPathGet(serverUrl.getServerUrl(), PolicyResponse.class, null, headerMap, null, new Request.OnNetWorkListener<PolicyResponse>() {
            @Override
            public void onSuccess(PolicyResponse responseObject) {
                listener.requestCallBack(responseObject);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * @param serverUrl
     * @param pathMap
     * @param queryMap
     * @param listener
     * @description: 获取社区通讯录
     */
    public static void getShequContactList(@NonNull ConfigServer serverUrl, final Map<String, String> pathMap, final Map<String, String> queryMap, final RequestListener<ShequContactResponse> listener) {
        // This call also uses the bare server URL, so the ConfigServer must point at the contact
        // endpoint itself. It is the only call that fills both map slots: pathMap in the fourth
        // and queryMap in the fifth, with no header map.
        new Request<ShequContactResponse>().loadDataByPathQueryGet(serverUrl.getServerUrl(), ShequContactResponse.class, null, pathMap, queryMap, new Request.OnNetWorkListener<ShequContactResponse>() {
            @Override
            public void onSuccess(ShequContactResponse responseObject) {
                listener.requestCallBack(responseObject);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * @param serverUrl
     * @param headerMap
     * @param listener
     * @description: APP首页数据同步
     */
    public static void dataSync(@NonNull ConfigServer serverUrl, final Map<String, String> headerMap, final RequestListener<BaseResponse> listener) {
        // The sync result is typed only as BaseResponse, so a caller learns of success or failure
        // from whether the object is non-null.
        new Request<BaseResponse>().loadDataByPathGet(serverUrl.getServerUrl() + CommonHttpConfig.COMMON_DATA_SYNC, BaseResponse.class, null, headerMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse responseObject) {
                listener.requestCallBack(responseObject);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * @param serverUrl
     * @param headerMap
     * @param listener
     * @description: 模板列表
     */
    public static void getTemplateList(@NonNull ConfigServer serverUrl, final Map<String, String> headerMap, final RequestListener<MytemplateResponse> listener) {
        // The template list is read by GET from COMMON_GET_TEMPLATELIST and parsed into
        // MytemplateResponse.
        new Request<MytemplateResponse>().loadDataByPathQueryGet(serverUrl.getServerUrl() + CommonHttpConfig.COMMON_GET_TEMPLATELIST, MytemplateResponse.class, null, headerMap, null, new Request.OnNetWorkListener<MytemplateResponse>() {
            @Override
            public void onSuccess(MytemplateResponse responseObject) {
                listener.requestCallBack(responseObject);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * @param serverUrl
     * @param jsonMap
     * @param headerMap
     * @param listener
     * @description: 模板切换
     */
    public static void switchTemplate(@NonNull ConfigServer serverUrl, Map<String, String> jsonMap, Map<String, String> headerMap, final RequestListener<BaseResponse> listener) {
        // Although the parameter is named jsonMap, the map goes through loadDataByPathPost, not
        // loadDataJsonByPost, so Request decides how it is encoded. headerMap stays in the third
        // slot, as in the GET helpers.
        new Request<BaseResponse>().loadDataByPathPost(serverUrl.getServerUrl() + CommonHttpConfig.COMMON_SWITCH_TEMPLATE, BaseResponse.class, headerMap, jsonMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse responseObject) {
                listener.requestCallBack(responseObject);
            }

            @Override
            public void onError() {
                // A failed switch gives null, so callers should leave the current template
                // selected rather than assume the switch happened.
                listener.requestCallBack(null);
            }
        });
    }
}
