/*
 * Lets the user pick people from three tab views (common contacts, organization, friends) or from
 * a keyword search, then passes the picked set on according to the bussinessType extra. The
 * selection lives in the static userNormalMap, one field map per person, and this screen reads it
 * when counting, confirming or building group requests. onCreate must read every intent extra
 * before initView, because initView hands bussinessType, operType, organType and singleSelect to
 * the tab views and the search adapter. The count label is refreshed by an EventBus event; for
 * most business types, confirming posts another event and closes. The group-chat types instead
 * send a create-group or add-member request to the current identity's message gateway.
 */
package com.cytalin.modulebridgelibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.modulebridgelibrary.R;
import com.cytalin.modulebridgelibrary.adapter.PickUserBySearchUserAdapter;
import com.cytalin.modulebridgelibrary.app.ModuleBridgeAppImp;
import com.cytalin.modulebridgelibrary.view.PickUserFromContractView;
import com.cytalin.modulebridgelibrary.view.PickUserFromFriendView;
import com.cytalin.modulebridgelibrary.view.PickUserFromOrganView;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.response.ImSearchUserResponse;
import com.cytalin.unificationapilibrary.im.group.ImGroupRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.customtab.listener.CustomTabEntity;
import com.cytalin.unificationmanagement.library.customview.customtab.listener.OnTabSelectListener;
import com.cytalin.unificationmanagement.library.customview.customtab.view.MyTabLayout;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class PickUserListActivity extends BaseActivity {

    private MyTabLayout tab_pick_user;
    private PickUserFromContractView pick_user_from_contact;
    private PickUserFromOrganView pick_user_from_organ;
    private PickUserFromFriendView pick_user_from_friend;
    private TextView tv_select_ok;
    private String title;
    /**
     * -1 means no tab chosen yet; initTab turns it into 1, so the organization tab is shown first.
     */
    private int currentTab = -1;// 当前显示tab
    /**
     * Static, so it outlives each instance and is visible process-wide; onCreate clears it every
     * time before refilling. LinkedMap keeps insertion order, so setgroup sends user ids in the
     * order they were added.
     */
    public static Map<String, Map<String, String>> userNormalMap = new LinkedMap();
    /**
     * Only the keys matter here; the shown code always stores an empty string as the value.
     */
    public static Map<String, String> disableMap = new LinkedMap();
    private boolean clearFlag = false;
    private boolean singleSelect = false;
    private boolean selectedEditFlag = false;

    private DbUser user;
    private LinearLayout linear_select, linear_tab;
    private TextView tv_select_count;
    private PickUserBySearchUserAdapter pickUserBySearchUserAdapter;
    private ClearEditText et_search_record;
    private ListView listview_search_user;
    private NewTitleView newtitleview_pick_group;

    /**
     * Read from the "selectedList" extra and may be null; every use checks for null before
     * iterating.
     */
    private Map<String, Map> selectedList;
    //用户选择类型 可用值:identity、normal等
    private String operType, organType;
    /**
     * Chooses what the confirm button does and which event it posts. "create_single_chat" also
     * hides the selection bar.
     */
    private String bussinessType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_user_activity);
        setImmergeState();
        clearFlag = getIntent().getBooleanExtra("clearFlag", false);
        selectedEditFlag = getIntent().getBooleanExtra("selectedEditFlag", false);
        operType = getIntent().getStringExtra("operType");
        organType = getIntent().getStringExtra("organType");
        bussinessType = getIntent().getStringExtra("bussinessType");
        // Looked up from the local database by login name and password. setgroup later uses it for
        // the current user id and the identity whose gateway URL is requested.
        user = DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class).getUser(ModuleBridgeAppImp.getAppImp().getLoginName(), ModuleBridgeAppImp.getAppImp().getLoginPassword());
        title = getIntent().getStringExtra("title");
        singleSelect = getIntent().getBooleanExtra("singleSelect", false);
        selectedList = ((Map<String, Map>) getIntent().getSerializableExtra("selectedList"));
        initView();
        setlistener();
        // Paired with the unregister in onDestroy; without registration the count and logout
        // events below are never delivered.
        EventBus.getDefault().register(this);
        if ("create_single_chat".equals(bussinessType)) {
            newtitleview_pick_group.setVisibility(View.GONE);
            linear_select.setVisibility(View.GONE);
        }
        // Runs after the single-chat check and sets the group button's final visibility. Only the
        // selection bar stays hidden from that earlier branch.
        if ("identity".equals(operType)) {
            newtitleview_pick_group.setVisibility(View.GONE);
        } else {
            newtitleview_pick_group.setVisibility(View.VISIBLE);
        }


        // Both branches clear the map. clearFlag only decides whether selectedList is copied back
        // in. Example: clearFlag false with two preselected entries leaves two entries, and the
        // label reads "已选择:2人".
        if (clearFlag) {
            userNormalMap.clear();
        } else {
            userNormalMap.clear();
            if (selectedList != null) {
                for (String key : selectedList.keySet()) {
                    userNormalMap.put(key, selectedList.get(key));
                }
            }
        }
        tv_select_count.setText("已选择:" + userNormalMap.size() + "人");

        // disableMap is emptied first, so keys added by earlier opens are not kept. Unless
        // selectedEditFlag is set, every preselected key is then added with an empty value.
        if (selectedEditFlag) {
            disableMap.clear();
        } else {
            disableMap.clear();
            if (selectedList != null) {
                for (String key : selectedList.keySet()) {
                    disableMap.put(key, "");
                }
            }
        }


    }

    /**
     * Falls back to a fixed title when none was passed. initTab must run last, because it calls
     * selectTab, which touches the three views found above.
     */
    private void initView() {
        if (!StringUtils.isEmpty(title)) {
            setActionBarTitle(title, R.id.title);
        } else {
            setActionBarTitle("选择人员", R.id.title);
        }

        et_search_record = (ClearEditText) findViewById(R.id.et_search_record);
        linear_tab = (LinearLayout) findViewById(R.id.linear_tab);
        linear_select = (LinearLayout) findViewById(R.id.linear_select);
        newtitleview_pick_group = (NewTitleView) findViewById(R.id.newtitleview_pick_group);
        listview_search_user = (ListView) findViewById(R.id.listview_search_user);
        // Built with the same business type, oper type and single-select flag as the tab views, so
        // search results follow the same picking rules.
        pickUserBySearchUserAdapter = new PickUserBySearchUserAdapter(PickUserListActivity.this, bussinessType, operType, singleSelect);
        listview_search_user.setAdapter(pickUserBySearchUserAdapter);


        tab_pick_user = (MyTabLayout) findViewById(R.id.tab_pick_user);

        pick_user_from_contact = (PickUserFromContractView) findViewById(R.id.pick_user_from_contact);
        pick_user_from_contact.initData(bussinessType, operType, singleSelect);

        pick_user_from_organ = (PickUserFromOrganView) findViewById(R.id.pick_user_from_organ);
        pick_user_from_organ.initData(bussinessType, operType, organType, singleSelect);

        pick_user_from_friend = (PickUserFromFriendView) findViewById(R.id.pick_user_from_friend);
        pick_user_from_friend.initData(bussinessType, operType, singleSelect);

        tv_select_count = (TextView) findViewById(R.id.tv_select_count);
        tv_select_ok = (TextView) findViewById(R.id.tv_select_ok);

        initTab();
    }

    /**
     * Runs after initView, so every view used here has already been found.
     */
    private void setlistener() {

        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickUserListActivity.this.finish();
            }
        });
        tab_pick_user.setOnTabSelectListener(new OnTabSelectListener() {


            @Override
            public void onTabSelect(View v, int position) {
                // Stores the position first, because selectTab reads currentTab rather than taking
                // a parameter.
                PickUserListActivity.this.currentTab = position;
                selectTab();
            }

            @Override
            public void onTabLongClick(View v, int position) {

            }

            @Override
            public void onTabReselect(View v, int position) {

            }
        });

        tv_select_count.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only operType is passed on. The selection itself is not put in the intent; it
                // stays in the static userNormalMap.
                Intent intent = StartActivityTools.getActivityIntent(PickUserListActivity.this, "PickUserSelectListActivity");
                intent.putExtra("operType", operType);
                PickUserListActivity.this.startActivity(intent);
            }
        }, null));

        tv_select_ok.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first six branches post an event with no payload, so their receivers have to
                // read the selection some other way. The last two pass userNormalMap itself. The
                // group-chat branches do not finish here; the request callbacks close the screen
                // on success. Any unlisted business type, null included, falls through to the
                // apply branch.
                if ("task_detail_add_user".equals(bussinessType)) {
                    EventBus.getDefault().post(new EventBusObject("card_detail_select_user_in_organ"));
                    PickUserListActivity.this.finish();
                } else if ("task_create_add_user".equals(bussinessType)) {
                    EventBus.getDefault().post(new EventBusObject("create_card_select_user_in_organ"));
                    PickUserListActivity.this.finish();
                } else if ("board_detail_add_user".equals(bussinessType)) {
                    EventBus.getDefault().post(new EventBusObject("notification_add_board_users"));
                    PickUserListActivity.this.finish();
                } else if ("attend_group_add_join_user".equals(bussinessType)) {
                    EventBus.getDefault().post(new EventBusObject("notification_selected_user_from_friend_organ_contract"));
                    PickUserListActivity.this.finish();
                } else if ("attend_group_add_no_join_user".equals(bussinessType)) {
                    EventBus.getDefault().post(new EventBusObject("notification_selected_no_join_user_from_friend_organ_contract"));
                    PickUserListActivity.this.finish();
                } else if ("attend_group_add_fuzeren_user".equals(bussinessType)) {
                    EventBus.getDefault().post(new EventBusObject("notification_selected_fuzeren_user_from_friend_organ_contract"));
                    PickUserListActivity.this.finish();
                } else if ("create_group_chat".equals(bussinessType)) {//创建多人聊天
                    setgroup("2");
                } else if ("group_chat_add_mem".equals(bussinessType)) {//群聊添加成员
                    setgroup("1");

                } else if ("create_card_group_chat".equals(bussinessType)) {//卡片发起多人聊天
                    EventBus.getDefault().post(new EventBusObject("notification_card_creae_session", userNormalMap));
                    PickUserListActivity.this.finish();
                } else {
                    //点击申请
                    EventBus.getDefault().post(new EventBusObject("get_selected_organ_user_list_for_apply", userNormalMap));
                    PickUserListActivity.this.finish();
                }

            }
        }, null));

        et_search_record.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only switches between the tab area and the result list. Searching itself happens
                // only on the keyboard search action below, so the list may still show results for
                // earlier text.
                if (!StringUtils.isBlank(et_search_record.getText().toString())) {
                    linear_tab.setVisibility(View.GONE);
                    listview_search_user.setVisibility(View.VISIBLE);
                } else {
                    listview_search_user.setVisibility(View.GONE);
                    linear_tab.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_search_record.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the search action even when the text is blank, or when operType is
                // neither "identity" nor "normal"; in those cases no request is sent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索
                    if (!StringUtils.isBlank(et_search_record.getText().toString())) {
                        if ("identity".equals(operType)) {
                            searchUserIdentity();
                        } else if ("normal".equals(operType)) {
                            searchUser();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        newtitleview_pick_group.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivityTools.startActivity(PickUserListActivity.this, "GroupListActivity");
            }
        }, null));

    }

    /**
     * The tabs are added in the order contacts, organization, friends, which gives them indices 0,
     * 1 and 2. selectTab relies on exactly those indices.
     */
    private void initTab() {
        ArrayList<CustomTabEntity> tabEntityList = new ArrayList<>();
        tabEntityList.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "常用联系人";
            }
        });
        tabEntityList.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "组织机构";
            }
        });
        tabEntityList.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "好友";
            }
        });
        tab_pick_user.setTabData(tabEntityList);

        if (currentTab == -1) {
            currentTab = 1;
        }
        // initTab runs inside initView, before setlistener attaches the tab listener. That is why
        // selectTab is called directly here to show the starting view.
        tab_pick_user.clickTab(null, currentTab);
        selectTab();

    }

    /**
     * Shows exactly one of the three views for indices 0 to 2; any other value changes nothing.
     * The contact and friend views reload through getContractList every time they are shown, while
     * the organization view only refreshes its current data.
     */
    private void selectTab() {
        if (currentTab == 0) {
            pick_user_from_contact.setVisibility(View.VISIBLE);
            pick_user_from_contact.getContractList();
            pick_user_from_organ.setVisibility(View.GONE);
            pick_user_from_friend.setVisibility(View.GONE);
        } else if (currentTab == 1) {
            pick_user_from_organ.setVisibility(View.VISIBLE);
            pick_user_from_organ.notifyDataChanged();
            pick_user_from_contact.setVisibility(View.GONE);
            pick_user_from_friend.setVisibility(View.GONE);
        } else if (currentTab == 2) {

            pick_user_from_contact.setVisibility(View.GONE);
            pick_user_from_organ.setVisibility(View.GONE);
            pick_user_from_friend.setVisibility(View.VISIBLE);
            pick_user_from_friend.getContractList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread for each EventBusObject posted while this screen is registered.
     * Event types other than the two below are ignored.
     */
    public void onEventMainThread(EventBusObject eventBusObject) {

        if ("notification_pick_user_select_count".equals(eventBusObject.getType())) {
            // Recounts from the static map rather than from the event payload, so it matches
            // whatever the tab views or the selection list put there.
            int size = userNormalMap.size();
            tv_select_count.setText("已选择:" + size + "人");
        } else if ("finish_activity_logout".equals(eventBusObject.getType())) {
            // The payload is cast to String, as a class simple name. Every screen whose simple
            // name differs from it closes; onCreateGroupSuccess posts "HomeActivity", so this
            // screen closes too.
            String activityName = (String) eventBusObject.getObject();
            if (!this.getClass().getSimpleName().equals(activityName)) {
                finish();
            }
        }


    }

    /**
     * 建群或添加群成员
     */
    private void setgroup(String st) {

        // st "2" creates a group and st "1" adds members to the session stored in ExtraDataUtil;
        // any other value builds the id list and sends nothing.
        Map<String, String> header = ModuleBridgeAppImp.getAppImp().getHeader();
        Map<String, Object> map = new LinkedMap();
        List<String> stringList = new ArrayList<>();
        for (Map<String, String> userMap : userNormalMap.values()) {
            // Prefers userId and falls back to friendUserId; entries with neither are skipped.
            // Example: {userId:"a"} and {friendUserId:"b"} give ["a","b"].
            if (userMap.containsKey("userId") && !StringUtils.isBlank(userMap.get("userId") + "")) {
                stringList.add(userMap.get("userId") + "");
            } else if (userMap.containsKey("friendUserId") && !StringUtils.isBlank(userMap.get("friendUserId") + "")) {
                stringList.add(userMap.get("friendUserId") + "");
            }
        }
        // Wrapped in a JSONArray, so the JSONObject built below serializes the ids as a JSON
        // array.
        map.put("targetUserList", new JSONArray(stringList));
        if ("2".equals(st)) {
            // Only the create request carries the current user's id; the add-member request
            // carries sessionId instead.
            map.put("currentUserId", user.getUserId());
            JSONObject params = new JSONObject(map);

            ImGroupRequestApi.createGroup(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    // Resolved when the request asks for the URL, from the current identity's
                    // message gateway. Returns null when that identity is not in the local
                    // database.
                    DbIdentityEntity dbIdentity = DbIdentityService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                    if (dbIdentity != null)
                        return dbIdentity.getMessageGatewayUrl();
                    return null;
                }
            }, header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
                @Override
                public void requestCallBack(BaseResponse<Map<String, String>, String> baseResponse) {
                    onCreateGroupSuccess(baseResponse);
                }
            });
        } else if ("1".equals(st)) {
            // Depends on a "sessionId" entry stored in ExtraDataUtil earlier.
            map.put("sessionId", ExtraDataUtil.getInstance().get("sessionId"));
            JSONObject params = new JSONObject(map);

            ImGroupRequestApi.addGroupMem(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    DbIdentityEntity dbIdentity = DbIdentityService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                    if (dbIdentity != null)
                        return dbIdentity.getMessageGatewayUrl();
                    return null;
                }
            }, header, params, new RequestListener<BaseResponse>() {
                @Override
                public void requestCallBack(BaseResponse baseResponse) {
                    onsuccess(baseResponse);
                }
            });
        }

    }

    /**
     * 创建成功回调方法
     */
    private void onCreateGroupSuccess(BaseResponse<Map<String, String>, String> data) {
        // A null or invalid response shows a failure toast. A valid response whose data is null
        // does nothing, and the screen stays open.
        if (data != null) {
            if (data.isVaild()) {
                Map<String, String> response = data.getData();
                if (response != null) {
                    Intent activityIntent = StartActivityTools.getActivityIntent(PickUserListActivity.this, "ChatActivity");
                    // Stored under the "ChatActivity" key before startActivity, so the chat screen
                    // can read the new session's id, user session id and name. sessionType "2"
                    // marks a group session.
                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionId", response.get("sessionId"));
                    ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId", response.get("userSessionId"));
                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionName", response.get("sessionName"));
                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionType", "2");
                    startActivity(activityIntent);
                    // Posted after starting the chat screen. The finish event closes every
                    // registered screen except HomeActivity, and finish() then closes this one.
                    EventBus.getDefault().post(new EventBusObject("change_home_bottom_tab"));
                    EventBus.getDefault().post(new EventBusObject("finish_activity_logout", "", "HomeActivity"));
                    finish();
                }
            } else {
                ToastUtil.showToast(PickUserListActivity.this, "创建失败");
            }
        } else {
            ToastUtil.showToast(PickUserListActivity.this, "创建失败");
        }
    }


    // 邀请回调方法
    private void onsuccess(BaseResponse data) {
        // Closes the screen only on a valid response; on a null or invalid one it shows the
        // failure toast and leaves the selection unchanged.
        if (data != null) {
            if (data.isVaild()) {
                // 稍作等待后关闭页面
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                PickUserListActivity.this.finish();

            } else {
                ToastUtil.showToast(PickUserListActivity.this, "添加成员失败");
            }

        } else {

            ToastUtil.showToast(PickUserListActivity.this, "添加成员失败");
        }

    }

    /**
     * Uses the registry server URL, not the identity gateway used by the group requests. The
     * keyword is the current text of the search box.
     */
    private void searchUserIdentity() {
        Map<String, String> header = ModuleBridgeAppImp.getAppImp().getHeader();
        Map<String, String> map = new LinkedMap();
        map.put("keyWord", et_search_record.getText().toString());
        ImContactRequestApi.searchUserIdentityList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, header, map, new RequestListener<ImSearchUserResponse>() {
            @Override
            public void requestCallBack(ImSearchUserResponse imSearchUserResponse) {
                // Cleared before the response is checked, so a failed or null response leaves an
                // empty result list instead of stale results.
                pickUserBySearchUserAdapter.clear();
                if (imSearchUserResponse != null && imSearchUserResponse.isVaild()) {
                    pickUserBySearchUserAdapter.addData(imSearchUserResponse.getData());
                }
            }
        });
    }

    /**
     * Same flow as searchUserIdentity, but calls the plain user search endpoint; used when
     * operType is "normal".
     */
    private void searchUser() {
        Map<String, String> header = ModuleBridgeAppImp.getAppImp().getHeader();
        Map<String, String> map = new LinkedMap();
        map.put("keyWord", et_search_record.getText().toString());
        ImContactRequestApi.searchUserList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, header, map, new RequestListener<ImSearchUserResponse>() {
            @Override
            public void requestCallBack(ImSearchUserResponse imSearchUserResponse) {
                pickUserBySearchUserAdapter.clear();
                if (imSearchUserResponse != null && imSearchUserResponse.isVaild()) {
                    pickUserBySearchUserAdapter.addData(imSearchUserResponse.getData());
                }
            }
        });
    }
}
