/*
 * Exposes the IM session endpoints of a message gateway as static asynchronous calls. Each method
 * joins the ConfigServer's server URL with an ImHttpConfig path and passes headers, plus a query
 * map or a JSON body, to a new Request. The outcome goes to a RequestListener: the parsed response
 * object on success, or null on any error, so callers must null-check before reading data. The
 * class keeps no state between calls, so requests are independent and may be issued in any order.
 * clearJpushRegistryId is the one method that takes a complete URL instead of a ConfigServer.
 */
package com.cytalin.unificationapilibrary.im.record;

import android.support.annotation.NonNull;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.network.Request;
import com.cytalin.unificationapilibrary.im.record.config.ImHttpConfig;
import com.cytalin.unificationapilibrary.im.record.response.ImRecordDataResponse;
import com.cytalin.unificationapilibrary.im.record.response.RecordInfoResponse;
import com.cytalin.unificationapilibrary.im.record.response.RecordResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * im会话接口，地址为消息网关(configServer)加ImHttpConfig中的路径
 */
public final class ImRecordRequestApi {

    /**
     * Private constructor with no body keeps the class static-only; every member is static, so no
     * instance is needed.
     */
    private ImRecordRequestApi() {
    }

    /**
     * 获取我的会话列表
     *
     * @param configServer
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getMyImRecordList(@NonNull ConfigServer configServer, Map<String, String> headerMap, Map queryMap, final RequestListener<RecordResponse> listener) {
        // The URL is built by plain string joining, so getServerUrl() and the ImHttpConfig path
        // must fit together without a missing or doubled separator. configServer is dereferenced
        // here on the calling thread, so a null one throws before any request starts. queryMap is
        // a raw Map, so keys and values of any type reach Request without a type check.
        new Request<RecordResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImHttpConfig.IM_RECORD_LIST, RecordResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<RecordResponse>() {
            @Override
            public void onSuccess(RecordResponse response) {
                // Passes on exactly the RecordResponse that Request parsed; its data is declared
                // as a List of ImRecord.
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                // Errors carry no detail to the listener, and null is the only failure signal. The
                // listener is dereferenced in both callbacks, so it must not be null.
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取会话列表，按查询参数(如任务cardId)过滤
     *
     * @param configServer
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getImRecordList(@NonNull ConfigServer configServer, Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<RecordResponse> listener) {
        // Sends the same GET to the same IM_RECORD_LIST path as getMyImRecordList. The two differ
        // only in the declared query-map type, so any filtering, such as by task, comes solely
        // from the keys the caller puts in queryMap.
        new Request<RecordResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImHttpConfig.IM_RECORD_LIST, RecordResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<RecordResponse>() {
            @Override
            public void onSuccess(RecordResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取业务类型的消息会话列表
     *
     * @param configServer
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getImRecordListByBussiness(@NonNull ConfigServer configServer, Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<RecordResponse> listener) {
        // Same request shape as the plain list call but against IM_RECORD_LIST_BY_BUSINESS. It
        // still decodes into RecordResponse, so the result is a whole List of ImRecord rather than
        // a page.
        new Request<RecordResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImHttpConfig.IM_RECORD_LIST_BY_BUSINESS, RecordResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<RecordResponse>() {
            @Override
            public void onSuccess(RecordResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 分页获取子会话列表
     *
     * @param configServer
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getMyImRecordListByPage(@NonNull ConfigServer configServer, Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<ImRecordDataResponse> listener) {
        // Paged variant: the response is ImRecordDataResponse, whose data is an ImRecordDataEntity
        // holding that page's ImRecord list. Nothing here adds paging values, so page number and
        // size must already be in queryMap.
        new Request<ImRecordDataResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImHttpConfig.IM_RECORD_LIST_BY_PAGE, ImRecordDataResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<ImRecordDataResponse>() {
            @Override
            public void onSuccess(ImRecordDataResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 审核消息列表分页查询
     *
     * @param configServer
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getCompanyShenheImRecordListByPage(@NonNull ConfigServer configServer, Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<ImRecordDataResponse> listener) {
        // Shares the paged decoding of getMyImRecordListByPage and changes only the ImHttpConfig
        // path, so a page from here has the same ImRecordDataEntity shape.
        new Request<ImRecordDataResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImHttpConfig.IM_SHENHE_RECORD_LIST_BY_PAGE, ImRecordDataResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<ImRecordDataResponse>() {
            @Override
            public void onSuccess(ImRecordDataResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 客服消息列表分页查询
     *
     * @param configServer
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getCompanyImRecordListByPage(@NonNull ConfigServer configServer, Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<ImRecordDataResponse> listener) {
        // Third paged query with the same decoding; only IM_COMPANY_RECORD_LIST_BY_PAGE tells it
        // apart from the two above.
        new Request<ImRecordDataResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImHttpConfig.IM_COMPANY_RECORD_LIST_BY_PAGE, ImRecordDataResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<ImRecordDataResponse>() {
            @Override
            public void onSuccess(ImRecordDataResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取会话详情
     *
     * @param configServer
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getSessionDetail(@NonNull ConfigServer configServer, Map<String, String> headerMap, Map queryMap, final RequestListener<RecordInfoResponse> listener) {
        // Decodes into RecordInfoResponse, whose data is a single ImRecord rather than a list. The
        // session to fetch is named only through queryMap.
        new Request<RecordInfoResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImHttpConfig.IM_RECORD_DETAIL, RecordInfoResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<RecordInfoResponse>() {
            @Override
            public void onSuccess(RecordInfoResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 设置会话免打扰
     *
     * @param configServer
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void setSessionDisturbSwitch(@NonNull ConfigServer configServer, Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse> listener) {
        // loadDataJsonByPost takes its arguments in a different order from the GET helpers: URL, a
        // null, the JSON body, the response class, then headers. The result is decoded as raw
        // BaseResponse, so no typed data is declared for it.
        new Request<BaseResponse>().loadDataJsonByPost(configServer.getServerUrl() + ImHttpConfig.IM_RECORD_DISTURB, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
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

    /**
     * 删除会话
     *
     * @param configServer
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void deleteRecord(@NonNull ConfigServer configServer, Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<BaseResponse> listener) {
        // The delete helper receives queryMap before headerMap, the reverse of every other helper
        // call in this class, and ends with an extra null. Any edit to this call must keep that
        // order.
        new Request<BaseResponse>().loadDataByDelete(configServer.getServerUrl() + ImHttpConfig.IM_RECORD_DELETE, BaseResponse.class, null, queryMap, headerMap, null, new Request.OnNetWorkListener<BaseResponse>() {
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

    /**
     * 会话置顶
     *
     * @param configServer
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void setRecordTopStatus(@NonNull ConfigServer configServer, Map<String, String> headerMap, Map queryMap, final RequestListener<BaseResponse> listener) {
        // Uses loadDataByPathPost with no JSON body. queryMap sits in the same slot the GET
        // helpers use for it, so the session to pin travels there.
        new Request<BaseResponse>().loadDataByPathPost(configServer.getServerUrl() + ImHttpConfig.IM_RECORD_SET_RECORD_TOP, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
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

    /**
     * 取消会话置顶
     *
     * @param configServer
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void setRecordCancelTopStatus(@NonNull ConfigServer configServer, Map<String, String> headerMap, Map queryMap, final RequestListener<BaseResponse> listener) {
        // Mirror of setRecordTopStatus. Pinning and unpinning are separate endpoints rather than
        // one call with a flag, so the caller picks the method by the state it wants.
        new Request<BaseResponse>().loadDataByPathPost(configServer.getServerUrl() + ImHttpConfig.IM_RECORD_SET_RECORD_CANCEL_TOP, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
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

    /**
     * 清空会话未读数
     *
     * @param configServer
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void clearRecordUnReadCount(@NonNull ConfigServer configServer, Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<BaseResponse> listener) {
        // Nothing here touches local state; the caller learns whether the server reset the count
        // only through the listener.
        new Request<BaseResponse>().loadDataByPathPost(configServer.getServerUrl() + ImHttpConfig.IM_RECORD_CLEAR_UNREADCOUNT, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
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

    /**
     * 清空会话的消息记录
     *
     * @param configServer
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void clearMessageList(@NonNull ConfigServer configServer, Map<String, String> headerMap, Map queryMap, final RequestListener<BaseResponse> listener) {
        // Same path-post pattern as the unread reset. A null callback means the request itself
        // failed, not that there was nothing to clear.
        new Request<BaseResponse>().loadDataByPathPost(configServer.getServerUrl() + ImHttpConfig.IM_RECORD_CLEAR_MESSAGE_LIST, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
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

    /**
     * 清除推送注册Id(url为完整地址)
     *
     * @param url
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void clearJpushRegistryId(String url, Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<BaseResponse> listener) {
        // url is used exactly as given, with no ConfigServer prefix, so it must already be a
        // complete address. A null url is passed to Request unchanged.
        new Request<BaseResponse>().loadDataByPathPost(url, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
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

    /**
     * 判断是否存在单聊会话，存在时返回会话信息
     *
     * @param configServer
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void checkMessageChat(@NonNull ConfigServer configServer, Map<String, String> headerMap, Map queryMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // The Request is built for raw BaseResponse, but the listener is typed
        // BaseResponse<Map<String, String>, String>. Generics are erased, so the type arguments
        // only state what the caller expects; the object passed is whatever was parsed for the raw
        // class.
        new Request<BaseResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImHttpConfig.IM_CHAT_CHECK_SINGLE_CHAT, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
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

    /**
     * 创建单聊会话
     *
     * @param configServer
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void createSingleChat(@NonNull ConfigServer configServer, Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Create counterpart of checkMessageChat. The two are independent requests and nothing
        // here makes the check run first, so a caller that wants to reuse an existing chat must
        // chain them itself.
        new Request<BaseResponse>().loadDataJsonByPost(configServer.getServerUrl() + ImHttpConfig.IM_CHAT_CREATE_SINGLE_CHAT, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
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

    /**
     * 判断是否存在任务单聊会话
     *
     * @param configServer
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void checkCardSingleChat(@NonNull ConfigServer configServer, Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Task variant of checkMessageChat. It sends the same raw-response GET to
        // IM_CHAT_CARD_CHECK_SINGLE_CHAT.
        new Request<BaseResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImHttpConfig.IM_CHAT_CARD_CHECK_SINGLE_CHAT, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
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

    /**
     * 创建任务单聊会话
     *
     * @param configServer
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void createCardSingleChat(@NonNull ConfigServer configServer, Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Creates the task single chat from the JSON body. Like checkCardSingleChat, its listener
        // expects string-map data.
        new Request<BaseResponse>().loadDataJsonByPost(configServer.getServerUrl() + ImHttpConfig.IM_CHAT_CARD_CREATE_SINGLE_CHAT, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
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

    /**
     * 创建任务群聊会话
     *
     * @param configServer
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void createCardGroupSession(@NonNull ConfigServer configServer, Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse> listener) {
        // Unlike the single-chat creators, group-session creation declares a plain BaseResponse
        // listener, so callers get no typed map back.
        new Request<BaseResponse>().loadDataJsonByPost(configServer.getServerUrl() + ImHttpConfig.IM_CHAT_CARD_CREATE_GROUP_SESSION, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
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

    /**
     * 判断是否存在业务单聊会话
     *
     * @param configServer
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void checkBusinessSingleChat(@NonNull ConfigServer configServer, Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Business variant of the single-chat check, with the same GET shape as
        // checkCardSingleChat.
        new Request<BaseResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImHttpConfig.IM_CHAT_BUSINESS_CHECK_SINGLE_CHAT, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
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

    /**
     * 创建业务单聊会话
     *
     * @param configServer
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void createBusinessSingleChat(@NonNull ConfigServer configServer, Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Pairs with checkBusinessSingleChat and mirrors createCardSingleChat; only the
        // ImHttpConfig path differs.
        new Request<BaseResponse>().loadDataJsonByPost(configServer.getServerUrl() + ImHttpConfig.IM_CHAT_BUSINESS_CREATE_SINGLE_CHAT, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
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

    /**
     * 创建业务群聊会话
     *
     * @param configServer
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void createBusinessGroupSession(@NonNull ConfigServer configServer, Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse> listener) {
        // Business counterpart of createCardGroupSession, also decoded as plain BaseResponse.
        new Request<BaseResponse>().loadDataJsonByPost(configServer.getServerUrl() + ImHttpConfig.IM_CHAT_BUSINESS_CREATE_GROUP_SESSION, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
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

    /**
     * 设置业务会话被关闭
     *
     * @param configServer
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void handleFinishBusiness(@NonNull ConfigServer configServer, Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<BaseResponse> listener) {
        // Closes a business session by a path-post with no body. No other argument names the
        // session, so it must be given in queryMap.
        new Request<BaseResponse>().loadDataByPathPost(configServer.getServerUrl() + ImHttpConfig.IM_CHAT_BUSINESS_FINISH, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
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
}
