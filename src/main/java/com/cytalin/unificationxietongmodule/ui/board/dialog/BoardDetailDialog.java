/*
 * Presents the operations for one board list (ListItemEntity) in a centred dialog 75% of the
 * screen wide. setData fills the title and shows the move and delete rows only for list type
 * "4000", and setListener routes each button either to a child dialog or to a request. The move
 * actions hide this dialog while a child dialog is open and show it again from the child's
 * callback. The archive-cards and delete requests go to the stored user's business gateway, and a
 * valid reply posts "update_card_list" on EventBus before the dialog closes.
 */
package com.cytalin.unificationxietongmodule.ui.board.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.board.BoardRequestApi;
import com.cytalin.unificationapilibrary.board.entity.ListItemEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.card.dialog.BoardMoveListDialog;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class BoardDetailDialog extends BaseDialog {

    private ListItemEntity listItem;
    private TextView tv_title, tv_copy, tv_move_list, tv_move_card, tv_archive, tv_delete, tv_archive_card;
    /**
     * Logged-in user read from the local database; its business gateway URL is the server the
     * archive and delete requests are sent to.
     */
    private DbUser user;
    private LinearLayout linear_board_opt_copylist, linear_board_opt_movelist, linear_board_opt_archivelist, linear_board_opt_dellist;

    public BoardDetailDialog(Context context, ListItemEntity listItem) {
        super(context, R.layout.dialog_boarddetail, R.style.unification_uilibrary_module_gray_bg_style, Gravity.CENTER, false, true);
        this.listItem = listItem;
        // Looks the user up by the stored login name and password once per dialog, so the gateway
        // URL is the one saved when the dialog was built.
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
    }

    @Override
    public void initView(View view) {
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        tv_archive = (TextView) view.findViewById(R.id.tv_archive);
        tv_archive_card = view.findViewById(R.id.tv_archive_card);
        tv_move_card = view.findViewById(R.id.tv_move_card);
        tv_move_list = (TextView) view.findViewById(R.id.tv_move_list);
        tv_copy = (TextView) view.findViewById(R.id.tv_copy);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        linear_board_opt_copylist = (LinearLayout) view.findViewById(R.id.linear_board_opt_copylist);
        linear_board_opt_movelist = (LinearLayout) view.findViewById(R.id.linear_board_opt_movelist);
        linear_board_opt_archivelist = (LinearLayout) view.findViewById(R.id.linear_board_opt_archivelist);
        linear_board_opt_dellist = (LinearLayout) view.findViewById(R.id.linear_board_opt_dellist);
        setData();
        setListener();
    }

    /**
     * Runs from initView once the views exist, so it can set the title from listName and toggle
     * the rows.
     */
    private void setData() {
        //设置标题
        tv_title.setText(listItem.getListName());
        //设置类型
        String listType = listItem.getListType();
        // Only a list whose type equals "4000" offers moving and deleting; any other value, null
        // included, hides both rows, and putting the constant first means a null type does not
        // throw.
        if (!"4000".equals(listType)) {
            linear_board_opt_movelist.setVisibility(View.GONE);
            linear_board_opt_dellist.setVisibility(View.GONE);
        } else {
            linear_board_opt_movelist.setVisibility(View.VISIBLE);
            linear_board_opt_dellist.setVisibility(View.VISIBLE);
        }

    }

    private void setListener() {
        //移动列表目标看板
        tv_move_list.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog is hidden rather than closed, and the tipShow in the child's
                // callback brings it back once ListMoveSelectBoardListDialog reports back.
                tipHide();
                new ListMoveSelectBoardListDialog(mContext, listItem).tipShow(new TipCallBack() {
                    @Override
                    public void tipCallBack(Object data) {
                        tipShow();
                    }
                });
            }
        }, null));
        //移动列表下所有卡片
        tv_move_card.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same hide-and-restore pattern, here for moving every card of the list through
                // BoardMoveListDialog.
                tipHide();
                new BoardMoveListDialog(mContext,listItem).tipShow(new TipCallBack() {
                    @Override
                    public void tipCallBack(Object data) {
                        tipShow();
                    }
                });
            }
        }, null));
        //复制列表
        tv_copy.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyList();
            }
        }, null));
        //存档列表
        tv_archive.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                archiveList();
            }
        }, null));
        //存档列表下所有卡片
        tv_archive_card.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                archiveAllCardList();
            }
        }, null));
        //删除列表
        tv_delete.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion is confirmed first; listDelete runs only from the HintDialog callback.
                new HintDialog(mContext, "是否删除当前列表", true).tipShow(new TipCallBack() {
                    @Override
                    public void tipCallBack(Object data) {
                        listDelete();
                    }
                });
            }
        }, null));
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is 75% of DisplayUtil.widthPixels truncated to an int, e.g. 1080 px gives 810 px;
        // height wraps the content.
        params.width = (int) (DisplayUtil.widthPixels * 0.75);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * 复制列表
     */
    private void copyList() {
        //获取参数Map
        Map<String, String> params = XietongApplication.getAppImp().getParams();
        params.put("listId", listItem.getListId());

    }

    /**
     * 存档列表
     */
    private void archiveList() {
    }

    /**
     * 存档列表下所有卡片
     */
    private void archiveAllCardList() {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        // LinkedMap keeps insertion order; the map is passed as a plain Map rather than wrapped in
        // a JSONObject as the create and rename dialogs do.
        Map<String, String> params = new LinkedMap();
        params.put("listId", listItem.getListId());
        // The anonymous ConfigServer points the request at the stored user's business gateway URL.
        BoardRequestApi.archiveListInBoard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // There are three outcomes. A valid reply notifies subscribers and closes; an
                // invalid one shows the server message and leaves the dialog open for another try;
                // a null reply closes without posting the event.
                if (response != null) {
                    if (response.isVaild()) {
                        // Posting "update_card_list" lets EventBus subscribers react to the
                        // changed list before this dialog goes away.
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
     * 删除列表
     */
    private void listDelete() {
        // Reached only after the user confirms in the HintDialog; it builds the same listId
        // parameter as archiveAllCardList and handles the reply the same way.
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("listId", listItem.getListId());
        BoardRequestApi.deleteListInBoard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null) {
                    if (response.isVaild()) {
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
}
