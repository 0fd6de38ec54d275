/*
 * Shows a paged, pull-to-refresh list of the approval applications the logged-in user created,
 * fetched from the business gateway of the user's current identity. Every reload path resets index
 * to 1 and calls getMySendApplyList: first open, pull-down, keyboard search, retry on the status
 * view and returning from the filter screen. Pull-up keeps index so the next page is fetched. The
 * request combines the search text with the category and status filters returned by
 * KaoQinApprovalSearchActivity. The callback ignores stale replies via requestSeq, clears the
 * adapter on page 1, appends rows, advances index and switches NetStatusView between data, empty
 * and failure states.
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
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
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

public class KaoQinApprovalMySendListActivity extends BaseActivity {
    private NetStatusView net_status_view;//网络状态显示页面
    private PullToRefreshListView listview_done_approval;
    private DoneApprovalListAdapter doneApprovalListAdapter;
    //加载的页数
    private int index = 1;
    private ClearEditText query;
    private ImageView shaixuan;
    /**
     * Category filter (a definitionId) from the filter screen; it is sent back to that screen as
     * its preselection and left out of requests when empty or type_all.
     */
    private String categoryCode = "";
    /**
     * Status filter from the filter screen, handled like categoryCode but with status_all as its
     * "all" value.
     */
    private String taskStatus = "";
    /**
     * Loaded once in onCreate; its current identity id picks the gateway URL for every list
     * request.
     */
    private DbUser user;
    //最近一次请求的序号，只处理最新请求的结果
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myapproval_list);
        setImmergeState(R.id.linear_bar);
        // Must be set before the first request, because getServerUrl reads
        // user.getCurrentIdentityId().
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        initView();
        setListener();
        getMySendApplyList();
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listview_done_approval.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts from the first page; the page 1 reply clears the old rows in the
                // callback.
                index = 1;
                getMySendApplyList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // index already points one past the last page loaded, so pull-up fetches the next
                // page.
                getMySendApplyList();
            }
        });
        shaixuan.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 21 is matched in onActivityResult; the current filters go along so
                // the filter screen can preselect them.
                startActivityForResult(new Intent(KaoQinApprovalMySendListActivity.this, KaoQinApprovalSearchActivity.class).putExtra("definitionId", categoryCode).putExtra("approvalStatus", taskStatus), 21);
            }
        }, null));
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank text is ignored, but returning true still consumes the action, so
                    // clearing the box and pressing search does not reload the list.
                    if (!StringUtils.isBlank(query.getText().toString())) {
                        index = 1;
                        getMySendApplyList();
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
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getMySendApplyList();
            }
        });
    }

    private void initView() {
        setActionBarTitle("我发起的", R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        listview_done_approval = (PullToRefreshListView) findViewById(R.id.listview_wait_approval);
        doneApprovalListAdapter = new DoneApprovalListAdapter(context);
        listview_done_approval.setAdapter(doneApprovalListAdapter);
        // BOTH enables pull-down and pull-up; the callback narrows it to pull-down only once the
        // last page arrives.
        listview_done_approval.setMode(PullToRefreshBase.Mode.BOTH);
        query = (ClearEditText) findViewById(R.id.et_search_title);
        shaixuan = (ImageView) findViewById(R.id.shaixuan);
    }

    private void getMySendApplyList() {
        // Each call takes a new sequence number, and only the reply matching requestSeq updates
        // the list. For example, if a pull-up (seq 4) is followed by a search (seq 5), the reply
        // to 4 is dropped.
        final int seq = ++requestSeq;
        Map<String, String> headers = AttendanceApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        // getPageNum writes the page number for index into params; the page size is fixed at 20
        // rows.
        AttendanceApplication.getAppImp().getPageNum(params, index);
        params.put("pageSize", "20");
        Map<String, Object> map = new LinkedMap();
        // Only active filters go into the body: non-blank search text, and category or status
        // values that are not empty and not the filter screen's "all" sentinels.
        if (!StringUtils.isBlank(query.getText().toString())) {
            map.put("executionTitle", query.getText().toString());
        }
        if (!StringUtils.isEmpty(categoryCode)&&!"type_all".equals(categoryCode)) {
            map.put("approvalDefinitionId", categoryCode);
        }
        if (!StringUtils.isEmpty(taskStatus)&&!"status_all".equals(taskStatus)) {
            map.put("status", taskStatus);
        }
        JSONObject jsonObject = new JSONObject(map);
        AttendanceRequestApi.getMyCreateApplyList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The gateway URL is looked up for each request from the stored identity matching
                // the user's current identity id.
                DbIdentityEntity identity = DbIdentityService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                return identity.getBusinessGatewayUrl();
            }
        }, headers, params, jsonObject, new RequestListener<ApprovalResponse>() {
            @Override
            public void requestCallBack(ApprovalResponse baseResponse) {
                if (seq != requestSeq) {
                    return;
                }
                // Runs before the result checks, so the refresh indicator also stops on failure.
                listview_done_approval.onRefreshComplete();
                if (baseResponse != null) {
                    if (baseResponse.isVaild()) {
                        ApprovalEntityData data = baseResponse.getData();
                        if (data != null) {
                            int pn = data.getPageNum();//当前页码
                            int total = data.getPages();//总页
                            // Page 1 replaces the list and turns pull-up back on, in case an
                            // earlier last page had switched it off.
                            if (pn == 1) {
                                listview_done_approval.setMode(PullToRefreshBase.Mode.BOTH);
                                doneApprovalListAdapter.clear();
                            }
                            // Example: with pages = 3, loading page 3 gives pn >= total, so only
                            // pull-down remains and no request for page 4 can start.
                            if (pn >= total) {//当前页面是最后一页，就不可以在加载了
                                listview_done_approval.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            // index advances only when data arrived, so after a reply without data
                            // the next pull-up retries the same page.
                            index++;
                            doneApprovalListAdapter.addData(data.getList());
                        }
                        // The state follows the adapter's total count, so an empty later page
                        // still shows the rows already loaded.
                        if (doneApprovalListAdapter.getCount() > 0) {
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                        } else {
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                        }
                    } else {
                        // An invalid reply shows the failure view but keeps any rows already in
                        // the adapter.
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
        // Leaving the filter screen with back calls finish without setResult, so no RESULT_OK
        // arrives and the filters stay as they were.
        if (resultCode == RESULT_OK&&requestCode==21) {
            categoryCode = data.getStringExtra("definitionId");
            taskStatus = data.getStringExtra("approvalStatus");
            // The filters changed, so the list restarts from page 1 and the page 1 reply replaces
            // the rows.
            index=1;
            // Rebuilt with the same rules as the request body, and used only to decide the icon
            // state.
            Map<String, Object> map = new LinkedMap();
            map.clear();
            if (!StringUtils.isEmpty(categoryCode)&&!"type_all".equals(categoryCode)) {
                map.put("approvalDefinitionId", categoryCode);
            }
            if (!StringUtils.isEmpty(taskStatus)&&!"status_all".equals(taskStatus)) {
                map.put("status", taskStatus);
            }
            // Highlight the filter icon when any filter is active
            shaixuan.setSelected(!map.isEmpty());
            getMySendApplyList();
        }
    }
}
