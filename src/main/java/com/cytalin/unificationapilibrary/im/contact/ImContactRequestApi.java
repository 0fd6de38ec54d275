/*
 * Wraps the contact, friend-application, contact-group, user-lookup and device-registration HTTP
 * endpoints as static calls, each of which starts one asynchronous request and hands its outcome
 * to the caller's listener. Every method joins the server base URL from the given ConfigServer
 * with an endpoint constant from ImContactHttpConfig and creates a fresh Request typed to the
 * expected response class. It then passes the caller's headers, query map or JSON body through
 * unchanged. Each request gets its own anonymous OnNetWorkListener that forwards the parsed result
 * on success and null on error, so every listener must treat null as failure. The methods share no
 * state and need no particular call order.
 */
package com.cytalin.unificationapilibrary.im.contact;

import android.support.annotation.NonNull;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.network.Request;
import com.cytalin.unificationapilibrary.im.contact.config.ImContactHttpConfig;
import com.cytalin.unificationapilibrary.im.contact.response.ImAccountResponse;
import com.cytalin.unificationapilibrary.im.contact.response.ImAddFriendApplyResponse;
import com.cytalin.unificationapilibrary.im.contact.response.ImContactGroupResponse;
import com.cytalin.unificationapilibrary.im.contact.response.ImContactResponse;
import com.cytalin.unificationapilibrary.im.contact.response.ImFriendResponse;
import com.cytalin.unificationapilibrary.im.contact.response.ImSearchUserResponse;
import com.cytalin.unificationapilibrary.im.contact.response.ImUserInfoResponse;
import com.cytalin.unificationapilibrary.im.contact.response.ImUserOrganResponse;
import com.cytalin.unificationapilibrary.im.contact.response.TechnicalUserResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * im消息
 *
 */
public final class ImContactRequestApi {

