/*
 * Shows the signed-in user's group chats in a pull-to-refresh list, loaded from the message
 * gateway whose URL is stored on the user record. onCreate reads that user record and wires up the
 * views and listeners. onResume, a pull-down and the status view's reload action each call
 * getGroupList, whose callback refills the adapter and sets the status view to loaded, empty or
 * failed. Tapping a group passes its session ids to the chat screen through ExtraDataUtil, posts a
 * tab-change event and closes this screen. The right action bar icon opens the user picker to
 * start a new group chat.
 */
package com.cytalin.unificationimmodule.ui.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.im.group.ImGroupRequestApi;
import com.cytalin.unificationapilibrary.im.group.entity.ImGroupEntity;
import com.cytalin.unificationapilibrary.im.group.response.ImGroupResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.group.adapter.GroupListAdapter;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class GroupListActivity extends BaseActivity {
    /**
     * user(用户登录信息)
     */
    private DbUser user;
    /**
     * Shows the loading, loaded, empty or failed state of the list; its reload callback requests
     * the groups again.
     */
    private NetStatusView net_status_view;
    /**
     * 群组列表View
     */
    private PullToRefreshListView groupListView;
    /**
     * 群组列表adapter
     */
    private GroupListAdapter groupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_groups);
        setImmergeState(R.id.linear_bar);
        // This has to run before the first getGroupList in onResume, because that request's server
        // URL comes from this user record.
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        initView();
        setListener();
    }

    /**
     * 实例化View
     */
    private void initView() {
        setActionBarTitle("群组", R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        groupListView = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        // Only PULL_FROM_START is enabled, so a pull-down is the only gesture that triggers
        // onRefresh and there is no load-more at the end of the list.
        groupListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        groupAdapter = new GroupListAdapter(this);
        groupListView.setAdapter(groupAdapter);
    }

    /**
     * 设置事件监听
     */
    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, clickListener);
        // Both icons share clickListener, which tells them apart by view id.
        setActionbarIcon(R.drawable.em_add, R.id.right_icon, clickListener);
        /**
         * 设置刷新监听
         */
        groupListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getGroupList();
            }
        });
        /**
         * 设置listview点击事件
         */
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImGroupEntity groupEntity = (ImGroupEntity) parent.getAdapter().getItem(position);
                // 群组数量行没有对应的群组
                if (groupEntity == null) {
                    return;
                }
                //直接跳转到聊天界面
                Intent intent = StartActivityTools.getActivityIntent(GroupListActivity.this, "ChatActivity");
                ExtraDataUtil.getInstance().put("ChatActivity", "sessionId",
                        groupEntity.getSessionId());
                ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId",
                        groupEntity.getUserSessionId());
                ExtraDataUtil.getInstance().put("ChatActivity", "sessionType",
                        "2");
                ExtraDataUtil.getInstance().put("ChatActivity", "businessType",
                        "normal");
                startActivity(intent);
                // Subscribers on the default EventBus receive "change_home_bottom_tab" before this
                // screen finishes, so Back from the chat does not return to the group list.
                EventBus.getDefault().post(new EventBusObject("change_home_bottom_tab"));
                GroupListActivity.this.finish();
            }
        });
        /**
         * 重新加载
         */
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // The status view switches to loading before the request is sent; the request
                // callback later replaces that state.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getGroupList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading in onResume refreshes the list every time the screen comes back to the front,
        // including on return from the picker opened by the right icon.
        getGroupList();
    }

    /**
     * Handles both action bar icons. The right icon opens the picker in multi-select mode with
     * business type "create_group_chat", passing its options as intent extras; the left icon
     * closes this screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.right_icon) {
                Intent intent = StartActivityTools.getActivityIntent(GroupListActivity.this, "PickUserListActivity");
                intent.putExtra("clearFlag", true);//是否清空之前选择过的
                intent.putExtra("operType", "normal");//多选，可不调用，二次选择可用
                intent.putExtra("bussinessType", "create_group_chat");//发起群聊
                intent.putExtra("title", "发起群聊");
                intent.putExtra("singleSelect", false);//多选，可不调用，二次选择可用
                startActivity(intent);
            } else if (viewId == R.id.left_icon) {
                GroupListActivity.this.finish();
            }
        }
    };
    //群组列表
    private void getGroupList() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        // The only parameter is sessionType "2", which asks for group sessions. LinkedMap keeps
        // the parameters in insertion order.
        Map<String, String> params = new LinkedMap();
        params.put("sessionType", "2");
        // The anonymous ConfigServer gives the request the gateway URL from the user record read
        // in onCreate.
        ImGroupRequestApi.getGroupList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, params, new RequestListener<ImGroupResponse>() {
            @Override
            public void requestCallBack(ImGroupResponse imGroupResponse) {
                // The refresh spinner is stopped first, so it ends whether the response is valid,
                // invalid or null.
                groupListView.onRefreshComplete();
                if (imGroupResponse != null) {
                    if (imGroupResponse.isVaild()) {
                        // Clearing before addData makes each load replace the list, so repeated
                        // loads from resume, pull-down and reload do not duplicate groups.
                        groupAdapter.clear();
                        groupAdapter.addData(imGroupResponse.getData());
                        if (groupAdapter.getCount() > 0) {
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                        } else {
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                        }
                    } else {
                        // An invalid response and a null response both show the failed state and
                        // leave the adapter's existing rows unchanged.
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    }
                } else {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                }
            }
        });
    }

}
