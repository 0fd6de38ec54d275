/*
 * Shows a board's detail. It loads the board's lists as horizontally paged columns in a BoardView,
 * fills each column with that list's cards fetched page by page, and shows the board name as the
 * title. Requests go through configServer, which resolves the gateway at call time from the passed
 * baseUrl or the logged-in user's gateway, so boardId, baseUrl and user are read in onCreate
 * before any request. A right-hand drawer (BoardDetailSlipView) holds the board info. EventBus
 * events from other screens reload the lists, refresh members, submit picked users or close this
 * screen.
 */
package com.cytalin.unificationxietongmodule.ui.board.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.modulebridgelibrary.activity.PickUserListActivity;
import com.cytalin.unificationapilibrary.board.BoardRequestApi;
import com.cytalin.unificationapilibrary.board.entity.CardListEntity;
import com.cytalin.unificationapilibrary.board.entity.ListItemEntity;
import com.cytalin.unificationapilibrary.board.response.BoardInfoResponse;
import com.cytalin.unificationapilibrary.board.response.ListItemResponse;
import com.cytalin.unificationapilibrary.card.entity.Card;
import com.cytalin.unificationapilibrary.card.response.CardListResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.BoardView;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.board.adapter.BoardDetailListAdapter;
import com.cytalin.unificationxietongmodule.ui.board.dialog.BoardDetailDialog;
import com.cytalin.unificationxietongmodule.ui.board.dialog.CreateListDialog;
import com.cytalin.unificationxietongmodule.ui.board.dialog.EditListTitleDialog;
import com.cytalin.unificationxietongmodule.ui.board.view.BoardDetailSlipView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作板详情：工作板的列表（每列一个列表及其卡片），右侧滑出的工作板信息（成员、关注、设置、归档、退出）。
 * 工作板id（及可选的网关地址baseUrl）由ExtraDataUtil在"BoardDetailActivity"下传入。
 */
