/*
 * Wraps the server's board, list, card-move, member, desk and folder endpoints in static methods,
 * each of which starts one asynchronous HTTP call and passes the parsed result to a
 * RequestListener. Every method takes the same steps. It creates its own Request and builds the
 * URL by joining configServer.getServerUrl() with a BoardHttpConfig path constant. It then calls
 * one of four Request methods (JSON POST, path/query GET, path POST or DELETE) with the response
 * class to parse into. Last, it adapts Request.OnNetWorkListener onto the caller's listener,
 * forwarding the parsed object on success and null on error. The class holds no fields and each
 * call uses a fresh Request, so the methods share no state and may be called in any order.
 */
package com.cytalin.unificationapilibrary.board;

import android.support.annotation.NonNull;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.network.Request;
import com.cytalin.unificationapilibrary.board.config.BoardHttpConfig;
import com.cytalin.unificationapilibrary.board.response.BoardInfoResponse;
import com.cytalin.unificationapilibrary.board.response.BoardListResponse;
import com.cytalin.unificationapilibrary.board.response.BoardMemberResponse;
import com.cytalin.unificationapilibrary.board.response.DeskBoardResponse;
import com.cytalin.unificationapilibrary.board.response.ListItemResponse;
import com.cytalin.unificationapilibrary.card.response.BoardConfigInfoResponse;
import com.cytalin.unificationapilibrary.card.response.CardListResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;

import java.util.Map;

import org.json.JSONObject;

