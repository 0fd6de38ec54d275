/*
 * Shows a paged list of chat records under one parent session. Pages come from the message
 * gateway, are saved into the local record store, and the list is then drawn from that store.
 * onCreate loads the logged-in user and the session extras, builds the views, wires the listeners
 * and starts the first fetch. getmessagelist writes each server page locally and then calls
 * getSessionFromLocal, which queries the store off the main thread and fills the adapter. Every
 * refresh path sets the shared index and loadMore fields first; they decide whether results
 * replace or extend the list, and while the search box holds text refreshes skip the server.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.content.Intent;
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
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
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
 * 审批记录列表
 */
public class ShenHeRecordListActivity extends BaseActivity {

    private String sessionName;
    private String userSessionId;
    private String sessionId;
    private String sessionType;
    /**
     * Logged-in user, looked up by the stored login name and password; its gateway URL addresses
     * every request and its user id scopes the records that are stored and queried.
     */
    private DbUser user;
    /**
     * Next server page number to request; it starts at 1, is reset to 1 on every fresh load, and
     * rises by one only after a response carries a data entity, so a pull-up asks for the page
     * after the last one fetched.
     */
    private int index = 1;
    private PullToRefreshListMenuView list_view;
    /**
     * True while appending rows on pull-up; false makes the local results replace the adapter
     * contents and scroll to the top.
     */
    private boolean loadMore = false;
    private ClearEditText et_search_record;
    private NetStatusView net_status_view;
    private CompanyShenHeRecordListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_record_activity);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());

        sessionName = getIntent().getStringExtra("sessionName");
        userSessionId = getIntent().getStringExtra("userSessionId");
        sessionId = getIntent().getStringExtra("sessionId");
        sessionType = getIntent().getStringExtra("sessionType");

        initview();
        setListener();
        getmessagelist();

        // Paired with unregister in onDestroy; while registered, onEventMainThread receives the
        // read-status events.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化
     */
    private void initview() {

        setActionBarTitle(sessionName, R.id.title);

        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);

        et_search_record = (ClearEditText) findViewById(R.id.et_search_record);
        list_view = (PullToRefreshListMenuView) findViewById(R.id.list_view);
        // BOTH enables pull-down to reload from page one and pull-up to load the next page.
        list_view.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CompanyShenHeRecordListAdapter(this);
        list_view.setAdapter(adapter);
    }

    private void setListener() {
        //返回图标
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShenHeRecordListActivity.this.finish();
            }
        });

        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Resets paging so the server is asked for page 1 and the local results replace
                // the list.
                index = 1;
                loadMore = false;
                if (et_search_record.length() > 0) {
                    getSessionFromLocal();
                } else {
                    getmessagelist();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // index is left unchanged because it already points past the last page fetched.
                loadMore = true;
                if (et_search_record.length() > 0) {
                    getSessionFromLocal();
                } else {
                    getmessagelist();
                }
            }
        });

        //搜索操作
        et_search_record.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke restarts paging: with text the list is
                // filtered from the local store only, and clearing the box goes back to server
                // page one.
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
                // Shows the loading state before retrying from page one; a retry also redraws from
                // the local store even if the request fails.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                index = 1;
                loadMore = false;
                getmessagelist();
            }
        });

        //群组消息记录详细
        if ("12".equals(sessionType)) {
            // The group detail icon is added only when sessionType is "12"; the ids reach the next
            // screen through ExtraDataUtil under the target activity's name, not as Intent extras.
            setActionbarIcon(R.drawable.group_detail, R.id.right_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a userSessionId the tap does nothing.
                    if (StringUtils.isBlank(userSessionId)) {
                        return;
                    }
                    Intent intent = StartActivityTools.getActivityIntent(ShenHeRecordListActivity.this, "GroupDetailActivity");
                    ExtraDataUtil.getInstance().put("GroupDetailActivity", "sessionId", sessionId);
                    ExtraDataUtil.getInstance().put("GroupDetailActivity", "userSessionId", userSessionId);
                    ExtraDataUtil.getInstance().put("GroupDetailActivity", "sessionType", sessionType);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 获取消息记录
     */
    private void getmessagelist() {

        //--------头部参数---------
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        //--------键值对---------
        Map<String, String> param = new LinkedMap();
        // The server is queried with sessionId as parent, while stored records get userSessionId
        // as their parent, which is the key getSessionFromLocal queries by.
        param.put("parentId", sessionId);
        // The name filter is sent only when the search box holds text; the pull and text-change
        // paths reach here only with an empty box, so the filter applies on reload or after a
        // read-status update.
        if (!StringUtils.isEmpty(et_search_record.getText().toString()))
            param.put("sessionName", et_search_record.getText().toString());
        // Page number sent as text, e.g. index 2 gives "2", with ten records per page.
        param.put("pageNum", "" + index);
        param.put("pageSize", "10");

        ImRecordRequestApi.getCompanyShenheImRecordListByPage(new ConfigServer() {

            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, param, new RequestListener<ImRecordDataResponse>() {
            @Override
            public void requestCallBack(ImRecordDataResponse response) {
                // On an invalid or missing response nothing is stored and index stays put, but the
                // list is still redrawn from what the local store already holds.
                if (response != null && response.isVaild()) {
                    ImRecordDataEntity imRecordDataEntity = response.getData();
                    if (imRecordDataEntity != null) {
                        List<ImRecord> list = imRecordDataEntity.getList();

                        for (ImRecord imRecord : list) {
                            imRecord.setUserId(user.getUserId());
                            imRecord.setParentId(userSessionId);
                            // Key is the session id followed by the user id, e.g. session "s9" and
                            // user "u3" give "s9u3", so the same session saved for two users gets
                            // two different keys.
                            imRecord.setKeyId(imRecord.getSessionId() + user.getUserId());
                            LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).insert(imRecord);
                        }
                        index++;
                    }
                }
                // 直接从本地获取
                getSessionFromLocal();
            }
        });

    }


    /**
     * 从本地获取
     */
    private void getSessionFromLocal() {
        // Time bound for the local query: the current time for a fresh load, or, when loading more
        // into a non-empty list, the latest message time of the last row shown; it is passed to
        // getSessionListByPage with the search text.
        String time = CalendarUtil.getCurrentByString();
        if (loadMore && adapter.getCount() > 0) {
            ImRecord item = adapter.getItem(adapter.getCount() - 1);
            if (item != null) {
                time = item.getLastestMessageTime();
            }
        }
        // Copied into a final local so the background task can read it.
        final String lastTime = time;
        new AsyncTask<Void, Void, List<ImRecord>>() {

            @Override
            protected List<ImRecord> doInBackground(Void... params) {
                return LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).getSessionListByPage(userSessionId, user.getUserId(), lastTime, et_search_record.getText().toString());
            }

            @Override
            protected void onPostExecute(List<ImRecord> list) {
                super.onPostExecute(list);

                // Stops the pull spinner first, even when the query returned null.
                list_view.onRefreshComplete();

                if (list != null) {
                    // A null list leaves both the adapter and the status view unchanged.
                    if (!loadMore) {
                        adapter.clear();
                    }
                    adapter.addData(list);
                    if (!loadMore) {
                        list_view.getRefreshableView().setSelection(0);
                    } else {
                        // Scrolls to the first appended row: with 10 rows shown and 10 added, the
                        // count is 20 and the selection is 10.
                        list_view.getRefreshableView().setSelection(adapter.getCount() - list.size());
                    }
                    if (adapter.getCount() > 0)
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                    else
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                }
            }
        }.execute();

    }

    private void clearRecordUnReadCount(String userSessionId) {
        //--------头部参数---------
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        //--------键值对---------
        Map<String, String> param = new LinkedMap();
        param.put("userSessionId", userSessionId);

        ImRecordRequestApi.clearRecordUnReadCount(new ConfigServer() {

            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, param, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // Only a valid response triggers the reload; the userSessionId sent here is the
                // one from the event, which hides the field of the same name.
                if (response != null && response.isVaild()) {
                    // Refetches page one from the server and reloads the list.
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
        // Announces "notification_record_update" to other subscribers before this screen
        // unregisters itself.
        EventBus.getDefault().post(new EventBusObject("notification_record_update"));
        EventBus.getDefault().unregister(this);
    }

    /**
     * event接收
     *
     * @param eventObj
     */
    public void onEventMainThread(EventBusObject eventObj) {
        // Only read-status events are handled; the event message is used as the userSessionId
        // whose unread count is cleared.
        if ("notification_record_read_status".equals(eventObj.getType())) {
            clearRecordUnReadCount(eventObj.getMessage());
        }
    }

    /**
     * 记录触摸坐标供适配器使用
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The raw screen coordinates of each touch are given to the adapter before normal
        // dispatch, so it holds the position of the latest touch.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        adapter.setRawXRawY(rawX, rawY);
        return super.dispatchTouchEvent(event);
    }
}
