/*
 * Shows the logged-in user's own market apps in a pull-to-refresh grid, with deleting and adding
 * apps. onCreate loads the cached user, wires the views and adapter callbacks, registers for
 * EventBus and starts the first load. getMyAppList fetches the list from the user's business
 * gateway URL and fills the adapter, and can append an extra "-1" entry that the adapter uses for
 * adding. showEmptyView then picks between the grid and the no-company view from the user's
 * join-company flag. The user field is shared by the request URL, the empty-view logic and the
 * company-change event that reloads it.
 */
package com.cytalin.unificationappmodule.ui.appmarket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.cytalin.commonunification.view.HomeNoCompanyView;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.application.resonance.AppResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.MyAppListAdapter;
import com.cytalin.unificationappmodule.ui.appmarket.dialog.DeleteMyAppDialog;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshGridView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 我的应用管理界面
 *
 */
public class MyAppManagerActivity extends BaseActivity {
    /**
     * 展现应用的界面
     */
    private PullToRefreshGridView gridViewMyApp;
    /**
     * Holds the apps from the last valid response, plus the "-1" add entry when that response had
     * data.
     */
    private MyAppListAdapter myAppListAdapter;
    /**
     * 没有连接的提示
     */
    private NetStatusView net_status_view;
    /**
     * 没有公司的提示
     */
    private HomeNoCompanyView no_company_view;
    /**
     * Cached logged-in user from the local database, or null if the lookup finds none; its gateway
     * URL and join-company flag drive loading and visibility.
     */
    private DbUser user;

    /**
     * Passing true turns on pull-down-only refresh that reloads the list; passing false turns
     * pulling off and removes the listener.
     */
    public void setListViewIsRefresh(boolean isRefresh) {
        if (isRefresh) {
            gridViewMyApp.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            gridViewMyApp.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
                @Override
                public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                    getMyAppList();
                }
            });
        } else {
            gridViewMyApp.setMode(PullToRefreshBase.Mode.DISABLED);
            gridViewMyApp.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) null);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myappmanager_layout);
        setImmergeState(R.id.linear_bar);
        // Must run before getMyAppList below, because the request's ConfigServer reads the gateway
        // URL from this user.
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());

        initView();
        setListener();
        // Registered here and unregistered in onDestroy, so company-change events reach this
        // activity only while it exists.
        EventBus.getDefault().register(this);
        getMyAppList();


    }


    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        setActionbarIcon(R.drawable.em_add, R.id.right_icon, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addapplay();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so EventBus stops holding this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the UI thread. Only the
     * company-change event is handled; it reloads the user so later requests and showEmptyView use
     * the new gateway URL and join flag, but it does not reload the list itself.
     */
    public void onEventMainThread(EventBusObject eventBusObject) {
        if ("update_user_current_company_info".equals(eventBusObject.getType())) {
            user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());

        }
    }

    private void initView() {
        setActionBarTitle("应用管理", R.id.title);
        net_status_view = findViewById(R.id.net_status_view);
        no_company_view = findViewById(R.id.no_company_view);
        gridViewMyApp = findViewById(R.id.grid_myapp);
        // The adapter is created before the listeners below because they call into it and register
        // its callbacks.
        myAppListAdapter = new MyAppListAdapter(context);
        gridViewMyApp.setAdapter(myAppListAdapter);
        gridViewMyApp.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                getMyAppList();
            }
        });
        myAppListAdapter.setDelAppListener(new MyAppListAdapter.DelAppListener() {

            @Override
            public void delApp(final AppEntity app) {
                // The dialog receives the app's market id. A non-null callback object counts as a
                // successful delete, and the item is then removed locally without a reload.
                DeleteMyAppDialog dialog = new DeleteMyAppDialog(MyAppManagerActivity.this, app.getMarketApplicationId());
                dialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        if (obj != null) {
                            myAppListAdapter.deleteObj(app);
                            // After a valid load with data, the last item is the "-1" add entry. A
                            // count of 1 after a removal then means only that entry is left, so
                            // the grid is hidden.
                            if (myAppListAdapter.getCount() == 1) {
                                gridViewMyApp.setVisibility(View.GONE);
                            } else {
                                gridViewMyApp.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

            }


            @Override
            public void changeUi() {
                // Entering the adapter's changed UI state turns off pull-to-refresh through
                // rightTxtStatus(true).
                rightTxtStatus(true);

            }
        });
        myAppListAdapter.setAddAppListener(new MyAppListAdapter.AddAppListener() {

            @Override
            public void addApp() {
                MyAppManagerActivity.this.addapplay();
            }
        });
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // Shows the loading state first; the response callback then replaces it with
                // success, empty or failed.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getMyAppList();
            }
        });
    }

    private void addapplay() {
        // Opens the target by its name string through StartActivityTools; both the action bar plus
        // icon and the adapter's add entry end up here.
        StartActivityTools.startActivity(MyAppManagerActivity.this, "AppMarketActivity");
    }

    /**
     * 获取我的应用列表数据
     */
    private void getMyAppList() {

        Map<String, String> map = UnificationAppModuleApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("deviceType", "3");
        // The header map comes from the application, and "deviceType" is sent with a fixed value.
        // The server URL is read lazily from the user when the request runs.
        ApplicationRequestApi.getMyAppList(
                new ConfigServer() {
                    @Override
                    public String getServerUrl() {
                        return user.getBusinessGatewayUrl();
                    }
                }, map, params, new RequestListener<AppResponse>() {
                    @Override
                    public void requestCallBack(AppResponse result) {
                        // Stops the refresh animation first, for every outcome, including a null
                        // result.
                        gridViewMyApp.onRefreshComplete();
                        // A null result marks the network as failed. A non-null but invalid result
                        // keeps the current items, and the status is chosen from what is already
                        // shown.
                        if (result != null) {
                            if (result.isVaild()) {
                                myAppListAdapter.clear();
                                myAppListAdapter.addData(result.getData());

                            }
                            // The add entry is appended only after a valid response with at least
                            // one app. For example, 3 returned apps give 4 adapter items, with
                            // "-1" last. An empty valid list gets no add tile; the action bar icon
                            // still works.
                            if (myAppListAdapter.getCount() > 0) {
                                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                                if (result.isVaild()) {
                                    AppEntity appEntity = new AppEntity();// 增加一个按钮用于添加数据
                                    appEntity.setMarketApplicationId("-1");
                                    myAppListAdapter.addData(appEntity);
                                }
                            } else {
                                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                            }

                            showEmptyView();

                        } else {
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);

                        }

                    }
                });

    }


    /**
     * Without a user, or when the user has joined no company, the grid is hidden and the
     * no-company view is shown. With a company and an empty adapter, the grid's visibility is left
     * as it was.
     */
    private void showEmptyView() {
        if (user != null) {
            if (user.isJoinCompanyFlag()) {
                no_company_view.setVisibility(View.GONE);
                if (myAppListAdapter.getCount() != 0) {
                    gridViewMyApp.setVisibility(View.VISIBLE);
                }
            } else {
                no_company_view.setVisibility(View.VISIBLE);
                gridViewMyApp.setVisibility(View.GONE);
            }
        } else {
            gridViewMyApp.setVisibility(View.GONE);
            no_company_view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * true disables pull-to-refresh and false enables it, by passing the inverse to
     * setListViewIsRefresh.
     */
    private void rightTxtStatus(boolean isDelete) {
        if (isDelete) {
            setListViewIsRefresh(false);
        } else {
            setListViewIsRefresh(true);
        }

    }

}
