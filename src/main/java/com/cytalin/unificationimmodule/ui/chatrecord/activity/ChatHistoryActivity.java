/*
 * Loads the messages surrounding one chat record and lets the user page outward from it. onCreate
 * looks up the logged-in user and reads three intent extras. It then builds the list and adapter,
 * wires the listeners and requests the context list, in that order. Every request takes its server
 * URL from the stored user's message gateway URL. The context load replaces the adapter contents
 * and drives the status view. Each pull handler reads the send time of the first or last adapter
 * item as its anchor and merges ten more messages in at that end.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.SoftHideKeyBoardUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.chat.ImChatRequestApi;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatEntity;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.im.chat.response.ImChatContextResponse;
import com.cytalin.unificationapilibrary.im.chat.response.ImChatResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.chatrecord.adapter.MessageAdapter;
import com.cytalin.unificationimmodule.util.VoicePlayClickListener;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * Shows the messages around one chat record (historyId) in a session. Pulling down loads a page
 * before the first shown message and pulling up loads a page after the last. The status view reflects
 * only the initial load.
 */
public class ChatHistoryActivity extends BaseActivity {
    /**
     * Pull-to-refresh list; its refreshable view is cast to ListView after each page so the
     * selection can be moved onto the newly inserted rows.
     */
    private PullToRefreshListView listview;
    private MessageAdapter adapter;
    private NetStatusView net_status_view;
    /**
     * Read from intent extras in onCreate. A blank historyId skips the context request, and a
     * blank userSessionId turns both pull handlers into no-ops.
     */
    private String historyId, userSessionId, sessionType;
    /**
     * Looked up once in onCreate from the login name and password; each request's ConfigServer
     * returns this user's message gateway URL from getServerUrl.
     */
    private DbUser user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history);
        setImmergeState(R.id.linear_bar);
        // Must run before getNewMessageFromServer, because that request's ConfigServer reads the
        // gateway URL from this user.
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        historyId = getIntent().getStringExtra("historyId");
        userSessionId = getIntent().getStringExtra("userSessionId");
        sessionType = getIntent().getStringExtra("sessionType");
        // initView creates the list and adapter that setListener attaches to and that the first
        // request's callback fills, so these three calls keep this order.
        initView();
        setListener();
        getNewMessageFromServer();
    }

    protected void initView() {
        SoftHideKeyBoardUtil.assistActivity(this);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH enables pulling at either end, so the OnRefreshListener2 below gets separate
        // pull-down and pull-up callbacks.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        // Session types "1", "3" and "7" are passed to the adapter as single-chat sessions. Any other
        // value, null included, is not.
        boolean singleChat = "1".equals(sessionType) || "3".equals(sessionType) || "7".equals(sessionType);
        adapter = new MessageAdapter(this, singleChat);
        listview.setAdapter(adapter);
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
                getHistoryMessage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getHistoryMessageByNewTime();
            }
        });
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // Shows the loading state before retrying. A successful reload clears the adapter
                // first, so retries do not duplicate rows.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getNewMessageFromServer();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The playing flag and current listener are static on VoicePlayClickListener, so a clip
        // started from this list is stopped when the screen pauses.
        if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }
    }

    /**
     * Uses the first item's send time as the anchor, or the current time when the list is empty or
     * that item is null. Sends lastMessageDate and the session id as JSON, and a page size of 10
     * in the body, to getChatListBySession.
     */
    private void getHistoryMessage() {
        if (StringUtils.isBlank(userSessionId)) return;
        String startTime = CalendarUtil.getCurrentByString();
        if (adapter.getCount() > 0) {
            ImChatMessageEntity item = adapter.getItem(0);
            if (item != null) {
                startTime = item.getSendTime();
            }
        }
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        params.put("lastMessageDate", startTime);
        params.put("userSessionId", userSessionId);
        JSONObject jsonObject = new JSONObject(params);

        Map body = new LinkedMap();
        body.put("pageSize", "10");

        ImChatRequestApi.getChatListBySession(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, jsonObject, body, new RequestListener<ImChatResponse>() {
            @Override
            public void requestCallBack(ImChatResponse result) {
                // Called before the result check so the pull indicator resets on a null or invalid
                // result as well.
                listview.onRefreshComplete();
                if (result != null && result.isVaild()) {
                    ImChatEntity data = result.getData();
                    List<ImChatMessageEntity> list = data.getList();
                    // Inserts the page at the top, then selects list.size() - 1, the last inserted
                    // row. For example, with 10 messages inserted, row 9 is selected, which was
                    // the row just above the old first message.
                    adapter.addData(0, list);
                    ((ListView) listview.getRefreshableView()).setSelection(list.size() - 1);
                }
            }
        });
    }

    /**
     * Anchors on the send time of the last shown message, calls the new-time endpoint and appends
     * the page at the end.
     */
    private void getHistoryMessageByNewTime() {
        // No session id means no anchor query can be built, so the pull does nothing.
        if (StringUtils.isBlank(userSessionId)) return;
        String startTime = CalendarUtil.getCurrentByString();
        if (adapter.getCount() > 0) {
            // Anchors on the last item's send time, falling back to the current time as above.
            ImChatMessageEntity item = adapter.getItem(adapter.getCount() - 1);
            if (item != null) {
                startTime = item.getSendTime();
            }
        }
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        params.put("lastMessageDate", startTime);
        params.put("userSessionId", userSessionId);
        JSONObject jsonObject = new JSONObject(params);

        Map body = new LinkedMap();
        body.put("pageSize", "10");

        ImChatRequestApi.getChatListByNewTime(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, jsonObject, body, new RequestListener<ImChatResponse>() {
            @Override
            public void requestCallBack(ImChatResponse result) {
                // Ends the pull-up indicator whatever the outcome.
                listview.onRefreshComplete();
                if (result != null && result.isVaild()) {
                    ImChatEntity data = result.getData();
                    List<ImChatMessageEntity> list = data.getList();
                    // Appends the page, then selects count - list.size(), the first appended row.
                    // For example, 15 rows plus 10 appended gives 25 rows, and row 15 is selected.
                    adapter.addData(list);
                    ((ListView) listview.getRefreshableView()).setSelection(adapter.getCount() - list.size());
                }
            }
        });
    }

    /**
     * Fetches the messages around historyId. With no historyId it shows the no-data state and
     * sends nothing.
     */
    private void getNewMessageFromServer() {
        if (StringUtils.isBlank(historyId)) {
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
            return;
        }
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        // Unlike the paging calls, this sends a plain map holding only historyId, with no JSON
        // wrapper and no page size.
        params.put("historyId", historyId);

        ImChatRequestApi.getChatContextList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, params, new RequestListener<ImChatContextResponse>() {
            @Override
            public void requestCallBack(ImChatContextResponse result) {
                // A null or invalid result shows NET_FAILD. A valid one shows has-data or no-data
                // depending on the adapter count after the reload.
                if (result != null) {
                    if (result.isVaild()) {
                        List<ImChatMessageEntity> data = result.getData();
                        // Clears before adding so a reload replaces the list rather than extending
                        // it.
                        adapter.clear();
                        adapter.addData(data);
                        if (adapter.getCount() > 0) {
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

}
