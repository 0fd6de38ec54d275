/*
 * Shows the child sessions of one parent session as a paged list: each page is fetched from the
 * message gateway and written into the local record store, then the visible rows are always read
 * back from that store. Pull-down, every search-text change and the retry button restart at page 1
 * and replace the rows, while pull-up fetches the next page and appends. With search text present,
 * reload skips the server and queries only locally. The index and loadMore fields carry paging
 * state between these callbacks. The activity is registered on EventBus from onCreate to
 * onDestroy, and a read-status event clears the unread count on the server and then refetches page
 * 1.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.task.AsyncTask;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.unificationapilibrary.im.db.dbservice.LocalRecordService;
import com.cytalin.unificationapilibrary.im.record.ImRecordRequestApi;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;
import com.cytalin.unificationapilibrary.im.record.response.ImRecordDataResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.chatrecord.adapter.CompanyShenHeRecordListAdapter;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuListView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListMenuView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 客服消息（会话类型15）：其下的客服沟通会话，先从服务器同步到本地，再从本地分页显示；可按名称搜索
 */
public class CompanyRecordListActivity extends BaseActivity {

    private PullToRefreshListMenuView list_view;
    private ClearEditText et_search_record;
    private NetStatusView net_status_view;
    private CompanyShenHeRecordListAdapter adapter;
    private DbUser user;
    private String sessionId, userSessionId, sessionName;
    /**
     * Next server page to request: it starts at 1, every full refresh resets it to 1, and it
     * advances only after a valid page has been stored, so a failed request retries the same page.
     */
    private int index = 1;
    /**
     * Decides whether the local query continues after the last shown row and appends, or starts
     * from the current time and replaces the rows.
     */
    private boolean loadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_record_activity);
        setImmergeState(R.id.linear_bar);
        // The stored user supplies the gateway URL and the user id that every later request and
        // local query dereferences.
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        sessionId = getIntent().getStringExtra("sessionId");
        userSessionId = getIntent().getStringExtra("userSessionId");
        sessionName = getIntent().getStringExtra("sessionName");

        setActionBarTitle(sessionName, R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        et_search_record = (ClearEditText) findViewById(R.id.et_search_record);
        list_view = (PullToRefreshListMenuView) findViewById(R.id.list_view);
        // BOTH enables pull-down (refresh from page 1) and pull-up (next page).
        list_view.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CompanyShenHeRecordListAdapter(this);
        list_view.setAdapter(adapter);
        setListener();
        // The first load goes through the server with page 1 and then reads locally.
        getmessagelist();
        EventBus.getDefault().register(this);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                index = 1;
                loadMore = false;
                // With search text present, reload reads only local data and does not contact the
                // server.
                reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // index is not reset, so the server fetch asks for the next page and the local
                // read continues after the last row.
                loadMore = true;
                reload();
            }
        });
        et_search_record.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts from page 1; clearing the box triggers a server fetch again,
                // and non-empty text filters only local rows.
                index = 1;
                loadMore = false;
                reload();
            }
        });
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // Shows the loading state before the fresh page-1 request.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                index = 1;
                loadMore = false;
                getmessagelist();
            }
        });
    }

    /**
     * 有搜索词时只在本地查找
     */
    private void reload() {
        if (et_search_record.length() > 0) {
            getSessionFromLocal();
        } else {
            getmessagelist();
        }
    }

    private void getmessagelist() {
        // LinkedMap keeps the request parameters in insertion order.
        Map<String, String> params = new LinkedMap();
        // The server is queried by sessionId, but stored rows get userSessionId as their parent,
        // which is the key getSessionFromLocal reads by.
        params.put("parentId", sessionId);
        params.put("pageNum", "" + index);
        params.put("pageSize", "10");
        ImRecordRequestApi.getCompanyImRecordListByPage(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, ImApplication.getAppImp().getHeader(), params, new RequestListener<ImRecordDataResponse>() {
            @Override
            public void requestCallBack(ImRecordDataResponse response) {
                if (response != null && response.isVaild() && response.getData() != null && response.getData().getList() != null) {
                    for (ImRecord record : response.getData().getList()) {
                        // Stamps each record with the user id so the local query, filtered by
                        // user, finds it.
                        record.setUserId(user.getUserId());
                        record.setParentId(userSessionId);
                        // The key joins session id and user id, e.g. session "s9" for user "u1"
                        // gives "s9u1", so one session has one key per user.
                        record.setKeyId(record.getSessionId() + user.getUserId());
                        LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).insert(record);
                    }
                    // Advanced only inside the valid-response branch.
                    index++;
                }
                // Runs whether or not the request succeeded, so a failed fetch still shows cached
                // rows and ends the refresh spinner.
                getSessionFromLocal();
            }
        });
    }

    private void getSessionFromLocal() {
        // A fresh query starts its cursor at the current time.
        String time = CalendarUtil.getCurrentByString();
        if (loadMore && adapter.getCount() > 0) {
            // When appending, the cursor is the last shown row's latest-message time, so the local
            // page continues from there.
            time = adapter.getItem(adapter.getCount() - 1).getLastestMessageTime();
        }
        final String lastTime = time;
        new AsyncTask<Void, Void, List<ImRecord>>() {
            @Override
            protected List<ImRecord> doInBackground(Void... params) {
                // Rows are matched by userSessionId as parent and by user id, filtered by the
                // current search text.
                return LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).getSessionListByPage(userSessionId, user.getUserId(), lastTime, et_search_record.getText().toString());
            }

            @Override
            protected void onPostExecute(List<ImRecord> list) {
                // Ends the pull animation before the null check so the spinner stops even when
                // nothing is returned.
                list_view.onRefreshComplete();
                if (list == null) {
                    return;
                }
                if (!loadMore) {
                    // A fresh load replaces the rows, and a load-more appends to them.
                    adapter.clear();
                }
                adapter.addData(list);
                // The empty or has-data state is judged from the adapter's total row count, not
                // from this page alone.
                net_status_view.setNetDisConnectView(adapter.getCount() > 0 ? NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA : NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
            }
        }.execute();
    }

    /**
     * Clears the server-side unread count for the given session and, only on a valid response,
     * reloads page 1 so the shown counts refresh; on failure nothing changes.
     */
    private void clearRecordUnReadCount(String userSessionId) {
        Map<String, String> params = new LinkedMap();
        params.put("userSessionId", userSessionId);
        ImRecordRequestApi.clearRecordUnReadCount(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, ImApplication.getAppImp().getHeader(), params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    index = 1;
                    loadMore = false;
                    getmessagelist();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hands the raw screen coordinates of every touch to the adapter before normal dispatch.
        adapter.setRawXRawY((int) event.getRawX(), (int) event.getRawY());
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells other subscribers the record list may have changed, posted before this activity
        // unregisters.
        EventBus.getDefault().post(new EventBusObject("notification_record_update"));
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus main-thread handler; only the read-status type is handled, and its message is the
     * userSessionId to clear.
     */
    public void onEventMainThread(EventBusObject event) {
        if ("notification_record_read_status".equals(event.getType())) {
            clearRecordUnReadCount(event.getMessage());
        }
    }
}
