/*
 * Wraps each chat endpoint in a static call that joins the ConfigServer base URL with a path from
 * ImChatHttpConfig, sends it through a new Request instance, and hands the parsed response to a
 * RequestListener. Each network method forwards the response object on success and null on error,
 * so every listener must treat null as failure. The paths are read from ImChatHttpConfig static
 * fields, so ImChatHttpConfig.initImHttp must have run first; before that the fields are null and
 * Java string concatenation puts the text "null" into the URL. The last three methods make no
 * network call and only build image, download and upload URLs from a base the caller supplies.
 */
package com.cytalin.unificationapilibrary.im.chat;

import android.support.annotation.NonNull;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.network.Request;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.im.chat.config.ImChatHttpConfig;
import com.cytalin.unificationapilibrary.im.chat.response.ImChatContextResponse;
import com.cytalin.unificationapilibrary.im.chat.response.ImChatResponse;
import com.cytalin.unificationapilibrary.im.chat.response.MsgReadUserResponse;
import com.cytalin.unificationapilibrary.im.chat.response.ServiceGroupUserResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * Has no fields and only static methods, so calls keep no state here between them; each request
 * creates its own Request and anonymous callback.
 */
public final class ImChatRequestApi {


    //获取聊天列表
    public static void getChatListBySession(@NonNull ConfigServer configServer, Map<String, String> postHead, JSONObject jsonObject, Map<String, String> getHead, final RequestListener listener) {
        // The map named getHead goes in the second argument slot of loadDataJsonByPost and
        // postHead in the sixth, while the other POST methods pass null in the second slot;
        // swapping the two maps changes which one Request receives in each position.
        new Request<ImChatResponse>().loadDataJsonByPost(configServer.getServerUrl() + ImChatHttpConfig.IM_CHAT_LIST, getHead, jsonObject, ImChatResponse.class, postHead, new Request.OnNetWorkListener<ImChatResponse>() {
            @Override
            public void onSuccess(ImChatResponse imChatResponse) {
                listener.requestCallBack(imChatResponse);
            }

            @Override
            public void onError() {
                // A failed request reaches the caller as null rather than as an exception, so only
                // a non-null argument in requestCallBack marks success.
                listener.requestCallBack(null);
            }
        });
    }

