/*
 * Shows the lists of a board so the user can move every card of one list into another. initView
 * loads the signed-in user from the local database and fills the list view through getMoveList.
 * Tapping a row calls moveCardRequest with that row's list id as the target and the current list
 * as the origin. Both requests get their server from the user's business gateway URL, so user has
 * to be loaded before either runs. A valid move posts "update_card_list" on the EventBus and
 * closes the dialog, and the back button closes with a null result.
 */
package com.cytalin.unificationxietongmodule.ui.card.dialog;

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
import com.cytalin.unificationapilibrary.board.entity.ListItemEntity;
import com.cytalin.unificationapilibrary.board.response.ListItemResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.board.adapter.MoveListItemListAdapter;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class BoardMoveListDialog extends BaseDialog {
    private ListView listview;
    private ImageView iv_back;

    /**
     * Source list. Its listId is sent as originalListId and passed to the adapter as the current
     * list, and its boardId selects which lists are fetched.
     */
    private ListItemEntity item;
    private MoveListItemListAdapter moveListItemListAdapter;

    private DbUser user;

    /**
     * 移动列表卡片dialog
     *
     * @param item 当前要移动的列表
     */
    public BoardMoveListDialog(Context context, ListItemEntity item) {
        super(context, R.layout.dialog_board_move_list, R.style.unification_uilibrary_module_gray_bg_style, Gravity.CENTER, false, true);
        this.item = item;
    }

    @Override
    public void initView(View view) {
        listview = (ListView) view.findViewById(R.id.listview);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);

        moveListItemListAdapter = new MoveListItemListAdapter(mContext);

        listview.setAdapter(moveListItemListAdapter);

        // Loaded here, before getMoveList below, because the ConfigServer callbacks dereference
        // user to get the gateway URL.
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());

        setListener();

        getMoveList();
    }

    private void setListener() {
        iv_back.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipCloseAndReturn(null);
            }
        }, null));

        //设置listview item点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //设置监听。
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from the adapter; a null item is ignored and no request is sent.
                ListItemEntity listItem = (ListItemEntity) parent.getAdapter().getItem(position);
                if (listItem != null) {
                    moveCardRequest(listItem.getListId());
                }
            }
        });
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 75% of the screen width and half its height, so a 1080 x 1920 screen gives 810 x 960.
        params.width = (int) (DisplayUtil.widthPixels * 0.75);
        params.height = (int) (DisplayUtil.heightPixels * 0.5);
        return params;
    }

    /**
     * 移动卡片到另外一个列表
     */
    private void moveCardRequest(String otherListId) {

        Map<String, String> cookies = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("targetListId", otherListId);
        params.put("originalListId", item.getListId());

        // The move request takes a JSON body, while getMoveList passes its params map as is.
        JSONObject jsonObject = new JSONObject(params);

        BoardRequestApi.moveAllCardToOtherList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, cookies, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // Three outcomes: a valid reply broadcasts and then closes; an invalid one stays
                // open and shows the server message so another list can be picked; a null reply
                // closes without broadcasting.
                if (response != null) {
                    if (response.isVaild()) {
                        EventBus.getDefault().post(new EventBusObject("update_card_list"));
                        tipClose();
                    }else {
                        ToastUtil.showToast(mContext, response.getMessage());
                    }
                } else {
                    tipClose();
                }
            }
        });
    }


    //获取列表移动列表
    private void getMoveList() {

        Map<String, String> cookies = XietongApplication.getAppImp().getHeader();

        Map<String, String> params = new LinkedMap();
        // Only the board id is sent, and the response data is shown by ondialogSuccess.
        params.put("boardId", item.getBoardId());

        BoardRequestApi.getBoardListInBoard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, cookies, params, new RequestListener<ListItemResponse>() {
            @Override
            public void requestCallBack(ListItemResponse response) {
                ondialogSuccess(response);
            }
        });
    }

    private void ondialogSuccess(ListItemResponse response) {
        if (response != null && response.isVaild()) {
            // Clearing before adding stops a repeated response from duplicating rows. A null or
            // invalid response leaves the shown rows unchanged.
            moveListItemListAdapter.clear();
            moveListItemListAdapter.addData(response.getData());
            // Passes the origin list id so the adapter can mark the list the cards are in now.
            moveListItemListAdapter.setCurrentSelected(item.getListId());
        }
    }
}
