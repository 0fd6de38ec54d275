/*
 * Wraps each compass task and category endpoint in its own static method. Each method appends a
 * path constant from CompassHttpConfig to the base URL from ConfigServer and passes it to a fresh
 * Request object, along with headers, query parameters or a JSON body. Four Request loaders are
 * used: path-style POST, JSON-body POST, query GET and DELETE, each paired with the response class
 * the reply is parsed into. Each network listener hands the parsed object to the caller's
 * RequestListener on success and hands it null on error, so null is the only failure signal a
 * caller gets. The class has no fields; every call builds its own Request and shares nothing with
 * other calls.
 */
package com.cytalin.unificationapilibrary.compass;

import android.support.annotation.NonNull;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.network.Request;
import com.cytalin.unificationapilibrary.compass.config.CompassHttpConfig;
import com.cytalin.unificationapilibrary.compass.resonance.CompassCategoryResponse;
import com.cytalin.unificationapilibrary.compass.resonance.CompassDataResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 文件说明-指南针请求接口<br/>
 *
 */
public final class CompassRequestApi {

    /**
     * 获取指南针任务数量
     *
     * @param serverUrl     服务地址
     * @param headMap       请求头
     * @param requestListener
     */
    public static void getCompassTaskCount(
            @NonNull ConfigServer serverUrl, Map<String, String> headMap,
            final RequestListener<BaseResponse<Map<String, Double>, String>> requestListener) {
        // Path-style POST with null in the query-map slot, so only the headers and the URL shape
        // this call. loadDataByPathPost takes its arguments in the order URL, response class,
        // query map, header map, a null slot, then the listener. loadDataJsonByPost further down
        // takes a different order, so keep positions when moving arguments between them. The URL
        // is a plain concatenation with no separator added or removed. For example, a base ending
        // in a slash joined to a constant starting with one gives a double slash.
        new Request<BaseResponse>()
                .loadDataByPathPost(serverUrl.getServerUrl() + CompassHttpConfig.COMPASS_GET_TASK_COUNT,
                        BaseResponse.class, null, headMap, null,
                        new Request.OnNetWorkListener<BaseResponse>() {
                            // The anonymous listener is typed on the raw BaseResponse to match the
                            // BaseResponse.class passed as the response class.
                            @Override
                            public void onSuccess(BaseResponse result) {
                                // A raw BaseResponse is passed to a listener declared with
                                // BaseResponse<Map<String, Double>, String>. This compiles only as
                                // an unchecked conversion, so the map and string type arguments
                                // are never verified here. A mismatch would surface only where the
                                // caller reads those fields.
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // Error detail is dropped and the caller receives null, so every
                                // listener must null-check before touching the response.
                                requestListener.requestCallBack(null);
                            }
                        });
    }