    //获取聊天列表：刷新最新的消息
    public static void getChatListByNewTime(@NonNull ConfigServer configServer, Map<String, String> postHead, JSONObject jsonObject, Map<String, String> getHead, final RequestListener listener) {
        // Same argument layout as getChatListBySession, differing only in the pull-down path;
        // nothing is appended to the URL here, so any paging or time values must already be inside
        // jsonObject.
        new Request<ImChatResponse>().loadDataJsonByPost(configServer.getServerUrl() + ImChatHttpConfig.IM_CHAT_LIST_BY_NEWTIME, getHead, jsonObject, ImChatResponse.class, postHead, new Request.OnNetWorkListener<ImChatResponse>() {
            @Override
            public void onSuccess(ImChatResponse imChatResponse) {
                listener.requestCallBack(imChatResponse);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    //获取指定聊天记录：
    public static void getChatContextList(@NonNull ConfigServer configServer, Map<String, String> postHead, Map<String, String> pathValues, final RequestListener<ImChatContextResponse> listener) {
        // A GET whose URL is filled from pathValues through loadDataByPathQueryGet; the listener
        // is typed to ImChatContextResponse, so callers receive the parsed type without casting,
        // unlike the raw RequestListener used by the list methods above.
        new Request<ImChatContextResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImChatHttpConfig.IM_CHAT_CONTEXT_LIST, ImChatContextResponse.class, pathValues, postHead, null, new Request.OnNetWorkListener<ImChatContextResponse>() {
            @Override
            public void onSuccess(ImChatContextResponse imChatContextResponse) {
                listener.requestCallBack(imChatContextResponse);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }


    //发送消息;
    public static void createChatMessage(@NonNull ConfigServer configServer, Map<String, String> getHead, JSONObject postBody, final RequestListener listener) {
        // Posts to getServerUrl() itself with no ImChatHttpConfig path appended, and passes null
        // in the second slot with the head map in the sixth.
        new Request<BaseResponse>().loadDataJsonByPost(configServer.getServerUrl(), null, postBody, BaseResponse.class, getHead, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                listener.requestCallBack(baseResponse);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    //设置聊天的阅读状态
    public static void setMessageStatus(@NonNull ConfigServer configServer, Map<String, String> postHead, Map<String, String> pathValues, final RequestListener listener) {
        // Uses loadDataByPathGet, not the loadDataByPathQueryGet used by the list queries, so the
        // read-status values in pathValues go through the other GET helper.
        new Request<BaseResponse>().loadDataByPathGet(configServer.getServerUrl() + ImChatHttpConfig.IM_CHAT_SETMESSAGE_READ_STATUS, BaseResponse.class, pathValues, postHead, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                listener.requestCallBack(baseResponse);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    //删除指定的某条消息
    public static void deleteMesaage(@NonNull ConfigServer configServer, Map<String, String> getHead, Map<String, String> pathValues, final RequestListener listener) {
        // Sent as an HTTP DELETE: the message identity travels in pathValues and the head map sits
        // in the fifth argument slot, with null on either side of it.
        new Request<BaseResponse>().loadDataByDelete(configServer.getServerUrl() + ImChatHttpConfig.IM_CHAT_DELETE_MESSAGE, BaseResponse.class, pathValues, null, getHead, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                listener.requestCallBack(baseResponse);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    //删除指定的消息 : 批量
    public static void deleteMesaageBatch(@NonNull ConfigServer configServer, Map<String, String> postHead, JSONObject postBody, final RequestListener listener) {
        // Unlike deleteMesaage, the messages to delete travel in the JSON postBody rather than in
        // pathValues, so this goes out as a POST.
        new Request<BaseResponse>().loadDataJsonByPost(configServer.getServerUrl() + ImChatHttpConfig.IM_CHAT_DELETE_MESSAGE_BATCH, null, postBody, BaseResponse.class, postHead, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                listener.requestCallBack(baseResponse);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    //撤回指定的某条消息
    public static void chehuiMesaage(@NonNull ConfigServer configServer, Map<String, String> getHead, Map<String, String> pathValues, final RequestListener listener) {
        // Built exactly like deleteMesaage, also as a DELETE; only the path differs, so mixing up
        // the two methods is not caught by the shape of the request.
        new Request<BaseResponse>().loadDataByDelete(configServer.getServerUrl() + ImChatHttpConfig.IM_CHAT_CHEHUI_MESSAGE, BaseResponse.class, pathValues, null, getHead, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                listener.requestCallBack(baseResponse);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    //消息转发
    public static void forwardMessage(@NonNull ConfigServer configServer, Map<String, String> postHead, JSONObject postBody, final RequestListener listener) {
        // Same POST layout as deleteMesaageBatch: null in the second slot, body in the third, head
        // map in the sixth.
        new Request<BaseResponse>().loadDataJsonByPost(configServer.getServerUrl() + ImChatHttpConfig.IM_CHAT_FORWARD, null, postBody, BaseResponse.class, postHead, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                listener.requestCallBack(baseResponse);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    //获取已读用户列表
    public static void getReadMsgUserList(@NonNull ConfigServer configServer, Map<String, String> postHead, Map<String, String> pathValues, final RequestListener listener) {
        // Read and unread lists both parse into MsgReadUserResponse and differ only in the path,
        // so one response type serves both.
        new Request<MsgReadUserResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImChatHttpConfig.IM_CHAT_GET_READ_USER_LIST, MsgReadUserResponse.class, pathValues, postHead, null, new Request.OnNetWorkListener<MsgReadUserResponse>() {
            @Override
            public void onSuccess(MsgReadUserResponse msgReadUserResponse) {
                listener.requestCallBack(msgReadUserResponse);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    //获取未读用户列表
    public static void getUnReadMsgUserList(@NonNull ConfigServer configServer, Map<String, String> postHead, Map<String, String> pathValues, final RequestListener listener) {
        // Mirrors getReadMsgUserList with the unread-list path; pathValues must carry the same
        // keys the read query uses.
        new Request<MsgReadUserResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImChatHttpConfig.IM_CHAT_GET_UNREAD_USER_LIST, MsgReadUserResponse.class, pathValues, postHead, null, new Request.OnNetWorkListener<MsgReadUserResponse>() {
            @Override
            public void onSuccess(MsgReadUserResponse msgReadUserResponse) {
                listener.requestCallBack(msgReadUserResponse);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    //设置极光注册ID
    public static void setUpJgRegistryId(@NonNull ConfigServer configServer, Map<String, String> postHead, JSONObject postBody, final RequestListener<BaseResponse> listener) {
        // The registration id travels in postBody; the listener is typed to BaseResponse, matching
        // the class passed to Request.
        new Request<BaseResponse>().loadDataJsonByPost(configServer.getServerUrl() + ImChatHttpConfig.IM_CHAT_SET_JG_REGISTRY_ID, null, postBody, BaseResponse.class, postHead, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                listener.requestCallBack(baseResponse);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    //获取服务号的用户列表
    public static void getServiceGroupUserList(@NonNull ConfigServer configServer, Map<String, String> postHead, Map<String, String> pathValues, final RequestListener<ServiceGroupUserResponse> listener) {
        // Listener and parse class are both ServiceGroupUserResponse, so onSuccess passes the
        // typed object through unchanged.
        new Request<ServiceGroupUserResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + ImChatHttpConfig.IM_CHAT_GET_SERVICE_GROUP_USER_LIST, ServiceGroupUserResponse.class, pathValues, postHead, null, new Request.OnNetWorkListener<ServiceGroupUserResponse>() {
            @Override
            public void onSuccess(ServiceGroupUserResponse serviceGroupUserResponse) {
                listener.requestCallBack(serviceGroupUserResponse);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }


    //获取显示图片的地址
    public static String getImgShowUrl(String chatUrl, String serverId) {
        // After initImHttp, a chatUrl of X and a serverId of 42 give X +
        // "/storage/unauth/download/" + "42"; a null serverId would append the text "null".
        String url = chatUrl + ImChatHttpConfig.IM_CHAT_IMG_SHOW + serverId;
        // Logs the built URL at debug level on every call, before returning it.
        LogUtils.paintE(LogUtils.DEBUG, "url=" + url, ImChatRequestApi.class);
        return url;
    }

    //获取文件下载地址
    public static String getChatFileDownloadUrl(String chatUrl, String serverId) {
        // IM_CHAT_DOWNLOAD_FILE holds the same path as IM_CHAT_IMG_SHOW, so for the same inputs
        // this returns the same string as getImgShowUrl.
        String url = chatUrl + ImChatHttpConfig.IM_CHAT_DOWNLOAD_FILE + serverId;
        LogUtils.paintE(LogUtils.DEBUG, "文件下载url=" + url, CardRequestApi.class);
        return url;
    }


    //获取上传文件的地址
    public static String getChatFileUploadUrl(String chatUrl) {
        // The upload path sits under /storage/auth/ while the show and download paths sit under
        // /storage/unauth/; nothing is logged here.
        return chatUrl + ImChatHttpConfig.IM_CHAT_UPLOAD_FILE;
    }

}
