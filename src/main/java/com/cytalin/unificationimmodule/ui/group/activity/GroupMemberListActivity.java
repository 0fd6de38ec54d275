/*
 * Shows the members of one group in a grid, loaded from the message gateway by group id. onCreate
 * reads the group's sessionId and userSessionId and an editFlag from the intent. sessionId becomes
 * the groupId request parameter, and both ids are handed to GroupMemListAdapter. onResume and the
 * status view's reload both call getMemListByGroup. Its callback refills the adapter, puts the
 * member count in the title, and appends a placeholder cell for adding members, plus one for
 * deleting members when editFlag is set.
 */
package com.cytalin.unificationimmodule.ui.group.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.im.group.ImGroupRequestApi;
import com.cytalin.unificationapilibrary.im.group.entity.ImGroupMemEntity;
import com.cytalin.unificationapilibrary.im.group.response.ImGroupMemResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.group.adapter.GroupMemListAdapter;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class GroupMemberListActivity extends BaseActivity {

    private NetStatusView net_status_view;
    private GridView gridview;
    /**
     * user(用户登录信息)
     */
    private DbUser user;
    private GroupMemListAdapter adapter;
    private String userSessionId;
    private String sessionId;
    /**
     * Defaults to false and is read from the "editFlag" extra; only when it is true does the grid
     * get the delete cell.
     */
    private boolean editFlag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_list_layout);
        setImmergeState();
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        userSessionId = getIntent().getStringExtra("userSessionId");
        // These extras must be read before initView, because the adapter's constructor takes
        // sessionId and userSessionId.
        sessionId = getIntent().getStringExtra("sessionId");
        editFlag =  getIntent().getBooleanExtra("editFlag",false);
        initView();
        setListener();

    }

    /**
     * 实例化View
     */
    private void initView() {
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        gridview = (GridView) findViewById(R.id.gridview);
        adapter = new GroupMemListAdapter(this, sessionId,userSessionId);
        gridview.setAdapter(adapter);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupMemberListActivity.this.finish();
            }
        });

        /**
         * 重新加载
         */
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getMemListByGroup();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the grid current after the add and delete screens opened
        // from its cells return.
        getMemListByGroup();
    }

    //通过群组获取成员列表
    private void getMemListByGroup() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("groupId", sessionId);
        ImGroupRequestApi.getMemListByGroup(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, params, new RequestListener<ImGroupMemResponse>() {
            @Override
            public void requestCallBack(ImGroupMemResponse imGroupMemResponse) {
                if (imGroupMemResponse != null) {
                    if (imGroupMemResponse.isVaild()) {
                        // Clearing first makes each load replace the grid instead of appending to
                        // it.
                        adapter.clear();
                        adapter.addData(imGroupMemResponse.getData());
                        if (adapter.getCount() > 0) {
                            // The title is set before the placeholders are appended, so it counts
                            // only real members. With 5 members the title reads "群成员(5)人", and the
                            // adapter then holds 6 cells, or 7 with editFlag.
                            setActionBarTitle("群成员(" + adapter.getCount() + ")人", R.id.title);
                            ImGroupMemEntity addUserEntity = new ImGroupMemEntity();
                            // GroupMemListAdapter recognises this placeholder by the nickname
                            // "addUser" and draws it as the add-member button.
                            addUserEntity.setUserNickName("addUser");
                            adapter.addData(addUserEntity);
                            if (editFlag) {
                                ImGroupMemEntity deleteUserEntity = new ImGroupMemEntity();
                                deleteUserEntity.setUserNickName("deleteUser");
                                adapter.addData(deleteUserEntity);
                            }
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                        } else {
                            // With no members, no placeholder cells are appended, so the add
                            // button does not appear.
                            setActionBarTitle("群成员" , R.id.title);
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                        }
                    } else {
                        // On an invalid or null response, the title drops the count and the
                        // adapter keeps whatever it held before.
                        setActionBarTitle("群成员", R.id.title);
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    }
                } else {
                    setActionBarTitle("群成员", R.id.title);
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                }
            }
        });
    }

}