    /**
     * 根据session获取userid
     *
     * @param configServer
     * @param headersMap
     * @param map
     * @param listener
     */
    public static void getUserIdBySession(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // Sends a query-style GET with map before headersMap and the trailing slot null. The base
        // URL and endpoint constant are joined by plain string concatenation, which adds no
        // separator between them. A null configServer throws a NullPointerException here, before
        // any request is built, because @NonNull is only a lint hint and is not enforced at
        // runtime.
        new Request<BaseResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImContactHttpConfig.IM_CHAT_GET_USERID,
                BaseResponse.class, map, headersMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            // This anonymous listener is created anew on each call, so a response reaches only the
            // RequestListener passed to that same call, even when several lookups are in flight at
            // once.
            @Override
            public void onSuccess(BaseResponse result) {
                // The parsed BaseResponse is forwarded as it is. Any status or error code the
                // server puts inside it is left for the caller to check, so a non-null result does
                // not by itself mean the lookup succeeded.
                listener.requestCallBack(result);
            }

            // onError takes no arguments, so no cause or status is available to pass on.
            @Override
            public void onError() {
                // Failure is reported only as a null result. A caller that dereferences the result
                // without a null check will throw on every failed request.
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 根据userId获取联系人信息
     *
     * @param configServer
     * @param headersMap
     * @param map
     * @param listener
     */
    public static void getContactInfo(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // Asks for a contact's details and parses them into ImUserInfoResponse. Here headersMap is
        // given before map, and the trailing slot is null.
        new Request<ImUserInfoResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_INFO,
                ImUserInfoResponse.class, headersMap, map, null, new Request.OnNetWorkListener<ImUserInfoResponse>() {
            @Override
            public void onSuccess(ImUserInfoResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                // The listener's null-on-error contract matches every other method in this class,
                // so one handler can serve all of them.
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 根据身份id获取人员信息（扫码查看个人详情）
     *
     * @param configServer
     * @param headersMap
     * @param map
     * @param listener
     */
    public static void getUserIdentityInfoByIdentityId(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // The first map slot is null and map goes last, after headersMap. getUserAndOrganInfo and
        // getAddFriendApplyList use the same arrangement, while most other query GETs here put map
        // first.
        new Request<BaseResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_IDENTITY_INFO,
                BaseResponse.class, null, headersMap, map, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                // The result is a plain BaseResponse, so the identity details stay untyped and the
                // caller must read them from its fields.
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 根据userId从注册中心获取联系人信息
     *
     * @param configServer
     * @param headersMap
     * @param map
     * @param listener
     */
    public static void getContactInfoFromRegistry(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // Uses a path-style POST rather than a GET but parses into ImUserInfoResponse, the same
        // type getContactInfo yields. A caller can therefore handle the result of either lookup
        // with the same code.
        new Request<ImUserInfoResponse>().loadDataByPathPost(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_INFO_BY_USERID_FROM_REGISTRY,
                ImUserInfoResponse.class, headersMap, map, null, new Request.OnNetWorkListener<ImUserInfoResponse>() {
            @Override
            public void onSuccess(ImUserInfoResponse result) {
                // Because the listener is raw, the compiler does not check that the caller expects
                // an ImUserInfoResponse. A mismatched cast in the caller fails only at runtime.
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 查询绑定手机用户账号
     *
     * @param configServer
     * @param headersMap
     * @param map
     * @param listener
     */
    public static void getUserByMobile(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // Same argument order as getUserIdBySession: map first, headersMap second, last slot null.
        // The response is a generic BaseResponse rather than a search-specific type.
        new Request<BaseResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_SEARCH_USER_BY_MOBILE,
                BaseResponse.class, map, headersMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取通讯录列表
     *
     * @param configServer
     * @param map
     * @param listener
     */
    public static void getContactList(@NonNull ConfigServer configServer, Map<String, String> map, final RequestListener listener) {

        // This method has only one map. It goes in the second map slot of the path GET, which is
        // the slot the other path GETs in this class fill with headersMap; the slots before and
        // after it are null.
        new Request<ImFriendResponse>().loadDataByPathGet(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_LIST,
                ImFriendResponse.class, null, map, null, new Request.OnNetWorkListener<ImFriendResponse>() {
            @Override
            public void onSuccess(ImFriendResponse result) {
                // ImFriendResponse is also the type getContactFindIdentityList returns, so one
                // list adapter can consume either result.
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取技术支持人员列表
     *
     * @param configServer
     * @param headersMap
     * @param listener
     */
    public static void getTechnicalSupportContactList(@NonNull ConfigServer configServer, Map<String, String> headersMap, final RequestListener<TechnicalUserResponse> listener) {

        // Only headers are sent. The listener is typed to TechnicalUserResponse, so the compiler
        // checks the callback's type, though null still arrives on error.
        new Request<TechnicalUserResponse>().loadDataByPathGet(configServer.getServerUrl() + ImContactHttpConfig.IM_TECHNICALSUPPORT_CONTACT_LIST,
                TechnicalUserResponse.class, null, headersMap, null, new Request.OnNetWorkListener<TechnicalUserResponse>() {
            @Override
            public void onSuccess(TechnicalUserResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                // Passing null compiles because the typed listener accepts any
                // TechnicalUserResponse reference, including null.
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取指定身份的用户信息
     *
     * @param configServer
     * @param headersMap
     * @param listener
     */
    public static void getContactFindIdentityList(@NonNull ConfigServer configServer, Map<String, String> headersMap, final RequestListener listener) {

        // Takes no query map; only headersMap goes with this path GET. The reply reuses
        // ImFriendResponse, as getContactList does.
        new Request<ImFriendResponse>().loadDataByPathGet(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_FIND_IDENTITY_LIST,
                ImFriendResponse.class, null, headersMap, null, new Request.OnNetWorkListener<ImFriendResponse>() {
            @Override
            public void onSuccess(ImFriendResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 创建分组
     *
     * @param configServer
     * @param headersMap
     * @param listener
     */
    public static void createContactGroup(@NonNull ConfigServer configServer, Map<String, String> headersMap, JSONObject jsonObject, final RequestListener listener) {

        // Posts jsonObject as a JSON body. The argument order differs from the path-style calls:
        // URL, a null slot, the body, the response class, then the headers. The JSONObject is
        // handed over by reference rather than copied here.
        new Request<BaseResponse>().loadDataJsonByPost(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_CREATE_GROUP,
                null, jsonObject, BaseResponse.class, headersMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                // Success only means a BaseResponse was parsed. Whether the group was created must
                // be read from that response.
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 修改分组
     *
     * @param configServer
     * @param headersMap
     * @param listener
     */
    public static void updateContactGroup(@NonNull ConfigServer configServer, Map<String, String> headersMap, JSONObject jsonObject, final RequestListener<BaseResponse> listener) {

        // Same JSON POST shape as createContactGroup, differing only in the endpoint and in a
        // listener typed to BaseResponse.
        new Request<BaseResponse>().loadDataJsonByPost(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_UPDATE_GROUP,
                null, jsonObject, BaseResponse.class, headersMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 删除分组
     *
     * @param configServer
     * @param headersMap
     * @param listener
     */
    public static void deleteContactGroup(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> queryMap, final RequestListener<BaseResponse> listener) {

        // Issues a DELETE with queryMap as the third argument and headersMap as the fifth; the
        // fourth and sixth slots are null. The group to delete is identified only through
        // queryMap, as there is no body.
        new Request<BaseResponse>().loadDataByDelete(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_DELETE_GROUP,
                BaseResponse.class, queryMap, null, headersMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                // A failed delete and an unreachable server look the same to the caller, since
                // both arrive as null.
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取分组列表
     *
     * @param configServer
     * @param headersMap
     * @param listener
     */
    public static void getContactListByGroup(@NonNull ConfigServer configServer, Map<String, String> headersMap, final RequestListener listener) {

        // Headers-only path GET. The grouped contact list is parsed into ImContactGroupResponse.
        new Request<ImContactGroupResponse>().loadDataByPathGet(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_BY_GROUP,
                ImContactGroupResponse.class, null, headersMap, null, new Request.OnNetWorkListener<ImContactGroupResponse>() {
            @Override
            public void onSuccess(ImContactGroupResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 移动分组
     *
     * @param configServer
     * @param headersMap
     * @param jsonObject
     * @param listener
     */
    public static void moveContactToGroup(@NonNull ConfigServer configServer, Map<String, String> headersMap, JSONObject jsonObject, final RequestListener listener) {

        // The JSON body carries the move details. The reply is only a BaseResponse, so the caller
        // must check its fields to know whether the contact changed group.
        new Request<BaseResponse>().loadDataJsonByPost(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_MOVETO_GROUP,
                null, jsonObject, BaseResponse.class, headersMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取用户信息与机构信息
     *
     * @param configServer
     * @param headersMap
     * @param map
     * @param listener
     */
    public static void getUserAndOrganInfo(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // Like getUserIdentityInfoByIdentityId, this sends map in the last map slot, after
        // headersMap, with the first slot null. The reply parses into ImUserOrganResponse, which
        // carries both user and organisation data.
        new Request<ImUserOrganResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_USER_ORGAN,
                ImUserOrganResponse.class, null, headersMap, map, new Request.OnNetWorkListener<ImUserOrganResponse>() {
            @Override
            public void onSuccess(ImUserOrganResponse result) {
                // The combined response is forwarded whole; splitting user from organisation data
                // is left to the caller.
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 删除联系人
     *
     * @param configServer
     * @param headersMap
     * @param map
     * @param listener
     */
    public static void deleteContact(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // The Request is typed to Object while the response class is BaseResponse. The callback
        // therefore receives the parsed value only as an Object, and a caller must cast it to
        // reach its fields. The argument layout matches deleteContactGroup: map third, headersMap
        // fifth, other slots null.
        new Request<Object>().loadDataByDelete(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_DEL,
                BaseResponse.class, map, null, headersMap, null, new Request.OnNetWorkListener<Object>() {
            // The parameter must be Object because the listener's type argument is Object, even
            // though the parsed class is BaseResponse.
            @Override
            public void onSuccess(Object result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 申请添加好友
     *
     * @param configServer
     * @param headersMap
     * @param jsonObject
     * @param listener
     */
    public static void addFriendApply(@NonNull ConfigServer configServer, Map<String, String> headersMap, JSONObject jsonObject, final RequestListener listener) {

        // JSON POST with the same argument order as createContactGroup. The body carries the
        // application, and the reply is a plain BaseResponse.
        new Request<BaseResponse>().loadDataJsonByPost(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_ADD_FRIEND_APPLY,
                null, jsonObject, BaseResponse.class, headersMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                // The reply says only whether the server accepted the application. Whether the
                // other user has agreed is not part of it; that shows up later in
                // getAddFriendApplyList.
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取添加好友申请列表
     *
     * @param configServer
     * @param headersMap
     * @param map
     * @param listener
     */
    public static void getAddFriendApplyList(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // Query GET with map in the last slot, matching getUserIdentityInfoByIdentityId. Results
        // parse into ImAddFriendApplyResponse.
        new Request<ImAddFriendApplyResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_APPLY_ADDFRIENDLIST,
                ImAddFriendApplyResponse.class, null, headersMap, map, new Request.OnNetWorkListener<ImAddFriendApplyResponse>() {
            @Override
            public void onSuccess(ImAddFriendApplyResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 同意好友申请
     *
     * @param configServer
     * @param headersMap
     * @param map
     * @param listener
     */
    public static void agreeApplyAddFriend(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // Path-style POST with map first, headersMap second and the last slot null.
        // refuseApplyAddFriend, cancelApplyAddFriend and deleteApplyAddFriend use this same layout
        // and differ only in their endpoint constant.
        new Request<BaseResponse>().loadDataByPathPost(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_APPLY_ADDFRIEND_AGREE,
                BaseResponse.class, map, headersMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                // Which application is agreed to is carried entirely in map. Nothing here checks
                // that map identifies an application before the request goes out.
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 拒绝好友申请
     *
     * @param configServer
     * @param headersMap
     * @param map
     * @param listener
     */
    public static void refuseApplyAddFriend(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // Same layout as agreeApplyAddFriend, aimed at the refuse endpoint.
        new Request<BaseResponse>().loadDataByPathPost(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_APPLY_ADDFRIEND_REFUSE,
                BaseResponse.class, map, headersMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 取消添加好友
     *
     * @param configServer
     * @param headersMap
     * @param map
     * @param listener
     */
    public static void cancelApplyAddFriend(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // Same layout as agreeApplyAddFriend, aimed at the cancel endpoint.
        new Request<BaseResponse>().loadDataByPathPost(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_APPLY_ADDFRIEND_CANCEL,
                BaseResponse.class, map, headersMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 删除申请列表
     *
     * @param configServer
     * @param headersMap
     * @param map
     * @param listener
     */
    public static void deleteApplyAddFriend(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // Same layout as agreeApplyAddFriend, aimed at the endpoint that removes entries from the
        // application list.
        new Request<BaseResponse>().loadDataByPathPost(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_APPLY_ADDFRIEND_DELETE,
                BaseResponse.class, map, headersMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                // Even a failed removal yields null, so a caller that refreshes the list on every
                // callback should do so only on a non-null result.
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 判断好友状态
     *
     * @param configServer
     * @param headersMap
     * @param map
     * @param listener
     */
    public static void checkFriendStatus(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // Query GET, map before headersMap. The friend status is not typed; it comes back inside a
        // plain BaseResponse.
        new Request<BaseResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImContactHttpConfig.IM_CHECK_USER_FRIEND_STATUS,
                BaseResponse.class, map, headersMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 判断用户是否在联系人名单中
     *
     * @param configServer
     * @param headersMap
     * @param map
     * @param listener
     */
    public static void checkUserIsContract(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // Same layout as checkFriendStatus, aimed at the contact-list membership endpoint. The
        // answer is inside the BaseResponse, so the caller must read it from there.
        new Request<BaseResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImContactHttpConfig.IM_CHECK_USER_IS_CONTRACT,
                BaseResponse.class, map, headersMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取联系人IM对话信息
     *
     * @param configServer
     * @param headersMap
     * @param map
     * @param listener
     */
    public static void getContactImAccount(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // Query GET, map first. Parses into ImAccountResponse, the same type
        // getContactImAccountByUser returns.
        new Request<ImAccountResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_IM_ACCOUNT,
                ImAccountResponse.class, map, headersMap, null, new Request.OnNetWorkListener<ImAccountResponse>() {
            @Override
            public void onSuccess(ImAccountResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 设备注册
     *
     * @param configServer
     * @param headersMap
     * @param jsonObject
     * @param listener
     */
    public static void setDeviceRegistry(@NonNull ConfigServer configServer, Map<String, String> headersMap, JSONObject jsonObject, final RequestListener<BaseResponse<Boolean, String>> listener) {

        // BaseResponse.class is a raw class literal, because Java's type erasure provides no class
        // object for BaseResponse<Boolean, String>. The Boolean and String type arguments are
        // therefore not checked at runtime; they only set the static type the callback sees.
        new Request<BaseResponse<Boolean, String>>().loadDataJsonByPost(configServer.getServerUrl() + ImContactHttpConfig.IM_SET_DEVICE_REGISTER,
                null, jsonObject, BaseResponse.class, headersMap, new Request.OnNetWorkListener<BaseResponse<Boolean, String>>() {
            @Override
            public void onSuccess(BaseResponse<Boolean, String> result) {
                // The listener expects BaseResponse<Boolean, String>, but because of erasure the
                // object passed here is whatever the raw parse produced. A wrong field type
                // surfaces only when the caller reads that field.
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 清除设备注册
     *
     * @param configServer
     * @param headersMap
     * @param map
     */
    public static void clearDeviceRegistry(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener<BaseResponse> listener) {

        // Path-style POST with map first and headersMap second, unlike setDeviceRegistry, which
        // sends a JSON body. The listener is typed to BaseResponse.
        new Request<BaseResponse>().loadDataByPathPost(configServer.getServerUrl() + ImContactHttpConfig.IM_CLEAR_DEVICE_REGISTER,
                BaseResponse.class, map, headersMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                // Null on error here means the server-side registration may or may not have been
                // cleared, since no status comes back with the failure.
                listener.requestCallBack(null);
            }
        });


    }

    /**
     * 获取用户IM对话信息
     *
     * @param configServer
     * @param headersMap
     * @param map
     */
    public static void getContactImAccountByUser(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // Same layout and response type as getContactImAccount, aimed at the by-user endpoint.
        new Request<ImAccountResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_IM_ACCOUNT_BY_USER,
                ImAccountResponse.class, map, headersMap, null, new Request.OnNetWorkListener<ImAccountResponse>() {
            @Override
            public void onSuccess(ImAccountResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取联系人
     *
     * @param configServer
     * @param headersMap
     * @param listener
     */
    public static void getContractList(@NonNull ConfigServer configServer, Map<String, String> headersMap, final RequestListener listener) {

        // Query GET with every slot except headersMap set to null, so only headers are sent. The
        // reply parses into ImContactResponse.
        new Request<ImContactResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTRACT_LIST,
                ImContactResponse.class, null, headersMap, null, new Request.OnNetWorkListener<ImContactResponse>() {
            @Override
            public void onSuccess(ImContactResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取指定身份的联系人列表
     *
     * @param configServer
     * @param headersMap
     * @param listener
     */
    public static void getContractListByIdentity(@NonNull ConfigServer configServer, Map<String, String> headersMap, final RequestListener listener) {

        // Same headers-only layout and response type as getContractList, aimed at the
        // identity-filtered endpoint.
        new Request<ImContactResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTRACT_LIST_BY_IDENTITY,
                ImContactResponse.class, null, headersMap, null, new Request.OnNetWorkListener<ImContactResponse>() {
            @Override
            public void onSuccess(ImContactResponse result) {
                // Because both contact-list calls return ImContactResponse, a caller can route
                // either reply through the same handler.
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }


    /**
     * 添加用户到联系人名单
     *
     * @param configServer
     */
    public static void addUserContract(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // Path-style POST with map first, headersMap second and the last slot null. The user to
        // add is identified only through map.
        new Request<BaseResponse>().loadDataByPathPost(configServer.getServerUrl() + ImContactHttpConfig.IM_ADD_USER_CONTRACT,
                BaseResponse.class, map, headersMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                listener.requestCallBack(result);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });


    }

    /**
     * 删除用户
     *
     * @param configServer
     * @param headersMap
     * @param listener
     */
    public static void delUserContract(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener listener) {

        // DELETE with map third and headersMap fifth, the same layout as deleteContactGroup and
        // deleteContact. Unlike deleteContact, its callback receives a BaseResponse.
        new Request<BaseResponse>().loadDataByDelete(configServer.getServerUrl() + ImContactHttpConfig.IM_DEL_USER_CONTRACT,
                BaseResponse.class, map, null, headersMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The parameter is named response rather than result, but it is forwarded the same
                // way as in every other method.
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 搜索同种身份的用户信息
     *
     * @param configServer
     * @param headersMap
     * @param listener
     */
    public static void searchUserIdentityList(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener<ImSearchUserResponse> listener) {

        // Query GET, map before headersMap, parsed into ImSearchUserResponse. The listener is
        // typed, so the callback's type is checked at compile time.
        new Request<ImSearchUserResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_SEARCH_USER_IDENTITY_LIST,
                ImSearchUserResponse.class, map, headersMap, null, new Request.OnNetWorkListener<ImSearchUserResponse>() {
            @Override
            public void onSuccess(ImSearchUserResponse response) {
                // The search criteria sent are exactly what the caller put in map. Nothing here
                // adds paging or filtering of its own.
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 搜索用户信息列表
     *
     * @param configServer
     * @param headersMap
     * @param listener
     */
    public static void searchUserList(@NonNull ConfigServer configServer, Map<String, String> headersMap, Map<String, String> map, final RequestListener<ImSearchUserResponse> listener) {

        // Same layout and response type as searchUserIdentityList, aimed at the general
        // user-search endpoint.
        new Request<ImSearchUserResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImContactHttpConfig.IM_CONTACT_SEARCH_USER_LIST,
                ImSearchUserResponse.class, map, headersMap, null, new Request.OnNetWorkListener<ImSearchUserResponse>() {
            @Override
            public void onSuccess(ImSearchUserResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                // As in every method here, an error yields null, so a caller showing search
                // results must tell "no response" apart from an empty result list.
                listener.requestCallBack(null);
            }
        });
    }

}
