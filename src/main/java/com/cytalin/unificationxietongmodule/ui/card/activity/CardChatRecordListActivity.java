/*
 * Shows the chat sessions tied to one card task or one bridged business item, plus a list of
 * members who have no single chat yet, and opens or creates sessions from them. Each onResume and
 * each pull calls getRecordList, which loads records from the message gateway and then builds the
 * member list: from bridgeData's user list in business mode, or from a getCardMemberList request
 * in card mode. Both paths end in dealUserData, which filters members against the records already
 * in the adapter. Input comes from ExtraDataUtil under this class's simple name and must be stored
 * before the activity starts. A "notification_card_creae_session" event reaches createSession,
 * which creates a group or single session; each successful creation reloads the list.
 */
package com.cytalin.unificationxietongmodule.ui.card.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cytalin.commonunification.utils.BridgeDataEntity;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.MapUtil;
import com.cytalin.instantmessage.base.utils.ObjectUtils;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.CardInfo;
import com.cytalin.unificationapilibrary.card.entity.Member;
import com.cytalin.unificationapilibrary.card.response.CardMemberResponse;
import com.cytalin.unificationapilibrary.im.record.ImRecordRequestApi;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;
import com.cytalin.unificationapilibrary.im.record.response.RecordResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.MyScrollView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshScrollView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.card.adapter.CardMemberListAdapter;
import com.cytalin.unificationxietongmodule.ui.card.adapter.CardRecordListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class CardChatRecordListActivity extends BaseActivity {
    /**
     * Pull container in Mode.BOTH. Both pull directions reload the whole list, and getRecordList
     * ends the refresh animation inside its response callback.
     */
    private PullToRefreshScrollView list_view;

    private ListViewForScrollView listview_record;
    /**
     * Record adapter. dealUserData reads its list to decide on the group row and which members to
     * hide, so it must already hold the fresh records when dealUserData runs.
     */
    private CardRecordListAdapter adapter;

    private ListViewForScrollView listview_memberlist;
    /**
     * Member adapter. It shows only members other than the current user who have no record whose
     * target user id matches theirs.
     */
    private CardMemberListAdapter cardMembersListAdapter;
    /**
     * Read only in card mode, where getTaskId() is used without a null check as cardId, businessId
     * and taskId. It must be present whenever businessType is not "businessChat".
     */
    private CardInfo cardInfo;//卡片参数
    /**
     * Read only in business mode. getRecordList sends no request while it is null, but the
     * session-creating methods read it without a check.
     */
    private BridgeDataEntity bridgeData;//桥接统一数据
    /**
     * Logged-in user, looked up by the application's stored login name and password. It supplies
     * both gateway URLs for every request and the user id that dealUserData removes from the
     * member list.
     */
    private DbUser user;
    /**
     * Only the value "businessChat" is tested. Any other value, including an empty one, selects
     * the card-task paths.
     */
    private String businessType;//业务类型
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_record_members_activity);
        setImmergeState(R.id.linear_bar);
        // The user is loaded before the views and listeners exist, because every later request
        // closure reads user for its server URL.
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        // The three values are read from ExtraDataUtil, keyed by this class's simple name, not
        // from the Intent. The starting screen must store them under that key before launching.
        businessType = StringUtils.nullToString(ExtraDataUtil.getInstance().get(this.getClass().getSimpleName(),"businessType"));
        bridgeData = (BridgeDataEntity) ExtraDataUtil.getInstance().get(this.getClass().getSimpleName(),"bridgeData");
        cardInfo = (CardInfo) ExtraDataUtil.getInstance().get(this.getClass().getSimpleName(),"cardInfo");

        // Views are created before setListener attaches to them. No request is sent here;
        // onResume, which follows onCreate, performs the first load.
        initview();
        setListener();
        // Registration pairs with the unregister in onDestroy. Between the two, onEventMainThread
        // can receive session-creation events.
        EventBus.getDefault().register(this);
    }

    private void initview() {
        // The title is the only visible difference made here between business mode and card mode.
        if ("businessChat".equals(businessType)){
            setActionBarTitle("沟通", R.id.title);
        }else {
            setActionBarTitle("任务沟通", R.id.title);
        }

        list_view = (PullToRefreshScrollView) findViewById(R.id.list_view);
        // BOTH lets pull-down and pull-up each trigger the OnRefreshListener2 set in setListener.
        list_view.setMode(PullToRefreshBase.Mode.BOTH);

        listview_record = (ListViewForScrollView) findViewById(R.id.listview_record);
        adapter = new CardRecordListAdapter(this);
        listview_record.setAdapter(adapter);



        listview_memberlist = (ListViewForScrollView) findViewById(R.id.listview_memberlist);
        cardMembersListAdapter = new CardMemberListAdapter(this);
        listview_memberlist.setAdapter(cardMembersListAdapter);

    }

    private void setListener() {
        // The back icon only finishes the activity; no state is saved.
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Opens the user picker for a multi-select group chat (the key is spelled "bussinessType"
        // as written). Nothing is returned here through startActivity; sessions are only created
        // by the notification_card_creae_session event.
        setTextViewVisibily("添加", R.id.right_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activityIntent = StartActivityTools.getActivityIntent(CardChatRecordListActivity.this, "PickUserListActivity");
                activityIntent.putExtra("clearFlag", true);
                activityIntent.putExtra("operType", "normal");
                activityIntent.putExtra("bussinessType", "create_card_group_chat");
                activityIntent.putExtra("title", "发起沟通");
                activityIntent.putExtra("singleSelect", false);
                startActivity(activityIntent);
            }
        });

        // Opening an existing session hands its id, type, name, user session id and user map to
        // ChatActivity through ExtraDataUtil under the key "ChatActivity". All puts must happen
        // before startActivity.
        listview_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImRecord record = (ImRecord) parent.getAdapter().getItem(position);
                Intent activityIntent = StartActivityTools.getActivityIntent(CardChatRecordListActivity.this, "ChatActivity");
                ExtraDataUtil.getInstance().put("ChatActivity","userListMap",record.getUserListMap());
                ExtraDataUtil.getInstance().put("ChatActivity","businessType",businessType);
                ExtraDataUtil.getInstance().put("ChatActivity","sessionId",record.getSessionId());
                ExtraDataUtil.getInstance().put("ChatActivity","sessionType",record.getSessionType());
                ExtraDataUtil.getInstance().put("ChatActivity","sessionName",record.getSessionName());
                ExtraDataUtil.getInstance().put("ChatActivity","userSessionId",record.getUserSessionId());
                ExtraDataUtil.getInstance().put("ChatActivity","bridgeData",bridgeData);
                ExtraDataUtil.getInstance().put("ChatActivity","cardInfo",cardInfo);

                startActivity(activityIntent);
            }
        });

        // Opening a member builds a temporary ImRecord only to carry session type "3" and the
        // member's name. No sessionId is passed; ChatActivity gets the target through "userId".
        listview_memberlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Member member = (Member) parent.getAdapter().getItem(position);

                Intent activityIntent = StartActivityTools.getActivityIntent(CardChatRecordListActivity.this, "ChatActivity");
                ImRecord record = new ImRecord();
                record.setSessionType("3");
                record.setSessionName(member.getUserName());
                ExtraDataUtil.getInstance().put("ChatActivity","sessionType",record.getSessionType());
                ExtraDataUtil.getInstance().put("ChatActivity","sessionName",record.getSessionName());
                ExtraDataUtil.getInstance().put("ChatActivity","bridgeData",bridgeData);
                ExtraDataUtil.getInstance().put("ChatActivity","cardInfo",cardInfo);
                ExtraDataUtil.getInstance().put("ChatActivity","userId",member.getUserId());
                ExtraDataUtil.getInstance().put("ChatActivity","businessType",businessType);
                // Unlike the record click, businessType is also sent as an Intent extra here, in
                // addition to ExtraDataUtil.
                activityIntent.putExtra("businessType",businessType);

                startActivity(activityIntent);


            }
        });

        // Both handlers do the same thing. There is no paging, so pulling up reloads the same full
        // list as pulling down.
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                getRecordList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                getRecordList();
            }
        });

    }

    /**
     * Builds the request from businessType. Business mode queries records by businessId and takes
     * members from bridgeData. Card mode queries by cardId, which is the task id, and then calls
     * getCardMemberList. In both modes the member list is built only after the record adapter is
     * refilled.
     */
    private void getRecordList() {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        if ("businessChat".equals(businessType)){
            // With no bridgeData, no request is sent and neither list changes.
            if (bridgeData!=null) {
                params.put("businessId", bridgeData.getBusinessId());
                ImRecordRequestApi.getImRecordListByBussiness(new ConfigServer() {
                    @Override
                    public String getServerUrl() {
                        return user.getMessageGatewayUrl();
                    }
                }, header, params, new RequestListener<RecordResponse>() {
                    @Override
                    public void requestCallBack(RecordResponse response) {
                        list_view.onRefreshComplete();
                        // The adapter is cleared even when the response is null or invalid. A
                        // failed load therefore shows no records, and dealUserData then sees an
                        // empty record list.
                        adapter.clear();
                        if (response != null && response.isVaild()) {
                            adapter.addData(response.getData());
                        }
                        // Each user map from bridgeData becomes a Member through MapUtil. A null
                        // user list gives an empty member list, which dealUserData still
                        // processes.
                        List<Map<String, String>> userList = bridgeData.getUserList();
                        List<Member> members = new ArrayList<>();
                        if (userList != null) {
                            for (Map<String, String> map : userList) {
                                Member member = MapUtil.convertMapToObj(map, Member.class);
                                members.add(member);
                            }
                        }
                        dealUserData(members);
                    }
                });
            }
        }else {
            // getCardMemberList runs only after records are in the adapter. That way, its
            // dealUserData call filters against the current records, not stale ones.
            params.put("cardId", cardInfo.getTaskId());
            ImRecordRequestApi.getImRecordList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    return user.getMessageGatewayUrl();
                }
            }, header, params, new RequestListener<RecordResponse>() {
                @Override
                public void requestCallBack(RecordResponse response) {
                    list_view.onRefreshComplete();
                    adapter.clear();
                    if (response != null && response.isVaild()) {
                        adapter.addData(response.getData());
                    }
                    getCardMemberList();
                }
            });
        }



    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, for example after ChatActivity closes, so new
        // sessions and messages appear.
        getRecordList();
    }
    /**
     * The map values are per-user maps. More than one entry creates a group session, exactly one
     * checks or creates a single chat, and an empty map does nothing.
     */
    private void createSession(Map<String, Map<String, String>> response) {
        if (response.size() > 1) {//响应数>1
            if ("businessChat".equals(businessType)){
                createBusinessGroupSession(response);

            }else {
                createCardGroupSession(response);
            }

        } else if (response.size() == 1) {//响应数=1
            // For a single user the id is taken in the order friendUserId, userId, id; the group
            // methods use userId, id, friendUserId. For example,
            // {"userId":"u1","friendUserId":"f1"} targets f1 here but contributes u1 to a group.
            // An entry with none of these keys does nothing.
            for (Map<String, String> map : response.values()) {
                if ("businessChat".equals(businessType)){
                    if (map.containsKey("friendUserId") && !StringUtils.isBlank(map.get("friendUserId") + "")) {
                        checkBusinessSingleChat(map.get("friendUserId"));
                    } else if (map.containsKey("userId") && !StringUtils.isBlank(map.get("userId") + "")) {
                        checkBusinessSingleChat(map.get("userId"));
                    } else if (map.containsKey("id") && !StringUtils.isBlank(map.get("id") + "")) {
                        checkBusinessSingleChat(map.get("id"));
                    }

                }else {
                    if (map.containsKey("friendUserId") && !StringUtils.isBlank(map.get("friendUserId") + "")) {
                        checkSingleCardChat(map.get("friendUserId"));
                    } else if (map.containsKey("userId") && !StringUtils.isBlank(map.get("userId") + "")) {
                        checkSingleCardChat(map.get("userId"));
                    } else if (map.containsKey("id") && !StringUtils.isBlank(map.get("id") + "")) {
                        checkSingleCardChat(map.get("id"));
                    }
                }


            }

        }
    }

    /**
     * Posts a group-session body: businessId = taskId; businessArgs = task id, title, identity id,
     * creator name under "IdentityName", and creation date; currentUserId; and targetUserList. The
     * list is reloaded only on a valid response, and a failure leaves the screen unchanged.
     */
    private void createCardGroupSession(Map<String, Map<String, String>> response) {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, Object> params = new LinkedMap();
        params.put("businessId",cardInfo.getTaskId());
        Map<String, String> busiArgs = new LinkedMap();
        busiArgs.put("taskId",cardInfo.getTaskId());
        busiArgs.put("taskTitle",cardInfo.getTaskTitle());
        busiArgs.put("IdentityId",cardInfo.getIdentityId());
        busiArgs.put("IdentityName",cardInfo.getCreateName());
        busiArgs.put("createTime",cardInfo.getCreateDate());
        params.put("businessArgs",new JSONObject(busiArgs));

        params.put("currentUserId", user.getUserId());
        List<String> userIds = new ArrayList<>();
        // One id per entry that has a non-blank userId, id or friendUserId, checked in that order.
        // Entries with none of them are left out of targetUserList.
        for (Map<String, String> map : response.values()) {
            if (map.containsKey("userId") && !StringUtils.isBlank(map.get("userId") + "")) {
                userIds.add(map.get("userId") + "");
            } else if (map.containsKey("id") && !StringUtils.isBlank(map.get("id") + "")) {
                userIds.add(map.get("id") + "");
            } else if (map.containsKey("friendUserId") && !StringUtils.isBlank(map.get("friendUserId") + "")) {
                userIds.add(map.get("friendUserId") + "");
            }
        }
        params.put("targetUserList", new JSONArray(userIds));
        JSONObject jsonobj = new JSONObject(params);
        ImRecordRequestApi.createCardGroupSession(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, jsonobj, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    getRecordList();
                }
            }
        });

    }

    /**
     * Same flow as createCardGroupSession, but businessId and businessArgs come from bridgeData as
     * given, with no card fields. It also differs in the create call it makes.
     */
    private void createBusinessGroupSession(Map<String, Map<String, String>> response) {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, Object> params = new LinkedMap();
        params.put("businessId", bridgeData.getBusinessId());//业务ID 例如任务ID 等
        params.put("businessArgs", bridgeData.getBusinessArgs());//业务参数 例如任务ID 参与人  所在身份等
        params.put("currentUserId", user.getUserId());
        List<String> userIds = new ArrayList<>();
        for (Map<String, String> map : response.values()) {
            if (map.containsKey("userId") && !StringUtils.isBlank(map.get("userId") + "")) {
                userIds.add(map.get("userId") + "");
            } else if (map.containsKey("id") && !StringUtils.isBlank(map.get("id") + "")) {
                userIds.add(map.get("id") + "");
            } else if (map.containsKey("friendUserId") && !StringUtils.isBlank(map.get("friendUserId") + "")) {
                userIds.add(map.get("friendUserId") + "");
            }
        }
        params.put("targetUserList", new JSONArray(userIds));
        JSONObject jsonobj = new JSONObject(params);
        ImRecordRequestApi.createBusinessGroupSession(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, jsonobj, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    getRecordList();
                }
            }
        });

    }

    /**
     * First asks whether a single chat exists for this task and target user. Non-null data means
     * it exists, and the list is just reloaded. Null data, or any exception inside the try, leads
     * to a createCardSingleChat request. A null or invalid check response does nothing.
     */
    private void checkSingleCardChat(final String userId) {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("taskId", cardInfo.getTaskId());
        params.put("targetUserId", userId);

        ImRecordRequestApi.checkCardSingleChat(new ConfigServer() {
            @Override

            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, params, new RequestListener<BaseResponse<Map<String, String>,String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>,String> response) {
                if (response != null && response.isVaild()) {
                    try {
                        Map<String, String> data = response.getData();
                        if (data!=null) {
                            getRecordList();
                        }else {
                            /**
                             * 创建真实的会话
                             * */
                            Map<String, String> header = XietongApplication.getAppImp().getHeader();
                            // The creation body repeats the card fields used by
                            // createCardGroupSession, with a single targetUserId instead of a
                            // target list.
                            Map<String, Object> params = new LinkedMap();
                            params.put("currentUserId", user.getUserId());
                            params.put("targetUserId",userId);
                            params.put("businessId",cardInfo.getTaskId());
                            Map<String, String> busiArgs = new LinkedMap();
                            busiArgs.put("taskId",cardInfo.getTaskId());
                            busiArgs.put("taskTitle",cardInfo.getTaskTitle());
                            busiArgs.put("IdentityId",cardInfo.getIdentityId());
                            busiArgs.put("IdentityName",cardInfo.getCreateName());
                            busiArgs.put("createTime",cardInfo.getCreateDate());
                            params.put("businessArgs",new JSONObject(busiArgs));
                            JSONObject jsonobj = new JSONObject(params);
                            ImRecordRequestApi.createCardSingleChat(new ConfigServer() {
                                @Override
                                public String getServerUrl() {
                                    return user.getMessageGatewayUrl();
                                }
                            }, header, jsonobj, new RequestListener<BaseResponse<Map<String, String>,String>>() {
                                @Override
                                public void requestCallBack(BaseResponse<Map<String, String>,String> response1) {

                                    // The list is reloaded only if the creation response is valid
                                    // and carries data. Otherwise the new session does not appear
                                    // until the next resume or pull.
                                    if (response1!=null&&response1.isVaild()){
                                        Map<String, String> data = response1.getData();
                                        if (data!=null) {
                                            getRecordList();
                                        }
                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                        /**
                         * 创建真实的会话
                         * */
                        Map<String, String> header = XietongApplication.getAppImp().getHeader();
                        Map<String, Object> params = new LinkedMap();
                        params.put("currentUserId", user.getUserId());
                        params.put("targetUserId",userId);
                        params.put("businessId",cardInfo.getTaskId());
                        Map<String, String> busiArgs = new LinkedMap();
                        busiArgs.put("taskId",cardInfo.getTaskId());
                        busiArgs.put("taskTitle",cardInfo.getTaskTitle());
                        busiArgs.put("IdentityId",cardInfo.getIdentityId());
                        busiArgs.put("IdentityName",cardInfo.getCreateName());
                        busiArgs.put("createTime",cardInfo.getCreateDate());
                        params.put("businessArgs",new JSONObject(busiArgs));
                        JSONObject jsonobj = new JSONObject(params);
                        ImRecordRequestApi.createCardSingleChat(new ConfigServer() {
                            @Override
                            public String getServerUrl() {
                                return user.getMessageGatewayUrl();
                            }
                        }, header, jsonobj, new RequestListener<BaseResponse<Map<String, String>,String>>() {
                            @Override
                            public void requestCallBack(BaseResponse<Map<String, String>,String> response) {

                                if (response!=null&&response.isVaild()){
                                    Map<String, String> data = response.getData();
                                    if (data!=null) {
                                        getRecordList();                                    }
                                }
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Business counterpart of checkSingleCardChat. It checks by businessId and target user, and on
     * null data or an exception it creates the chat with bridgeData's business id and args.
     */
    private void checkBusinessSingleChat(final String userId) {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("businessId", bridgeData.getBusinessId());
        params.put("targetUserId", userId);

        ImRecordRequestApi.checkBusinessSingleChat(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, params, new RequestListener<BaseResponse<Map<String, String>,String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>,String> response) {
                if (response != null && response.isVaild()) {
                    try {
                        Map<String, String> data = response.getData();
                        if (data!=null) {
                            getRecordList();
                        }else {
                            /**
                             * 创建真实的会话
                             * */
                            Map<String, String> header = XietongApplication.getAppImp().getHeader();
                            Map<String, Object> params = new LinkedMap();
                            params.put("currentUserId", user.getUserId());
                            params.put("targetUserId",userId);
                            params.put("businessId", bridgeData.getBusinessId());
                            params.put("businessArgs", bridgeData.getBusinessArgs());
                            JSONObject jsonobj = new JSONObject(params);
                            ImRecordRequestApi.createBusinessSingleChat(new ConfigServer() {
                                @Override
                                public String getServerUrl() {
                                    return user.getMessageGatewayUrl();
                                }
                            }, header, jsonobj, new RequestListener<BaseResponse<Map<String, String>,String>>() {
                                @Override
                                public void requestCallBack(BaseResponse<Map<String, String>,String> response1) {

                                    // As in the card flow, the list is reloaded only when creation
                                    // returns data.
                                    if (response1!=null&&response1.isVaild()){
                                        Map<String, String> data = response1.getData();
                                        if (data!=null) {
                                            getRecordList();
                                        }
                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                        /**
                         * 创建真实的会话
                         * */
                        Map<String, String> header = XietongApplication.getAppImp().getHeader();
                        Map<String, Object> params = new LinkedMap();
                        params.put("currentUserId", user.getUserId());
                        params.put("targetUserId",userId);
                        params.put("businessId", bridgeData.getBusinessId());
                        params.put("businessArgs", bridgeData.getBusinessArgs());
                        JSONObject jsonobj = new JSONObject(params);
                        ImRecordRequestApi.createBusinessSingleChat(new ConfigServer() {
                            @Override
                            public String getServerUrl() {
                                return user.getMessageGatewayUrl();
                            }
                        }, header, jsonobj, new RequestListener<BaseResponse<Map<String, String>,String>>() {
                            @Override
                            public void requestCallBack(BaseResponse<Map<String, String>,String> response) {

                                if (response!=null&&response.isVaild()){
                                    Map<String, String> data = response.getData();
                                    if (data!=null) {
                                        getRecordList();                                    }
                                }
                            }
                        });
                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this destroyed activity. It pairs with the register call in
        // onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread, so adapter updates
     * in the callbacks that follow stay on the UI thread. Other event types are ignored, and the
     * payload is cast to a map of user maps without a check.
     */
    public void onEventMainThread(EventBusObject eventbusobject) {
        if ("notification_card_creae_session".equals(eventbusobject.getType())) {
            createSession((Map<String, Map<String, String>>) eventbusobject.getObject());
        }
    }
    /**
     * 查询任务成员
     * */
    private void getCardMemberList() {
        // Member lookup uses the business gateway URL, while every session request uses the
        // message gateway URL.
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("cardId",cardInfo.getTaskId());
        CardRequestApi.getCardMemberList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, params, new RequestListener<CardMemberResponse>() {
            @Override
            public void requestCallBack(CardMemberResponse response) {
                if (response!=null&&response.isVaild()){
                    // The member adapter is cleared only on a valid response. After a failure the
                    // old members stay, and dealUserData is not called, so no group row is added.
                    cardMembersListAdapter.clear();
                    List<Member> data = response.getData();
                    dealUserData(data);
                }

            }
        });
    }

    /**
     * Changes the given list in place in three steps: drop the current user, maybe prepend the
     * group row, then drop members who already have a record targeting them. Example: members
     * [self, B, C] and one record targeting C. After step one: [B, C]. Size 2 and no group-type
     * record, so a "群聊" row holding B and C is added. C is then removed, and the member list shows
     * [B].
     */
    private void dealUserData(List<Member> data) {
        //排除自己
        data.removeAll(ObjectUtils.checkList(data, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                Member member = (Member) object;
                // getUserId() is called on each member, so every member must carry a user id.
                return member.getUserId().equals(user.getUserId());
            }
        }));

        // The group row is added only when more than one other member remains and no record has
        // session type "4", "8" or "create_session". This runs before the last filter, so members
        // who already have a single chat are still counted and still go into the group row.
        if (data.size()>1&&ObjectUtils.checkList(adapter.getList(), new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                ImRecord imRecord = (ImRecord) object;
                return "4".equals(imRecord.getSessionType())||"8".equals(imRecord.getSessionType())||"create_session".equals(imRecord.getSessionType());
            }
        }).size()==0) {
            ImRecord imRecord = new ImRecord();
            imRecord.setSessionType("create_session");
            imRecord.setSessionName("群聊");
            for (Member member1 : data) {
                // The group row carries each remaining member as a map keyed by user id. That map
                // is what a record click passes to ChatActivity as "userListMap".
                imRecord.putToMap(member1.getUserId(),MapUtil.convertObjectToMap(member1));
            }
            // Index 0 keeps the create-group row at the top of the record list.
            adapter.addData(0,imRecord);
        }

        // Matches each member's userId against every record's targetUserId, including the group
        // row just added. Members with any match are removed.
        data.removeAll(ObjectUtils.checkList(data, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                Member member1 = (Member) object;
                return ObjectUtils.checkList(adapter.getList(), new Predicate() {
                    @Override
                    public boolean evaluate(Object object1) {
                        ImRecord imRecord = (ImRecord) object1;
                       return member1.getUserId().equals(imRecord.getTargetUserId());

                    }
                }).size()>0;
            }
        }));


        // Cleared again here because the business path never calls getCardMemberList. This is the
        // only clear of old members in that mode.
        cardMembersListAdapter.clear();
        cardMembersListAdapter.addData(data);

    }
}
