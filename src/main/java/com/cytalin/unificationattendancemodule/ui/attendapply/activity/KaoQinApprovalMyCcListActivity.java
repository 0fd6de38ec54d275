/*
 * Shows the paged list of approvals copied to the current user, with a title search box and a
 * filter screen for approval type and status. Every load goes through getMyCcApprovalList, which
 * sends page number index, a page size of 20, and a JSON filter built from the search text,
 * categoryCode and taskStatus. Its callback replaces or appends rows, advances index and sets the
 * network status view. Pull-down, search, reload and a returned filter all reset index to 1 before
 * loading, while pull-up keeps it, so index always names the next page to fetch. requestSeq lets
 * only the newest request's response touch the list.
 */
package com.cytalin.unificationattendancemodule.ui.attendapply.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.ApprovalEntityData;
import com.cytalin.unificationapilibrary.attendance.response.ApprovalResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationattendancemodule.ui.attendapply.adapter.DoneApprovalListAdapter;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * 抄送我的
 */
public class KaoQinApprovalMyCcListActivity extends BaseActivity {

    private NetStatusView net_status_view;
    private PullToRefreshListView listview_done_approval;

    private DoneApprovalListAdapter doneApprovalListAdapter;

    private DbUser user;
    /**
     * Next page to request, starting at 1; it is raised only by a response that carries data, so a
     * failed pull-up retries the same page.
     */
    private int index = 1;
    //最近一次请求的序号，只处理最新请求的结果
    private int requestSeq = 0;
    private ClearEditText query;

    private ImageView shaixuan;

    //审批类型 （请假类、外出类、加班类。。。）

    private String categoryCode = "";
    //处理状态
    private String taskStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myapproval_list);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(AttendanceApplication.getAppImp().getLoginName(),
                        AttendanceApplication.getAppImp().getLoginPassword());

        initView();
        setListener();
        getMyCcApprovalList();

    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        listview_done_approval.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, whose response clears the adapter; pull-up sends
                // the current index and appends.
                index = 1;
                getMyCcApprovalList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMyCcApprovalList();
            }
        });
        shaixuan.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 21 is the one onActivityResult matches to apply the chosen filters.
                startActivityForResult(new Intent(KaoQinApprovalMyCcListActivity.this, KaoQinApprovalSearchActivity.class).
                        putExtra("definitionId", categoryCode).
                        putExtra("approvalStatus", taskStatus), 21);
            }
        }, null));
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A blank box consumes the search action without reloading, so clearing the
                    // text alone does not refresh the list; the search text is read again on every
                    // later load.
                    if (!StringUtils.isBlank(query.getText().toString())) {
                        index = 1;
                        getMyCcApprovalList();
                    }
                    return true;
                }
                return false;
            }
        });
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {

            @Override
            public void reload() {
                index = 1;
                // The loading state is shown before the request, and the callback replaces it with
                // the has-data, no-data or failed state.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getMyCcApprovalList();
            }
        });
    }

    private void initView() {
        setActionBarTitle("抄送我的", R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);

        listview_done_approval = (PullToRefreshListView) findViewById(R.id.listview_wait_approval);
        doneApprovalListAdapter = new DoneApprovalListAdapter(context);
        listview_done_approval.setAdapter(doneApprovalListAdapter);
        // Mode BOTH allows pull-up for more pages until a response reports the last page.
        listview_done_approval.setMode(PullToRefreshBase.Mode.BOTH);

        query = (ClearEditText) findViewById(R.id.et_search_title);
        shaixuan = (ImageView) findViewById(R.id.shaixuan);
    }

    private void getMyCcApprovalList() {
        // The sequence is captured before the request is sent so the callback can compare it with
        // the newest value when it returns.
        final int seq = ++requestSeq;
        Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        // The page number is put into params through the application's getPageNum using index;
        // pageSize is fixed at 20 rows.
        AttendanceApplication.getAppImp().getPageNum(params,
                index);
        params.put("pageSize", "20");

        Map<String, String> filter = new LinkedMap();
        if (!StringUtils.isBlank(query.getText().toString())) {
            filter.put("executionTitle", query.getText().toString());
        }

        // Placeholder "all" values are left out of the filter, so with no search text and no
        // filters the server receives an empty JSON object.
        if (!StringUtils.isEmpty(categoryCode) && !"type_all".equals(categoryCode)) {
            filter.put("approvalDefinitionId", categoryCode);
        }
        if (!StringUtils.isEmpty(taskStatus) && !"status_all".equals(taskStatus)) {
            filter.put("status", taskStatus);
        }

        JSONObject jsonObject = new JSONObject(filter);
        AttendanceRequestApi.getMyCcApplyList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, params, jsonObject, new RequestListener<ApprovalResponse>() {

            @Override
            public void requestCallBack(ApprovalResponse response) {
                // The stale-response check comes before onRefreshComplete, so only the newest
                // response ends the refresh indicator.
                if (seq != requestSeq) {
                    return;
                }
                listview_done_approval.onRefreshComplete();
                if (response != null) {
                    if (response.isVaild()) {
                        ApprovalEntityData data = response.getData();
                        if (data != null) {
                            int page = data.getPageNum();
                            int totalPage = data.getPages();
                            // Page 1 means a fresh load: earlier rows are cleared and pull-up is
                            // enabled again in case a previous load had reached the last page.
                            if (page == 1) {
                                listview_done_approval.setMode(PullToRefreshBase.Mode.BOTH);
                                doneApprovalListAdapter.clear();
                            }
                            // On the last page pull-up is turned off; e.g. pages = 3: page 1 keeps
                            // BOTH and index becomes 2, page 2 keeps BOTH and index becomes 3,
                            // page 3 switches to PULL_FROM_START and index becomes 4.
                            if (page >= totalPage) {
                                listview_done_approval.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            index++;
                            doneApprovalListAdapter.addData(data.getList());
                        }
                        // The empty or has-data state is judged from all rows in the adapter, so a
                        // valid response with null data keeps earlier rows and shows has-data if
                        // any remain.
                        if (doneApprovalListAdapter.getCount() > 0) {
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                        } else {
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                        }
                    } else {
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    }
                } else {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful return from the filter screen started with code 21 changes the
            // filters; a cancelled return keeps the previous ones.
            if (requestCode == 21) {
                categoryCode = data.getStringExtra("definitionId");
                taskStatus = data.getStringExtra("approvalStatus");

                //筛选动作
                index = 1;
                // This map is built only to decide whether the filter icon shows as selected; the
                // request builds its own filter from the same two fields.
                Map<String, String> filter = new LinkedMap();
                filter.clear();
                if (!StringUtils.isEmpty(categoryCode) && !"type_all".equals(categoryCode)) {
                    filter.put("approvalDefinitionId", categoryCode);
                }
                if (!StringUtils.isEmpty(taskStatus) && !"status_all".equals(taskStatus)) {
                    filter.put("status", taskStatus);
                }
                shaixuan.setSelected(!filter.isEmpty());
                // The reload runs after index is reset to 1, so its response replaces the list
                // rather than appending to it.
                getMyCcApprovalList();
            }
        }
    }
}
