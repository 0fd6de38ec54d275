package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.cytalin.unificationimmodule.ui.chatrecord.adapter.PersonalShenHeRecordListAdapter;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 审核记录
 */
public class PersonalShenHeRecordListActivity extends BaseActivity {

    private String sessionName;
    private String sessionId;
    private String userSessionId;
    private String sessionType;

    private DbUser user;

    private NetStatusView net_status_view;
    private ClearEditText et_search_record;
    private com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListMenuView list_view;

    //适配器
    private PersonalShenHeRecordListAdapter adapter;

    /**
     * This is the 1-based page number for the network request. Refresh, search and reload reset it
     * to 1.
     */
    private int index = 1;//读取第几页
    /**
     * This is true only after a pull-up, and it makes the local read append rows and page from the
     * last row's time.
     */
    private boolean loadMore = false;//是否要加载下一页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.card_record_activity);

        setImmergeState(R.id.linear_bar);
        // The user is looked up by the stored login name and password. Its gateway URL and user id
        // are used by every request and every local row.
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        sessionName = getIntent().getStringExtra("sessionName");
        userSessionId = getIntent().getStringExtra("userSessionId");
        sessionId = getIntent().getStringExtra("sessionId");
        sessionType = getIntent().getStringExtra("sessionType");

        initview();

        setListener();

        getmessagelist();

        EventBus.getDefault().register(this);
    }

    private void initview() {
        setActionBarTitle(sessionName, R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        et_search_record = (ClearEditText) findViewById(R.id.et_search_record);

        list_view = (com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListMenuView) findViewById(R.id.list_view);
        list_view.setMode(com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase.Mode.BOTH);

        adapter = new PersonalShenHeRecordListAdapter(this);
        list_view.setAdapter(adapter);
    }

    private void setListener() {

        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        list_view.setOnRefreshListener(new com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase.OnRefreshListener2<com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase<com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuListView> refreshView) {
                index = 1;
                loadMore = false;
                // While search text is present, pulling only re-reads the local database and sends
                // no network request.
                if (et_search_record.length() > 0) {
                    getSessionFromLocal();
                } else {
                    getmessagelist();
                }
            }

            @Override
            public void onPullUpToRefresh(com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase<com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuListView> refreshView) {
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
                // Any edit restarts from page 1. An empty box goes back to the network list, and a
                // non-empty one filters locally.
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

        net_status_view.setReloadListener(new com.cytalin.unificationmanagement.library.customview.NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // The loading state is shown before the first page is requested again.
                net_status_view.setNetDisConnectView(com.cytalin.unificationmanagement.library.customview.NetStatusView.NetStatus.NET_LOADING);
                index = 1;
                loadMore = false;
                getmessagelist();
            }
        });

        // The group-detail icon appears only for sessionType "15".
        if ("15".equals(sessionType)) {
            setActionbarIcon(R.drawable.group_detail, R.id.right_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a user session id, a tap on the icon does nothing.
                    if (StringUtils.isBlank(userSessionId)) {
                        return;
                    }
                    Intent intent = StartActivityTools.getActivityIntent(PersonalShenHeRecordListActivity.this, "GroupDetailActivity");
                    // Values reach the next screen through ExtraDataUtil, keyed by that screen's
                    // name, not as intent extras.
                    ExtraDataUtil.getInstance().put("GroupDetailActivity", "sessionId", sessionId);
                    ExtraDataUtil.getInstance().put("GroupDetailActivity", "userSessionId", userSessionId);
                    ExtraDataUtil.getInstance().put("GroupDetailActivity", "sessionType", sessionType);
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * 网络获取消息列表
     */
    private void getmessagelist() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> body = new LinkedMap();
        body.put("parentId", userSessionId);
        if (!StringUtils.isEmpty(et_search_record.getText().toString()))
            body.put("sessionName", et_search_record.getText().toString());
        body.put("pageNum", index + "");//第几页
        body.put("pageSize", "10");

        ImRecordRequestApi.getMyImRecordListByPage(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, body, new RequestListener<ImRecordDataResponse>() {
            @Override
            public void requestCallBack(ImRecordDataResponse responseEntity) {
                if (responseEntity != null && responseEntity.isVaild()) {
                    ImRecordDataEntity recordEntity = responseEntity.getData();
                    if (recordEntity != null) {
                        for (ImRecord session : recordEntity.getList()) {
                            session.setUserId(user.getUserId());
                            session.setParentId(userSessionId);
                            // The key joins the session id and the user id, so one session is
                            // stored once per user: sessionId "s1" with userId "u9" gives "s1u9".
                            session.setKeyId(session.getSessionId() + user.getUserId());
                            LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).insert(session);//保存到本地数据库
                        }
                        // The page only advances when the reply is valid and carries data, so
                        // after a failure the next pull-up asks for the same page again.
                        index++;//下一页
                    }
                }
                // The list on screen is always read back from the local database; the network
                // reply only feeds it, so a failed or empty request still shows whatever is
                // cached.
                getSessionFromLocal();//无论当前网络请求是否成功，成功了也没有数据，失败了，都要去数据库结果
            }
        });
    }

    /**
     * 清除消息未读状态
     */
    private void clearRecordUnReadCount(String sessionId) {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> body = new LinkedMap();
        body.put("userSessionId", sessionId);
        ImRecordRequestApi.clearRecordUnReadCount(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, body, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse recordEntity) {
                if (recordEntity != null && recordEntity.isVaild()) {
                    index = 1;
                    loadMore = false;
                    getmessagelist();
                }
            }
        });
    }

    /**
     * 从数据库读取消息列表
     */
    private void getSessionFromLocal() {
        String currentTime = CalendarUtil.getCurrentByString();
        // Local paging uses a time cursor. A first page starts from the current time, and a
        // pull-up continues from the latest-message time of the last row shown.
        if (loadMore && adapter.getCount() > 0) {
            ImRecord lastSession = adapter.getItem(adapter.getCount() - 1);
            if (lastSession != null) {
                currentTime = lastSession.getLastestMessageTime();
            }
        }
        final String lastTime = currentTime;
        new AsyncTask<Void, Void, List<ImRecord>>() {

            @Override
            protected List<ImRecord> doInBackground(Void... params) {
                return LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).getSessionListByPage(userSessionId, user.getUserId(), lastTime, et_search_record.getText().toString());
            }

            @Override
            protected void onPostExecute(List<ImRecord> result) {
                super.onPostExecute(result);
                // The refresh indicator stops even when the query returns null; in that case the
                // list and status view stay as they were.
                list_view.onRefreshComplete();
                if (result != null) {
                    // A first page replaces the list, while load-more appends to it.
                    if (!loadMore)
                        adapter.clear();
                    adapter.addData(result);
                    if (!loadMore) {
                        list_view.getRefreshableView().setSelection(0);
                    } else {
                        // This scrolls to the first appended row. For example, 10 old rows plus 10
                        // new rows gives a count of 20 and a selection of 10.
                        list_view.getRefreshableView().setSelection(adapter.getCount() - result.size());
                    }
                    if (adapter.getCount() > 0) {
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                    } else {
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                    }
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is posted before unregistering so other screens can refresh their record lists when
        // this one closes.
        EventBus.getDefault().post(new EventBusObject("notification_record_update"));
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventBusObject event) {
        if ("notification_record_read_status".equals(event.getType())) {
            // The event message carries the id of the session to mark read. Once the server
            // confirms, the list is reloaded from page one.
            clearRecordUnReadCount(event.getMessage());
        }
    }

}
