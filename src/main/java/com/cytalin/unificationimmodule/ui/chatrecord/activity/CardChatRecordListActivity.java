/*
 * Shows the chat sessions tied to one card (task) or one business object, with a list of members
 * the user can start a chat with. Inputs arrive through ExtraDataUtil in onCreate, and
 * businessType then picks the business path or the card path in nearly every method. onResume and
 * pull-to-refresh call getRecordList, which fills the record adapter and then builds the member
 * list through dealUserData. In business mode the members come from bridgeData; in card mode they
 * come from getCardMemberList. A user selection delivered over EventBus goes through
 * createSession, which creates a group or single session on the server and reloads the lists on
 * success, while tapping a row hands session data to ChatActivity through ExtraDataUtil.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cytalin.commonunification.activity.CommonActivity;
import com.cytalin.commonunification.utils.BridgeDataEntity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.MapUtil;
import com.cytalin.instantmessage.base.utils.ObjectUtils;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.modulebridgelibrary.adapter.CardMemberListAdapter;
import com.cytalin.modulebridgelibrary.adapter.RecordListByCardAdapter;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.CardInfo;
import com.cytalin.unificationapilibrary.card.entity.Member;
import com.cytalin.unificationapilibrary.card.response.CardMemberResponse;
import com.cytalin.unificationapilibrary.im.record.ImRecordRequestApi;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;
import com.cytalin.unificationapilibrary.im.record.response.RecordResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.MyScrollView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshScrollView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The record list must be loaded before the member list is filtered, because dealUserData reads
 * adapter.getList() to hide members who already have a session and to decide whether to add the
 * group-chat entry.
 */
public class CardChatRecordListActivity extends CommonActivity {


