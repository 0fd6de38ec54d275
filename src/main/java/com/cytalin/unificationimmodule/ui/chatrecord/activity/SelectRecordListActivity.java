/*
 * Lets the user pick one or more of their conversations and forward a single message to them.
 * onCreate reads the logged-in user and the message from the intent, sets up views and listeners,
 * and loads the conversation list. The load callback clears the adapter and keeps only records
 * whose session type is "1" or "2". It then switches the status view to has-data, no-data or
 * failed. The "发送" action collects the session ids of the selected records and posts them with the
 * message id and the user id. A valid response closes the screen; otherwise a toast shows the
 * server message or a generic failure text.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ObjectUtils;
import com.cytalin.unificationapilibrary.im.chat.ImChatRequestApi;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.im.record.ImRecordRequestApi;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;
import com.cytalin.unificationapilibrary.im.record.response.RecordResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.chatrecord.adapter.SelectRecordListAdapter;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择会话列表
 */
public class SelectRecordListActivity extends BaseActivity {

    private NetStatusView net_status_view;
    private ListView list_view;
    private SelectRecordListAdapter adapter;
    /**
     * This is the message to forward, read from the "message" extra. Only its message id is sent
     * with the forward request.
     */
    private ImChatMessageEntity message;
    /**
     * Supplies both the gateway URL used by every request and the sender id sent as fromObjectId.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_record_activity);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        message = (ImChatMessageEntity) getIntent().getSerializableExtra("message");
        initview();
        setListener();
        // The list is loaded here once, and again from the status view's reload action.
        getmessagelist();
    }

    private void initview() {
        setActionBarTitle("选择会话", R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        list_view = (ListView) findViewById(R.id.list_view);
        adapter = new SelectRecordListAdapter(this);
        list_view.setAdapter(adapter);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // The status view switches to the loading state before the request is repeated, so
                // the failed view does not stay on screen while it runs.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getmessagelist();
            }
        });
        setTextViewVisibily("发送", R.id.right_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, no request is sent and the user only sees the "请选择一个会话"
                // toast.
                Collection<ImRecord> imRecordCollection = adapter.getSelectRecordList();
                if (imRecordCollection.size() > 0) {
                    List<String> stringList = new ArrayList<>();
                    for (ImRecord record : imRecordCollection) {
                        stringList.add(record.getSessionId());
                    }
                    Map<String, String> header = ImApplication.getAppImp().getHeader();
                    Map<String, Object> bodyParams = new LinkedMap();
                    // The session ids are collected in the iteration order of the adapter's
                    // selection. They go into the body as a JSON array under "sessionIds".
                    JSONArray sessionIds = new JSONArray(stringList);
                    bodyParams.put("messageId", message.getMessageId());
                    bodyParams.put("fromObjectId", user.getUserId());
                    bodyParams.put("sessionIds", sessionIds);
                    JSONObject encyParams = new JSONObject(bodyParams);
                    ImChatRequestApi.forwardMessage(new ConfigServer() {
                        @Override
                        public String getServerUrl() {
                            return user.getMessageGatewayUrl();
                        }
                    }, header, encyParams, new RequestListener<BaseResponse>() {
                        @Override
                        public void requestCallBack(BaseResponse response) {
                            if (response != null) {
                                if (response.isVaild()) {
                                    // The screen closes only on a valid response. An invalid one
                                    // shows the server's message and leaves the selection open so
                                    // the user can send again.
                                    finish();
                                } else {
                                    ToastUtil.showToast(SelectRecordListActivity.this, response.getMessage());
                                }
                            } else {
                                // A null response gets the fixed text "发送失败", because there is no
                                // server message to show.
                                ToastUtil.showToast(SelectRecordListActivity.this, "发送失败");
                            }
                        }
                    });
                } else {
                    ToastUtil.showToast(SelectRecordListActivity.this, "请选择一个会话");
                }
            }
        });
    }

    private void getmessagelist() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        // The query map is left empty, so the record list is requested with no query parameters.
        LinkedMap queryParams = new LinkedMap();
        ImRecordRequestApi.getMyImRecordList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, queryParams, new RequestListener<RecordResponse>() {
            @Override
            public void requestCallBack(RecordResponse response) {
                // The adapter is cleared before the response is inspected, so a failed load leaves
                // an empty list under the failed status instead of old entries.
                adapter.clear();
                if (response != null) {
                    if (response.isVaild()) {
                        // keep only session types "1" and "2"
                        Collection<ImRecord> imRecordCollection = ObjectUtils.checkList(response.getData(), new Predicate() {
                            @Override
                            public boolean evaluate(Object o) {
                                ImRecord data = (ImRecord) o;
                                // The type is compared as the literal "1" or "2" with equals
                                // called on the literal. A record whose type is "3", or null, is
                                // dropped without throwing.
                                return "1".equals(data.getSessionType()) || "2".equals(data.getSessionType());
                            }
                        });
                        adapter.addData(imRecordCollection);
                        // The status is chosen from the count after filtering. A valid response
                        // whose records all have other session types therefore shows the no-data
                        // state.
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
