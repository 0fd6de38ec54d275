/*
 * Shows the settings and member grid of one chat session, and lets the user edit, toggle, clear,
 * leave or disband it. onCreate reads the session extras from ExtraDataUtil under this class's
 * simple name, then loads the signed-in user and the local session record; both must exist before
 * initView runs, because initView reads the record and every request takes its server URL from the
 * user. initView uses the sessionType code to choose which sections show and whether members come
 * from getGroupInfo or getServiceGroupMembers. setListener routes every tap through the single
 * onClickListener, which dispatches on view id. Every request sends the app header to the user's
 * message gateway URL, and the callbacks refill the shared adapter, the switches, editFlag and the
 * local record.
 */
package com.cytalin.unificationimmodule.ui.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.SingleTxtInputDialog;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.chat.ImChatRequestApi;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.im.chat.response.ServiceGroupUserResponse;
import com.cytalin.unificationapilibrary.im.db.dbservice.LocalMessageService;
import com.cytalin.unificationapilibrary.im.db.dbservice.LocalRecordService;
import com.cytalin.unificationapilibrary.im.group.ImGroupRequestApi;
import com.cytalin.unificationapilibrary.im.group.entity.ImGroupMemEntity;
import com.cytalin.unificationapilibrary.im.group.response.ImGroupInfoResponse;
import com.cytalin.unificationapilibrary.im.record.ImRecordRequestApi;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.group.adapter.GroupMemListAdapter;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.GridViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.SwitchButton;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleLeftView;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class GroupDetailActivity extends BaseActivity {
    private NetStatusView net_status_view;
    /**
     * linear_has_group is hidden when getGroupInfo builds members locally for a blank
     * userSessionId, and shown again when it requests the server.
     */
    private LinearLayout nickName, linear_group_members, linear_has_group, linear_group_name, linear_group_announce,
            linear_session_top, linear_show_nickname;
    private NewTitleView titleview_group_name, newtitle_group_announce, titleview_search_message, titleview_nickname;
    private NewTitleLeftView title_count;
    private Button exitBtn, deleteBtn;
    private GridViewForScrollView gridView;
    private SwitchButton switch_nickFlag_block, switch_disturb_block, switch_topFlag_block;
    private TextView tv_deletemessage;

    /**
     * When blank, getGroupInfo builds the grid from userListMap instead of calling the server.
     * Otherwise it keys the group info, pin, disturb, nickname and clear-history requests.
     */
    private String userSessionId;
    /**
     * A string code compared against "3", "4", "7", "8", "10", "12", "13" and "16"; any other
     * value takes the ordinary group path in initView.
     */
    private String sessionType;
    /**
     * Sent as groupId for renaming, announcements and disbanding, and as sessionId for leaving and
     * for service members. Also prefixes the local record key and selects which local messages are
     * deleted.
     */
    private String sessionId;
    private String sessionName;
    /**
     * May be null when no local record exists for this session; toggles then change only the
     * switch and the request, not local storage.
     */
    private ImRecord curRecord;
    private GroupMemListAdapter adapter;

    private DbUser user;
    /**
     * Set true only in infoSuccess, when the current user created the group. While true, the grid
     * shows 13 members instead of 14 so a delete tile fits. It is also passed to the member list
     * screen.
     */
    private boolean editFlag = false;
    /**
     * Read only when userSessionId is blank; each value is a map with "userId", "userName" and
     * "userPhoto" entries.
     */
    private Map<String, Map<String, String>> userListMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        setImmergeState(R.id.linear_bar);
        // These values come from the ExtraDataUtil store keyed by this class's simple name, not
        // from the launching Intent's extras.
        userSessionId = StringUtils.nullToString(ExtraDataUtil.getInstance().get(getClass().getSimpleName(), "userSessionId"));
        sessionType = StringUtils.nullToString(ExtraDataUtil.getInstance().get(getClass().getSimpleName(), "sessionType"));
        sessionId = StringUtils.nullToString(ExtraDataUtil.getInstance().get(getClass().getSimpleName(), "sessionId"));
        sessionName = StringUtils.nullToString(ExtraDataUtil.getInstance().get(getClass().getSimpleName(), "sessionName"));
        userListMap = (Map<String, Map<String, String>>) ExtraDataUtil.getInstance().get(getClass().getSimpleName(), "userListMap");
        // The user is found by the stored login name and password. Its userId and gateway URL are
        // used by every later step, so it is loaded before initView.
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        // The record key is sessionId followed by the user id with no separator, e.g. sessionId
        // "g1" and userId "u9" give "g1u9".
        curRecord = LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).getRecordByKeyId(sessionId + user.getUserId());

        // initView may start a network load, and setListener only attaches handlers, so this order
        // lets the load begin as soon as the views are bound.
        initView();
        setListener();
    }


    /**
     * Binds the views, picks the visible sections and the member loader from sessionType, then
     * seeds the three switches from the local record.
     */
    private void initView() {
        setActionBarTitle("群详情", R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        nickName = (LinearLayout) findViewById(R.id.nickName);
        titleview_nickname = (NewTitleView) findViewById(R.id.titleview_nickname);
        linear_group_members = (LinearLayout) findViewById(R.id.linear_group_members);
        gridView = (GridViewForScrollView) findViewById(R.id.gridview);
        // The adapter is created and attached before any load starts, so the request callbacks
        // always have a grid to fill.
        adapter = new GroupMemListAdapter(this, sessionId, userSessionId);
        gridView.setAdapter(adapter);
        title_count = (NewTitleLeftView) findViewById(R.id.title_count);
        linear_has_group = (LinearLayout) findViewById(R.id.linear_has_group);
        linear_group_name = (LinearLayout) findViewById(R.id.linear_group_name);
        titleview_group_name = (NewTitleView) findViewById(R.id.titleview_group_name);
        exitBtn = (Button) findViewById(R.id.btn_exit_grp);
        deleteBtn = (Button) findViewById(R.id.btn_exitdel_grp);

        linear_group_announce = (LinearLayout) findViewById(R.id.linear_group_announce);
        newtitle_group_announce = (NewTitleView) findViewById(R.id.newtitle_group_announce);

        linear_show_nickname = (LinearLayout) findViewById(R.id.linear_show_nickname);
        switch_nickFlag_block = (SwitchButton) findViewById(R.id.switch_nickFlag_block);

        linear_session_top = (LinearLayout) findViewById(R.id.linear_session_top);
        switch_topFlag_block = (SwitchButton) findViewById(R.id.switch_topFlag_block);
        switch_disturb_block = (SwitchButton) findViewById(R.id.switch_disturb_block);
        tv_deletemessage = (TextView) findViewById(R.id.tv_deletemessage);
        titleview_search_message = (NewTitleView) findViewById(R.id.titleview_search_message);
        // Session types 3, 4, 7 and 8 hide the pin-to-top row; every other type shows it.
        if ("3".equals(sessionType) || "4".equals(sessionType) || "7".equals(sessionType) || "8".equals(sessionType)) {
            linear_session_top.setVisibility(View.GONE);
        } else {
            linear_session_top.setVisibility(View.VISIBLE);
        }
        // Type 10 hides members, name, announcement, nickname and both buttons. It marks the
        // status view as loaded at once, because no member request runs for it.
        if ("10".equals(sessionType)) {
            editFlag = false;
            exitBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            nickName.setVisibility(View.GONE);
            linear_show_nickname.setVisibility(View.GONE);
            linear_group_announce.setVisibility(View.GONE);
            linear_group_name.setVisibility(View.GONE);
            linear_group_members.setVisibility(View.GONE);
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
        } else if ("13".equals(sessionType)) {
            linear_has_group.setVisibility(View.VISIBLE);
            editFlag = false;
            exitBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            linear_group_members.setVisibility(View.VISIBLE);
            title_count.setVisibility(View.GONE);
            nickName.setVisibility(View.GONE);
            linear_show_nickname.setVisibility(View.GONE);
            linear_group_announce.setVisibility(View.GONE);
            linear_group_name.setVisibility(View.GONE);// 隐藏群名称显示布局
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
        } else if ("16".equals(sessionType)) {
            linear_has_group.setVisibility(View.VISIBLE);
            editFlag = false;
            exitBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            linear_group_members.setVisibility(View.VISIBLE);
            title_count.setVisibility(View.GONE);
            nickName.setVisibility(View.GONE);
            linear_show_nickname.setVisibility(View.GONE);
            linear_group_announce.setVisibility(View.GONE);
            linear_group_name.setVisibility(View.GONE);// 隐藏群名称显示布局
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
        } else {
            editFlag = false;
            exitBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            linear_has_group.setVisibility(View.VISIBLE);
        }

        // Mirrors the branch above: type 10 loads nothing, 13 and 16 load service members, and all
        // other types load group info.
        if (!"10".equals(sessionType)) {
            if ("13".equals(sessionType)) {
                //获取服务场景成员
                getServiceGroupMembers();
            } else if ("16".equals(sessionType)) {
                //获取服务场景成员
                getServiceGroupMembers();
            } else {
                //获取群基本信息
                getGroupInfo();
            }
        }

        // A stored value of "1" turns a switch on; any other value, or having no record at all,
        // leaves it off.
        if (curRecord != null) {
            switch_nickFlag_block.setSwitchStatus("1".equals(curRecord.getNicknameSwitch()));
            switch_disturb_block.setSwitchStatus("1".equals(curRecord.getDisturbSwitch()));
            switch_topFlag_block.setSwitchStatus("1".equals(curRecord.getTopFlag()));
        } else {
            switch_nickFlag_block.setSwitchStatus(false);
            switch_disturb_block.setSwitchStatus(false);
            switch_topFlag_block.setSwitchStatus(false);
        }
    }


    /**
     * Every clickable view shares onClickListener. The status view's reload handler is separate
     * because it must show a loading state first.
     */
    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, onClickListener);
        titleview_group_name.setOnClickListener(onClickListener);
        newtitle_group_announce.setOnClickListener(onClickListener);
        title_count.setOnClickListener(onClickListener);
        tv_deletemessage.setOnClickListener(onClickListener);
        titleview_search_message.setOnClickListener(onClickListener);
        // Reload always calls getGroupInfo whatever the sessionType, after switching the status
        // view to its loading state.
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getGroupInfo();
            }
        });

        switch_nickFlag_block.setOnClickListener(onClickListener);
        switch_topFlag_block.setOnClickListener(onClickListener);
        switch_disturb_block.setOnClickListener(onClickListener);
        titleview_nickname.setOnClickListener(onClickListener);
    }

    /**
     * 获取群基本信息
     */
    private void getGroupInfo() {
        // With no userSessionId there is nothing to ask the server, so the member grid is built
        // from userListMap and the name row shows sessionName.
        if (StringUtils.isBlank(userSessionId)) {
            linear_has_group.setVisibility(View.GONE);
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
            titleview_group_name.setSelectType(sessionName, sessionName);
            adapter.clear();
            // Each map entry becomes a member entity. userName fills both the nickname and the
            // name, so the grid shows the same text for both.
            List<ImGroupMemEntity> dataList = new ArrayList<ImGroupMemEntity>();
            for (Map<String, String> dataMap : userListMap.values()) {
                ImGroupMemEntity imGroupMemEntity = new ImGroupMemEntity();
                imGroupMemEntity.setUserId(dataMap.get("userId"));
                imGroupMemEntity.setUserNickName(dataMap.get("userName"));
                imGroupMemEntity.setUserName(dataMap.get("userName"));
                imGroupMemEntity.setUserPhoto(dataMap.get("userPhoto"));
                dataList.add(imGroupMemEntity);
            }
            // The grid shows at most 14 members here, or 13 if editFlag is already true. With 20
            // members and editFlag false, subList(0, 14) keeps the first 14; with 9 members, all 9
            // are kept.
            if (dataList.size() > 0) {
                adapter.addData(dataList.subList(0,
                        (dataList.size() >= (editFlag ? 13 : 14) ? (editFlag ? 13 : 14) : dataList.size())));
            }
            // A placeholder entity whose nickname is "addUser" is always appended after the
            // members, even when the list is empty.
            ImGroupMemEntity addData = new ImGroupMemEntity();
            addData.setUserNickName("addUser");
            adapter.addData(addData);
            // The all-members entry appears only when some members were cut off, e.g. 15 members
            // against a limit of 14 shows "全部成员(15人)".
            if (dataList.size() > (editFlag ? 13 : 14)) {
                title_count.setVisibility(View.VISIBLE);
                title_count.setSelectType("全部成员(" + dataList.size() + "人)", "");
            } else {
                title_count.setVisibility(View.GONE);
            }
        } else {
            // The server path shows the group block again and sends userSessionId. The gateway URL
            // is read from user when the request is made, and the reply goes to infoSuccess.
            linear_has_group.setVisibility(View.VISIBLE);
            Map<String, String> header = ImApplication.getAppImp().getHeader();
            Map<String, String> body = new LinkedMap();
            body.put("userSessionId", userSessionId);
            ImGroupRequestApi.getGroupDetail(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    return user.getMessageGatewayUrl();
                }
            }, header, body, new RequestListener<ImGroupInfoResponse>() {
                @Override
                public void requestCallBack(ImGroupInfoResponse response) {
                    infoSuccess(response);
                }
            });
        }

    }

    /**
     * A null or invalid response sets the failed state; a valid response with no data sets the
     * no-data state. Otherwise the fields, the buttons, editFlag and the member grid are all
     * refilled from the data.
     */
    private void infoSuccess(ImGroupInfoResponse response) {
        if (response != null) {
            if (response.isVaild()) {
                if (response.getData() != null) {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                    titleview_group_name.setSelectType(response.getData().getGroupName(), "");
                    titleview_nickname.setSelectType(response.getData().getNickName(), "");
                    newtitle_group_announce.setSelectType(response.getData().getGroupAnnouncement(), "");
                    // Comparing the user's id with the group's creator sets editFlag. The creator
                    // sees the disband button; everyone else sees the exit button.
                    if (user.getUserId().equals(response.getData().getCreateBy())) {
                        editFlag = true;
                        exitBtn.setVisibility(View.GONE);
                        deleteBtn.setVisibility(View.VISIBLE);
                    } else {
                        editFlag = false;
                        exitBtn.setVisibility(View.VISIBLE);
                        deleteBtn.setVisibility(View.GONE);
                    }
                    // Type 12 hides both buttons whoever created the group, overriding the choice
                    // just made.
                    if ("12".equals(sessionType)) {
                        exitBtn.setVisibility(View.GONE);
                        deleteBtn.setVisibility(View.GONE);
                    }
                    // The adapter is cleared before refilling, so repeated refreshes after edits
                    // or toggles do not stack duplicate entries.
                    adapter.clear();
                    List<ImGroupMemEntity> imGroupMemEntities = response.getData().getUserList();
                    if (imGroupMemEntities != null && imGroupMemEntities.size() > 0) {
                        // With 30 members, the creator gets 13 members plus add and delete tiles,
                        // and a non-creator gets 14 members plus the add tile. Either way the grid
                        // holds 15 tiles once the member count reaches the limit.
                        adapter.addData(imGroupMemEntities.subList(0,
                                (imGroupMemEntities.size() >= (editFlag ? 13 : 14) ? (editFlag ? 13 : 14) : imGroupMemEntities.size())));
                    }
                    ImGroupMemEntity addData = new ImGroupMemEntity();
                    addData.setUserNickName("addUser");
                    adapter.addData(addData);
                    // Only the creator gets the "deleteUser" placeholder, appended after the add
                    // placeholder.
                    if (editFlag) {
                        ImGroupMemEntity deleteData = new ImGroupMemEntity();
                        deleteData.setUserNickName("deleteUser");
                        adapter.addData(deleteData);
                    }
                    // The member count is checked against the same 13 or 14 limit used for the
                    // grid, so the entry appears only when members were left out.
                    if (response.getData().getUserList() != null && response.getData().getUserList().size() > (editFlag ? 13 : 14)) {
                        title_count.setVisibility(View.VISIBLE);
                        title_count.setSelectType("全部成员(" + response.getData().getUserList().size() + "人)", "");
                    } else {
                        title_count.setVisibility(View.GONE);
                    }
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

    /**
     * 置顶当前会话
     */
    private void setRecordTop() {
        // The callback ignores the result, because the switch and local record were already
        // flipped before this call and are not set back.
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> body = new LinkedMap();
        body.put("userSessionId", userSessionId);
        ImRecordRequestApi.setRecordTopStatus(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, body, new RequestListener() {
            @Override
            public void requestCallBack(Object response) {

            }
        });
    }

    /**
     * 取消置顶
     */
    private void setRecordCancelTop() {
        // Like setRecordTop, the result is ignored and the earlier switch and record change
        // stands.
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> body = new LinkedMap();
        body.put("userSessionId", userSessionId);
        ImRecordRequestApi.setRecordCancelTopStatus(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, body, new RequestListener() {
            @Override
            public void requestCallBack(Object response) {

            }
        });
    }

    /**
     * 设置当前会话是否免打扰
     */
    private void setSessionDisturbSwitch(final String disturbSwitchOn) {
        // disturbSwitchOn is "1" for on and "0" for off, and is final so the callback can work out
        // the previous value. The body is sent as JSON, whereas the pin requests pass the map
        // itself.
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> body = new LinkedMap();
        body.put("disturbSwitchOn", disturbSwitchOn);
        body.put("userSessionId", userSessionId);
        JSONObject bodyjson = new JSONObject(body);
        ImRecordRequestApi.setSessionDisturbSwitch(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, bodyjson, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // Group info is refreshed only on a valid response, and only for session types
                // that load group info. The name and nickname edits refresh whatever the result.
                // A failed request sets the switch and the local record back.
                if (response == null || !response.isVaild()) {
                    // The previous value is the opposite of what was sent, e.g. sending "1" gives
                    // "0", so the switch goes back to off.
                    String old = "1".equals(disturbSwitchOn) ? "0" : "1";
                    switch_disturb_block.setSwitchStatus("1".equals(old));
                    if (curRecord != null) {
                        curRecord.setDisturbSwitch(old);
                        LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).insert(curRecord);
                    }
                } else if (!"10".equals(sessionType) && !"13".equals(sessionType) && !"16".equals(sessionType)) {
                    getGroupInfo();
                }
            }
        });
    }

    /**
     * The checks are separate ifs rather than else-ifs. Each view id matches exactly one branch,
     * so a single tap runs one action.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.left_icon) {
                finish();

            }
            // The announcement screen receives sessionId under the name "groupId".
            if (viewId == R.id.newtitle_group_announce) {
                Intent intent = StartActivityTools.getActivityIntent(GroupDetailActivity.this, "GroupAnnouncementReleaseActivity");
                intent.putExtra("groupId", sessionId);
                startActivity(intent);
            }
            if (viewId == R.id.titleview_group_name) {
                // An empty name shows a toast and sends nothing. A non-empty name is sent with
                // sessionId as groupId, and group info is reloaded whatever the response.
                SingleTxtInputDialog singleTxtInputDialog = new SingleTxtInputDialog(context, "群名称", "输入群名称", "1");
                singleTxtInputDialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object object) {
                        if (StringUtils.isEmpty(object.toString())) {
                            ToastUtil.showToast(GroupDetailActivity.this, "群名称不能为空！");
                        } else {
                            Map<String, String> header = ImApplication.getAppImp().getHeader();
                            Map<String, String> body = new LinkedMap();
                            body.put("groupId", sessionId);
                            body.put("newGroupName", object.toString());
                            JSONObject bodyjson = new JSONObject(body);
                            ImGroupRequestApi.editGroupName(new ConfigServer() {
                                @Override
                                public String getServerUrl() {
                                    return user.getMessageGatewayUrl();
                                }
                            }, header, bodyjson, new RequestListener<BaseResponse>() {
                                @Override
                                public void requestCallBack(BaseResponse response) {
                                    getGroupInfo();
                                }
                            });
                        }

                    }
                });
            }
            // The nickname is keyed by userSessionId, not by the group id, and the reload after
            // the request runs whatever the response.
            if (viewId == R.id.titleview_nickname) {
                SingleTxtInputDialog singleTxtInputDialog = new SingleTxtInputDialog(context, "我在本群昵称", "请输入本群昵称", "1");
                singleTxtInputDialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object object) {
                        if (StringUtils.isEmpty(object.toString())) {
                            ToastUtil.showToast(GroupDetailActivity.this, "群昵称不能为空！");
                        } else {
                            Map<String, String> header = ImApplication.getAppImp().getHeader();
                            Map<String, String> body = new LinkedMap();
                            body.put("userSessionId", userSessionId);
                            body.put("newNickName", object.toString());
                            JSONObject bodyjson = new JSONObject(body);
                            ImGroupRequestApi.updateGroupNickName(new ConfigServer() {
                                @Override
                                public String getServerUrl() {
                                    return user.getMessageGatewayUrl();
                                }
                            }, header, bodyjson, new RequestListener<BaseResponse>() {

                                @Override
                                public void requestCallBack(BaseResponse response) {
                                    getGroupInfo();
                                }
                            });
                        }

                    }
                });
            }
            // The toggle is optimistic. The switch flips and the local record is saved before the
            // request; only the disturb switch is set back when its request fails. Without a local
            // record, only the request records the change.
            if (viewId == R.id.switch_nickFlag_block) {
                // The switch is flipped by hand here: an open switch is closed and stored as "0",
                // a closed one is opened and stored as "1".
                if (switch_nickFlag_block.isSwitchOpen()) {
                    switch_nickFlag_block.setSwitchStatus(false);
                    if (curRecord != null) {
                        curRecord.setNicknameSwitch("0");
                        LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).insert(curRecord);
                    }
                } else {
                    switch_nickFlag_block.setSwitchStatus(true);
                    if (curRecord != null) {
                        curRecord.setNicknameSwitch("1");
                        LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).insert(curRecord);
                    }
                }
                // The value sent is read back from the switch after the flip, so it always matches
                // the new state shown.
                setGroupNickNameSwitch(switch_nickFlag_block.isSwitchOpen() ? "1" : "0");
            }
            if (viewId == R.id.switch_disturb_block) {
                if (switch_disturb_block.isSwitchOpen()) {
                    switch_disturb_block.setSwitchStatus(false);
                    if (curRecord != null) {
                        curRecord.setDisturbSwitch("0");
                        LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).insert(curRecord);
                    }
                } else {
                    switch_disturb_block.setSwitchStatus(true);
                    if (curRecord != null) {
                        curRecord.setDisturbSwitch("1");
                        LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).insert(curRecord);
                    }
                }
                setSessionDisturbSwitch(switch_disturb_block.isSwitchOpen() ? "1" : "0");
            }
            // Unlike the other two toggles, the pin toggle calls a different request for each
            // direction: cancel when turning off, set when turning on.
            if (viewId == R.id.switch_topFlag_block) {
                if (switch_topFlag_block.isSwitchOpen()) {
                    switch_topFlag_block.setSwitchStatus(false);
                    if (curRecord != null) {
                        curRecord.setTopFlag("0");
                        LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).insert(curRecord);
                    }
                    setRecordCancelTop();
                } else {
                    switch_topFlag_block.setSwitchStatus(true);
                    if (curRecord != null) {
                        curRecord.setTopFlag("1");
                        LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).insert(curRecord);
                    }
                    setRecordTop();
                }
            }
            // The member list screen gets both ids and the current editFlag, which infoSuccess may
            // have changed since the screen opened.
            if (viewId == R.id.title_count) {
                Intent intent = StartActivityTools.getActivityIntent(GroupDetailActivity.this, "GroupMemberListActivity");
                intent.putExtra("userSessionId", userSessionId);
                intent.putExtra("sessionId", sessionId);
                intent.putExtra("editFlag", editFlag);
                startActivity(intent);
            }
            // Clearing asks for confirmation before any request is sent.
            if (viewId == R.id.tv_deletemessage) {
                clearMessageByRecord();
            }
            // The search screen gets userSessionId and sessionType to scope its search.
            if (viewId == R.id.titleview_search_message) {
                Intent intent = StartActivityTools.getActivityIntent(GroupDetailActivity.this, "ChatSearchMainActivity");
                intent.putExtra("userSessionId", userSessionId);
                intent.putExtra("sessionType", sessionType);
                startActivity(intent);
            }
        }
    };

    /**
     * 退出群
     */
    public void exitGroup(View view) {
        new HintDialog(this, "确定退出群聊吗?", true).tipShow(new BaseDialog.TipCallBack() {
            @Override
            public void tipCallBack(Object object) {
                exitGrop();
            }
        });
    }

    /**
     * 解散群
     */
    public void exitDeleteGroup(View view) {
        new HintDialog(this, "确定要解散群?", true).tipShow(new BaseDialog.TipCallBack() {
            @Override
            public void tipCallBack(Object object) {
                disBandedGrop();
            }
        });
    }

    /**
     * 退出群
     */
    private void exitGrop() {
        // Leaving is done as a member removal that lists just the current user's id. On success it
        // posts the same "notification_disbanded_group" event as disbanding and closes the screen;
        // on failure the screen stays open without a message.
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        // The body is typed Map<String, Object> because one value is a list; JSONObject turns that
        // list into a JSON array.
        Map<String, Object> body = new LinkedMap();
        body.put("sessionId", sessionId);
        List<String> temp = new ArrayList<String>();
        temp.add(user.getUserId());
        body.put("targetUserList", temp);
        JSONObject bodyjson = new JSONObject(body);
        ImGroupRequestApi.deleteGroupMem(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, bodyjson, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    EventBus.getDefault().post(new EventBusObject("notification_disbanded_group"));
                    finish();
                }
            }
        });
    }

    /**
     * 解散群
     */
    private void disBandedGrop() {
        // Disbanding sends sessionId as groupId, as a plain map. A valid response posts
        // "notification_disbanded_group" and closes the screen.
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> body = new LinkedMap();
        body.put("groupId", sessionId);
        ImGroupRequestApi.disBandedGroup(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, body, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    EventBus.getDefault().post(new EventBusObject("notification_disbanded_group"));
                    finish();
                }
            }
        });
    }


    /**
     * 群内昵称开关
     */
    private void setGroupNickNameSwitch(String nicknameSwitchOn) {
        // The callback reloads group info on any response, including failure, and neither the
        // switch nor the local record is set back.
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> body = new LinkedMap();
        body.put("nicknameSwitchOn", nicknameSwitchOn);
        body.put("userSessionId", userSessionId);
        JSONObject bodyjson = new JSONObject(body);
        ImGroupRequestApi.setGroupNickNameSwitch(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, bodyjson, new RequestListener() {
            @Override
            public void requestCallBack(Object response) {
                getGroupInfo();
            }
        });
    }

    /**
     * 清除本群聊天记录
     */
    private void clearMessageByRecord() {
        // The server copy is cleared first. Local messages for sessionId are deleted, and the chat
        // refresh event is posted, only after a valid response, so a failed request leaves local
        // history intact.
        new HintDialog(this, "确定清空聊天记录吗?", true).tipShow(new BaseDialog.TipCallBack() {
            @Override
            public void tipCallBack(Object object) {
                Map<String, String> header = ImApplication.getAppImp().getHeader();
                Map<String, String> body = new LinkedMap();
                body.put("userSessionId", userSessionId);
                ImRecordRequestApi.clearMessageList(new ConfigServer() {
                    @Override
                    public String getServerUrl() {
                        return user.getMessageGatewayUrl();
                    }
                }, header, body, new RequestListener<BaseResponse>() {
                    @Override
                    public void requestCallBack(BaseResponse response) {
                        if (response != null && response.isVaild()) {
                            LocalMessageService.getInstance(ImApplication.getAppImp().getApplication(), ImChatMessageEntity.class).deleteMessageByRecord(sessionId);
                            EventBus.getDefault().post(new EventBusObject("notification_chat_refresh_message"));
                        }
                    }
                });
            }
        });

    }

    /**
     * 获取服务场景成员信息
     */
    private void getServiceGroupMembers() {
        // Service members fill the grid in full: there is no 13 or 14 limit, no add or delete tile
        // and no status-view change. A null or invalid response leaves the adapter as it was.
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> body = new LinkedMap();
        body.put("sessionId", sessionId);
        ImChatRequestApi.getServiceGroupUserList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, body, new RequestListener<ServiceGroupUserResponse>() {
            @Override
            public void requestCallBack(ServiceGroupUserResponse response) {

                if (response != null && response.isVaild()) {
                    adapter.clear();
                    List<ImGroupMemEntity> imGroupMemEntities = response.getData();
                    if (imGroupMemEntities != null && imGroupMemEntities.size() > 0) {
                        adapter.addData(imGroupMemEntities);
                    }
                }
            }
        });
    }

}