    /**
     * Pull-to-refresh container that wraps both lists; both pull directions trigger the same full
     * reload, so there is no paging.
     */
    private PullToRefreshScrollView list_view;
    private ListViewForScrollView listview_record;
    private ListViewForScrollView listview_memberlist;
    /**
     * Holds ImRecord rows from the server; dealUserData also reads this list and may insert a
     * synthetic "create_session" row at the top.
     */
    private RecordListByCardAdapter adapter;
    /**
     * Members who can still be offered a new chat, after the filtering done in dealUserData.
     */
    private CardMemberListAdapter cardMembersListAdapter;
    /**
     * Business-mode source of the business id, business args and initial user list.
     */
    private BridgeDataEntity bridgeData;
    /**
     * Card-mode source; its task id is sent as cardId, businessId or taskId depending on the
     * request.
     */
    private CardInfo cardInfo;
    /**
     * "businessChat" selects the business path; any other value selects the card path, including
     * the empty string that nullToString gives when nothing was stored.
     */
    private String businessType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_record_members_activity);

        setActionbarHeight(R.id.linear_actionbar_root);

        // All three inputs are looked up under this class's simple name, so a caller must store
        // them under that key before starting the activity.
        businessType = StringUtils.nullToString(ExtraDataUtil.getInstance().get(this.getClass().getSimpleName(), "businessType"));
        bridgeData = (BridgeDataEntity) ExtraDataUtil.getInstance().get(this.getClass().getSimpleName(), "bridgeData");

        cardInfo = (CardInfo) ExtraDataUtil.getInstance().get(this.getClass().getSimpleName(), "cardInfo");

        initview();

        setListener();

        // Registered only after the views, adapters and listeners exist, because an event leads to
        // createSession and then to getRecordList, which touch the adapters; onDestroy undoes this
        // registration.
        EventBus.getDefault().register(this);
    }

    private void initview() {
        if ("businessChat".equals(businessType)) {
            setActionBarTitle("沟通", R.id.title);
        } else {
            setActionBarTitle("任务沟通", R.id.title);
        }

        list_view = (PullToRefreshScrollView) findViewById(R.id.list_view);
        // BOTH lets pulls from either end start a refresh; each one is ended by onRefreshComplete
        // inside the request callback.
        list_view.setMode(PullToRefreshBase.Mode.BOTH);

        listview_record = (ListViewForScrollView) findViewById(R.id.listview_record);
        adapter = new RecordListByCardAdapter(this);
        listview_record.setAdapter(adapter);

        listview_memberlist = (ListViewForScrollView) findViewById(R.id.listview_memberlist);
        cardMembersListAdapter = new CardMemberListAdapter(this);
        listview_memberlist.setAdapter(cardMembersListAdapter);
    }


    private void setListener() {


        // The back icon just closes this screen; the list is rebuilt from the server the next time
        // it is shown.
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the user picker for several users. No result is awaited here: new sessions are
        // created only when the "notification_card_creae_session" event reaches onEventMainThread.
        setTextViewVisibily("添加", R.id.right_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = StartActivityTools.getActivityIntent(CardChatRecordListActivity.this, "PickUserListActivity");
                mainIntent.putExtra("clearFlag", true);
                mainIntent.putExtra("operType", "normal");
                mainIntent.putExtra("bussinessType", "create_card_group_chat");
                mainIntent.putExtra("title", "发起沟通");
                mainIntent.putExtra("singleSelect", false);
                startActivity(mainIntent);
            }
        });


        // Copies the tapped record's session fields into ExtraDataUtil under the "ChatActivity"
        // key before starting it. The values must be put first so they are present when
        // ChatActivity reads them.
        listview_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row may be the synthetic "create_session" record added by dealUserData; it
                // is opened like any other row, and its userListMap carries the members that were
                // put into it.
                ImRecord record = (ImRecord) parent.getAdapter().getItem(position);
                Intent mainIntent = StartActivityTools.getActivityIntent(CardChatRecordListActivity.this, "ChatActivity");

                ExtraDataUtil.getInstance().put("ChatActivity", "domainId", record.getDomainId());

                // Card mode sends the task id as businessId; business mode sends the bridge
                // business id together with its business args.
                if (cardInfo != null) {
                    ExtraDataUtil.getInstance().put("ChatActivity", "businessId", cardInfo.getTaskId());
                } else {
                    ExtraDataUtil.getInstance().put("ChatActivity", "businessId", bridgeData.getBusinessId());
                    ExtraDataUtil.getInstance().put("ChatActivity", "businessArgs", bridgeData.getBusinessArgs());
                }

                ExtraDataUtil.getInstance().put("ChatActivity", "businessType", businessType);


                ExtraDataUtil.getInstance().put("ChatActivity", "dataSource", record.getDataSources());
                ExtraDataUtil.getInstance().put("ChatActivity", "userListMap", record.getUserListMap());
                ExtraDataUtil.getInstance().put("ChatActivity", "sessionId", record.getSessionId());
                ExtraDataUtil.getInstance().put("ChatActivity", "sessionType", record.getSessionType());
                ExtraDataUtil.getInstance().put("ChatActivity", "sessionName", record.getSessionName());
                ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId", record.getUserSessionId());
                startActivity(mainIntent);
            }
        });


        // Starts a chat with one member who has no session yet. A fresh ImRecord is used, so
        // domainId and dataSource are whatever a new ImRecord holds, and userId identifies the
        // target instead of a session id.
        listview_memberlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mainIntent = StartActivityTools.getActivityIntent(CardChatRecordListActivity.this, "ChatActivity");
                // Everything, including the ExtraDataUtil puts, runs only when the name lookup
                // returned an intent.
                if (mainIntent != null) {
                    Member member = (Member) parent.getAdapter().getItem(position);

                    ImRecord record = new ImRecord();
                    // Session type "3" is the type given to the single chat opened from a member
                    // row.
                    record.setSessionType("3");
                    record.setSessionName(member.getUserName());

                    ExtraDataUtil.getInstance().put("ChatActivity", "domainId", record.getDomainId());

                    if (cardInfo != null) {
                        ExtraDataUtil.getInstance().put("ChatActivity", "businessId", cardInfo.getTaskId());
                    } else {
                        ExtraDataUtil.getInstance().put("ChatActivity", "businessId", bridgeData.getBusinessId());
                    }


                    ExtraDataUtil.getInstance().put("ChatActivity", "businessType", businessType);


                    ExtraDataUtil.getInstance().put("ChatActivity", "dataSource", record.getDataSources());

                    // Business args are added only when bridgeData exists, which is the
                    // business-mode case.
                    if (bridgeData != null) {
                        ExtraDataUtil.getInstance().put("ChatActivity", "businessArgs", bridgeData.getBusinessArgs());
                    }

                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionType", record.getSessionType());
                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionName", record.getSessionName());

                    ExtraDataUtil.getInstance().put("ChatActivity", "userId", member.getUserId());

                    startActivity(mainIntent);
                }

            }
        });


        // Both directions run the same full reload, replacing the record list rather than
        // appending to it.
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
     * Reloads every time the screen returns to the foreground, for example after ChatActivity
     * closes, so sessions created elsewhere show up.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getRecordList();
    }


    /**
     * Loads the records for the current mode and then rebuilds the member list. The record adapter
     * is cleared inside each callback before new data is added, so repeated refreshes never
     * duplicate rows. A failed response leaves the record list empty.
     */
    private void getRecordList() {
        Map<String, String> headers = ImApplication.getAppImp().getHeader();
        // LinkedMap keeps the parameters in insertion order.
        Map<String, String> params = new LinkedMap();

        if ("businessChat".equals(businessType)) {


            // With no bridgeData no request is sent, and both lists stay as they were.
            if (bridgeData != null) {

                params.put("businessId", bridgeData.getBusinessId());


                ImRecordRequestApi.getImRecordListByBussiness(new ConfigServer() {
                    @Override
                    public String getServerUrl() {
                        // Record requests go to the message gateway of the inherited user;
                        // getCardMemberList uses the business gateway instead.
                        return user.getMessageGatewayUrl();
                    }
                }, headers, params, new RequestListener<RecordResponse>() {
                    @Override
                    public void requestCallBack(RecordResponse response) {
                        // The refresh indicator is stopped first, whatever the outcome of the
                        // request.
                        list_view.onRefreshComplete();
                        adapter.clear();
                        if (response != null && response.isVaild()) {
                            adapter.addData(response.getData());
                        }


                        // Members are rebuilt from the bridge user list on every reload, even when
                        // the record request failed. They are filtered only after the adapter
                        // holds the new records.
                        List<Map<String, String>> maps = bridgeData.getUserList();
                        List<Member> members = new ArrayList<>();
                        if (maps != null) {
                            for (Map map : maps) {
                                members.add(MapUtil.convertMapToObj(map, Member.class));
                            }

                        }

                        dealUserData(members);


                    }
                });
            }


        } else {
            // Card mode sends the card's task id as cardId.
            params.put("cardId", cardInfo.getTaskId());

            ImRecordRequestApi.getImRecordList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    return user.getMessageGatewayUrl();
                }
            }, headers, params, new RequestListener<RecordResponse>() {
                @Override
                public void requestCallBack(RecordResponse response) {
                    list_view.onRefreshComplete();
                    adapter.clear();
                    if (response != null && response.isVaild()) {
                        adapter.addData(response.getData());
                    }

                    // Members are fetched only after the records are in the adapter, so
                    // dealUserData filters against the current sessions.
                    getCardMemberList();
                }
            });
        }


    }


    /**
     * Chooses the action by selection size: more than one user creates a group session, exactly
     * one checks for or creates a single chat, and an empty map does nothing. For one user the id
     * is taken from friendUserId, then userId, then id, skipping blank values; if all are missing
     * or blank, no request is sent. Example: two selected users in card mode go to
     * createCardGroupSession.
     */
    private void createSession(Map<String, Map<String, String>> userList) {

        if (userList.size() > 1) {
            if ("businessChat".equals(businessType)) {
                createBusinessGroupSession(userList);
            } else {
                createCardGroupSession(userList);
            }

        } else if (userList.size() == 1) {
            // The loop body runs once here, because this branch is reached only when the map has
            // exactly one value.
            for (Map item : userList.values()) {
                if ("businessChat".equals(businessType)) {
                    // Concatenating with "" turns any value into text for the blank check.
                    if (item.containsKey("friendUserId") && !StringUtils.isBlank("" + item.get("friendUserId"))) {
                        checkBusinessSingleChat((String) item.get("friendUserId"));
                    } else if (item.containsKey("userId") && !StringUtils.isBlank("" + item.get("userId"))) {
                        checkBusinessSingleChat((String) item.get("userId"));
                    } else if (item.containsKey("id") && !StringUtils.isBlank("" + item.get("id"))) {
                        checkBusinessSingleChat((String) item.get("id"));
                    }
                } else {

                    if (item.containsKey("friendUserId") && !StringUtils.isBlank("" + item.get("friendUserId"))) {
                        checkSingleCardChat((String) item.get("friendUserId"));
                    } else if (item.containsKey("userId") && !StringUtils.isBlank("" + item.get("userId"))) {
                        checkSingleCardChat((String) item.get("userId"));
                    } else if (item.containsKey("id") && !StringUtils.isBlank("" + item.get("id"))) {
                        checkSingleCardChat((String) item.get("id"));
                    }
                }


            }
        }


    }

    /**
     * Posts a JSON body with businessId (the task id), task details under businessArgs, the
     * current user id and the target ids. On a valid response it reloads so the new group session
     * appears; on failure nothing changes. Ids are taken in the order userId, id, friendUserId,
     * unlike the single-chat path in createSession, which tries friendUserId first.
     */
    private void createCardGroupSession(Map<String, Map<String, String>> userList) {
        Map<String, String> headers = ImApplication.getAppImp().getHeader();
        Map<String, Object> params = new LinkedMap();
        params.put("businessId", cardInfo.getTaskId());

        Map<String, String> businessArgs = new LinkedMap();
        businessArgs.put("taskId", cardInfo.getTaskId());
        businessArgs.put("taskTitle", cardInfo.getTaskTitle());
        businessArgs.put("IdentityId", cardInfo.getIdentityId());
        businessArgs.put("IdentityName", cardInfo.getCreateName());
        businessArgs.put("createTime", cardInfo.getCreateDate());
        // Wrapped in a JSONObject so businessArgs is serialized as a nested object inside the
        // body, not as a string.
        params.put("businessArgs", new JSONObject(businessArgs));
        params.put("currentUserId", user.getUserId());


        // Users whose three id fields are all missing or blank are skipped, so targetUserList can
        // be shorter than the selection.
        List<String> ids = new ArrayList<>();
        for (Map item : userList.values()) {

            if (item.containsKey("userId") && !StringUtils.isBlank("" + item.get("userId"))) {
                ids.add("" + item.get("userId"));
            } else if (item.containsKey("id") && !StringUtils.isBlank("" + item.get("id"))) {
                ids.add("" + item.get("id"));
            } else if (item.containsKey("friendUserId") && !StringUtils.isBlank("" + item.get("friendUserId"))) {
                ids.add("" + item.get("friendUserId"));
            }
        }

        params.put("targetUserList", new JSONArray(ids));
        // The whole body is sent as one JSONObject; the check requests elsewhere send flat string
        // params instead.
        JSONObject jsonObject = new JSONObject(params);
        ImRecordRequestApi.createCardGroupSession(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, headers, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    getRecordList();
                }
            }
        });

    }

    /**
     * Business-mode version of createCardGroupSession. The body keys and the id order are the
     * same, but businessId and businessArgs come straight from bridgeData.
     */
    private void createBusinessGroupSession(Map<String, Map<String, String>> userList) {
        Map<String, String> headers = ImApplication.getAppImp().getHeader();
        Map<String, Object> params = new LinkedMap();
        params.put("businessId", bridgeData.getBusinessId());

        params.put("businessArgs", bridgeData.getBusinessArgs());

        params.put("currentUserId", user.getUserId());
        List<String> ids = new ArrayList<>();
        for (Map item : userList.values()) {
            if (item.containsKey("userId") && !StringUtils.isBlank("" + item.get("userId"))) {
                ids.add("" + item.get("userId"));
            } else if (item.containsKey("id") && !StringUtils.isBlank("" + item.get("id"))) {
                ids.add("" + item.get("id"));
            } else if (item.containsKey("friendUserId") && !StringUtils.isBlank("" + item.get("friendUserId"))) {
                ids.add("" + item.get("friendUserId"));
            }
        }
        params.put("targetUserList", new JSONArray(ids));

        JSONObject jsonObject = new JSONObject(params);
        ImRecordRequestApi.createBusinessGroupSession(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, headers, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    getRecordList();
                }
            }
        });
    }

    /**
     * Asks the server whether this task already has a single chat with targetUserId. Non-null data
     * means it exists, so the lists are only reloaded. Null data leads to createCardSingleChat,
     * with a reload only when the creation returns data. targetUserId is final because the nested
     * callbacks read it.
     */
    private void checkSingleCardChat(final String targetUserId) {

        Map<String, String> headers = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("taskId", cardInfo.getTaskId());
        params.put("targetUserId", targetUserId);
        ImRecordRequestApi.checkCardSingleChat(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, headers, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                if (response != null && response.isVaild()) {

                    try {
                        Map<String, String> groupMap = response.getData();
                        // A valid response with null data is the case that leads to creating the
                        // chat.
                        if (groupMap != null) {
                            getRecordList();
                        } else {
                            // Fresh local headers and params are built for the creation body; they
                            // shadow the outer ones, which held string-only values for the check
                            // request.
                            Map<String, String> headers = ImApplication.getAppImp().getHeader();
                            Map<String, Object> params = new LinkedMap();

                            params.put("currentUserId", user.getUserId());
                            params.put("targetUserId", targetUserId);

                            params.put("businessId", cardInfo.getTaskId());

                            Map<String, String> businessArgs = new LinkedMap();

                            businessArgs.put("taskId", cardInfo.getTaskId());
                            businessArgs.put("taskTitle", cardInfo.getTaskTitle());
                            businessArgs.put("IdentityId", cardInfo.getIdentityId());
                            businessArgs.put("IdentityName", cardInfo.getCreateName());
                            businessArgs.put("createTime", cardInfo.getCreateDate());
                            // Same businessArgs fields as createCardGroupSession, so single and
                            // group card sessions carry the same task details.
                            params.put("businessArgs", new JSONObject(businessArgs));

                            JSONObject jsonObject = new JSONObject(params);
                            ImRecordRequestApi.createCardSingleChat(new ConfigServer() {
                                @Override
                                public String getServerUrl() {
                                    return user.getMessageGatewayUrl();
                                }
                            }, headers, jsonObject, new RequestListener<BaseResponse<Map<String, String>, String>>() {
                                @Override
                                public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                                    if (response != null && response.isVaild()) {
                                        Map<String, String> data = response.getData();
                                        if (data != null) {
                                            getRecordList();
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {

                        // If anything in the try block throws, the same creation request is sent,
                        // so a response whose data cannot be read is treated like a missing chat.
                        Map<String, String> headers = ImApplication.getAppImp().getHeader();
                        Map<String, Object> params = new LinkedMap();

                        params.put("currentUserId", user.getUserId());
                        params.put("targetUserId", targetUserId);

                        params.put("businessId", cardInfo.getTaskId());

                        Map<String, String> businessArgs = new LinkedMap();

                        businessArgs.put("taskId", cardInfo.getTaskId());
                        businessArgs.put("taskTitle", cardInfo.getTaskTitle());
                        businessArgs.put("IdentityId", cardInfo.getIdentityId());
                        businessArgs.put("IdentityName", cardInfo.getCreateName());
                        businessArgs.put("createTime", cardInfo.getCreateDate());
                        params.put("businessArgs", new JSONObject(businessArgs));

                        JSONObject jsonObject = new JSONObject(params);
                        ImRecordRequestApi.createCardSingleChat(new ConfigServer() {
                            @Override
                            public String getServerUrl() {
                                return user.getMessageGatewayUrl();
                            }
                        }, headers, jsonObject, new RequestListener<BaseResponse<Map<String, String>, String>>() {
                            @Override
                            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                                if (response != null && response.isVaild()) {
                                    Map<String, String> data = response.getData();
                                    if (data != null) {
                                        getRecordList();
                                    }
                                }
                            }
                        });
                    }

                }

            }
        });
    }


    /**
     * Business-mode version of checkSingleCardChat: the check is keyed by the bridge business id,
     * and the creation body uses bridgeData's id and args instead of card fields.
     */
    private void checkBusinessSingleChat(final String targetUserId) {

        Map<String, String> headers = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("businessId", bridgeData.getBusinessId());
        params.put("targetUserId", targetUserId);
        ImRecordRequestApi.checkBusinessSingleChat(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, headers, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                if (response != null && response.isVaild()) {

                    try {
                        Map<String, String> groupMap = response.getData();
                        // Non-null data means a single chat already exists, so only a reload is
                        // needed.
                        if (groupMap != null) {
                            getRecordList();
                        } else {
                            Map<String, String> headers = ImApplication.getAppImp().getHeader();
                            Map<String, Object> params = new LinkedMap();

                            params.put("currentUserId", user.getUserId());
                            params.put("targetUserId", targetUserId);

                            params.put("businessId", bridgeData.getBusinessId());

                            params.put("businessArgs", bridgeData.getBusinessArgs());

                            JSONObject jsonObject = new JSONObject(params);
                            ImRecordRequestApi.createBusinessSingleChat(new ConfigServer() {
                                @Override
                                public String getServerUrl() {
                                    return user.getMessageGatewayUrl();
                                }
                            }, headers, jsonObject, new RequestListener<BaseResponse<Map<String, String>, String>>() {
                                @Override
                                public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                                    if (response != null && response.isVaild()) {
                                        Map<String, String> data = response.getData();
                                        if (data != null) {
                                            getRecordList();
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {

                        // Fallback when the try block throws; it sends the same
                        // createBusinessSingleChat request as the null-data case.
                        Map<String, String> headers = ImApplication.getAppImp().getHeader();
                        Map<String, Object> params = new LinkedMap();

                        params.put("currentUserId", user.getUserId());
                        params.put("targetUserId", targetUserId);

                        params.put("businessId", bridgeData.getBusinessId());

                        params.put("businessArgs", bridgeData.getBusinessArgs());

                        JSONObject jsonObject = new JSONObject(params);
                        ImRecordRequestApi.createBusinessSingleChat(new ConfigServer() {
                            @Override
                            public String getServerUrl() {
                                return user.getMessageGatewayUrl();
                            }
                        }, headers, jsonObject, new RequestListener<BaseResponse<Map<String, String>, String>>() {
                            @Override
                            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                                if (response != null && response.isVaild()) {
                                    Map<String, String> data = response.getData();
                                    if (data != null) {
                                        getRecordList();
                                    }
                                }
                            }
                        });
                    }

                }

            }
        });
    }


    /**
     * Pairs with the registration in onCreate so events are no longer delivered to this finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Found by EventBus through its onEventMainThread naming and called on the main thread, so the
     * adapters can be changed safely from here. Only this one event type is handled, and its
     * payload is cast to a map whose values each hold one selected user's fields.
     */
    public void onEventMainThread(EventBusObject eventBusObj) {

        if ("notification_card_creae_session".equals(eventBusObj.getType())) {
            createSession((Map<String, Map<String, String>>) eventBusObj.getObject());
        }

    }


    /**
     * Fetches the card's members from the business gateway. Only a valid response clears the
     * adapter and runs dealUserData; on failure the member list keeps its previous contents.
     */
    private void getCardMemberList() {
        Map<String, String> headers = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("cardId", cardInfo.getTaskId());
        CardRequestApi.getCardMemberList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, headers, params, new RequestListener<CardMemberResponse>() {
            @Override
            public void requestCallBack(CardMemberResponse response) {
                if (response != null && response.isVaild()) {
                    cardMembersListAdapter.clear();

                    List<Member> members = response.getData();

                    dealUserData(members);
                }

            }
        });
    }


    /**
     * Removes the current user, prepends a group-chat entry to the records when needed, removes
     * members who already have a session, then replaces the member list. Example: members [me, A,
     * B] and one record whose targetUserId is A, with no type "4", "8" or "create_session" record.
     * Step one leaves [A, B]; since 2 > 1 a create entry holding A and B goes on top; step three
     * removes A, so the member list shows only B.
     */
    private void dealUserData(List<Member> members) {
        if (members != null) {

            // drop the current user from the member list
            List<Member> membersRemove = ObjectUtils.checkList(members, new Predicate() {
                @Override
                public boolean evaluate(Object o) {
                    Member m = (Member) o;
                    if (m != null) {
                        // A null member never matches; a non-null member with a null user id would
                        // make this equals call fail.
                        return m.getUserId().equals(user.getUserId());
                    }
                    return false;
                }
            });

            // Changes the passed list in place; in card mode that is the list returned in the
            // response.
            members.removeAll(membersRemove);

            // offer a "create group chat" entry when no group session exists yet
            if (members.size() > 1) {
                // Records of session type "4" or "8" count as an existing group session, as does
                // a create entry already added. Any one of them suppresses the create entry.
                List<ImRecord> createSessions = ObjectUtils.checkList(adapter.getList(), new Predicate() {
                    @Override
                    public boolean evaluate(Object o) {
                        ImRecord imRecord = (ImRecord) o;
                        if ("4".equals(imRecord.getSessionType()) || "8".equals(imRecord.getSessionType())
                                || "create_session".equals(imRecord.getSessionType())) {
                            return true;
                        }
                        return false;
                    }
                });

                // The create entry is added only when none of the matching records exists, so
                // repeated reloads do not stack more entries.
                if (createSessions.size() == 0) {
                    ImRecord createSessionRecord = new ImRecord();
                    createSessionRecord.setSessionType("create_session");
                    createSessionRecord.setSessionName("群聊");

                    // Built before the last filtering step, so the group entry also includes
                    // members who already have a single chat.
                    for (Member m : members) {
                        if (m != null) {
                            createSessionRecord.putToMap(m.getUserId(), MapUtil.convertObjectToMap(m));
                        }
                    }

                    // Index 0 puts the entry at the top of the record list.
                    adapter.addData(0, createSessionRecord);
                }
            }


            // drop members that already have a session in the record list
            List<Member> membersTemp = ObjectUtils.checkList(members, new Predicate() {
                @Override
                public boolean evaluate(final Object o) {
                    final Member m = (Member) o;

                    List<ImRecord> imRecordTemps = ObjectUtils.checkList(adapter.getList(), new Predicate() {
                        @Override
                        public boolean evaluate(Object recordObj) {
                            ImRecord item = (ImRecord) recordObj;

                            if (m != null) {
                                return m.getUserId().equals(item.getTargetUserId());
                            }
                            return false;
                        }
                    });

                    return imRecordTemps.size() > 0;
                }
            });
            members.removeAll(membersTemp);
        }

        // Clear before add, so the member list is replaced rather than appended to, including when
        // getCardMemberList already cleared it.
        cardMembersListAdapter.clear();
        cardMembersListAdapter.addData(members);
    }

}
