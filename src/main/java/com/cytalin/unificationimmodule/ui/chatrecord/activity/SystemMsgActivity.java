/*
 * Lists the system messages of one session, fetched from the message gateway ten at a time and
 * paged by the send time of the last message shown rather than by a page number. Pull-down, the
 * reload button and the filter dialog clear the type flag and fetch with an empty date, which
 * replaces the list. Pull-up sets the flag and passes the last message's send time, so the results
 * are appended. The filter chosen in the dialog is kept in curApp and shapes every later request,
 * and new system messages that arrive over EventBus for this session are inserted at the top
 * without a fetch.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.im.chat.ImChatRequestApi;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatEntity;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.im.chat.response.ImChatResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.chatrecord.adapter.SystemMessageAdapter;
import com.cytalin.unificationimmodule.ui.chatrecord.dialog.SysMessageShaixuanDialog;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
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
 * 类描述：系统消息
 */
public class SystemMsgActivity extends BaseActivity {

    private PullToRefreshListView listview;
    private SystemMessageAdapter systemMessageAdapter;
    private boolean type = false;// false重新加载,true加载更多
    private DbUser user;
    private String sessionType;
    private String sessionId;
    private String userSessionId;
    private String sessionName;
    private NetStatusView net_status_view;
    /**
     * Filter chosen in the dialog, where null means no filter; its applicationId decides which
     * request field getSystemMsg adds.
     */
    private AppEntity curApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_message_layout);
        setImmergeState();

        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());

        sessionType = getIntent().getStringExtra("sessionType");
        sessionId = getIntent().getStringExtra("sessionId");
        userSessionId = getIntent().getStringExtra("userSessionId");
        sessionName = getIntent().getStringExtra("sessionName");

        initView();
        setListener();
        // Starts with an empty lastMessageDate, the same request that pull-down sends.
        getSystemMsg("");

        // Paired with unregister in onDestroy so the screen stops receiving new-message events
        // once it is closed.
        EventBus.getDefault().register(this);
    }


    private void initView() {
        setActionBarTitle(sessionName, R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH enables pull-down to reload the list and pull-up to append the next batch.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        systemMessageAdapter = new SystemMessageAdapter(this);
        listview.setAdapter(systemMessageAdapter);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemMsgActivity.this.finish();
            }
        });
        setActionbarIcon(R.drawable.more, R.id.right_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the current filter; a null result sets curApp to null
                // without reloading, so the cleared filter takes effect on the next fetch.
                new SysMessageShaixuanDialog(SystemMsgActivity.this, curApp).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        curApp = (AppEntity) obj;
                        if (curApp != null) {
                            type = false;
                            getSystemMsg("");
                        }
                    }
                });
            }
        });

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                type = false;
                getSystemMsg("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The send time of the last row is the cursor; with an empty list the date stays
                // empty and the result is still appended.
                type = true;
                String lastMessageDate = "";
                if (systemMessageAdapter.getCount() > 0) {
                    ImChatMessageEntity msg = systemMessageAdapter.getItem(systemMessageAdapter.getCount() - 1);
                    if (msg != null) {
                        lastMessageDate = msg.getSendTime();
                    }
                }
                getSystemMsg(lastMessageDate);
            }
        });


        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                type = false;
                getSystemMsg("");
            }
        });
    }

    /**
     * 类描述：获取系统消息
     */
    private void getSystemMsg(String lastMessageDate) {
        //--------头部参数---------
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        //--------键值对---------
        Map<String, String> arg = new LinkedMap();
        arg.put("lastMessageDate", lastMessageDate);
        arg.put("userSessionId", userSessionId);
        // Filter mapping: applicationId "-1" adds no field, "0" or "1" is sent as messageReadFlag,
        // and any other id is sent as fromObjectId, e.g. "1" yields messageReadFlag=1.
        if (curApp != null) {
            if ("-1".equals(curApp.getApplicationId())) {

            } else if ("0".equals(curApp.getApplicationId()) || "1".equals(curApp.getApplicationId())) {
                //已读未读
                arg.put("messageReadFlag", curApp.getApplicationId());
            } else {
                arg.put("fromObjectId", curApp.getApplicationId());
            }
        }

        // The filters go as a JSON body built from the ordered map, while pageSize is sent
        // separately in params.
        JSONObject jsonObj = new JSONObject(arg);

        Map<String, String> params = new LinkedMap();
        //--------键值对---------
        params.put("pageSize", "" + 10);
        ImChatRequestApi.getChatListBySession(new ConfigServer() {

            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, jsonObj, params, new RequestListener<ImChatResponse>() {
            @Override
            public void requestCallBack(final ImChatResponse response) {
                // The pull spinner is stopped first, whatever the outcome.
                listview.onRefreshComplete();
                if (response != null) {
                    if (response.isVaild()) {
                        ImChatEntity imChatEntity = response.getData();
                        List<ImChatMessageEntity> list = imChatEntity.getList();
                        if (list != null) {
                            // When type is false the contents are replaced; when true the rows are
                            // appended and the list scrolls to the first new row, e.g. 10 shown
                            // plus 10 new selects row 10.
                            if (!type) {
                                systemMessageAdapter.clear();
                                systemMessageAdapter.addData(list);
                            } else {
                                systemMessageAdapter.addData(list);
                                listview.getRefreshableView().setSelection(systemMessageAdapter.getCount() - list.size());
                            }
                        }

                        if (systemMessageAdapter.getCount() > 0) {
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                        } else {
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                        }
                    } else {
                        // Invalid or missing responses show the failure state and leave the rows
                        // already shown in the adapter.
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
        // Announces "notification_record_update" to other subscribers before this screen
        // unregisters itself.
        EventBus.getDefault().post(new EventBusObject("notification_record_update"));
        EventBus.getDefault().unregister(this);
    }

    /**
     * event接收
     */
    public void onEventMainThread(EventBusObject eventObj) {
        // Only new system message events are handled; the message is inserted at row 0 and
        // scrolled to only when its recordId equals this screen's sessionId.
        if ("notification_new_sys_message_to_ui".equals(eventObj.getType())) {
            ImChatMessageEntity chatMessageEntity = (ImChatMessageEntity) eventObj.getObject();
            if (sessionId.equals(chatMessageEntity.getRecordId())) {
                systemMessageAdapter.addData(0, chatMessageEntity);
                listview.getRefreshableView().setSelection(0);
            }
        }
    }
}