public class BoardDetailActivity extends BaseActivity {
    private String boardId;
    /**
     * Gateway passed with the board; when it is blank, requests use the user's business gateway
     * instead.
     */
    private String baseUrl;
    private DbUser user;
    private DrawerLayout drawer_layout;
    private BoardDetailSlipView slip_view;
    private BoardView board_view;
    private TextView tv_list_page;
    /**
     * Number of lists from the last successful load, used as the denominator of the page
     * indicator.
     */
    private int listCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_detail);
        setImmergeState(R.id.linear_bar);
        // Current user, looked up by the stored login name and password; its gateway URL backs
        // configServer.
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(
                XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        // Both values come from the shared ExtraDataUtil store under the key
        // "BoardDetailActivity", not from the intent.
        boardId = StringUtils.nullToString(ExtraDataUtil.getInstance().get("BoardDetailActivity", "boardId"));
        baseUrl = StringUtils.nullToString(ExtraDataUtil.getInstance().get("BoardDetailActivity", "baseUrl"));
        initView();
        // Registered after initView so that slip_view exists before an event can reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        // Lists load once here, and again on events or after a list is created; the title is
        // fetched in onResume, which also runs on first show.
        getBoardLists();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置页改名后回来时标题随之更新
        getBoardInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity and releases this instance
        // from the bus.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        slip_view = (BoardDetailSlipView) findViewById(R.id.slip_view);
        board_view = (BoardView) findViewById(R.id.board_view);
        board_view.setSnapToColumnsWhenScrolling(true);
        //每屏一个列表，左右滑动切换，显示当前是第几个
        tv_list_page = (TextView) findViewById(R.id.tv_list_page);
        board_view.setPageChangeListener(new BoardView.PageChangeListener() {
            @Override
            public void pageChange(int position) {
                // position is zero-based, so the first of 3 columns shows "1/3".
                tv_list_page.setText((position + 1) + "/" + listCount);
            }
        });
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //右上角打开工作板信息
        setActionbarIcon(R.drawable.more, R.id.right_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer_layout.openDrawer(GravityCompat.END);
            }
        });
        // Needs boardId, so it must run after the extras are read in onCreate.
        slip_view.initData(boardId);
        //添加列表
        findViewById(R.id.tv_add_list).setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreateListDialog(BoardDetailActivity.this, boardId).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object data) {
                        // Rebuilds all columns so the new list appears.
                        getBoardLists();
                    }
                });
            }
        }, null));
    }

    /**
     * Created with the activity, but getServerUrl reads baseUrl and user only when a request is
     * made, so both must be set before the first request.
     */
    private ConfigServer configServer = new ConfigServer() {
        @Override
        public String getServerUrl() {
            // 从系统消息打开时使用消息带来的网关
            return StringUtils.isBlank(baseUrl) ? user.getBusinessGatewayUrl() : baseUrl;
        }
    };

    /**
     * A fresh map on each call, so callers such as getCardList can add keys without touching other
     * requests; LinkedMap keeps insertion order.
     */
    private Map<String, String> boardParams() {
        Map<String, String> params = new LinkedMap();
        params.put("boardId", boardId);
        return params;
    }

    /**
     * 工作板名称作为标题
     */
    private void getBoardInfo() {
        BoardRequestApi.getBoardInfo(configServer, XietongApplication.getAppImp().getHeader(), boardParams(),
                new RequestListener<BoardInfoResponse>() {
                    @Override
                    public void requestCallBack(BoardInfoResponse response) {
                        // A null response shows nothing, and a valid response without data leaves
                        // the title unchanged.
                        if (response != null && response.isVaild() && response.getData() != null) {
                            setActionBarTitle(response.getData().getBoardName(), R.id.title);
                        } else if (response != null) {
                            //工作板已不存在或不可见
                            ToastUtil.showToast(BoardDetailActivity.this, response.getMessage());
                        }
                    }
                });
    }

    /**
     * 工作板的列表，每个列表一列
     */
    private void getBoardLists() {
        BoardRequestApi.getBoardListInBoard(configServer, XietongApplication.getAppImp().getHeader(), boardParams(),
                new RequestListener<ListItemResponse>() {
                    @Override
                    public void requestCallBack(ListItemResponse response) {
                        if (response != null && response.isVaild()) {
                            // Cleared before the columns are re-added, because every successful
                            // load rebuilds the whole board.
                            board_view.clearBoard();
                            List<ListItemEntity> lists = response.getData();
                            listCount = lists.size();
                            // The indicator resets to the first column on each load and stays
                            // blank for zero or one list; 4 lists give "1/4".
                            tv_list_page.setText(listCount > 1 ? "1/" + listCount : "");
                            for (int i = 0; i < lists.size(); i++) {
                                // Column i takes the list at index i of the response, and each
                                // column starts its own card requests as it is built.
                                board_view.addColumn(i, listColumn(lists.get(i)));
                            }
                            // Placeholder shown only when the board has no lists.
                            findViewById(R.id.tv_no_list).setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }

    /**
     * 一列：列表名（点按改名）、操作菜单、列表中的卡片（点按打开卡片详情）
     */
    private View listColumn(final ListItemEntity listItem) {
        // Each column is inflated fresh and owns its own adapter, so the card pages of one list
        // never mix with another's.
        View column = LayoutInflater.from(this).inflate(R.layout.board_detail_list_column, null);
        final TextView tv_list_name = (TextView) column.findViewById(R.id.tv_list_name);
        tv_list_name.setText(listItem.getListName());
        tv_list_name.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EditListTitleDialog(BoardDetailActivity.this, listItem).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object data) {
                        // Updates the entity too, so a later rename or menu dialog on this column
                        // sees the new name without a reload.
                        listItem.setListName((String) data);
                        tv_list_name.setText((String) data);
                    }
                });
            }
        }, null));
        column.findViewById(R.id.iv_list_more).setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BoardDetailDialog(BoardDetailActivity.this, listItem).tipShow();
            }
        }, null));
        ListViewForScrollView listview_card = (ListViewForScrollView) column.findViewById(R.id.listview_card);
        BoardDetailListAdapter adapter = new BoardDetailListAdapter(this);
        listview_card.setAdapter(adapter);
        listview_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The column adapter's items are Card objects; the card's task id is sent as
                // cardId.
                Card card = (Card) parent.getAdapter().getItem(position);
                Intent intent = StartActivityTools.getActivityIntent(BoardDetailActivity.this, "ApplyCardDetailActivity");
                // ExtraDataUtil is shared by activity name, so a baseUrl left there by an earlier
                // open must be removed when this board has none.
                if (StringUtils.isBlank(baseUrl)) {
                    ExtraDataUtil.getInstance().remove("ApplyCardDetailActivity", "baseUrl");
                } else {
                    ExtraDataUtil.getInstance().put("ApplyCardDetailActivity", "baseUrl", baseUrl);
                }
                intent.putExtra("cardId", card.getTaskId());
                intent.putExtra("showMore", true);
                startActivity(intent);
            }
        });
        // Cards start from page 1; the requests complete asynchronously after the column has been
        // returned and added.
        getCardList(listItem.getListId(), adapter, 1);
        return column;
    }

    /**
     * 列表中的卡片，一页页取到最后一页
     */
    private void getCardList(final String listId, final BoardDetailListAdapter adapter, final int pageNum) {
        Map<String, String> pageParams = new LinkedMap();
        // The application helper fills in the page parameters for the given page number.
        XietongApplication.getAppImp().getPageNum(pageParams, pageNum);
        Map<String, String> cardMap = boardParams();
        cardMap.put("listId", listId);
        // Paging goes in pageParams, while boardId and listId are passed separately as a JSON
        // object.
        BoardRequestApi.getCardListByStatusInBoard(configServer, XietongApplication.getAppImp().getHeader(), pageParams,
                new JSONObject(cardMap), new RequestListener<CardListResponse>() {
                    @Override
                    public void requestCallBack(CardListResponse response) {
                        if (response != null && response.isVaild() && response.getData() != null) {
                            CardListEntity page = response.getData();
                            adapter.addData(page.getList());
                            // Keeps requesting while the returned pageNum is below the returned
                            // pageSize: with pageSize 3, pages 1 and 2 each trigger the next and
                            // page 3 stops. Pages arrive one after another, each appended to the
                            // same adapter, and a failed page ends the chain.
                            if (page.getPageNum() < page.getPageSize()) {
                                getCardList(listId, adapter, pageNum + 1);
                            }
                        }
                    }
                });
    }

    /**
     * 选人页选好的人加入工作板（成员页和侧滑页的添加都从这里提交）
     */
    private void addBoardUsers() {
        // Reads the users picked in the shared PickUserListActivity.userNormalMap; each becomes a
        // {userId, identityId} object, and an empty selection sends an empty list.
        JSONArray userList = new JSONArray();
        for (Map<String, String> picked : PickUserListActivity.userNormalMap.values()) {
            Map<String, String> userMap = new LinkedMap();
            userMap.put("userId", picked.get("userId"));
            userMap.put("identityId", picked.get("identityId"));
            userList.put(new JSONObject(userMap));
        }
        JSONObject boardData = new JSONObject();
        try {
            boardData.put("boardId", boardId);
            boardData.put("userList", userList);
        } catch (Exception e) {
            // JSONObject.put can throw JSONException; if it does, nothing is sent.
            return;
        }
        BoardRequestApi.addBoardUser(configServer, XietongApplication.getAppImp().getHeader(), boardData,
                new RequestListener<BaseResponse>() {
                    @Override
                    public void requestCallBack(BaseResponse response) {
                        if (response != null && response.isVaild()) {
                            // Handled by onEventMainThread in this activity, and by any other
                            // subscriber, to reload the drawer's member list.
                            EventBus.getDefault().post(new EventBusObject("update_board_mems_list"));
                        } else {
                            ToastUtil.showToast(BoardDetailActivity.this, response != null ? response.getMessage() : "添加成员失败");
                        }
                    }
                });
    }

    /**
     * EventBus delivers events here on the main thread by the method-name convention; types not
     * matched below are ignored.
     */
    public void onEventMainThread(EventBusObject event) {
        if ("update_card_list".equals(event.getType())) {
            getBoardLists();
        } else if ("update_board_mems_list".equals(event.getType())) {
            slip_view.getBoardMemberList();
        } else if ("notification_add_board_users".equals(event.getType())) {
            addBoardUsers();
        } else if ("finish_board_detail_ui".equals(event.getType())) {
            //已退出、归档或删除
            finish();
        }
    }
}