//方法参数顺序：ConfigServer  headers  queryParams pathParams jsonObj List<String>
public final class BoardRequestApi {
    /**
     * 描述：创建看板
     *
     * @param configServer
     * @param boardData
     * @param headers
     * @param listener
     */
    public static void createBoard(@NonNull ConfigServer configServer, Map<String, String> headers, JSONObject boardData,
                        final RequestListener listener) {
        // A new Request is made for every call, so this call's URL, body and callback stay apart
        // from any other request in flight. Nothing in this class keeps the instance afterwards,
        // reuses it or cancels it.
        Request request = new Request();
        // The URL is plain string concatenation with no separator added, so the server URL and the
        // path constant must together supply exactly one slash. For example, a base ending in "/"
        // joined to a path starting with "/" gives "//". The null in the second slot means no path
        // parameters are passed. boardData is sent as the JSON body and the reply is parsed into
        // BaseResponse.
        request.loadDataJsonByPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_SAVE_BOARD, null, boardData,
                BaseResponse.class, headers, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                // The listener is called without a null check. A null listener therefore throws
                // NullPointerException inside the network callback, not at the call site, so
                // callers must always pass one.
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                // Failure reaches the caller only as a null argument, with no error detail. The
                // listener must null-check before reading fields and cannot tell one kind of
                // failure from another.
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：我的团队中已加入的看板列表
     *
     * @param configServer
     * @param headers
     * @param listener
     */
    public static void getMyPartyBoardList(@NonNull ConfigServer configServer, Map<String, String> headers,
                        final RequestListener listener) {
        // Board-list getters like this one send no path parameters and no body. They differ only
        // in the endpoint constant, so the shape of BoardListResponse has to fit every one of
        // those endpoints.
        Request request = new Request();
        // loadDataByPathQueryGet takes its arguments in a different order from loadDataJsonByPost:
        // URL, response class, path parameters, headers, a slot passed as null in every GET here,
        // then the callback. When adding an endpoint, copy the argument order from an existing
        // call that uses the same Request method.
        request.loadDataByPathQueryGet(configServer.getServerUrl() + BoardHttpConfig.BOARD_MY_PARTY_LIST,
                BoardListResponse.class, null, headers, null, new Request.OnNetWorkListener<BoardListResponse>() {
            @Override
            public void onSuccess(BoardListResponse obj) {
                // The listener is a raw RequestListener, so the compiler does not check what the
                // callback receives. At run time it gets a BoardListResponse or null, and the
                // caller must cast to use it.
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                // A null here is indistinguishable from any other failure. An empty board list, if
                // the server returns one, still arrives as a non-null BoardListResponse, not as
                // null.
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * Performs the same GET as getMyPartyBoardList, but against BOARD_MY_PARTY_LIST_BY_IDENTITY
     * and with caller-supplied path parameters. Its listener is typed as
     * RequestListener<BoardListResponse>, so the callback result is checked at compile time and
     * needs no cast.
     */
    public static void getMyPartyBoardListByIdentity(@NonNull ConfigServer configServer, Map<String, String> headers,
                                         Map<String, String> pathParams, final RequestListener<BoardListResponse> listener) {
        Request request = new Request();
        // pathParams goes in the third slot, which getMyPartyBoardList leaves null. The path
        // constant decides which entries the server expects.
        request.loadDataByPathQueryGet(configServer.getServerUrl() + BoardHttpConfig.BOARD_MY_PARTY_LIST_BY_IDENTITY,
                BoardListResponse.class, pathParams, headers, null, new Request.OnNetWorkListener<BoardListResponse>() {
            @Override
            public void onSuccess(BoardListResponse obj) {
                // Because the listener is generic, the compiler ties obj to BoardListResponse.
                // This is one of only four methods in this class with a typed listener.
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：获取最新的看板列表
     *
     * @param configServer
     * @param headers
     * @param listener
     */
    public static void getLastestBoardList(@NonNull ConfigServer configServer, Map<String, String> headers,
                                    final RequestListener listener) {
        Request request = new Request();
        // Only the endpoint constant separates this call from the other board-list getters. All of
        // them parse into BoardListResponse, so a change to that class affects every one of these
        // screens at once.
        request.loadDataByPathQueryGet(configServer.getServerUrl() + BoardHttpConfig.BOARD_LASTEST_LIST,
                BoardListResponse.class, null, headers, null, new Request.OnNetWorkListener<BoardListResponse>() {
            @Override
            public void onSuccess(BoardListResponse obj) {
                // The raw listener receives a BoardListResponse or, on error, null.
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：我创建的看板列表
     *
     * @param configServer
     * @param headers
     * @param listener
     */
    public static void getMyCreateBoardList(@NonNull ConfigServer configServer, Map<String, String> headers,
                                     final RequestListener listener) {
        Request request = new Request();
        // The request has no path parameters or body, so the server must work out which user "my"
        // refers to from the headers alone. That makes headers the only per-user input here.
        request.loadDataByPathQueryGet(configServer.getServerUrl() + BoardHttpConfig.BOARD_MYCREATE_LIST,
                BoardListResponse.class, null, headers, null, new Request.OnNetWorkListener<BoardListResponse>() {
            @Override
            public void onSuccess(BoardListResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：我的关注看板列表
     *
     * @param configServer
     * @param headers
     * @param listener
     */
    public static void getMyFollowBoardList(@NonNull ConfigServer configServer, Map<String, String> headers,
                                     final RequestListener listener) {
        Request request = new Request();
        // This has the same shape as the other list getters. Only BOARD_MYFOLLOW_LIST selects
        // which boards come back.
        request.loadDataByPathQueryGet(configServer.getServerUrl() + BoardHttpConfig.BOARD_MYFOLLOW_LIST,
                BoardListResponse.class, null, headers, null, new Request.OnNetWorkListener<BoardListResponse>() {
            @Override
            public void onSuccess(BoardListResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：获取组织内公开的看板列表
     *
     * @param configServer
     * @param headers
     * @param listener
     */
    public static void getPublicOrganBoardList(@NonNull ConfigServer configServer, Map<String, String> headers,
                                        final RequestListener listener) {
        Request request = new Request();
        // Like its siblings, this sends nothing but the URL and headers. Whatever scopes the
        // result to an organisation must reach the server through the headers or the constant
        // itself.
        request.loadDataByPathQueryGet(configServer.getServerUrl() + BoardHttpConfig.BOARD_PUBLIC_ORGAN_LIST,
                BoardListResponse.class, null, headers, null, new Request.OnNetWorkListener<BoardListResponse>() {
            @Override
            public void onSuccess(BoardListResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：根据看板昵称搜索看板
     *
     * @param configServer
     * @param headers
     * @param listener
     */
    public static void searchBoardByBoardName(@NonNull ConfigServer configServer, Map<String, String> headers,
                                       Map<String, String> pathParams, final RequestListener listener) {
        Request request = new Request();
        // The search term can only reach the server through pathParams, because this GET sends no
        // body and nothing else is passed per call. The results are parsed into the same
        // BoardListResponse as the plain list getters.
        request.loadDataByPathQueryGet(configServer.getServerUrl() + BoardHttpConfig.BOARD_SEARCH,
                BoardListResponse.class, pathParams, headers, null, new Request.OnNetWorkListener<BoardListResponse>() {
            @Override
            public void onSuccess(BoardListResponse obj) {
                // An empty search and a failed search look different: failure delivers null, while
                // a parsed reply delivers a non-null BoardListResponse whatever its contents.
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：获取看板中指定状态的卡片列表
     *
     * @param configServer configServer
     * @param headers      headers
     * @param pathParams   pathParams
     * @param boardData    提交的参数
     * @param listener     网络请求回调
     */
    public static void getCardListByStatusInBoard(@NonNull ConfigServer configServer, Map<String, String> headers,
                                           Map<String, String> pathParams, JSONObject boardData, final RequestListener listener) {
        Request request = new Request();
        // This is one of only two JSON POSTs in this class that fill the second slot with
        // pathParams. Both the path parameters and the boardData filter body are sent, and the
        // reply is parsed into CardListResponse from the card response package, not BaseResponse.
        request.loadDataJsonByPost(configServer.getServerUrl() + BoardHttpConfig.CARD_LIST_IN_BOARD, pathParams, boardData,
                CardListResponse.class, headers, new Request.OnNetWorkListener<CardListResponse>() {
            @Override
            public void onSuccess(CardListResponse obj) {
                // The raw listener gets a CardListResponse here, not a board type, so callers must
                // cast to that class.
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：获取看板详情
     *
     * @param configServer
     * @param headers
     * @param listener
     */
    public static void getBoardInfo(@NonNull ConfigServer configServer, Map<String, String> headers,
                             Map<String, String> pathParams, final RequestListener listener) {
        Request request = new Request();
        // The board's identity must come from pathParams, because this GET sends no body. The
        // reply is parsed into BoardInfoResponse.
        request.loadDataByPathQueryGet(configServer.getServerUrl() + BoardHttpConfig.BOARD_INFO,
                BoardInfoResponse.class, pathParams, headers, null, new Request.OnNetWorkListener<BoardInfoResponse>() {
            @Override
            public void onSuccess(BoardInfoResponse obj) {
                // On success the caller gets a BoardInfoResponse; on any error it gets null, as in
                // every other method here.
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * Posts boardData as JSON to BOARD_UPDATE_BOARD_INFO and reports a BaseResponse or null. No
     * path parameters are passed, so any board identifier must be inside the JSON body.
     */
    public static void updateBoardInfo(@NonNull ConfigServer configServer, Map<String, String> headers, JSONObject boardData,
                                final RequestListener listener) {
        Request request = new Request();
        request.loadDataJsonByPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_UPDATE_BOARD_INFO, null, boardData,
                BaseResponse.class, headers, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                // Only BaseResponse is parsed, so the listener learns whether the update came
                // back, not the updated board. It would need getBoardInfo to read the new state.
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：获取看板内的配置信息（字体大小，背景色、背景图等）
     *
     * @param configServer
     * @param headers
     * @param pathParams
     * @param listener
     */
    public static void getBoardConfigInfo(@NonNull ConfigServer configServer, Map<String, String> headers,
                                   Map<String, String> pathParams, final RequestListener listener) {
        Request request = new Request();
        // The reply is parsed into BoardConfigInfoResponse, a type from the card response package,
        // even though the endpoint constant comes from BoardHttpConfig. The board is picked
        // through pathParams.
        request.loadDataByPathQueryGet(configServer.getServerUrl() + BoardHttpConfig.BOARD_GET_CONFIG_IN_BOARD,
                BoardConfigInfoResponse.class, pathParams, headers, null, new Request.OnNetWorkListener<BoardConfigInfoResponse>() {
            @Override
            public void onSuccess(BoardConfigInfoResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：获取看板内的所有列表信息
     *
     * @param configServer
     * @param headers
     * @param pathParams
     * @param listener
     */
    public static void getBoardListInBoard(@NonNull ConfigServer configServer, Map<String, String> headers,
                                    Map<String, String> pathParams, final RequestListener listener) {
        Request request = new Request();
        // The lists inside a board are read with a GET keyed by pathParams and parsed into
        // ListItemResponse. The cards within them come from getCardListByStatusInBoard, not from
        // this call.
        request.loadDataByPathQueryGet(configServer.getServerUrl() + BoardHttpConfig.BOARD_GET_LIST_IN_BOARD,
                ListItemResponse.class, pathParams, headers, null, new Request.OnNetWorkListener<ListItemResponse>() {
            @Override
            public void onSuccess(ListItemResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：根据看板id获取看板内的成员信息
     *
     * @param configServer
     * @param headers
     * @param pathParams
     * @param listener
     */
    public static void getMemberListByBoard(@NonNull ConfigServer configServer, Map<String, String> headers,
                                     Map<String, String> pathParams, final RequestListener listener) {
        Request request = new Request();
        // Board members are fetched by a GET keyed by pathParams and parsed into
        // BoardMemberResponse. The member-changing calls below (addBoardUser, deleteBoardUser,
        // updateBoardUserRoleInBoard) return only BaseResponse, so the member list has to be
        // fetched again to see their effect.
        request.loadDataByPathQueryGet(configServer.getServerUrl() + BoardHttpConfig.BOARD_MEMBERLIST_IN_BOARD,
                BoardMemberResponse.class, pathParams, headers, null, new Request.OnNetWorkListener<BoardMemberResponse>() {
            @Override
            public void onSuccess(BoardMemberResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：获取侧滑窗内的文件夹列表（桌面）
     *
     * @param configServer
     * @param headers
     * @param listener
     */
    public static void getMyDrawerList(@NonNull ConfigServer configServer, Map<String, String> headers,
                                final RequestListener listener) {
        Request request = new Request();
        // This takes neither path parameters nor a body. The drawer contents are parsed into
        // DeskBoardResponse, the only use of that type in this class.
        request.loadDataByPathQueryGet(configServer.getServerUrl() + BoardHttpConfig.BOARD_GET_DRAWER_LIST,
                DeskBoardResponse.class, null, headers, null, new Request.OnNetWorkListener<DeskBoardResponse>() {
            @Override
            public void onSuccess(DeskBoardResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：创建桌面/文件夹
     *
     * @param configServer
     * @param headers
     * @param boardData
     * @param listener
     */
    public static void createBoardDeskOrFolder(@NonNull ConfigServer configServer, Map<String, String> headers, JSONObject boardData,
                                        final RequestListener listener) {
        Request request = new Request();
        // Desks and folders are both created through the single BOARD_CREATE_DESK endpoint.
        // Whatever tells them apart must therefore be carried in boardData.
        request.loadDataJsonByPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_CREATE_DESK, null, boardData,
                BaseResponse.class, headers, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：更新桌面
     *
     * @param configServer
     * @param headers
     * @param boardData
     * @param listener
     */
    public static void updateDeskInfo(@NonNull ConfigServer configServer, Map<String, String> headers, JSONObject boardData,
                               final RequestListener<BaseResponse> listener) {
        Request request = new Request();
        // The same JSON-POST shape as createBoardDeskOrFolder, pointed at BOARD_UPDATE_DESK, with
        // any desk identifier carried in the body.
        request.loadDataJsonByPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_UPDATE_DESK, null, boardData,
                BaseResponse.class, headers, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                // The listener is typed to BaseResponse here, so obj reaches the caller already
                // typed.
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * Removes a desk with an HTTP DELETE whose target is given only by pathParams. The outcome is
     * reported as a BaseResponse or null.
     */
    public static void deleteDesk(@NonNull ConfigServer configServer, Map<String, String> headers,
                           Map<String, String> pathParams, final RequestListener listener) {
        Request request = new Request();
        // loadDataByDelete has its own argument order: URL, response class, path parameters, a
        // null slot, headers, another null slot, then the callback. pathParams and headers are
        // both Map<String, String>, so swapping them still compiles but sends the wrong data. Keep
        // the order shown.
        request.loadDataByDelete(configServer.getServerUrl() + BoardHttpConfig.BOARD_DELETE_DESK,
                BaseResponse.class, pathParams, null, headers, null, new Request.OnNetWorkListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse obj) {
                        // On success the raw listener receives a BaseResponse.
                        listener.requestCallBack(obj);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    /**
     * 描述：移除文件夹（从桌面）
     *
     * @param configServer
     * @param headers
     * @param boardData
     * @param listener
     */
    public static void moveFolderToDesk(@NonNull ConfigServer configServer, Map<String, String> headers, JSONObject boardData,
                                 final RequestListener<BaseResponse> listener) {
        Request request = new Request();
        // A JSON POST with no path parameters. The folder and its destination must both be
        // described in boardData, and the typed listener receives BaseResponse or null.
        request.loadDataJsonByPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_MOVE_FOLDER_TO_DESK, null, boardData,
                BaseResponse.class, headers, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * Deletes a folder with an HTTP DELETE keyed by pathParams. Unlike deleteDesk, its listener is
     * typed to BaseResponse.
     */
    public static void delFolder(@NonNull ConfigServer configServer, Map<String, String> headers,
                          Map<String, String> pathParams, final RequestListener<BaseResponse> listener) {
        Request request = new Request();
        // This uses the same DELETE argument layout as deleteDesk, with only the endpoint constant
        // changed.
        request.loadDataByDelete(configServer.getServerUrl() + BoardHttpConfig.BOARD_DEL_FOLDER,
                BaseResponse.class, pathParams, null, headers, null, new Request.OnNetWorkListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse obj) {
                        listener.requestCallBack(obj);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    /**
     * 描述：移除看板（从文件夹移到桌面）
     *
     * @param configServer
     * @param headers
     * @param jsonObject
     * @param listener
     */
    public static void moveBoardFromFolder2Desk(@NonNull ConfigServer configServer, Map<String, String> headers,
                                         JSONObject jsonObject, final RequestListener listener) {
        Request request = new Request();
        // Moving a board out of a folder and moving one into a folder (moveBoard2Folder) are
        // separate endpoints with the same call shape. Which board and which place are involved is
        // carried entirely in jsonObject.
        request.loadDataJsonByPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_MOVE_BOARD_TO_DESK, null, jsonObject,
                BaseResponse.class, headers, new Request.OnNetWorkListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse obj) {
                        // The listener hears only that the move call returned. It gets no updated
                        // layout, so any drawer view would need getMyDrawerList to refresh.
                        listener.requestCallBack(obj);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    /**
     * 描述：移动看板到文件夹
     *
     * @param configServer
     * @param headers
     * @param jsonObject
     * @param listener
     */
    public static void moveBoard2Folder(@NonNull ConfigServer configServer, Map<String, String> headers, JSONObject jsonObject,
                                 final RequestListener listener) {
        Request request = new Request();
        // This mirrors moveBoardFromFolder2Desk in the opposite direction. Only the endpoint
        // constant differs, with the body in jsonObject and the reply parsed as BaseResponse.
        request.loadDataJsonByPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_MOVE_BOARD_TO_FOLDER, null, jsonObject,
                BaseResponse.class, headers, new Request.OnNetWorkListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse obj) {
                        listener.requestCallBack(obj);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    /**
     * 描述：创建看板内的列表信息
     *
     * @param configServer
     * @param headers
     * @param boardData
     * @param listener
     */
    public static void createListInBoard(@NonNull ConfigServer configServer, Map<String, String> headers, JSONObject boardData,
                                  final RequestListener listener) {
        Request request = new Request();
        // A new list is described entirely by boardData, since no path parameters are sent. The
        // reply is only a BaseResponse, so the created list is seen by calling getBoardListInBoard
        // afterwards.
        request.loadDataJsonByPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_CREATE_LIST_IN_BOARD, null, boardData,
                BaseResponse.class, headers, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：更新看板列表名称
     *
     * @param configServer
     * @param headers
     * @param boardData
     * @param listener
     */
    public static void updateListNameInBoard(@NonNull ConfigServer configServer, Map<String, String> headers, JSONObject boardData,
                                      final RequestListener listener) {
        Request request = new Request();
        // Renaming a list posts boardData as JSON. Both the list to rename and its new name must
        // be in the body.
        request.loadDataJsonByPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_EDIT_LIST_NAME_IN_BOARD, null, boardData,
                BaseResponse.class, headers, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：将列表内所有的卡片移到另外一个列表(没有指定卡片移动的目标位置)
     *
     * @param configServer
     * @param headers
     * @param boardData
     * @param listener
     */
    public static void moveAllCardToOtherList(@NonNull ConfigServer configServer, Map<String, String> headers, JSONObject boardData,
                                       final RequestListener listener) {
        Request request = new Request();
        // All cards are moved with one request, with the source and target lists given in
        // boardData. The call passes no per-card positions.
        request.loadDataJsonByPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_MOVE_ALL_CARD_TO_OTHER_LIST_IN_BOARD,
                null, boardData, BaseResponse.class, headers, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：归档列表清单
     *
     * @param configServer
     * @param headers
     * @param pathParams
     * @param listener
     */
    public static void archiveListInBoard(@NonNull ConfigServer configServer, Map<String, String> headers,
                                   Map<String, String> pathParams, final RequestListener listener) {
        Request request = new Request();
        // loadDataByPathPost sends a POST without a JSON body, and its arguments follow the GET
        // order: class, path parameters, headers, a null slot, then the callback. The list to
        // archive is therefore identified only by pathParams.
        request.loadDataByPathPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_ARCHIVE_LIST_IN_BOARD,
                BaseResponse.class, pathParams, headers, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：移动列表到其它看板
     *
     * @param configServer
     * @param headers
     * @param boardData
     * @param listener
     */
    public static void moveListToOtherBoard(@NonNull ConfigServer configServer, Map<String, String> headers, JSONObject boardData,
                                     final RequestListener listener) {
        Request request = new Request();
        // The list and its destination board are both carried in boardData. The reply is parsed
        // only as BaseResponse.
        request.loadDataJsonByPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_MOVE_LIST_TO_OTHER_BOARD, null, boardData,
                BaseResponse.class, headers, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：删除看板列表
     *
     * @param configServer
     * @param headers
     * @param pathParams
     * @param listener
     */
    public static void deleteListInBoard(@NonNull ConfigServer configServer, Map<String, String> headers, Map<String, String> pathParams,
                                  final RequestListener listener) {
        Request request = new Request();
        // Deleting a list uses the shared DELETE layout, with the target named by pathParams.
        request.loadDataByDelete(configServer.getServerUrl() + BoardHttpConfig.BOARD_DELETE_LIST_IN_BOARD,
                BaseResponse.class, pathParams, null, headers, null, new Request.OnNetWorkListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse obj) {
                        listener.requestCallBack(obj);
                    }

                    @Override
                    public void onError() {
                        listener.requestCallBack(null);
                    }
                });
    }

    /**
     * 描述：移动列表到另一个位置
     *
     * @param configServer
     * @param headers
     * @param boardData
     * @param listener
     */
    public static void moveListToOtherOrder(@NonNull ConfigServer configServer, Map<String, String> headers, JSONObject boardData,
                                     final RequestListener listener) {
        Request request = new Request();
        // The second-slot null means no path parameters are sent. The list and its new position
        // must both be in boardData.
        request.loadDataJsonByPost(configServer.getServerUrl()+ BoardHttpConfig.BOARD_MOVE_LIST_TO_OTHER_ORDER_IN_BOARD,
                null,
                boardData, BaseResponse.class, headers, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：移动卡片到其它列表
     *
     * @param configServer
     * @param headers
     * @param boardData
     * @param listener
     */
    public static void moveCardToOtherList(@NonNull ConfigServer configServer, Map<String, String> headers, JSONObject boardData,
                                    final RequestListener listener) {
        Request request = new Request();
        // A single card is moved by a JSON POST. The card, its target list and any position must
        // be described in boardData.
        request.loadDataJsonByPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_MOVE_CARD_TO_OTHER_LIST_IN_BOARD, null,
                boardData,
                BaseResponse.class, headers, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：关注看板
     *
     * @param configServer
     * @param headers
     * @param pathParams
     * @param listener
     */
    public static void setBoardFollowInBoard(@NonNull ConfigServer configServer, Map<String, String> headers, Map<String, String> pathParams,
                                      final RequestListener listener) {
        Request request = new Request();
        // Following a board is a bodyless path POST. cancelBoardFollowInBoard undoes it through a
        // separate endpoint with an identical call shape, so the two differ only in their
        // constants.
        request.loadDataByPathPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_SET_BOARD_FOLLOW_STATUS_IN_BOARD,
                BaseResponse.class,
                pathParams, headers, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：取消关注看板
     *
     * @param configServer
     * @param headers
     * @param pathParams
     * @param listener
     */
    public static void cancelBoardFollowInBoard(@NonNull ConfigServer configServer, Map<String, String> headers,
                                         Map<String, String> pathParams, final RequestListener listener) {
        Request request = new Request();
        // This is the counterpart of setBoardFollowInBoard: the same path-POST layout, with
        // BOARD_CANCEL_BOARD_FOLLOW_STATUS_IN_BOARD as the target.
        request.loadDataByPathPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_CANCEL_BOARD_FOLLOW_STATUS_IN_BOARD,
                BaseResponse.class, pathParams, headers, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：删除看板
     *
     * @param configServer
     * @param headers
     * @param pathParams
     * @param listener
     */
    public static void deleteBoard(@NonNull ConfigServer configServer, Map<String, String> headers, Map<String, String> pathParams,
                            final RequestListener listener) {
        Request request = new Request();
        // The board to delete is named only by pathParams. The arguments keep the DELETE layout:
        // class, pathParams, null, headers, null, callback.
        request.loadDataByDelete(configServer.getServerUrl() + BoardHttpConfig.BOARD_DELETE_BOARD, BaseResponse.class, pathParams,
                null,
                headers,
                null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：归档看板
     *
     * @param configServer
     * @param headers
     * @param pathParams
     * @param listener
     */
    public static void archiveBoard(@NonNull ConfigServer configServer, Map<String, String> headers, Map<String, String> pathParams,
                             final RequestListener listener) {
        Request request = new Request();
        // Archiving a board is a bodyless path POST. It is reversed by cancelBoardArchived, and
        // archived boards are read back through getArchivedBoardList.
        request.loadDataByPathPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_ARCHIVE_BOARD, BaseResponse.class, pathParams,
                headers,
                null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：退出看板
     *
     * @param configServer
     * @param headers
     * @param pathParams
     * @param listener
     */
    public static void quitBoard(@NonNull ConfigServer configServer, Map<String, String> headers, Map<String, String> pathParams,
                          final RequestListener listener) {
        Request request = new Request();
        // Leaving a board is sent as an HTTP DELETE, not a POST, using the same argument layout as
        // deleteBoard but a different endpoint.
        request.loadDataByDelete(configServer.getServerUrl() + BoardHttpConfig.BOARD_QUIT_BOARD, BaseResponse.class, pathParams, null,
                headers, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：加入看板
     *
     * @param configServer
     * @param headers
     * @param boardData
     * @param listener
     */
    public static void addBoardUser(@NonNull ConfigServer configServer, Map<String, String> headers, JSONObject boardData,
                             final RequestListener listener) {
        Request request = new Request();
        // Members are added with a JSON POST whose body holds the board and user data. Removing a
        // member (deleteBoardUser) instead uses a DELETE keyed by pathParams.
        request.loadDataJsonByPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_ADD_BOARD_USER, null, boardData,
                BaseResponse.class, headers, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：删除看板成员
     *
     * @param configServer
     * @param headers
     * @param pathParams
     * @param listener
     */
    public static void deleteBoardUser(@NonNull ConfigServer configServer, Map<String, String> headers, Map<String, String> pathParams,
                                final RequestListener listener) {
        Request request = new Request();
        // The member to remove is named through pathParams in the DELETE layout. The reply is
        // parsed only as BaseResponse.
        request.loadDataByDelete(configServer.getServerUrl() + BoardHttpConfig.BOARD_DELETE_BOARD_USER, BaseResponse.class,
                pathParams, null,
                headers, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：更新看板内的用户权限转让
     *
     * @param configServer
     * @param headers
     * @param boardData
     * @param listener
     */
    public static void updateBoardUserRoleInBoard(@NonNull ConfigServer configServer, Map<String, String> headers, JSONObject boardData,
                                           final RequestListener listener) {
        Request request = new Request();
        // A role change or transfer is sent entirely in boardData with no path parameters. The
        // listener gets only BaseResponse, so getMemberListByBoard must be called again to see the
        // new roles.
        request.loadDataJsonByPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_UPDATE_USER_ROLE_IN_BOARD, null, boardData,
                BaseResponse.class, headers, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：获取已归档的卡片列表
     *
     * @param configServer
     * @param headers
     * @param pathParams   pathParams
     * @param boardData    参数
     * @param listener     监听
     */
    public static void getArchivedCardListInBoard(@NonNull ConfigServer configServer, Map<String, String> headers, Map<String, String> pathParams,
                                           JSONObject boardData, final RequestListener listener) {
        Request request = new Request();
        // This is the second JSON POST here that sends both pathParams and a body. Like
        // getCardListByStatusInBoard, it parses into CardListResponse, so one response type serves
        // both active and archived card queries.
        request.loadDataJsonByPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_ARCHIVED_CARD_LIST_IN_BOARD, pathParams, boardData,
                CardListResponse.class, headers, new Request.OnNetWorkListener<CardListResponse>() {
            @Override
            public void onSuccess(CardListResponse obj) {
                // The raw listener gets a CardListResponse or, on failure, null.
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：取消归档看板
     *
     * @param configServer
     * @param headers
     * @param pathParams
     * @param listener
     */
    public static void cancelBoardArchived(@NonNull ConfigServer configServer, Map<String, String> headers, Map<String, String> pathParams,
                                    final RequestListener listener) {
        Request request = new Request();
        // Un-archiving a board is a bodyless path POST, the reverse of archiveBoard. The board is
        // identified by pathParams and the reply is parsed as BaseResponse.
        request.loadDataByPathPost(configServer.getServerUrl() + BoardHttpConfig.BOARD_CANCEL_ARCHIVED_BOARD,
                BaseResponse.class,
                pathParams,
                headers, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 描述：获取已归档的看板列表
     *
     * @param configServer
     * @param headers
     * @param listener
     */
    public static void getArchivedBoardList(@NonNull ConfigServer configServer, Map<String, String> headers,
                                     final RequestListener listener) {
        Request request = new Request();
        // Archived boards are fetched with the same parameterless GET as the other board-list
        // getters and parsed into BoardListResponse. Only BOARD_GET_ARCHIVED_BOARD_LIST keeps this
        // result apart from the active lists.
        request.loadDataByPathQueryGet(configServer.getServerUrl() + BoardHttpConfig.BOARD_GET_ARCHIVED_BOARD_LIST,
                BoardListResponse.class, null, headers, null, new Request.OnNetWorkListener<BoardListResponse>() {
            @Override
            public void onSuccess(BoardListResponse obj) {
                listener.requestCallBack(obj);
            }

            @Override
            public void onError() {
                // As everywhere in this class, failure is passed on as null and nothing is retried
                // or logged here. Any retry or user-facing message has to be handled by the
                // listener.
                listener.requestCallBack(null);
            }
        });
    }

}
