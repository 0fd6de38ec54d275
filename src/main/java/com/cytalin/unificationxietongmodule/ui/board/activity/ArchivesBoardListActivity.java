/*
 * Shows the boards the server reports as archived in a pull-to-refresh list, with a status view
 * that switches between the data, empty and failure states. onCreate loads the logged-in user from
 * the local user store, builds the views, then sends the first request. The pull gesture and the
 * status view's reload button both repeat that same request. Each reply goes through
 * archivedBoardListSuccess, which stops the refresh animation, empties the adapter and refills it,
 * so a reload replaces the rows rather than appending to them.
 */
package com.cytalin.unificationxietongmodule.ui.board.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.board.BoardRequestApi;
import com.cytalin.unificationapilibrary.board.response.BoardListResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.board.adapter.ArchivesBoardListAdapter;

import java.util.Map;

/**
 * 归档工作板列表
 *
 */
public class ArchivesBoardListActivity extends BaseActivity {

    private NetStatusView net_status_view;
    private PullToRefreshListView listview_archived_boards;
    private ArchivesBoardListAdapter archivesBoardListAdapter;
    /**
     * Looked up once in onCreate by login name and password; getBoardArchiveList reads its gateway
     * URL, so it must be set before the first request.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.archivesboard_layout);
        setImmergeState(R.id.linear_bar);
        //用户信息
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(
                XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());

        // initView has to run before the request, because the reply callback touches the list and
        // the status view that initView finds.
        initView();
        getBoardArchiveList();
    }

    private void initView() {
        setActionBarTitle("归档工作板列表", R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        listview_archived_boards = (PullToRefreshListView) findViewById(R.id.listview_boardtypelist);
        // Only the pull-from-top gesture is enabled; the whole list comes back in one reply, with
        // no loading more from the bottom.
        listview_archived_boards.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        archivesBoardListAdapter = new ArchivesBoardListAdapter(this);
        listview_archived_boards.setAdapter(archivesBoardListAdapter);

        //后退事件
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //下拉刷新事件
        listview_archived_boards
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        getBoardArchiveList();
                    }
                });

        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {

            @Override
            public void reload() {
                //重新加载
                getBoardArchiveList();
            }
        });
    }


    /**
     * 获取归档工作板列表
     */
    private void getBoardArchiveList() {
        Map<String, String> headers = XietongApplication.getAppImp().getHeader();
        // The server URL is supplied through an anonymous ConfigServer, so it is read from the
        // user's business gateway when the request is made.
        BoardRequestApi.getArchivedBoardList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, headers, new RequestListener<BoardListResponse>() {
            @Override
            public void requestCallBack(BoardListResponse data) {
                archivedBoardListSuccess(data);
            }
        });
    }

    private void archivedBoardListSuccess(BoardListResponse response) {
        //结束下拉刷新
        listview_archived_boards.onRefreshComplete();
        // Clearing first means a failed reload leaves an empty list behind the failure view
        // instead of the old rows.
        archivesBoardListAdapter.clear();
        if (response != null) {
            if (response.isVaild()) {
                //获取归档看板列表成功
                archivesBoardListAdapter.addData(response.getData());
                // The count is checked after adding, so a valid reply with an empty data list
                // shows the no-data page.
                if (archivesBoardListAdapter.getCount() > 0) {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                } else {
                    //无数据显示页面
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                }
            } else {
                //网络异常
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
            }
        } else {
            //网络异常
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
        }
    }


}
