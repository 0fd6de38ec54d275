/*
 * Thin static wrappers over the shared Request client for the organization and staff endpoints.
 * Each method creates a fresh Request and builds the URL by appending a path field of
 * ImOrganHttpConfig to configServer.getServerUrl(). It hands its maps to the loader in fixed
 * argument slots and forwards the parsed response to requestListener. Both outcomes go through
 * requestCallBack: the parsed object on success and null on error, so every listener must
 * null-check. ImOrganHttpConfig.initImHttp() must have run before any call, because until then the
 * path fields are null and string concatenation produces a URL ending in the text "null".
 */
package com.cytalin.unificationapilibrary.im.organ;

import android.support.annotation.NonNull;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.network.Request;
import com.cytalin.unificationapilibrary.im.organ.config.ImOrganHttpConfig;
import com.cytalin.unificationapilibrary.im.organ.response.ImOrganListResponse;
import com.cytalin.unificationapilibrary.im.organ.response.UserResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;

import java.util.Map;

/**
 * Has no fields or instance members, so every call is independent and nothing is kept between
 * requests.
 */
public final class ImOrganRequestApi {


    /**
     * 获取我在某个服务器下的所有企业
     *
     * @param configServer   服务器信息
     * @param queryParmsMap 传参
     * @param requestListener 成功失败的listener
     */
    public static void getMyEnterPriseList(@NonNull final ConfigServer configServer, Map<String, String> queryParmsMap, final RequestListener<ImOrganListResponse> requestListener) {
        // Uses ORGAN_GET_ENTERPRISE_LIST, while getUserEnterpriseList uses
        // IM_ORGAN_GET_ENTERPRISE_LIST, so the two methods reach different endpoints. Only
        // queryParmsMap is passed, in the fourth slot; the third and fifth slots are null.
        new Request<ImOrganListResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImOrganHttpConfig.ORGAN_GET_ENTERPRISE_LIST,
                ImOrganListResponse.class,
                null,
                queryParmsMap,
                null, new Request.OnNetWorkListener<ImOrganListResponse>() {
                    @Override
                    public void onSuccess(ImOrganListResponse v) {
                        // requestListener is dereferenced here with no null check, so callers must
                        // always supply one.
                        requestListener.requestCallBack(v);
                    }

                    @Override
                    public void onError() {
                        // The error carries no detail to the caller; a null response is the only
                        // failure signal.
                        requestListener.requestCallBack(null);
                    }
                });
    }


    /**
     * 获取某个企业的组织列表
     * @param queryParmsMap
     * @param requestListener
     */
    public static void getOrganList(@NonNull final ConfigServer configServer, Map<String, String> queryParmsMap, final RequestListener requestListener) {
        // getOrganList and getOrganUserTreeList are the only methods here that call
        // loadDataByPathGet; all the others use loadDataByPathQueryGet.
        new Request<ImOrganListResponse>().loadDataByPathGet(configServer.getServerUrl()+ImOrganHttpConfig.IM_ORGAN_LIST,
                ImOrganListResponse.class, null, queryParmsMap, null, new Request.OnNetWorkListener<ImOrganListResponse>() {
                    @Override
                    public void onSuccess(ImOrganListResponse v) {
                        requestListener.requestCallBack(v);
                    }

                    @Override
                    public void onError() {
                        requestListener.requestCallBack(null);
                    }
                });
    }

    /**
     * 获取组织和人员树列表
     * @param bodyParams
     * @param extraMap
     * @param requestListener
     */
    public static void getOrganUserTreeList(@NonNull final ConfigServer configServer,Map<String, String> bodyParams, Map<String, String> extraMap, final RequestListener requestListener) {
        // extraMap fills the third slot and bodyParams the fourth, the same layout
        // searchUserListInOrganByWord uses. getOrganAndUserListByOrganFromBusiness puts its second
        // map in the fifth slot instead, so keep each method's slot order when changing a
        // signature.
        new Request<ImOrganListResponse>().loadDataByPathGet(configServer.getServerUrl()+ ImOrganHttpConfig.IM_ORGAN_GET_ORGAN_AND_USER_LIST,
                ImOrganListResponse.class,
                extraMap,
                bodyParams,
                null, new Request.OnNetWorkListener<ImOrganListResponse>() {
                    @Override
                    public void onSuccess(ImOrganListResponse v) {
                        requestListener.requestCallBack(v);
                    }

                    @Override
                    public void onError() {
                        requestListener.requestCallBack(null);
                    }
                });
    }

    /**
     * 查询所有组织
     * @param bodyParams
     * @param requestListener
     */
    public static void getOrganListAll(Map<String, String> bodyParams, final RequestListener requestListener) {
        // The only method without a ConfigServer: the bare IM_ORGAN_ORGANLIST_ALL path is passed
        // as the URL with no server prefix. The result is parsed as a plain BaseResponse rather
        // than ImOrganListResponse.
        new Request<BaseResponse>().loadDataByPathQueryGet(ImOrganHttpConfig.IM_ORGAN_ORGANLIST_ALL,
                BaseResponse.class, null, bodyParams, null, new Request.OnNetWorkListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse v) {
                        requestListener.requestCallBack(v);
                    }

                    @Override
                    public void onError() {
                        requestListener.requestCallBack(null);
                    }
                });
    }


    /**
     * Parses into the same ImOrganListResponse as getMyEnterPriseList but targets
     * IM_ORGAN_GET_ENTERPRISE_LIST, with bodyParams sent in the fourth slot.
     */
    public static void getUserEnterpriseList(@NonNull final ConfigServer configServer,Map<String, String> bodyParams, final RequestListener requestListener) {
        new Request<ImOrganListResponse>().loadDataByPathQueryGet(configServer.getServerUrl()+ImOrganHttpConfig.IM_ORGAN_GET_ENTERPRISE_LIST,
                ImOrganListResponse.class, null, bodyParams, null, new Request.OnNetWorkListener<ImOrganListResponse>() {
                    @Override
                    public void onSuccess(ImOrganListResponse v) {
                        requestListener.requestCallBack(v);
                    }

                    @Override
                    public void onError() {
                        requestListener.requestCallBack(null);
                    }
                });
    }


    /**
     * 给工作台获取组织和人员树列表
     * @param queryMap
     * @param extraMap
     * @param requestListener
     */
    public static void getOrganAndUserListByOrganFromBusiness(@NonNull final ConfigServer configServer,Map<String, String> queryMap, Map<String, String> extraMap, final RequestListener requestListener) {
        // queryMap goes in the fourth slot and extraMap in the fifth, with the third slot null;
        // getOrganAllUserByOrgan uses the same layout.
        new Request<ImOrganListResponse>().loadDataByPathQueryGet(configServer.getServerUrl()+ImOrganHttpConfig.IM_ORGAN_GET_ORGAN_AND_USER_BY_ORGAN,
                ImOrganListResponse.class,
                null,
                queryMap,
                extraMap, new Request.OnNetWorkListener<ImOrganListResponse>() {
                    @Override
                    public void onSuccess(ImOrganListResponse v) {
                        requestListener.requestCallBack(v);
                    }

                    @Override
                    public void onError() {
                        requestListener.requestCallBack(null);
                    }
                });
    }

    /**
     * 根据某个组织和人员查询分页信息获取组织和人员树列表
     *
     * @param queryMap
     * @param extraMap
     * @param bodyMap
     * @param requestListener
     */
    public static void getOrganAndUserListByOrgan(@NonNull final ConfigServer configServer,Map<String, String> queryMap, Map<String, String> extraMap, Map<String, String> bodyMap, final RequestListener requestListener) {
        // The only method that fills all three map slots: extraMap third, queryMap fourth, bodyMap
        // fifth. Its path is IM_ORGAN_GET_ORGAN_AND_USER_BY_ORGAN_ID, not the similarly named path
        // used by getOrganAndUserListByOrganFromBusiness.
        new Request<ImOrganListResponse>().loadDataByPathQueryGet(configServer.getServerUrl()+ImOrganHttpConfig.IM_ORGAN_GET_ORGAN_AND_USER_BY_ORGAN_ID,
                ImOrganListResponse.class,
                extraMap,
                queryMap,
                bodyMap, new Request.OnNetWorkListener<ImOrganListResponse>() {
                    @Override
                    public void onSuccess(ImOrganListResponse v) {
                        requestListener.requestCallBack(v);
                    }

                    @Override
                    public void onError() {
                        requestListener.requestCallBack(null);
                    }
                });
    }


    /**
     * 查询组织下所有人员列表
     * @param queryMap
     * @param extraMap
     * @param requestListener
     */
    public static void getOrganAllUserByOrgan(@NonNull final ConfigServer configServer,Map<String, String> queryMap, Map<String, String> extraMap, final RequestListener requestListener) {
        // Parsed as ImOrganListResponse like the tree queries, so the listener receives the same
        // response type.
        new Request<ImOrganListResponse>().loadDataByPathQueryGet(configServer.getServerUrl()+ImOrganHttpConfig.IM_ORGAN_GET_ALL_USER_BY_ORGAN,
                ImOrganListResponse.class,
                null,
                queryMap,
                extraMap, new Request.OnNetWorkListener<ImOrganListResponse>() {
                    @Override
                    public void onSuccess(ImOrganListResponse v) {
                        requestListener.requestCallBack(v);
                    }

                    @Override
                    public void onError() {
                        requestListener.requestCallBack(null);
                    }
                });
    }

    /**
     * 条件搜索人员
     * @param parmsMap
     * @param bodyMap
     * @param requestListener
     */
    public static void searchUserListInOrganByWord(@NonNull final ConfigServer configServer,Map<String, String> parmsMap, Map<String, String> bodyMap, final RequestListener<UserResponse> requestListener) {
        // The only method that parses into UserResponse, which the typed
        // RequestListener<UserResponse> delivers to the caller. bodyMap is passed third and
        // parmsMap fourth. The fully qualified Request here is the same class imported above.
        new com.cytalin.instantmessage.base.network.Request<UserResponse>().loadDataByPathQueryGet(configServer.getServerUrl()+ImOrganHttpConfig.IM_ORGAN_SEARCH_USER_BY_WORD, UserResponse.class, bodyMap, parmsMap, null,
                new com.cytalin.instantmessage.base.network.Request.OnNetWorkListener<UserResponse>() {
                    @Override
                    public void onSuccess(UserResponse response) {
                        requestListener.requestCallBack(response);
                    }
                    @Override
                    public void onError() {
                        // Even with a typed listener, an error delivers null rather than an empty
                        // UserResponse.
                        requestListener.requestCallBack(null);
                    }
                });
    }

}
