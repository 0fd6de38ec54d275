/*
 * Shows the application market: a row of app-category tabs headed by a locally built "全部" (all)
 * tab, and a pull-to-refresh list of apps for the selected tab. onCreate loads the logged-in user,
 * whose business gateway URL is the server for both requests, then sets up the views and listeners
 * and fires the category and list requests. Tab selection, pull-to-refresh and the status view's
 * reload all lead into getAppMarketList. That method records the tab in currentTab and numbers
 * each request, so only the newest response replaces the list. Tapping a listed app opens its
 * detail screen by applicationDetailsId.
 */
package com.cytalin.unificationappmodule.ui.appmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cytalin.commonunification.utils.OnItemClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.application.entity.AppCategoryEntity;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.application.resonance.AppResponse;
import com.cytalin.unificationapilibrary.application.resonance.AppcategoryResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.MarketAppListAdapter;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.customtab.listener.CustomTabEntity;
import com.cytalin.unificationmanagement.library.customview.customtab.listener.OnTabSelectListener;
import com.cytalin.unificationmanagement.library.customview.customtab.view.MyTabLayout;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.MyScrollView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 应用市场
 */
public class AppMarketActivity extends BaseActivity {

    private MyTabLayout tab_app_category;//应用分类标签
    private MarketAppListAdapter unCompleteAppListAdapter;
    private MarketAppListAdapter completeAppListAdapter;
    private ListViewForScrollView listview_marketapp_complete;
    private NetStatusView net_status_view;

    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newaddapp_activity);
        setImmergeState(R.id.linear_bar);

        // The user must be non-null before either request is sent, because both ConfigServer
        // callbacks read getBusinessGatewayUrl from it each time the server URL is asked for.
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
        initView();
        setListener();
        //应用分类数据请求
        getAppCategoryList();
        //应用列表请求
        getAppMarketList(currentTab);
    }

    private PullToRefreshScrollView scrollview_app;

    private void initView() {
        setActionBarTitle("应用市场", R.id.title);
        tab_app_category = (MyTabLayout) findViewById(R.id.tab_app_category);
        scrollview_app = (PullToRefreshScrollView) findViewById(R.id.scrollview_app);

        listview_marketapp_complete = (ListViewForScrollView) findViewById(R.id.listview_marketapp_complete);
        // Only this adapter is filled by the list callback; its count decides between the has-data
        // and no-data states of the status view.
        completeAppListAdapter = new MarketAppListAdapter(this);
        listview_marketapp_complete.setAdapter(completeAppListAdapter);

        ListViewForScrollView listview_marketapp_uncomplete = (ListViewForScrollView) findViewById(R.id.listview_marketapp_uncomplete);
        unCompleteAppListAdapter = new MarketAppListAdapter(this);
        listview_marketapp_uncomplete.setAdapter(unCompleteAppListAdapter);


        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                getAppMarketList(currentTab);
            }
        });
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scrollview_app.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                //应用列表请求
                getAppMarketList(currentTab);
            }
        });

        // The item is read back from the adapter by its position, and its applicationDetailsId
        // goes as the "appId" extra to the activity that StartActivityTools resolves by the name
        // "AppInfoDetailActivity".
        listview_marketapp_complete.setOnItemClickListener(new OnItemClickProxy(500L, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppEntity app = (AppEntity) parent.getAdapter().getItem(position);
                Intent intent = StartActivityTools.getActivityIntent(AppMarketActivity.this, "AppInfoDetailActivity");
                intent.putExtra("appId", app.getApplicationDetailsId());
                startActivity(intent);
            }
        }, null));

        //选择不同的应用标签
        tab_app_category.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(View view, int position) {
                // The tab index is passed straight through, so index 0 always means the
                // all-categories tab and needs no category id.
                getAppMarketList(position);
            }

            @Override
            public void onTabReselect(View view, int position) {

            }

            @Override
            public void onTabLongClick(View view, int position) {

            }
        });

        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // Shows the loading state before re-requesting the current tab, so the view stays
                // in that state until the callback sets success, empty or failure.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getAppMarketList(currentTab);
            }
        });
    }

    /**
     * Index of the tab whose list was last requested; refresh and reload re-request this index
     * rather than reading the tab layout.
     */
    private int currentTab = 0;

    /**
     * Increases with each list request; only the latest request's response is applied.
     */
    private int listRequestSeq = 0;

    /**
     * 应用列表请求
     */
    private void getAppMarketList(int position) {
        currentTab = position;
        // Each call takes a new number, and its callback keeps it. Example: tab 1 sends request 1,
        // then tab 2 sends request 2. When request 1 answers, 1 != 2, so its data is dropped and
        // tab 2's list is not overwritten.
        final int requestSeq = ++listRequestSeq;
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        Map<String, String> param = new LinkedMap();
        // deviceType is sent on every list request, whatever the tab.
        param.put("deviceType", "3");//设备类型
        if (position != 0) {
            // For a real category the id comes from the layout's current tab entity, not from
            // position. So that entity must be the one at position, and the cast requires it to be
            // an AppCategoryEntity.
            param.put("applicationCategoryId", ((AppCategoryEntity) tab_app_category.getCurrentTabEntity()).getId());
        }

        ApplicationRequestApi.getAppListInMarket(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, param, new RequestListener<AppResponse>() {
            @Override
            public void requestCallBack(AppResponse response) {
                // Called before the staleness check, so even a dropped response ends the
                // pull-to-refresh indicator.
                scrollview_app.onRefreshComplete();
                if (requestSeq != listRequestSeq) {
                    return;
                }
                if (response != null) {
                    if (response.isVaild()) {
                        // Clearing first makes a response replace the list instead of appending to
                        // the previous tab's apps.
                        completeAppListAdapter.clear();
                        completeAppListAdapter.addData(response.getData());

                        if (completeAppListAdapter.getCount() > 0) {
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                        } else {
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                        }
                    } else {
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    }
                } else {
                    // A null response and an invalid one end the same way, in the failure state,
                    // whose reload retries currentTab.
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                }
            }
        });
    }

    /**
     * 应用分类数据请求
     */
    private void getAppCategoryList() {

        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        Map<String, String> param = new LinkedMap();
        // Only page 1 is requested, holding at most 50 categories; no further pages are fetched
        // here.
        param.put("pageNum", "1");//当前页码
        param.put("pageSize", "50");//每页数量

        ApplicationRequestApi.getAppCategoryList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, param, new RequestListener<AppcategoryResponse>() {
            @Override
            public void requestCallBack(AppcategoryResponse response) {
                if (response != null) {
                    if (response.isVaild()) {
                        if (response.getData() != null) {
                            List<CustomTabEntity> listTab = new ArrayList<CustomTabEntity>();
                            // The all tab is a fresh entity with only a name set; it gets no id,
                            // which matches getAppMarketList leaving out applicationCategoryId for
                            // position 0.
                            AppCategoryEntity allCategory = new AppCategoryEntity();
                            allCategory.setCategoryName("全部");
                            listTab.add(allCategory);
                            // With a null category list the layout still gets the single all tab.
                            if (response.getData().getList() != null) {
                                listTab.addAll(response.getData().getList());
                            }

                            tab_app_category.setTabData(listTab);
                            // Selects the all tab at index 0 once the new tab data is in place.
                            tab_app_category.clickTab(null, 0);
                        }
                    } else {
                        // Category failures use the same status view as the list, so they show the
                        // same failure state, and its reload only re-requests the app list.
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    }
                } else {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                }
            }
        });
    }
}
