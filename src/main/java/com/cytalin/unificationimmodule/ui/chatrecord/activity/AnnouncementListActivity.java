/*
 * Shows the announcements of one chat session in a pull-to-refresh list. onCreate reads the
 * session ids and title from the Intent, loads the logged-in user, wires the listeners, fetches
 * the newest page, and registers with EventBus. getSystemMsg sends lastMessageDate, userSessionId
 * and a page size of 10 to the user's message gateway. The shared loadMore flag, set by whichever
 * trigger started the request, decides whether results replace or extend the adapter. Pushed
 * messages for this sessionId are appended live, and onDestroy posts a record-update event before
 * unregistering.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.chat.ImChatRequestApi;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatEntity;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.im.chat.response.ImChatResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.chatrecord.adapter.AnnouncementListAdapter;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 *  公告列表
 */
public class AnnouncementListActivity extends BaseActivity {
    private PullToRefreshListView listview;
    private NetStatusView net_status_view;
    private DbUser user;
    private AnnouncementListAdapter announcementListAdapter;
    /**
     * Set just before each request and read when its response arrives, so when requests overlap,
     * every response follows the latest trigger's value.
     */
    private boolean loadMore = false;
    private String userSessionId;
    private String sessionName;
    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_message_layout);
        setImmergeState(R.id.linear_bar);/*配置状态栏*/
        // The user is looked up from the stored login name and password; getServerUrl later reads
        // its message gateway URL when each request is sent.
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());

        Intent intent = getIntent();
        // sessionId is matched against pushed messages' record ids, while userSessionId is the
        // value sent to the server.
        sessionId = intent.getStringExtra("sessionId");
        userSessionId = intent.getStringExtra("userSessionId");
        sessionName = intent.getStringExtra("sessionName");
        initView();
        setListener();
        // The first load uses the current time as lastMessageDate and, because loadMore starts
        // false, replaces the list.
        getSystemMsg(CalendarUtil.getCurrentByString());
        /*注册总线*/
        EventBus.getDefault().register(this);
    }

    private void initView() {
        setActionBarTitle(sessionName, R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH enables pull down to reload and pull up to load the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        announcementListAdapter = new AnnouncementListAdapter(AnnouncementListActivity.this);
        listview.setAdapter(announcementListAdapter);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore = false;
                getSystemMsg(CalendarUtil.getCurrentByString());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up sends the send time of the last item shown as lastMessageDate. If the
                // list is empty or that time is blank, it falls back to the current time, so the
                // first page is fetched but still appended.
                loadMore = true;
                String lastTime = null;
                if (announcementListAdapter.getCount() > 0) {
                    ImChatMessageEntity lastIcmsSystemNotificationBo = announcementListAdapter.getItem(announcementListAdapter.getCount() - 1);
                    if (null != lastIcmsSystemNotificationBo) {
                        lastTime = lastIcmsSystemNotificationBo.getSendTime();
                    }
                }
                if (StringUtils.isBlank(lastTime)) {
                    lastTime = CalendarUtil.getCurrentByString();
                }
                getSystemMsg(lastTime);
            }
        });
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // The view shows the loading state before the retry, and loadMore is reset so the
                // result replaces the list.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                loadMore = false;
                getSystemMsg(CalendarUtil.getCurrentByString());
            }
        });

    }

    /**
     * Each call builds the app header, a JSON body with lastMessageDate and userSessionId, and a
     * query of pageSize 10; LinkedMap keeps insertion order.
     */
    private void getSystemMsg(String lastTime) {
        Map<String, String> reqImChatHerder = ImApplication.getAppImp().getHeader();
        Map<String, String> bodyParam = new LinkedMap();
        bodyParam.put("lastMessageDate", lastTime);
        bodyParam.put("userSessionId", userSessionId);
        JSONObject reqBody = new JSONObject(bodyParam);
        Map<String, String> params = new LinkedMap();
        params.put("pageSize", "10");
        ImChatRequestApi.getChatListBySession(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, reqImChatHerder, reqBody, params, new RequestListener<ImChatResponse>() {
            @Override
            public void requestCallBack(ImChatResponse response) {
                // The refresh indicator is stopped before the response is checked, so both success
                // and failure end it.
                listview.onRefreshComplete();
                if (response != null) {
                    if (response.isVaild()) {
                        ImChatEntity icmsListDataBo = response.getData();
                        List<ImChatMessageEntity> systemNotificationList = icmsListDataBo.getList();
                        // An empty page leaves the adapter untouched, so a pull-down that returns
                        // nothing keeps the old items.
                        if (systemNotificationList != null && systemNotificationList.size() > 0) {
                            if (!loadMore) {
                                announcementListAdapter.clear();
                                announcementListAdapter.addData(0, systemNotificationList);
                                listview.getRefreshableView().setSelection(0);
                            } else {
                                // For example, with 10 items shown and 10 appended, the count is
                                // 20 and the selection index is 10.
                                announcementListAdapter.addData(systemNotificationList);
                                // The selected index counts from the top of the whole list, so the
                                // first appended item is selected.
                                listview.getRefreshableView().setSelection(announcementListAdapter.getCount() - systemNotificationList.size());
                            }
                        }
                        // The status is based on the whole adapter, not on this page, so an empty
                        // load-more still shows the has-data state.
                        if (announcementListAdapter.getCount() > 0) {
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                        } else {
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                        }
                    } else {
                        // An invalid response marks failure but keeps whatever items are already
                        // listed.
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    }

                } else {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /*通知聊天记录刷新最新数据*/
        EventBus.getDefault().post(new EventBusObject("notification_record_update"));
        /*取消注册总线*/
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread by its method name. Only new system messages whose
     * record id equals this session's id are appended and scrolled into view.
     */
    public void onEventMainThread(EventBusObject eventBusObject) {
        //接收新的系统通知
        if ("notification_new_sys_message_to_ui".equals(eventBusObject.getType())) {
            ImChatMessageEntity sn = (ImChatMessageEntity) eventBusObject.getObject();
            if (sessionId.equals(sn.getRecordId())) {
                announcementListAdapter.addData(sn);
                // Selects the message just appended at the end of the list.
                listview.getRefreshableView().setSelection(announcementListAdapter.getCount() - 1);
            }
        }
    }
}
