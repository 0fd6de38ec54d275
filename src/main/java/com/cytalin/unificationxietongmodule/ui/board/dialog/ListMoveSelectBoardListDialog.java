/*
 * Lets the user choose which board a list should be moved to, then moves it there. initView builds
 * the adapter and loads the logged-in user from the local database. It then wires the listeners
 * and starts loading boards. The loading chains two requests: participated boards first, then
 * created boards from inside the first callback. Each group is preceded by a name-only
 * BoardEntity, and the combined result reaches the adapter once. Tapping a row sends the held
 * list's id plus the chosen board id. Every request reads its server URL from the user field, so
 * that field must be set before any request is made.
 */
package com.cytalin.unificationxietongmodule.ui.board.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.board.BoardRequestApi;
import com.cytalin.unificationapilibrary.board.entity.BoardEntity;
import com.cytalin.unificationapilibrary.board.entity.ListItemEntity;
import com.cytalin.unificationapilibrary.board.response.BoardListResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.card.adapter.MoveListSelectBoardListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * 选择移动列表到的的工作板列表
 */
public class ListMoveSelectBoardListDialog extends BaseDialog {
    private ListView listview;
    /**
     * List being moved; only its listId is read, when building the move request body.
     */
    private ListItemEntity item;
    private ImageView iv_back;
    /**
     * Supplies the business gateway URL to every ConfigServer in this dialog; assigned in initView
     * before getMoveList runs.
     */
    private DbUser user;
    private MoveListSelectBoardListAdapter moveListSelectBoardListAdapter;

    public ListMoveSelectBoardListDialog(Context context, ListItemEntity item) {
        super(context, R.layout.movelistselectboard,
                R.style.unification_uilibrary_module_gray_bg_style_no_animation, Gravity.CENTER, false, true);
        // Kept until a board is tapped, because moveListRequest reads its listId then rather than
        // now.
        this.item = item;
    }

    @Override
    public void initView(View view) {
        listview = (ListView) view.findViewById(R.id.listview_boardlist);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        moveListSelectBoardListAdapter = new MoveListSelectBoardListAdapter(mContext);
        listview.setAdapter(moveListSelectBoardListAdapter);
        // This lookup must stay ahead of getMoveList: the request callbacks call
        // user.getBusinessGatewayUrl(), so a null user there would throw.
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(XietongApplication.getAppImp().getLoginName(),
                        XietongApplication.getAppImp().getLoginPassword());
        setListener();
        getMoveList();
    }

    private void setListener() {
        iv_back.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipCloseAndReturn(null);
            }
        }, null));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter holding BoardEntity items; a null item is ignored
                // and no request is sent.
                BoardEntity boardEntity = (BoardEntity) parent.getAdapter().getItem(position);
                if (boardEntity != null) {
                    moveListRequest(boardEntity.getBoardId());
                }
            }
        });
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Size comes from screen size, for example a 1080x1920 screen gives a dialog of 810 by 960
        // pixels.
        params.width = (int) (DisplayUtil.widthPixels * 0.75);
        params.height = (int) (DisplayUtil.heightPixels * 0.5);
        return params;
    }

    /**
     * 移动列表的请求
     *
     * @param boardId
     */
    private void moveListRequest(String boardId) {
        Map<String, String> headers = XietongApplication.getAppImp().getHeader();
        // The body serializes to a JSON object with two string fields, listId from the held item
        // and boardId from the tapped row.
        Map<String, String> bodyMap = new LinkedMap();
        bodyMap.put("listId", item.getListId());
        bodyMap.put("boardId", boardId);
        JSONObject jsonObject = new JSONObject(bodyMap);
        BoardRequestApi.moveListToOtherBoard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, headers, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // A null response just closes the dialog without posting the refresh event. An
                // invalid response shows the server message and leaves the dialog open, so another
                // board can be picked.
                if (response != null) {
                    if (response.isVaild()) {
                        // Other screens listening for "update_card_list" refresh their cards
                        // before this dialog closes.
                        EventBus.getDefault().post(new EventBusObject("update_card_list"));
                        tipClose();
                    } else {
                        ToastUtil.showToast(mContext, response.getMessage());
                    }
                } else {
                    tipClose();
                }
            }
        });
    }

    /**
     * 获取可移动列表到的工作板列表
     */
    private void getMoveList() {
        Map<String, String> headers = XietongApplication.getAppImp().getHeader();
        //先获取参与的工作板列表
        BoardRequestApi.getMyPartyBoardList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, headers, new RequestListener<BoardListResponse>() {
            @Override
            public void requestCallBack(BoardListResponse responses1) {
                // This list is shared with the nested callback below. The second request is sent
                // whatever the first returned, so created boards still appear when the
                // participated request fails.
                List<BoardEntity> boardEntities = new ArrayList<>();
                if (responses1 != null && responses1.isVaild()) {
                    // Group label entry: only the name is set, so it carries no board id.
                    BoardEntity boardEntity = new BoardEntity();
                    boardEntity.setBoardName("参与的工作板");
                    boardEntities.add(boardEntity);
                    boardEntities.addAll(responses1.getData());
                }
                //再获取创建的工作板列表
                BoardRequestApi.getMyCreateBoardList(new ConfigServer() {
                    @Override
                    public String getServerUrl() {
                        return user.getBusinessGatewayUrl();
                    }
                }, headers, new RequestListener<BoardListResponse>() {
                    @Override
                    public void requestCallBack(BoardListResponse responses2) {
                        // Created boards are appended after the participated group, so the created
                        // group's label and items always come second.
                        if (responses2 != null && responses2.isVaild()) {
                            BoardEntity boardEntity = new BoardEntity();
                            boardEntity.setBoardName("我的工作板");
                            boardEntities.add(boardEntity);
                            boardEntities.addAll(responses2.getData());
                        }
                        // The adapter gets data only here, after both requests finish. If both
                        // fail, it receives an empty list.
                        moveListSelectBoardListAdapter.addData(boardEntities);
                    }
                });
            }
        });
    }

}
