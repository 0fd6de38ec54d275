/*
 * Fetches the current user's add-friend applications from the registry server and shows them in a
 * pull-to-refresh list whose rows can be swiped to reveal a delete button. Every path that can
 * change the data (pull down, pull up, the status view's reload button, a delete, or the adapter's
 * update callback) ends in getlist(). Its callback goes through success(), which replaces the
 * adapter's rows and sets the NetStatusView to a loading, data, empty or failure state. The views
 * and the adapter are created once in initview(), and the other methods assume they already exist.
 */
package com.cytalin.unificationimmodule.ui.contact.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.entity.ImAddFriendApplyEntity;
import com.cytalin.unificationapilibrary.im.contact.response.ImAddFriendApplyResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.contact.adapter.NewFriendAdapter;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenu;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuCreator;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuItem;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuListView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListMenuView;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class NewFriendListActivity extends BaseActivity implements NewFriendAdapter.Onupdatelistener {


    private DbUser user;
    /**
     * Holds the rows on screen. success() empties and refills it on each successful fetch, and
     * menuItemClick() reads rows from it by position.
     */
    private NewFriendAdapter adapter;
    private PullToRefreshListMenuView pullToRefreshListMenuView;
    /**
     * Shows the loading, data, empty or failure state. success() chooses the state after each
     * fetch, and its reload button starts a new fetch.
     */
    private NetStatusView net_status_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newfriendslist_activity);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(ImApplication.getAppImp()
                .getApplication(), DbUser.class).getUser(
                ImApplication.getAppImp().getLoginName(),
                ImApplication.getAppImp().getLoginPassword());
        // initview() must run before setListMenuView() and before getlist()'s callback reaches
        // success(), because both use pullToRefreshListMenuView and the adapter that initview()
        // assigns; in any other order they would dereference null fields.
        initview();
        setListMenuView();
        getlist();
    }

    private void initview() {
        setActionBarTitle("新朋友", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        pullToRefreshListMenuView = (PullToRefreshListMenuView) findViewById(R.id.PullToRefreshListMenuView);
        // BOTH enables pull-down and pull-up. Each direction runs the same getlist(), which always
        // asks for page 1 with up to 100 rows, so a pull-up reloads the first page rather than
        // appending a further one.
        pullToRefreshListMenuView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListMenuView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<SwipeMenuListView> refreshView) {
                        getlist();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<SwipeMenuListView> refreshView) {
                        getlist();
                    }
                });
        pullToRefreshListMenuView.getRefreshableView()
                .setOnMenuItemClickListener(
                        new SwipeMenuListView.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(int position,
                                                        SwipeMenu menu, int index) {
                                menuItemClick(position, index);
                            }
                        });
        adapter = new NewFriendAdapter(context);
        adapter.setOnupdatelistener(this);
        pullToRefreshListMenuView.setAdapter(adapter);
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {

            @Override
            public void reload() {
                // Shows the loading state at once; success() replaces it when the request answers.
                net_status_view
                        .setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getlist();
            }
        });

    }

    private void setListMenuView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

                    @Override
                    public void create(SwipeMenu menu) {
                        createMenu(menu);
                    }

                    @Override
                    public void getView(int position, SwipeMenu menu) {

                    }

                    // Each row's swipe menu gets a single red, 90 dp wide 删除 button. As the first
                    // and only item, it arrives as index 0 in menuItemClick().
                    private void createMenu(SwipeMenu menu) {
                        SwipeMenuItem deleteItem = new SwipeMenuItem(
                                NewFriendListActivity.this);
                        deleteItem
                                .setBackground(new ColorDrawable(Color.RED));
                        deleteItem.setTitle("删除");
                        deleteItem.setTitleColor(Color.WHITE);
                        deleteItem.setTitleSize(15);
                        deleteItem.setWidth(DisplayUtil.dip2px(
                                NewFriendListActivity.this, 90));
                        menu.addMenuItem(deleteItem);

                    }
                };
        pullToRefreshListMenuView.getRefreshableView().setMenuCreator(
                creator);
    }

    /**
     * position indexes the adapter's rows. Any index other than 0 is ignored, since the menu has
     * only the one delete item.
     */
    private void menuItemClick(int position, int index) {
        ImAddFriendApplyEntity entity = adapter.getItem(position);
        switch (index) {
            case 0:
                delete(entity.getId());
                break;
            default:
                break;

        }
    }

    /**
     * Sends the application id as the only body field. The callback ignores the reply and reloads
     * the list whether or not the delete succeeded, so the rows shown always come from the server.
     */
    private void delete(final String id) {
        Map<String, String> httpHeaderParams = ImApplication.getAppImp()
                .getHeader();
        // LinkedMap keeps insertion order, so the body fields go out in the order they are put.
        Map<String, String> httpBodyParams = new LinkedMap();
        httpBodyParams.put("id", id);
        ImContactRequestApi.deleteApplyAddFriend(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, httpHeaderParams, httpBodyParams, new RequestListener() {
            @Override
            public void requestCallBack(Object object) {
                getlist();
            }
        });

    }

    /**
     * Each call fetches a fixed first page of 100 applications. Since no other page is ever
     * requested, at most 100 rows can appear.
     */
    private void getlist() {
        Map<String, String> httpHeaderParams = ImApplication.getAppImp()
                .getHeader();
        Map<String, String> httpBodyParams = new LinkedMap();
        httpBodyParams.put("pageNum", "1");
        httpBodyParams.put("pageSize", "100");
        ImContactRequestApi.getAddFriendApplyList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, httpHeaderParams, httpBodyParams,
                new RequestListener<ImAddFriendApplyResponse>() {

                    @Override
                    public void requestCallBack(ImAddFriendApplyResponse result) {
                        success(result);
                    }
                });

    }

    /**
     * Stops the refresh indicator before any check, so it ends on every outcome. A null or invalid
     * response gives NET_FAILD and keeps the old rows. A valid response with null data or a null
     * list gives NET_SUCCESS_NO_DATA and also keeps the old rows. A valid response with a list
     * replaces every row: for example, 3 entries give NET_SUCCESS_HAS_DATA and 0 entries give
     * NET_SUCCESS_NO_DATA.
     */
    private void success(ImAddFriendApplyResponse result) {
        pullToRefreshListMenuView.onRefreshComplete();
        if (result != null) {
            if (result.isVaild()) {
                if (result.getData() != null
                        && result.getData().getList() != null) {
                    // Clearing first makes each fetch replace the rows instead of adding copies of
                    // rows already shown.
                    adapter.clear();
                    adapter.addData(result.getData().getList());
                    if (adapter.getCount() > 0) {
                        net_status_view
                                .setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                    } else {
                        net_status_view
                                .setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                    }
                } else {
                    net_status_view
                            .setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                }
            } else {
                net_status_view
                        .setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
            }
        } else {
            net_status_view
                    .setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
        }
    }

    /**
     * Called by NewFriendAdapter through the listener registered in initview(); it reloads the
     * whole list from the server.
     */
    @Override
    public void friendupdate() {
        getlist();
    }
}
