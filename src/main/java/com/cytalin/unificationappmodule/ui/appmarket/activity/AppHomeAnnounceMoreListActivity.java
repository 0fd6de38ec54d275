/*
 * Shows a paged list of home-screen announcements that can be pulled down to refresh and pulled up
 * to load more, fetched from the logged-in user's business gateway. onCreate loads the user, finds
 * the views, attaches listeners and requests the first page. The index field holds the next page
 * to ask for: pull-down and reload set it to 1, and each response with data moves it on by one.
 * The response callback clears the adapter when the server reports page 1, appends the page's
 * items and sets the NetStatusView from the adapter's total count.
 */
package com.cytalin.unificationappmodule.ui.appmarket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.AppHomeAnnounceDataEntity;
import com.cytalin.unificationapilibrary.commonapi.response.AppHomeAnnounceDataResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.AppHomeAnnounceListAdapter;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * 功能:应用首页更多公告列表
 **/
public class AppHomeAnnounceMoreListActivity extends BaseActivity {
    /**
     * Loaded once in onCreate. Its business gateway URL is the server base for every request, so
     * it must be set before getApphomeAnnounceList first runs.
     */
    private DbUser user;
    private PullToRefreshListView listview;
    private AppHomeAnnounceListAdapter announcementListAdapter;
    /**
     * Next page to request, counting from 1. After page 1 loads it is 2, so a pull-up asks for
     * page 2.
     */
    private int index = 1;
    private NetStatusView net_status_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apphome_announce_list_layout);
        //设置沉浸颜色
        setImmergeState(R.id.linear_bar);
        //获取用户信息
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
        // initView must run before setListener, which attaches to the views it finds. Both must
        // run before the first request, because its callback uses listview, the adapter and
        // net_status_view.
        initView();
        setListener();
        getApphomeAnnounceList();
    }

    private void initView() {
        setActionBarTitle("公告列表", R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH turns on pull-down refresh and pull-up load-more. The response callback may narrow
        // this to PULL_FROM_START.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        announcementListAdapter = new AppHomeAnnounceListAdapter(this);
        listview.setAdapter(announcementListAdapter);
    }

    private void setListener() {
        //返回键
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting index to 1 makes the request ask for the first page, whose response
                // clears the adapter instead of appending to it.
                index = 1;
                getApphomeAnnounceList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // There is no reset here: index already points at the page after the last one
                // loaded.
                getApphomeAnnounceList();
            }
        });
        //网络请求失败点击重新加载逻辑
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                index = 1;
                getApphomeAnnounceList();
            }
        });
    }

    /**
     * 获取公告列表数据
     */
    private void getApphomeAnnounceList() {
        //获取请求头
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        //获取url链接后边的参数
        Map<String, String> urlMap = new LinkedMap();
        // getPageNum adds the page parameter for index into urlMap, and pageSize then fixes each
        // page at 20 items.
        UnificationAppModuleApplication.getAppImp().getPageNum(urlMap, index);
        urlMap.put("pageSize", "20");

        Map<String, String> mapParams = new LinkedMap();
        // The JSON body is built from an empty map. All query values travel in urlMap.
        JSONObject jsonObject = new JSONObject(mapParams);
        CommonRequestApi.getHomeAnnounceMoreList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The gateway URL is read from the stored user each time the request needs its
                // server base.
                return user.getBusinessGatewayUrl();
            }
        }, header, jsonObject, urlMap, new RequestListener<AppHomeAnnounceDataResponse>() {
            @Override
            public void requestCallBack(AppHomeAnnounceDataResponse response) {
                // The refresh indicator is ended before any checks, so it stops on success,
                // failure and null responses alike.
                listview.onRefreshComplete();
                if (response != null) {
                    if (response.isVaild()) {
                        AppHomeAnnounceDataEntity data = response.getData();
                        if (data != null) {
                            int pageNum = data.getPageNum();
                            int pageSize = data.getPageSize();
                            //判断是否是第一页
                            if (pageNum == 1) {
                                // A first page restores BOTH, so load-more works again after an
                                // earlier page switched it off.
                                listview.setMode(PullToRefreshBase.Mode.BOTH);
                                announcementListAdapter.clear();
                            }
                            //判断是否还有更多数据加载
                            if (pageNum == pageSize) {
                                //无更多数据加载
                                listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            // index moves on only when data is non-null, so a failed or empty
                            // response leaves the same page to be asked for again.
                            index++;
                            //加载数据
                            announcementListAdapter.addData(data.getList());
                        }

                        // The status comes from the adapter's whole content, not from this page,
                        // so an empty later page still shows "has data" while earlier items
                        // remain.
                        if (announcementListAdapter.getCount() > 0) {
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                        } else {
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                        }

                    } else {
                        //请求返回失败
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    }
                } else {
                    //请求返回失败
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                }
            }
        });
    }
}
