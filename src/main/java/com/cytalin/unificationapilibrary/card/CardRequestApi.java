/*
 * Sends card-related HTTP calls and builds card file URLs. Most methods make a new Request aimed
 * at the ConfigServer base URL plus one CardHttpConfig path constant, pass the caller's headers
 * with either URL parameters or a JSON body, and relay the result to a RequestListener. Four
 * Request shapes are used: query GET, JSON-body POST, path POST and DELETE. Every callback
 * forwards the response on success and null on error, so a null value is the caller's only failure
 * signal. The class has no fields and each call builds its own Request, so nothing here ties one
 * call to another or fixes their order.
 */
package com.cytalin.unificationapilibrary.card;

import android.support.annotation.NonNull;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.network.Request;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationapilibrary.card.config.CardHttpConfig;
import com.cytalin.unificationapilibrary.card.response.ApplyCardInstantTraceResponse;
import com.cytalin.unificationapilibrary.card.response.CardAttachmentResponse;
import com.cytalin.unificationapilibrary.card.response.CardEvaluateDataResponse;
import com.cytalin.unificationapilibrary.card.response.CardInfoResponse;
import com.cytalin.unificationapilibrary.card.response.CardMemberResponse;
import com.cytalin.unificationapilibrary.card.response.CardRemindResponse;
import com.cytalin.unificationapilibrary.card.response.LabelHistoryResponse;
import com.cytalin.unificationapilibrary.card.response.TaskDefineResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * description：card请求
 */
