/*
 * Shows the current user's completed approval items in a pull-to-refresh list, paged 20 at a time.
 * onCreate loads the user, binds views, sets listeners and fetches page 1. Every fresh load
 * (pull-down, keyboard search, reload from the status view, returned filter) resets index to 1 and
 * calls getDoneApprovalList, while pull-up reuses the advanced index. Filters chosen on the search
 * screen under request code 21 are kept in categoryCode and taskStatus and added to each request.
 * The gateway address is resolved per request from the user's current identity record, and a
 * sequence counter discards responses that are no longer the newest.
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

/**
 * @Description: 我的已办
 */
public class KaoQinApprovalMyDoneListActivity extends BaseActivity {
    /**
     * Its mode moves between BOTH and PULL_FROM_START to allow or stop paging further.
     */
    private PullToRefreshListView listview_done_approval;
    private DoneApprovalListAdapter doneApprovalListAdapter;
    private NetStatusView net_status_view;
    /**
     * Loaded in onCreate; its current identity id chooses the gateway on every request.
     */
    private DbUser user;
    /**
     * Page to request next; starts at 1, returns to 1 for a fresh load, and rises by one after
     * each page is shown.
     */
    private int index = 1;
    //最近一次请求的序号，只处理最新请求的结果
    private int requestSeq = 0;
    private ClearEditText query;
    private ImageView shaixuan;
    private String categoryCode = "";//分类code
    private String taskStatus = ""; //任务状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myapproval_list);
        setImmergeState(R.id.linear_bar);
        // Must be set before the first request, since the gateway lookup reads its identity id.
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(),
                AttendanceApplication.getAppImp().getLoginPassword());
        // Views are bound first because setListener and getDoneApprovalList use the list, adapter
        // and search box found here.
        initView();
        setListener();
        getDoneApprovalList();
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
                // A fresh load: page 1's response empties the adapter before adding items.
                index = 1;
                getDoneApprovalList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No reset here, so the index left by the previous response picks the next page.
                getDoneApprovalList();
            }
        });

        shaixuan.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the active filters along for display; result code RESULT_OK with request
                // 21 is handled in onActivityResult.
                startActivityForResult(new Intent(KaoQinApprovalMyDoneListActivity.this, KaoQinApprovalSearchActivity.class)
                        .putExtra("definitionId", categoryCode)
                        .putExtra("approvalStatus", taskStatus), 21);
            }
        }, null));

        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // Blank text still returns true, consuming the action, but sends no
                        // request.
                        if (!StringUtils.isBlank(query.getText().toString())) {
                            index = 1;
                            getDoneApprovalList();
                        }
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });


        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                index = 1;
                // Loading state is shown until the callback sets success, no-data or failure.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getDoneApprovalList();
            }
        });
    }

    private void initView() {
        setActionBarTitle("我的已办", R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        listview_done_approval = (PullToRefreshListView) findViewById(R.id.listview_wait_approval);
        doneApprovalListAdapter = new DoneApprovalListAdapter(context);
        listview_done_approval.setAdapter(doneApprovalListAdapter);
        // Paging in both directions stays on until a response reports the last page.
        listview_done_approval.setMode(PullToRefreshBase.Mode.BOTH);
        query = (ClearEditText) findViewById(R.id.et_search_title);//根据查询条件，进行搜索
        shaixuan = (ImageView) findViewById(R.id.shaixuan);
    }

    //根据筛选条件查询，我的已办
    private void getDoneApprovalList() {
        // The new number identifies this call; only the response whose number still equals
        // requestSeq is applied. Example: a search started while page 2 loads takes seq 3, so the
        // page-2 reply (seq 2) is ignored and does not advance index.
        final int seq = ++requestSeq;
        Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        // The paging entry is derived from index by the application object; 20 rows per page.
        AttendanceApplication.getAppImp().getPageNum(params, index);
        params.put("pageSize", "20");
        // Only active filters go into the JSON body; an empty map gives an empty object, and
        // type_all / status_all count as no filter.
        Map<String, String> search = new LinkedMap();
        if (!StringUtils.isBlank(query.getText().toString()))
            search.put("executionTitle", query.getText().toString());
        if (!StringUtils.isEmpty(categoryCode) && !"type_all".equals(categoryCode))
            search.put("approvalDefinitionId", categoryCode);
        if (!StringUtils.isEmpty(taskStatus) && !"status_all".equals(taskStatus))
            search.put("status", taskStatus);
        JSONObject jsonObject = new JSONObject(search);
        AttendanceRequestApi.getMyDoneApplyList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // Stays null when no identity record matches the user's current identity id.
                String url = null;
                DbIdentityEntity identityEntitys = DbIdentityService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbIdentityEntity.class)
                        .getIdentity(user.getCurrentIdentityId());
                if (identityEntitys != null) {
                    url = identityEntitys.getBusinessGatewayUrl();
                }
                return url;
            }
        }, header, params, jsonObject, new RequestListener<ApprovalResponse>() {
            @Override
            public void requestCallBack(ApprovalResponse approvalResponse) {
                // Returning before onRefreshComplete is harmless because the newer request's
                // callback completes the refresh.
                if (seq != requestSeq) {
                    return;
                }
                listview_done_approval.onRefreshComplete();
                if (approvalResponse != null) {
                    if (approvalResponse.isVaild()) {
                        ApprovalEntityData approvalEntityData = approvalResponse.getData();
                        if (approvalEntityData != null) {
                            int pageNum = approvalEntityData.getPageNum();
                            int pages = approvalEntityData.getPages();
                            // pageNum 1 marks a fresh load, so old rows are cleared and pull-up is
                            // re-enabled after any earlier last page.
                            if (pageNum == 1) {
                                listview_done_approval.setMode(PullToRefreshBase.Mode.BOTH);
                                doneApprovalListAdapter.clear();
                            }
                            // Reaching or passing the last page leaves only pull-down. Example:
                            // pageNum 2 of pages 2 sets PULL_FROM_START; pageNum 1 of pages 0 also
                            // does, right after the BOTH set above.
                            if (pageNum >= pages) {
                                listview_done_approval.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            // Incremented before the rows are added; after page n is handled the
                            // next pull-up requests n + 1.
                            index++;
                            doneApprovalListAdapter.addData(approvalEntityData.getList());
                        }
                        // With valid but null data nothing is added or cleared, so this reflects
                        // the rows already shown.
                        if (doneApprovalListAdapter.getCount() > 0)
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                        else
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                    } else {
                        // Failure covers an invalid response here and a null response below;
                        // reload from this view restarts at page 1.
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
            if (requestCode == 21) {
                // Replaces both filters; later pull-up pages keep using them.
                categoryCode = data.getStringExtra("definitionId");
                taskStatus = data.getStringExtra("approvalStatus");
                index = 1;
                // Exists only to set the filter icon's state, repeating the body's category and
                // status checks without the title text.
                Map<String, String> search = new LinkedMap();
                search.clear();
                if (!StringUtils.isEmpty(categoryCode) && !"type_all".equals(categoryCode))
                    search.put("approvalDefinitionId", categoryCode);
                if (!StringUtils.isEmpty(taskStatus) && !"status_all".equals(taskStatus))
                    search.put("status", taskStatus);

                // Selected means at least one real filter is set; with both at type_all /
                // status_all or empty it is cleared.
                shaixuan.setSelected(!search.isEmpty());
                getDoneApprovalList();
            }
        }
    }

}
