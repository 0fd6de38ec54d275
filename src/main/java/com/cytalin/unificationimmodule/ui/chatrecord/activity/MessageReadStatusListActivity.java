/*
 * Lists which members have and have not read one group message, taken from the "message" extra, in
 * two tabs that share one adapter. showList records the chosen tab, highlights it, shows loading
 * and asks the gateway for the read or unread users of the message id. The shared callback drops
 * any response for a tab that is no longer selected. Retry reloads whichever tab is current, and
 * the screen opens on the read tab.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.im.chat.ImChatRequestApi;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.im.chat.response.MsgReadUserResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.chatrecord.adapter.MessageReadStatusListAdapter;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 群消息的接收人：已读、未读两页（intent的"message"为该消息）
 */
public class MessageReadStatusListActivity extends BaseActivity {

    private TextView tv_read, tv_unread;
    private NetStatusView net_status_view;
    private MessageReadStatusListAdapter adapter;
    private ImChatMessageEntity message;
    private DbUser user;
    /**
     * Current tab, true for unread; each callback compares its own tab against this to discard
     * stale responses.
     */
    private boolean unRead = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_readstatus_activity);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        // The message must be present, since every request dereferences its messageId.
        message = (ImChatMessageEntity) getIntent().getSerializableExtra("message");
        setActionBarTitle("消息接收人列表", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_read = (TextView) findViewById(R.id.tv_read);
        tv_unread = (TextView) findViewById(R.id.tv_unread);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        adapter = new MessageReadStatusListAdapter(this);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(false);
            }
        });
        tv_unread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(true);
            }
        });
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // Retry repeats the request for the tab last chosen.
                showList(unRead);
            }
        });
        // Opens on the read tab.
        showList(false);
    }

    private void showList(final boolean unReadList) {
        // Set before the request is sent so a later tab switch makes this request's response
        // stale.
        unRead = unReadList;
        tv_read.setSelected(!unReadList);
        tv_unread.setSelected(unReadList);
        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
        Map<String, String> params = new LinkedMap();
        params.put("messageId", message.getMessageId());
        ConfigServer server = new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        };
        RequestListener<MsgReadUserResponse> listener = new RequestListener<MsgReadUserResponse>() {
            @Override
            public void requestCallBack(MsgReadUserResponse response) {
                // Example: tap unread, then read; if the unread reply arrives last, unReadList is
                // true while unRead is false, so it is ignored.
                if (unReadList != unRead) {
                    return;
                }
                // Cleared even on failure so rows from the other tab never stay under a failed
                // load.
                adapter.clear();
                if (response != null && response.isVaild()) {
                    // The status flag is set before the rows are added.
                    adapter.setUnReadStatus(unReadList);
                    adapter.addData(response.getData());
                    (unReadList ? tv_unread : tv_read).setText((unReadList ? "未读(" : "已读(") + adapter.getCount() + ")");
                    // The tab label shows the fetched count, e.g. "未读(3)" for three unread users,
                    // and the state view reflects whether any rows came back.
                    net_status_view.setNetDisConnectView(adapter.getCount() > 0 ? NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA : NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                } else {
                    // An invalid or null response shows the failure state, from which the retry
                    // listener reloads.
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                }
            }
        };
        // Both endpoints share the same parameters, server and callback; only the call differs.
        if (unReadList) {
            ImChatRequestApi.getUnReadMsgUserList(server, ImApplication.getAppImp().getHeader(), params, listener);
        } else {
            ImChatRequestApi.getReadMsgUserList(server, ImApplication.getAppImp().getHeader(), params, listener);
        }
    }
}