public final class CardRequestApi {
    /**
     * 获取card详情
     */
    public static void getCardBasicInfo(@NonNull ConfigServer configServer, Map<String, String> headers, Map<String, String> params, final RequestListener listener) {
        // The URL is the server base plus CARD_BASIC_CARDINFO with no separator added, so the
        // constant and base must already join cleanly. In this GET shape, params take the third
        // argument slot, headers the fourth, and the fifth is null.
        new Request<BaseResponse>()
                .loadDataByPathQueryGet(configServer.getServerUrl() + CardHttpConfig.CARD_BASIC_CARDINFO, BaseResponse.class, params, headers, null, new Request.OnNetWorkListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The response is forwarded as is. No status or code field inside
                        // BaseResponse is checked here, so a business-level failure still reaches
                        // the listener as a non-null object that the caller must inspect.
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        // Null stands for any failure Request reports through onError. Callers
                        // must null-check before reading fields, because no error detail is passed
                        // along.
                        listener.requestCallBack(null);
                    }
                });
    }

    /**
     * 获取card的定义信息
     */
    public static void getCardDefine(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // The response is parsed into TaskDefineResponse rather than a card-specific type, so the
        // listener sees only the fields that class declares. urlParams fill the query slot and
        // headParams the header slot.
        new Request<TaskDefineResponse>()
                .loadDataByPathQueryGet(configServer.getServerUrl() + CardHttpConfig.CARD_GET_DEFINE, TaskDefineResponse.class, urlParams, headParams, null, new Request.OnNetWorkListener<TaskDefineResponse>() {
                    @Override
                    public void onSuccess(TaskDefineResponse response) {
                        // listener is dereferenced inside the callback, so a null listener fails
                        // only when a result arrives, not when this method is called.
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    /**
     * 在board中创建card
     */
    public static void createCardInBoard(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener listener) {
        // In the JSON POST shape the second argument is null, the body third, the response class
        // fourth and the headers fifth. This order differs from the GET helper's, so arguments
        // cannot be moved between the two shapes without reordering.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CREATE_CARD_IN_BOARD, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 获取apply card的详情
     */
    public static void getApplyCardDetailInfo(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // Apply-card detail reuses the GET shape but is parsed as CardInfoResponse. Any parameter
        // that identifies the card must already be in urlParams, because this method adds nothing.
        new Request<CardInfoResponse>()
                .loadDataByPathQueryGet(configServer.getServerUrl() + CardHttpConfig.CARD_APPLY_DETAIL_INFO, CardInfoResponse.class, urlParams, headParams, null, new Request.OnNetWorkListener<CardInfoResponse>() {
                    @Override
                    public void onSuccess(CardInfoResponse response) {
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    /**
     * 为card添加附件
     */
    public static void addAttachmentInCard(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener listener) {
        // Attachment metadata goes only in the JSON body. The file content itself is not sent by
        // this call; it only posts the body object the caller built.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CARD_ADD_ATTACHMENT_IN_CARD, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 获取card的附件列表
     */
    public static void getAttachmentListInCard(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // Whatever filter the endpoint expects, such as an attachment type, must be supplied by
        // the caller in urlParams. The response is parsed as CardAttachmentResponse.
        new Request<CardAttachmentResponse>()
                .loadDataByPathQueryGet(configServer.getServerUrl() + CardHttpConfig.CARD_GET_ATTACHMENT_LIST_BY_ATTACHMENTTYPE_IN_CARD, CardAttachmentResponse.class, urlParams, headParams, null, new Request.OnNetWorkListener<CardAttachmentResponse>() {
                    @Override
                    public void onSuccess(CardAttachmentResponse response) {
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }


    /**
     * 创建card的个人清单
     */
    public static void createInvetoryInCard(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener listener) {
        // The JSON POST shape is used with CREATE_INVENTORY_IN_CARD. The body is passed through
        // without validation, so a missing field only shows up in the server's reply.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CREATE_INVENTORY_IN_CARD, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 删除card里的个人清单
     */
    public static void delInventoryInCard(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // In the DELETE shape urlParams are third, the fourth slot is null, headers are fifth and
        // the sixth is null. The listener here is the raw OnNetWorkListener type, so the success
        // callback receives Object instead of BaseResponse.
        new Request<BaseResponse>()
                .loadDataByDelete(configServer.getServerUrl() + CardHttpConfig.DEL_INVENTORY_IN_CARD, BaseResponse.class, urlParams, null, headParams, null, new Request.OnNetWorkListener() {
                    @Override
                    public void onSuccess(Object response) {
                        // Because the listener is raw, the value is passed on as Object. The
                        // caller must cast whatever Request delivered before reading it.
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    /**
     * 获取card评价列表
     */
    public static void getEvaluateListInCard(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // Unlike the other GET helpers here, the third argument is null and urlParams go in the
        // fifth slot, after the headers. Which slot Request treats as path or query decides how
        // these parameters reach the server, so keep this placement when editing.
        new Request<CardEvaluateDataResponse>()
                .loadDataByPathQueryGet(configServer.getServerUrl() + CardHttpConfig.EVALUATE_LIST_IN_CARD, CardEvaluateDataResponse.class, null, headParams, urlParams, new Request.OnNetWorkListener<CardEvaluateDataResponse>() {
                    @Override
                    public void onSuccess(CardEvaluateDataResponse response) {
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    /**
     * 添加card评价
     */
    public static void createEvaluateInCard(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject urlParams, final RequestListener listener) {
        // The JSONObject parameter named urlParams is sent as the JSON request body, not as URL
        // parameters, because it fills the body slot of loadDataJsonByPost.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.EVALUATE_CREATE_IN_CARD, null, urlParams, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 删除card评价
     */
    public static void deleteEvaluateInCard(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // This DELETE uses a typed BaseResponse listener, unlike delInventoryInCard. The success
        // value therefore arrives already typed and needs no cast.
        new Request<BaseResponse>()
                .loadDataByDelete(configServer.getServerUrl() + CardHttpConfig.EVALUATE_DEL_IN_CARD, BaseResponse.class, urlParams, null, headParams, null, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 更新card信息
     */
    public static void updateCardInfo(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener listener) {
        // This is a general card update through CARD_UPDATE_CARD_INFO. The narrower update methods
        // below have the same shape and differ only in the path constant, so the body must match
        // whichever endpoint is chosen.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CARD_UPDATE_CARD_INFO, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 修改卡片标题
     */
    public static void updateCardName(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener listener) {
        // The title update posts the caller's body to CARD_UPDATE_CARD_TITLE. The new name and
        // card identifier are expected inside that body, since no URL parameters are passed.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CARD_UPDATE_CARD_TITLE, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 修改卡片内容
     */
    public static void updateCardDesc(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener listener) {
        // The description update uses the same JSON POST shape with CARD_UPDATE_CARD_DESC. No size
        // or format check is applied to the body before sending.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CARD_UPDATE_CARD_DESC, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 更新card的开始时间
     */
    public static void updateCardStartTime(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener listener) {
        // The start time is sent in whatever form the caller put into the body. This method does
        // no date formatting or range check against the end time.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CARD_UPDATE_CARD_START_TIME, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 更新card的结束时间
     */
    public static void updateCardEndTime(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener listener) {
        // The end time is posted as given. Ordering against the start time is not enforced here,
        // so any such rule is left to the server or the caller.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CARD_UPDATE_CARD_END_TIME, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 更新card的工时
     */
    public static void updateCardWorkingHour(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener listener) {
        // The working-hour value travels in the body unchanged. Zero, negative or non-numeric
        // values are passed through as the caller wrote them.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CARD_UPDATE_CARD_WORKING_HOUR, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 更新card状态
     */
    public static void updateCardStatus(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener listener) {
        // The status update posts the body to CARD_UPDATE_CARD_STATUS. Success only means a
        // BaseResponse came back; its content still has to be checked by the listener.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CARD_UPDATE_CARD_STATUS, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 卡片文件下载
     */
    public static String getCardFileDownloadUrl(String serverUrl, String filePath) {
        // The URL is built by plain concatenation with no encoding and no separators. For example,
        // serverUrl "S", constant "C" and filePath "a b" give "SCa b", and a null filePath appends
        // the text "null", as Java string concatenation does.
        String tempUrl = serverUrl + CardHttpConfig.CARD_DOWNLOAD_FILE + filePath;

        // The built URL is handed to LogUtils at the DEBUG level before returning. Whether it is
        // actually printed depends on LogUtils.
        LogUtils.paintE(LogUtils.DEBUG, "文件下载url=" + tempUrl, CardRequestApi.class);
        // No network request is made. The caller gets only the string and must fetch or open it
        // itself.
        return tempUrl;
    }


    /**
     * 显示成员卡片中的图片
     */
    public static String getCardAttachmentImg(String serverUrl, String filePath) {
        // This mirrors getCardFileDownloadUrl with CARD_SHOW_ATTACHMENT_IMG. With serverUrl "S",
        // constant "I" and filePath "p" the result is "SIp", and an empty filePath leaves just
        // "SI".
        String tempUrl = serverUrl + CardHttpConfig.CARD_SHOW_ATTACHMENT_IMG + filePath;
        LogUtils.paintE(LogUtils.DEBUG, "url=" + tempUrl, CardRequestApi.class);
        return tempUrl;
    }


    /**
     * 即时申请-跟踪-获取单据流转列表数据
     */
    public static void getApplyCardInstantTraceList(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {

        // The trace list is parsed as ApplyCardInstantTraceResponse through the query GET shape.
        // The caller supplies the document or card identifiers in urlParams.
        new Request<ApplyCardInstantTraceResponse>()
                .loadDataByPathQueryGet(configServer.getServerUrl() + CardHttpConfig.CARD_APPLY_INSTANT_TRACK_LIST, ApplyCardInstantTraceResponse.class, urlParams, headParams, null, new Request.OnNetWorkListener<ApplyCardInstantTraceResponse>() {
                    @Override
                    public void onSuccess(ApplyCardInstantTraceResponse response) {
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }


    /**
     * 获取card的成员列表
     */
    public static void getCardMemberList(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // This call uses CARD_MEMBER_LIST. getCardMembersList below uses CARD_GET_MEMBER_LIST but
        // parses into the same CardMemberResponse, so choose between them by endpoint, not by
        // result type.
        new Request<CardMemberResponse>()
                .loadDataByPathQueryGet(configServer.getServerUrl() + CardHttpConfig.CARD_MEMBER_LIST, CardMemberResponse.class, urlParams, headParams, null, new Request.OnNetWorkListener<CardMemberResponse>() {
                    @Override
                    public void onSuccess(CardMemberResponse response) {
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }


    /**
     * 获取card的成员列表
     */
    public static void getCardMembersList(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // Same GET shape and response type as getCardMemberList, aimed at the other path constant
        // CARD_GET_MEMBER_LIST.
        new Request<CardMemberResponse>()
                .loadDataByPathQueryGet(configServer.getServerUrl() + CardHttpConfig.CARD_GET_MEMBER_LIST, CardMemberResponse.class, urlParams, headParams, null, new Request.OnNetWorkListener<CardMemberResponse>() {
                    @Override
                    public void onSuccess(CardMemberResponse response) {
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    /**
     * 应用-申请中心-即时申请-流转图接口
     */
    public static void getCardApplyTraceImgData(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // The Request is typed BaseResponse but the listener is raw, so onSuccess receives Object.
        // The trace-image data then reaches the caller untyped and needs a cast.
        new Request<BaseResponse>()
                .loadDataByPathQueryGet(configServer.getServerUrl() + CardHttpConfig.CARD_APPLY_TRACE_IMG, BaseResponse.class, urlParams, headParams, null, new Request.OnNetWorkListener() {
                    @Override
                    public void onSuccess(Object response) {
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }


    /**
     * 批量添加卡片成员
     */
    public static void addCardUserByBatch(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener listener) {
        // Batch member addition: the user list and card identifier go in the JSON body, and one
        // response covers the whole batch.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CARD_ADD_USER_BATCH, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 删除某个成员
     */
    public static void deleteCardUser(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // The member delete uses the DELETE shape with a raw listener. The removed member is
        // identified only through urlParams.
        new Request<BaseResponse>()
                .loadDataByDelete(configServer.getServerUrl() + CardHttpConfig.CARD_DELETE_USER, BaseResponse.class, urlParams, null, headParams, null, new Request.OnNetWorkListener() {
                    @Override
                    public void onSuccess(Object response) {
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    /**
     * 关注卡片
     */
    public static void followCard(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // In the path POST shape urlParams are third, headers fourth and the fifth slot is null.
        // No JSON body is sent, so the card is identified only through urlParams.
        new Request<BaseResponse>()
                .loadDataByPathPost(configServer.getServerUrl() + CardHttpConfig.CARD_ADD_CARD_FOLLOW_IN_CARD, BaseResponse.class, urlParams, headParams, null, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 取消关注卡片
     */
    public static void cancelFollowCard(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // Cancelling a follow mirrors followCard with CARD_CANCEL_CARD_FOLLOW_IN_CARD. The two
        // calls are independent requests, and nothing here prevents sending both at once.
        new Request<BaseResponse>()
                .loadDataByPathPost(configServer.getServerUrl() + CardHttpConfig.CARD_CANCEL_CARD_FOLLOW_IN_CARD, BaseResponse.class, urlParams, headParams, null, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 卡片归档
     */
    public static void archiveCard(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // Archiving uses the path POST shape with CARD_ARCHIVE_CARD_IN_CARD. The outcome shows up
        // only in the returned BaseResponse or a null result.
        new Request<BaseResponse>()
                .loadDataByPathPost(configServer.getServerUrl() + CardHttpConfig.CARD_ARCHIVE_CARD_IN_CARD, BaseResponse.class, urlParams, headParams, null, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 取消卡片归档
     */
    public static void cancelArchiveCard(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // Cancelling an archive is the counterpart of archiveCard, with the same argument layout
        // and CARD_CANCEL_ARCHIVE_CARD_IN_CARD.
        new Request<BaseResponse>()
                .loadDataByPathPost(configServer.getServerUrl() + CardHttpConfig.CARD_CANCEL_ARCHIVE_CARD_IN_CARD, BaseResponse.class, urlParams, headParams, null, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 接收单个卡片
     */
    public static void receiveCard(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // Receiving a single card identifies it through urlParams in the path POST shape.
        // receiveCardBatch below sends a JSON body instead.
        new Request<BaseResponse>()
                .loadDataByPathPost(configServer.getServerUrl() + CardHttpConfig.CARD_RECEIVE_CARD, BaseResponse.class, urlParams, headParams, null, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 接收多个卡片
     */
    public static void receiveCardBatch(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener listener) {
        // Receiving several cards at once carries the list in a JSON body rather than URL
        // parameters, which is why it uses loadDataJsonByPost.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CARD_RECEIVE_CARD_BATCH, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 删除卡片
     */
    public static void deleteCard(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // Card deletion uses the DELETE shape with a typed listener. Only urlParams identify the
        // card.
        new Request<BaseResponse>()
                .loadDataByDelete(configServer.getServerUrl() + CardHttpConfig.CARD_DELETE_IN_CARD, BaseResponse.class, urlParams, null, headParams, null, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 业务信息接口
     */
    public static void getBussinessInfo(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener listener) {
        // Although this fetches information, it is sent as a JSON POST with the query in the body,
        // and the reply is parsed as generic BaseResponse.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CARD_GET_YEWU_INFO, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 删除文件
     */
    public static void deleteFile(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // File deletion uses the DELETE shape with CARD_DEL_FILE. It does not touch any URL built
        // by getCardFileDownloadUrl.
        new Request<BaseResponse>()
                .loadDataByDelete(configServer.getServerUrl() + CardHttpConfig.CARD_DEL_FILE, BaseResponse.class, urlParams, null, headParams, null, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 卡片解除关联
     */
    public static void cardDissolveRelationInCard(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener listener) {
        // Dissolving a relation is a path POST, so both sides of the relation must be identified
        // in urlParams.
        new Request<BaseResponse>()
                .loadDataByPathPost(configServer.getServerUrl() + CardHttpConfig.CARD_DISPOSE_RELATION, BaseResponse.class, urlParams, headParams, null, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 卡片添加审批
     */
    public static void cardAddApprove(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener<BaseResponse> listener) {

        // From here on the listener parameter is typed RequestListener<BaseResponse>, so callers
        // get a compile-time type instead of a raw result.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CARD_APPROVE_ADD, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 卡片删除审批
     */
    public static void cardDelApprove(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener<BaseResponse> listener) {
        // Approval removal is sent as a path POST with CARD_APPROVE_DEL, not as a DELETE, so its
        // parameters use the path POST slot order.
        new Request<BaseResponse>()
                .loadDataByPathPost(configServer.getServerUrl() + CardHttpConfig.CARD_APPROVE_DEL, BaseResponse.class, urlParams, headParams, null, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 标签-获取历史标签列表
     */
    public static void getMyLabelList(@NonNull ConfigServer configServer, Map<String, String> headParams, final RequestListener<LabelHistoryResponse> listener) {
        // The label history call passes null for the parameter slot and sends only headers, so any
        // user context must come from headParams.
        new Request<LabelHistoryResponse>()
                .loadDataByPathQueryGet(configServer.getServerUrl() + CardHttpConfig.CARD_LABEL_GET_MYLABEL_LIST, LabelHistoryResponse.class, null, headParams, null, new Request.OnNetWorkListener<LabelHistoryResponse>() {
                    @Override
                    public void onSuccess(LabelHistoryResponse response) {
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    /**
     * 添加自定义标签
     */
    public static void addLabel(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener<BaseResponse> listener) {
        // A custom label is added by posting the caller's JSON body to CARD_LABEL_ADD_LABEL.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CARD_LABEL_ADD_LABEL, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 更新自定义标签
     */
    public static void updateLabel(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener<BaseResponse> listener) {
        // Updating a label uses the same JSON POST shape. The label to change must be identified
        // inside the body.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CARD_LABEL_UPDATE_LABEL, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 删除标签
     */
    public static void delLabel(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener<BaseResponse> listener) {
        // Label deletion uses the DELETE shape with urlParams third and headers fifth.
        new Request<BaseResponse>()
                .loadDataByDelete(configServer.getServerUrl() + CardHttpConfig.CARD_LABEL_DEL_LABEL, BaseResponse.class, urlParams, null, headParams, null, new Request.OnNetWorkListener<BaseResponse>() {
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
     * card批量添加标签
     */
    public static void addCardLabelByBatch(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener<BaseResponse> listener) {
        // Batch labeling carries the cards and labels in one JSON body, and a single BaseResponse
        // comes back for all of them.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CARD_LABEL_ADDLABEL_BATCH, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 卡片提醒-新增提醒
     */
    public static void addCardRemindConfig(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener<BaseResponse> listener) {
        // Adding a reminder posts its configuration as a JSON body to CARD_ADD_REMIND_CONFIG.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CARD_ADD_REMIND_CONFIG, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 卡片提醒-更新提醒
     */
    public static void updateCardRemindConfig(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener<BaseResponse> listener) {
        // Updating a reminder mirrors addCardRemindConfig, aimed at CARD_UPDATE_REMIND_CONFIG.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl() + CardHttpConfig.CARD_UPDATE_REMIND_CONFIG, null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 卡片提醒-删除提醒
     */
    public static void deleteCardRemindConfig(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener<BaseResponse> listener) {
        // Deleting a reminder uses the DELETE shape. The reminder is identified through urlParams.
        new Request<BaseResponse>()
                .loadDataByDelete(configServer.getServerUrl() + CardHttpConfig.CARD_DELETE_REMIND_CONFIG, BaseResponse.class, urlParams, null, headParams, null, new Request.OnNetWorkListener<BaseResponse>() {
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
     * 流程执行
     */
    public static void executeFlow(@NonNull ConfigServer configServer, Map<String, String> headParams, JSONObject body, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // No path constant is appended; the POST goes to the ConfigServer URL itself. Generic
        // arguments are erased at runtime, so reading the data as Map<String, String> depends on
        // the JSON the server returns.
        new Request<BaseResponse>()
                .loadDataJsonByPost(configServer.getServerUrl(), null, body, BaseResponse.class, headParams, new Request.OnNetWorkListener<BaseResponse<Map<String, String>, String>>() {
                    @Override
                    public void onSuccess(BaseResponse<Map<String, String>, String> response) {
                        // The response arrives typed as BaseResponse<Map<String, String>, String>
                        // only because of the listener's declaration. No runtime check of the map
                        // contents is made before forwarding.
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }


    /**
     * 卡片提醒-获取提醒列表
     */
    public static void getCardRemindList(@NonNull ConfigServer configServer, Map<String, String> headParams, Map<String, String> urlParams, final RequestListener<CardRemindResponse> listener) {
        // The reminder list uses the query GET shape and is parsed into CardRemindResponse. Null
        // again signals failure to the typed listener.
        new Request<CardRemindResponse>()
                .loadDataByPathQueryGet(configServer.getServerUrl() + CardHttpConfig.CARD_REMIND_LIST, CardRemindResponse.class, urlParams, headParams, null, new Request.OnNetWorkListener<CardRemindResponse>() {
                    @Override
                    public void onSuccess(CardRemindResponse response) {
                        listener.requestCallBack(response);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }


}