    /**
     * 获取指南针分身任务数量
     *
     * @param serverAddress
     * @param headMap            请求头
     * @param queryParams         请求参数
     * @param requestListener
     */
    public static void getCompassTaskCountByIdentity(
            @NonNull ConfigServer serverAddress, Map<String, String> headMap,
            Map<String, String> queryParams,
            final RequestListener<BaseResponse<Map<String, Double>, String>> requestListener) {
        // Same pattern as getCompassTaskCount but against the identity-specific path. Here the
        // caller's queryParams fill the query-map slot instead of null. The result is still parsed
        // as a raw BaseResponse and forwarded through the same unchecked conversion to the typed
        // listener.
        new Request<BaseResponse>()
                .loadDataByPathPost(serverAddress.getServerUrl() + CompassHttpConfig.COMPASS_GET_TASK_COUNT_BY_IDENTITY,
                        BaseResponse.class, queryParams, headMap, null,
                        new Request.OnNetWorkListener<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                // Forwarded unchanged; nothing here inspects the response or its
                                // status before the caller sees it.
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // As with every method in the class, failure collapses to a null
                                // argument rather than an exception or error code.
                                requestListener.requestCallBack(null);
                            }
                        });
    }

    /**
     * 获取指南针任务-负责人的任务接口
     *
     * @param serverAddress
     * @param headMap            请求头
     * @param queryParams         请求参数
     * @param jsonObject          请求参数
     * @param requestListener
     */
    public static void getCompassMyCreateTaskList(
            @NonNull ConfigServer serverAddress, Map<String, String> headMap,
            Map<String, String> queryParams, JSONObject jsonObject,
            final RequestListener requestListener) {
        // JSON-body POST, whose argument order is URL, query map, JSON body, response class,
        // header map, listener. Both queryParams and jsonObject are forwarded exactly as given,
        // without copying or validation. The reply is parsed into CompassDataResponse, the type
        // shared by all the task-list methods below, so changing that class affects each of them.
        new Request<CompassDataResponse>()
                .loadDataJsonByPost(serverAddress.getServerUrl()
                        + CompassHttpConfig.COMPASS_MYCREATE_TASK_LIST, queryParams, jsonObject,
                        CompassDataResponse.class, headMap,
                        new Request.OnNetWorkListener<CompassDataResponse>() {
                            // requestListener is a raw RequestListener in this signature, so any
                            // listener compiles against it.
                            @Override
                            public void onSuccess(CompassDataResponse result) {
                                // The CompassDataResponse reaches the caller without a generic
                                // check, so the receiving side must treat it as that type.
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // A null here is indistinguishable to the caller from any other
                                // null result.
                                requestListener.requestCallBack(null);
                            }
                        });
    }

    /**
     * 获取指南针任务-待办任务列表接口
     *
     * @param serverAddress
     * @param headMap            请求头
     * @param queryParams         请求参数
     * @param jsonObject          请求参数
     * @param requestListener
     */
    public static void getCompassUndoTaskList(
            @NonNull ConfigServer serverAddress, Map<String, String> headMap,
            Map<String, String> queryParams, JSONObject jsonObject,
            final RequestListener requestListener) {
        // Identical to getCompassMyCreateTaskList except for the COMPASS_UNDO_TASK_LIST path. Any
        // filter values must already sit in queryParams or jsonObject where the endpoint expects
        // them, because nothing here moves or fills them.
        new Request<CompassDataResponse>()
                .loadDataJsonByPost(serverAddress.getServerUrl()
                        + CompassHttpConfig.COMPASS_UNDO_TASK_LIST, queryParams, jsonObject,
                        CompassDataResponse.class, headMap,
                        new Request.OnNetWorkListener<CompassDataResponse>() {
                            @Override
                            public void onSuccess(CompassDataResponse result) {
                                // Passed through as the parsed CompassDataResponse; the caller
                                // decides how to read the list out of it.
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // Null on error, so a caller showing a list must handle the empty
                                // case itself.
                                requestListener.requestCallBack(null);
                            }
                        });
    }


    /**
     * 获取指南针分配给我的任务列表接口
     *
     * @param serverAddress
     * @param headMap            请求头
     * @param queryParams         请求参数
     * @param jsonObject          请求参数
     * @param requestListener
     */
    public static void getCompassAllotTaskList(
            @NonNull ConfigServer serverAddress, Map<String, String> headMap,
            Map<String, String> queryParams, JSONObject jsonObject,
            final RequestListener requestListener) {
        // Same JSON-body POST with COMPASS_ALLOT_TASK_LIST. Neither map nor the JSON object is
        // checked for null here. A null for either goes straight to loadDataJsonByPost, and its
        // handling of null decides what is sent.
        new Request<CompassDataResponse>()
                .loadDataJsonByPost(serverAddress.getServerUrl()
                        + CompassHttpConfig.COMPASS_ALLOT_TASK_LIST, queryParams, jsonObject,
                        CompassDataResponse.class, headMap,
                        new Request.OnNetWorkListener<CompassDataResponse>() {
                            @Override
                            public void onSuccess(CompassDataResponse result) {
                                // Raw listener again, so a caller expecting another type would
                                // only fail when it uses the object.
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // Only null arrives on failure; no status, message or exception
                                // reaches the caller from this path.
                                requestListener.requestCallBack(null);
                            }
                        });

    }

    /**
     * 获取指南针任务-执行中的任务列表接口
     *
     * @param serverAddress
     * @param headMap            请求头
     * @param queryParams         请求参数
     * @param jsonObject          请求参数
     * @param requestListener
     */
    public static void getCompassOnDoingTaskList(
            @NonNull ConfigServer serverAddress, Map<String, String> headMap,
            Map<String, String> queryParams, JSONObject jsonObject,
            final RequestListener requestListener) {
        // Task-list variant for COMPASS_ONDOING_TASK_LIST, with the same argument order and
        // CompassDataResponse parsing as the other list methods. Only the path constant differs
        // between these list methods. A wrong constant would still compile and would return
        // another list's data.
        new Request<CompassDataResponse>()
                .loadDataJsonByPost(serverAddress.getServerUrl()
                        + CompassHttpConfig.COMPASS_ONDOING_TASK_LIST, queryParams, jsonObject,
                        CompassDataResponse.class, headMap,
                        new Request.OnNetWorkListener<CompassDataResponse>() {
                            @Override
                            public void onSuccess(CompassDataResponse result) {
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // Same null-on-error contract as the other list methods.
                                requestListener.requestCallBack(null);
                            }
                        });
    }

    /**
     * 获取指南针任务-已办任务列表接口
     *
     * @param serverAddress
     * @param headMap            请求头
     * @param queryParams         请求参数
     * @param jsonObject          请求参数
     * @param requestListener
     */
    public static void getCompassDoneTaskList(
            @NonNull ConfigServer serverAddress, Map<String, String> headMap,
            Map<String, String> queryParams, JSONObject jsonObject,
            final RequestListener requestListener) {
        // Task-list variant for COMPASS_DONE_TASK_LIST. The headers in headMap are the only place
        // request-wide values such as authorization can travel, because this class adds none of
        // its own.
        new Request<CompassDataResponse>()
                .loadDataJsonByPost(serverAddress.getServerUrl()
                        + CompassHttpConfig.COMPASS_DONE_TASK_LIST, queryParams, jsonObject,
                        CompassDataResponse.class, headMap,
                        new Request.OnNetWorkListener<CompassDataResponse>() {
                            @Override
                            public void onSuccess(CompassDataResponse result) {
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // The caller gets null and must decide whether to retry; nothing
                                // here retries.
                                requestListener.requestCallBack(null);
                            }
                        });
    }

    /**
     * 获取指南针任务-我关注的任务列表接口
     *
     * @param serverAddress
     * @param headMap            请求头
     * @param queryParams         请求参数
     * @param jsonObject          请求参数
     * @param requestListener
     */
    public static void getCompassFollowTaskList(
            @NonNull ConfigServer serverAddress, Map<String, String> headMap,
            Map<String, String> queryParams, JSONObject jsonObject,
            final RequestListener requestListener) {
        // Task-list variant for COMPASS_FOLLOW_TASK_LIST. It fetches the followed list, whereas
        // followCompassTask and the batch methods below change what is followed and return
        // BaseResponse instead.
        new Request<CompassDataResponse>()
                .loadDataJsonByPost(serverAddress.getServerUrl()
                        + CompassHttpConfig.COMPASS_FOLLOW_TASK_LIST, queryParams, jsonObject,
                        CompassDataResponse.class, headMap,
                        new Request.OnNetWorkListener<CompassDataResponse>() {
                            @Override
                            public void onSuccess(CompassDataResponse result) {
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // Null on failure, consistent with the follow and unfollow calls
                                // that feed this list.
                                requestListener.requestCallBack(null);
                            }
                        });
    }

    /**
     * 获取指南针任务-获取待阅任务列表接口
     *
     * @param serverAddress
     * @param headMap            请求头
     * @param queryParams         请求参数
     * @param jsonObject          请求参数
     * @param requestListener
     */
    public static void getCompassMyUnReadTaskList(
            @NonNull ConfigServer serverAddress, Map<String, String> headMap,
            Map<String, String> queryParams, JSONObject jsonObject,
            final RequestListener requestListener) {
        // Task-list variant for COMPASS_MYUNREAD_TASK_LIST, built the same way as the other list
        // methods with queryParams and jsonObject forwarded unchanged.
        new Request<CompassDataResponse>()
                .loadDataJsonByPost(serverAddress.getServerUrl()
                        + CompassHttpConfig.COMPASS_MYUNREAD_TASK_LIST, queryParams, jsonObject,
                        CompassDataResponse.class, headMap,
                        new Request.OnNetWorkListener<CompassDataResponse>() {
                            @Override
                            public void onSuccess(CompassDataResponse result) {
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // As above, null is the only error signal.
                                requestListener.requestCallBack(null);
                            }
                        });

    }


    /**
     * 获取指南针任务-挂起任务列表接口
     *
     * @param serverAddress
     * @param headMap                请求头
     * @param queryParams                 请求参数
     * @param jsonObject                  请求参数
     * @param requestListener
     */
    public static void suspendCompassTask(
            @NonNull ConfigServer serverAddress, Map<String, String> headMap,
            Map<String, String> queryParams, JSONObject jsonObject,
            final RequestListener requestListener) {
        // Despite the method name, this posts to COMPASS_SUSPEND_TASK_LIST and parses the reply as
        // CompassDataResponse, the list type. The caller receives list-shaped data, not a
        // BaseResponse.
        new Request<CompassDataResponse>()
                .loadDataJsonByPost(serverAddress.getServerUrl()
                        + CompassHttpConfig.COMPASS_SUSPEND_TASK_LIST, queryParams, jsonObject,
                        CompassDataResponse.class, headMap,
                        new Request.OnNetWorkListener<CompassDataResponse>() {
                            @Override
                            public void onSuccess(CompassDataResponse result) {
                                // Forwarded as CompassDataResponse through the raw listener.
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // Null on error, same as the other list calls.
                                requestListener.requestCallBack(null);
                            }
                        });

    }


    /**
     * 指南针任务-关注任务
     */
    public static void followCompassTask(
            @NonNull ConfigServer serverUrl, Map<String, String> headMap, Map<String, String> queryParams,
            final RequestListener requestListener) {

        // Single follow uses path-style POST with queryParams in the query-map slot and no body.
        // Whatever identifies the task must therefore be in queryParams. The batch variant below
        // sends a JSON body instead.
        new Request<BaseResponse>()
                .loadDataByPathPost(serverUrl.getServerUrl()
                        + CompassHttpConfig.COMPASS_FOLLOW_TASK, BaseResponse.class, queryParams, headMap,
                        null, new Request.OnNetWorkListener<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                // The raw listener receives the BaseResponse without a generic
                                // check.
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // Null reports failure; a caller toggling a follow state in its UI
                                // should revert it on null.
                                requestListener.requestCallBack(null);
                            }
                        });
    }

    /**
     * 指南针任务-取消关注任务
     */
    public static void cancelFollowCompassTask(
            @NonNull ConfigServer serverUrl, final Map<String, String> headMap, Map<String, String> queryParams,
            final RequestListener requestListener) {

        // Mirror of followCompassTask against COMPASS_CANCEL_FOLLOW_TASK, with the same argument
        // order: URL, class, queryParams, headMap, null, listener.
        new Request<BaseResponse>()
                .loadDataByPathPost(serverUrl.getServerUrl()
                                + CompassHttpConfig.COMPASS_CANCEL_FOLLOW_TASK, BaseResponse.class, queryParams,
                        headMap, null,
                        new Request.OnNetWorkListener<BaseResponse>() {

                            @Override
                            public void onSuccess(BaseResponse result) {
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // Null on failure, as in followCompassTask.
                                requestListener.requestCallBack(null);
                            }
                        });
    }

    /**
     * 指南针任务-批量关注任务
     */
    public static void batchFollowCompassTask(
            @NonNull ConfigServer serverUrl, final Map<String, String> headMap, JSONObject jsonObject,
            final RequestListener requestListener) {

        // Batch follow passes null for the query map and carries everything in jsonObject. A null
        // jsonObject is forwarded as is. The reply is a BaseResponse rather than list data.
        new Request<BaseResponse>()
                .loadDataJsonByPost(serverUrl.getServerUrl()
                                + CompassHttpConfig.COMPASS_FOLLOW_TASK_BATCH, null, jsonObject,
                        BaseResponse.class, headMap,
                        new Request.OnNetWorkListener<BaseResponse>() {

                            @Override
                            public void onSuccess(BaseResponse result) {
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // Failure for the whole batch arrives as one null; nothing here
                                // reports results per task.
                                requestListener.requestCallBack(null);
                            }
                        });
    }

    /**
     * 取消关注任务-批量取消关注任务
     */
    public static void batchCancelFollowCompassTask(
            @NonNull ConfigServer serverUrl, final Map<String, String> headMap, JSONObject jsonObject,
            final RequestListener requestListener) {

        // Batch counterpart of cancelFollowCompassTask, following the same JSON-only shape as
        // batchFollowCompassTask with COMPASS_CANCEL_FOLLOW_TASK_BATCH.
        new Request<BaseResponse>()
                .loadDataJsonByPost(serverUrl.getServerUrl()
                                + CompassHttpConfig.COMPASS_CANCEL_FOLLOW_TASK_BATCH, null, jsonObject,
                        BaseResponse.class, headMap,
                        new Request.OnNetWorkListener<BaseResponse>() {

                            @Override
                            public void onSuccess(BaseResponse result) {
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // One null covers failure of the whole batch request.
                                requestListener.requestCallBack(null);
                            }
                        });
    }

    /**
     * 指南针清单分类列表接口
     */
    public static void getCompassCategoryList(
            @NonNull ConfigServer serverUrl, final Map<String, String> headMap,
            final RequestListener requestListener) {

        // The only GET in the class. loadDataByPathQueryGet takes URL, response class, a null
        // query map, headers, a null slot, then the listener. The reply is parsed as
        // CompassCategoryResponse, so the caller receives that type or null.
        new Request<CompassCategoryResponse>()
                .loadDataByPathQueryGet(serverUrl.getServerUrl()
                                + CompassHttpConfig.COMPASS_CATEGORY_LIST, CompassCategoryResponse.class,
                        null, headMap, null,
                        new Request.OnNetWorkListener<CompassCategoryResponse>() {

                            @Override
                            public void onSuccess(CompassCategoryResponse result) {
                                // The raw listener gets the CompassCategoryResponse; other methods
                                // here hand over different types, so a listener must not be shared
                                // across them without checks.
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // Null when the category list cannot be loaded.
                                requestListener.requestCallBack(null);
                            }
                        });
    }

    /**
     * 新建指南针分类
     */
    public static void createCategoryInCompass(
            @NonNull ConfigServer serverUrl, final Map<String, String> headMap, JSONObject jsonObject,
            final RequestListener requestListener) {

        // Creates a category by JSON-body POST with no query map. The category fields live
        // entirely in jsonObject, and only a BaseResponse comes back.
        new Request<BaseResponse>()
                .loadDataJsonByPost(serverUrl.getServerUrl()
                                + CompassHttpConfig.COMPASS_CREATE_CATEGORY, null, jsonObject,
                        BaseResponse.class, headMap,
                        new Request.OnNetWorkListener<BaseResponse>() {

                            @Override
                            public void onSuccess(BaseResponse result) {
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // Null on error; on success the caller may need to reload the list
                                // through getCompassCategoryList.
                                requestListener.requestCallBack(null);
                            }
                        });
    }

    /**
     * 修改指南针分类名称接口
     */
    public static void updateCategoryInCompass(
            @NonNull ConfigServer serverUrl, final Map<String, String> headMap, JSONObject jsonObject,
            final RequestListener requestListener) {

        // Renames a category by JSON-body POST to COMPASS_UPDATE_CATEGORY_NAME, built the same way
        // as createCategoryInCompass.
        new Request<BaseResponse>()
                .loadDataJsonByPost(serverUrl.getServerUrl()
                                + CompassHttpConfig.COMPASS_UPDATE_CATEGORY_NAME, null, jsonObject,
                        BaseResponse.class, headMap,
                        new Request.OnNetWorkListener<BaseResponse>() {

                            @Override
                            public void onSuccess(BaseResponse result) {
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // Null reports failure of the rename.
                                requestListener.requestCallBack(null);
                            }
                        });
    }


    /**
     * 删除指南针分类接口
     */
    public static void delCategoryInCompass(
            @NonNull ConfigServer serverUrl, final Map<String, String> headMap, Map<String,String> queryParams,
            final RequestListener<BaseResponse> requestListener) {

        // The only DELETE. loadDataByDelete takes URL, class, queryParams, a null slot, headMap,
        // another null slot, then the listener. headMap therefore sits in the fifth position here,
        // not the fourth as in loadDataByPathPost.
        new Request<BaseResponse>()
                .loadDataByDelete(serverUrl.getServerUrl()
                                + CompassHttpConfig.COMPASS_DEL_CATEGORY, BaseResponse.class, queryParams, null, headMap,
                        null,
                        new Request.OnNetWorkListener<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                // The listener here is typed RequestListener<BaseResponse>, which
                                // matches the result type exactly, unlike the raw listeners
                                // elsewhere.
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // Null on failure.
                                requestListener.requestCallBack(null);
                            }
                        });
    }

    /**
     * 根据指南针清单分类获取指南针任务列表接口
     */
    public static void getCompassTaskByCategory(
            @NonNull ConfigServer serverUrl, final Map<String, String> headMap, Map<String, String> queryParams,
            JSONObject jsonObject, final RequestListener requestListener) {

        // Fetches the tasks of one category as CompassDataResponse, like the task-list methods,
        // forwarding both queryParams and jsonObject to COMPASS_TASK_LIST_BY_CATEGORY.
        new Request<CompassDataResponse>()
                .loadDataJsonByPost(serverUrl.getServerUrl()
                                + CompassHttpConfig.COMPASS_TASK_LIST_BY_CATEGORY, queryParams,
                        jsonObject, CompassDataResponse.class, headMap,
                        new Request.OnNetWorkListener<CompassDataResponse>() {

                            @Override
                            public void onSuccess(CompassDataResponse result) {
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // Null on error, same as the other list calls.
                                requestListener.requestCallBack(null);

                            }
                        });

    }


    /**
     * 指南针清单删除任务
     */
    public static void delTaskInCategory(
            @NonNull ConfigServer serverUrl, final Map<String, String> headMap, Map<String, String> queryParams,
            final RequestListener requestListener) {

        // Removes a single task from a category by path-style POST. Everything the endpoint needs
        // must be in queryParams, since no body is passed.
        new Request<BaseResponse>()
                .loadDataByPathPost(serverUrl.getServerUrl()
                                + CompassHttpConfig.COMPASS_DEL_TAST_TO_CATEGORY, BaseResponse.class, queryParams, headMap, null,
                        new Request.OnNetWorkListener<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // Null on failure; the caller's category list is not refreshed
                                // here.
                                requestListener.requestCallBack(null);

                            }
                        });

    }

    /**
     * 指南针清单删除任务-批量
     */
    public static void delTaskBatchInCategory(
            @NonNull ConfigServer serverUrl, final Map<String, String> headMap, JSONObject jsonObject,
            final RequestListener requestListener) {

        // Batch form of delTaskInCategory: a null query map, with the body carried in jsonObject
        // to COMPASS_DEL_TAST_TO_CATEGORY_BATCH.
        new Request<BaseResponse>()
                .loadDataJsonByPost(serverUrl.getServerUrl()
                                + CompassHttpConfig.COMPASS_DEL_TAST_TO_CATEGORY_BATCH, null, jsonObject,
                        BaseResponse.class, headMap,
                        new Request.OnNetWorkListener<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // One null result covers failure of the whole batch.
                                requestListener.requestCallBack(null);

                            }
                        });

    }

    /**
     * 复制任务到指南针清单分类
     */
    public static void copyTaskToCategory(
            @NonNull ConfigServer serverUrl, final Map<String, String> headMap, JSONObject jsonObj,
            final RequestListener requestListener) {

        // Copies a task into a category by JSON-body POST. jsonObj is the only payload, and the
        // reply is a BaseResponse.
        new Request<BaseResponse>()
                .loadDataJsonByPost(serverUrl.getServerUrl()
                                + CompassHttpConfig.COMPASS_COPY_TAST_TO_CATEGORY, null, jsonObj, BaseResponse.class, headMap,
                        new Request.OnNetWorkListener<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // Null on failure.
                                requestListener.requestCallBack(null);

                            }
                        });

    }

    /**
     * 从指南针清单移动任务到其它指南针清单
     */
    public static void moveTaskToCategory(
            @NonNull ConfigServer serverUrl, final Map<String, String> headMap, JSONObject jsonObj,
            final RequestListener requestListener) {

        // Moves a task between categories by JSON-body POST to
        // COMPASS_MOVE_FROM_CATEGORY_TO_NEW_CATEGORY. The source and target must both be carried
        // in jsonObj, since no query map is passed.
        new Request<BaseResponse>()
                .loadDataJsonByPost(serverUrl.getServerUrl()
                                + CompassHttpConfig.COMPASS_MOVE_FROM_CATEGORY_TO_NEW_CATEGORY, null, jsonObj, BaseResponse.class, headMap,
                        new Request.OnNetWorkListener<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                requestListener.requestCallBack(result);
                            }

                            @Override
                            public void onError() {
                                // Null on failure; the caller learns nothing about which part of
                                // the move failed.
                                requestListener.requestCallBack(null);

                            }
                        });

    }
}
