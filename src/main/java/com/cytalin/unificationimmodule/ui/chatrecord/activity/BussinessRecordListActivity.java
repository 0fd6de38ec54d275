/*
 * Lists the chat records filed under the parent session id from the launching intent, and uses the
 * session name from the intent as the title. Each load takes two steps: getmessagelist asks the
 * message gateway for one page of records and stores each one in the local record table, then
 * getSessionFromLocal reads the list back from that table on a background task and fills the
 * adapter. Pull-down, reload and clearing the search box start again at page 1, and pull-up
 * appends. While a search term is typed, the network is skipped and only the local table is
 * queried. The index and loadMore fields carry the paging state between these callbacks, and
 * read-status events reset the unread count on the server and then reload.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.task.AsyncTask;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.db.dbservice.LocalRecordService;
import com.cytalin.unificationapilibrary.im.record.ImRecordRequestApi;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecordDataEntity;
import com.cytalin.unificationapilibrary.im.record.response.ImRecordDataResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.chatrecord.adapter.BussinessRecordListAdapter;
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

public class BussinessRecordListActivity extends BaseActivity {
    private NetStatusView net_status_view;
    private ClearEditText et_search_record;
    private PullToRefreshListMenuView list_view;
    private BussinessRecordListAdapter adapter;
    /**
     * Next page number to ask the server for. It is reset to 1 for every fresh load and only goes
     * up after a response with data, so after the first good call a pull-up asks for page 2.
     */
    private int index = 1;
    /**
     * True while a pull-up is appending. It decides whether getSessionFromLocal keeps the existing
     * rows, which time it passes to the local query, and where the list scrolls.
     */
    private boolean loadMore = false;
    /**
     * Logged-in user, looked up in the local user table by login name and password. It supplies
     * the gateway URL and the user id stamped on stored records.
     */
    private DbUser user;
    /**
     * Parent session id from the intent, sent to the server as parentId and used to select local
     * rows.
     */
    private String userSessionId;
    private String sessionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_record_activity);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        userSessionId = getIntent().getStringExtra("userSessionId");
        sessionName = getIntent().getStringExtra("sessionName");
        initview();
        setListener();
        // Runs after initview and setListener because it reads the search box and feeds the
        // adapter, and both must exist by then.
        getmessagelist();
        // From here until onDestroy, onEventMainThread receives posted EventBusObjects.
        EventBus.getDefault().register(this);
    }

    private void initview() {
        setActionBarTitle(sessionName, R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);

        et_search_record = (ClearEditText) findViewById(R.id.et_search_record);
        list_view = (PullToRefreshListMenuView) findViewById(R.id.list_view);
        list_view.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new BussinessRecordListAdapter(this);
        list_view.setAdapter(adapter);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BussinessRecordListActivity.this.finish();
            }
        });
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // A pull-down always rebuilds from page 1 and replaces the rows.
                index = 1;
                loadMore = false;
                // With a search term present the rows come only from the local table; without one
                // the server is asked first.
                if (et_search_record.length() > 0) {
                    getSessionFromLocal();
                } else {
                    getmessagelist();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // index is left unchanged, so the server is asked for the page after the last good
                // one.
                loadMore = true;
                if (et_search_record.length() > 0) {
                    getSessionFromLocal();
                } else {
                    getmessagelist();
                }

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
                // Every edit restarts at page 1. A nonempty term filters locally, and emptying the
                // box reloads from the server.
                if (et_search_record.length() > 0) {
                    loadMore = false;
                    index = 1;
                    getSessionFromLocal();
                } else {
                    index = 1;
                    loadMore = false;
                    getmessagelist();
                }
            }
        });
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // Shows the loading state, then fetches the first page from the server again.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                index = 1;
                loadMore = false;
                getmessagelist();
            }
        });
    }

    /**
     * Requests one page for this parent and stores it locally. The callback always ends by
     * rebuilding from the local table, even for a null or invalid response, so records stored
     * earlier are still shown.
     */
    private void getmessagelist() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("parentId", userSessionId);
        // The typed search text, if any, is sent as sessionName.
        if (!StringUtils.isEmpty(et_search_record.getText().toString())) {
            params.put("sessionName", et_search_record.getText().toString());
        }
        params.put("pageNum", "" + index);
        // Pages hold 10 records here.
        params.put("pageSize", "10");
        ImRecordRequestApi.getMyImRecordListByPage(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, params, new RequestListener<ImRecordDataResponse>() {
            @Override
            public void requestCallBack(ImRecordDataResponse response) {
                if (response != null && response.isVaild()) {
                    ImRecordDataEntity imRecordDataEntity = response.getData();
                    if (imRecordDataEntity != null) {
                        List<ImRecord> imRecordList = imRecordDataEntity.getList();
                        for (ImRecord imRecord : imRecordList) {
                            // Each record gets this user and parent before it is stored. keyId
                            // joins session id and user id, so session "s1" of user "u7" gets the
                            // key "s1u7".
                            imRecord.setUserId(user.getUserId());
                            imRecord.setParentId(userSessionId);
                            imRecord.setKeyId(imRecord.getSessionId() + user.getUserId());
                            LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class)
                                    .insert(imRecord);
                        }
                        // Only advanced when the response carried a data entity, so a failed
                        // request asks for the same page next time.
                        index++;
                    }
                }
                getSessionFromLocal();
            }
        });
    }

    private void getSessionFromLocal() {
        // Fresh loads pass the current time. A load-more passes the latest-message time of the
        // last row shown instead.
        String lastTime = CalendarUtil.getCurrentByString();
        if (loadMore && adapter.getCount() > 0) {
            ImRecord lastRecord = adapter.getItem(adapter.getCount() - 1);
            if (lastRecord != null) {
                lastTime = lastRecord.getLastestMessageTime();
            }
        }
        // Copied into a final local so the anonymous task can capture it.
        final String tmpLastTime = lastTime;
        new AsyncTask<Void, Void, List<ImRecord>>() {

            @Override
            protected List<ImRecord> doInBackground(Void... params) {

                // The search text is read when the task runs and passed along with the parent id,
                // the user id and the chosen time.
                return LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class)
                        .getSessionListByPage(userSessionId, user.getUserId(), tmpLastTime, et_search_record.getText().toString());
            }

            @Override
            protected void onPostExecute(List<ImRecord> imRecordList) {
                super.onPostExecute(imRecordList);
                // Ends the pull indicator whatever the query returned.
                list_view.onRefreshComplete();
                if (imRecordList != null) {
                    // A fresh load replaces the rows; a load-more appends to them.
                    if (!loadMore) {
                        adapter.clear();
                    }
                    adapter.addData(imRecordList);
                    // Fresh loads scroll to the top. Appends scroll to the first new row: 30 rows
                    // after adding 10 selects position 20.
                    if (!loadMore) {
                        ((SwipeMenuListView) list_view.getRefreshableView()).setSelection(0);
                    } else {
                        ((SwipeMenuListView) list_view.getRefreshableView()).setSelection(adapter.getCount() - imRecordList.size());
                    }

                    // The status view changes only when the query returned a list.
                    if (adapter.getCount() > 0) {
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                    } else {
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                    }
                }
            }
        }.execute();

    }


    /**
     * Asks the gateway to reset the unread count of the given session, and on a valid response
     * reloads page 1 from the server. The parameter hides the field of the same name, so the id
     * sent is the one from the event.
     */
    private void clearRecordUnReadCount(String userSessionId){
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("userSessionId", userSessionId);
        ImRecordRequestApi.clearRecordUnReadCount(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, params, new RequestListener<BaseResponse>() {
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
    protected void onDestroy() {
        super.onDestroy();
        // Posts a record-update event before this activity stops receiving events.
        EventBus.getDefault().post(new EventBusObject("notification_record_update"));
        EventBus.getDefault().unregister(this);

    }

    /**
     * EventBus calls this on the main thread for each EventBusObject. Only read-status events act,
     * and their message is used as the session id to clear.
     */
    public void onEventMainThread(EventBusObject eventBusObject) {
        if ("notification_record_read_status".equals(eventBusObject.getType())) {
            clearRecordUnReadCount(eventBusObject.getMessage());
        }
    }
}
