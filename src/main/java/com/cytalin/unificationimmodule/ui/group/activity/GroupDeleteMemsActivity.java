/*
 * Screen for removing members from a group. onCreate reads "sessionId" from the intent, attaches a
 * selectable member adapter, and immediately loads the group's members. NetStatusView shows
 * loading, data, empty or failure states and offers a reload that repeats the load. Tapping "确定"
 * collects the user ids of the selected members and posts them with the session id. Whatever the
 * response, the member list is then fetched again, so the screen reflects the server.
 */
package com.cytalin.unificationimmodule.ui.group.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.im.group.ImGroupRequestApi;
import com.cytalin.unificationapilibrary.im.group.entity.ImGroupMemEntity;
import com.cytalin.unificationapilibrary.im.group.response.ImGroupMemResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.group.adapter.GroupMemPickAdapter;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述:群成员删除界面
 */
public class GroupDeleteMemsActivity extends BaseActivity {
    private GroupMemPickAdapter contactAdapter;
    private ListView listView;
    private NetStatusView net_status_view;
    private DbUser user;
    /**
     * The same intent value is sent as "groupId" when listing members and as "sessionId" when
     * deleting them.
     */
    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gourp_delete_member);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        sessionId = getIntent().getStringExtra("sessionId");
        // initView must run before setListener, because setListener attaches the reload listener
        // to net_status_view, which initView looks up.
        initView();
        setListener();

        // The first load starts only after the adapter is attached, so the callback always has a
        // list to fill.
        getMemListByGroup();
    }

    private void initView() {
        setActionBarTitle("删除成员", R.id.title);
        net_status_view = findViewById(R.id.net_status_view);
        listView = findViewById(R.id.listview);
        contactAdapter = new GroupMemPickAdapter(GroupDeleteMemsActivity.this);
        listView.setAdapter(contactAdapter);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, onclickListener);
        setTextViewVisibily("确定", R.id.right_text, onclickListener);
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // Switches to the loading state before re-requesting. The request callback later
                // replaces it with a final state.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getMemListByGroup();
            }
        });
    }

    private View.OnClickListener onclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_icon) {
                finish();
            } else if (id == R.id.right_text) {
                deleteSelectedMems();
            }
        }
    };

    /**
     * Sends a plain parameter map rather than a JSON body, unlike the delete call.
     */
    private void getMemListByGroup() {
        Map<String, String> map = ImApplication.getAppImp().getHeader();

        Map params = new LinkedMap();
        params.put("groupId", sessionId);
        ImGroupRequestApi.getMemListByGroup(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, map, params, new RequestListener<ImGroupMemResponse>() {
            @Override
            public void requestCallBack(ImGroupMemResponse response) {
                // Each path ends in exactly one NetStatusView state. A valid response with rows
                // gives HAS_DATA, a valid but empty one gives NO_DATA, and an invalid or null
                // response gives FAILD. The adapter is cleared before adding, so a reload replaces
                // rows instead of appending them. On failure the previous rows stay in place.
                if (response != null) {
                    if (response.isVaild()) {
                        contactAdapter.clear();
                        contactAdapter.addData((Collection) response.getData());
                        if (contactAdapter.getCount() > 0) {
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

    /**
     * Builds a body of the form {"sessionId":..., "targetUserList":["u1","u2"]}, with one user id
     * per selected member in the order getSelectList returns them.
     */
    private void deleteSelectedMems() {
        Map<String, String> map = ImApplication.getAppImp().getHeader();
        Map<String, Object> params = new LinkedMap();
        params.put("sessionId", sessionId);
        List<String> targetUserList = new ArrayList<>();
        for (ImGroupMemEntity entity : contactAdapter.getSelectList()) {
            targetUserList.add(entity.getUserId());
        }
        params.put("targetUserList", new JSONArray(targetUserList));
        JSONObject json = new JSONObject(params);
        ImGroupRequestApi.deleteGroupMem(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, map, json, new RequestListener<BaseResponse>() {
            // The response is not inspected. Reloading the list is how the outcome becomes
            // visible: removed members disappear, and the rest remain.
            @Override
            public void requestCallBack(BaseResponse response) {
                getMemListByGroup();
            }
        });
    }

}
