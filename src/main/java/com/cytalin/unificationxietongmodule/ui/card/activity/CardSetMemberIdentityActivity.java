/*
 * Shows a card's members grouped by role, adds members in batches and removes them by swipe.
 * onCreate loads the logged-in user, whose business gateway URL every request uses, then fetches
 * the member list and registers for bus events. The add icon opens a user picker. When the picker
 * posts "card_detail_select_user_in_organ", the users in PickUserListActivity.userNormalMap are
 * sent to the server by role. A swipe delete removes one member on the server and from that shared
 * map. Every successful change reloads the list, and leaving the screen posts "update_cardinfo".
 */
package com.cytalin.unificationxietongmodule.ui.card.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.MapUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.modulebridgelibrary.activity.PickUserListActivity;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.Member;
import com.cytalin.unificationapilibrary.card.response.CardMemberResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenu;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuCreator;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuItem;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuListView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.card.adapter.CardMemberSetIdentityAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class CardSetMemberIdentityActivity extends BaseActivity {

    private SwipeMenuListView list_view;
    /**
     * Looked up by the stored login name and password. Each request reads its gateway URL lazily
     * through a ConfigServer.
     */
    private DbUser user;
    private String cardId;
    private CardMemberSetIdentityAdapter memberListSelectedAdapter;
    private String taskName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_memberlist_activity);
        setImmergeState(R.id.linear_bar);

        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(),
                XietongApplication.getAppImp().getLoginPassword());

        cardId = getIntent().getStringExtra("cardId");
        taskName = getIntent().getStringExtra("taskName");
        initView();
        setListener();
        getCardMemberList();
        // Registration comes after the first fetch is started and is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        setActionBarTitle("任务成员", R.id.title);

        list_view = (SwipeMenuListView) findViewById(R.id.list_view);
        memberListSelectedAdapter = new CardMemberSetIdentityAdapter(this);
        list_view.setAdapter(memberListSelectedAdapter);
    }

    private void setListener() {
        // 点击事件
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the picker with the business type "task_detail_add_user" and the operation type
        // "identity". The picked users come back only through the bus event handled in
        // onEventMainThread.
        setActionbarIcon(R.drawable.em_add, R.id.right_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = StartActivityTools.getActivityIntent(CardSetMemberIdentityActivity.this,
                        "PickUserListActivity");
                Map<String,Map<String,String>> userSelectedMap=new LinkedMap();
                // Each current member becomes a map holding its fields plus exitFlag "1", its type
                // code and a role label, keyed by identity id. For example, type "3" gets the
                // label 跟踪者. Codes outside 1–5 get no label.
                for (Member user : memberListSelectedAdapter.getMemberList()) {
                    Map<String, String> dict = MapUtil.convertObjectToMap(user);
                    dict.put("exitFlag", "1");
                    String user_type=user.getUserType();
                    dict.put("user_type",user.getUserType());
                    if("1".equals(user_type)){
                        dict.put("user_type_name","创建者");
                    }else if("2".equals(user_type)){
                        dict.put("user_type_name","执行者");
                    }else if("3".equals(user_type)){
                        dict.put("user_type_name","跟踪者");
                    }else if("4".equals(user_type)){
                        dict.put("user_type_name","报告者");
                    }else if("5".equals(user_type)){
                        dict.put("user_type_name","审批人");
                    }
                    userSelectedMap.put(user.getIdentityId(),dict);
                }
                intent.putExtra("bussinessType", "task_detail_add_user");
                intent.putExtra("operType", "identity");
                startActivity(intent);
            }
        });

        list_view.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // A row with no backing member is skipped, so no delete request is sent for it.
                Member node = memberListSelectedAdapter.getItem(position);
                if(node != null){
                    deleteCardUser(node);
                }
            }
        });

    }

    /**
     * Fetches the members of the card and rebuilds the adapter. Before the first member of each
     * role it puts a heading row that carries only the role name and type code.
     */
    private void getCardMemberList() {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> contentMap = new LinkedMap();
        contentMap.put("cardId", cardId);
        CardRequestApi.getCardMembersList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, contentMap, new RequestListener<CardMemberResponse>() {
            @Override
            public void requestCallBack(CardMemberResponse result) {
                // An invalid or null response leaves the list as it was, because clear runs only
                // on success.
                if (result != null && result.isVaild()) {
                    memberListSelectedAdapter.clear();
                    List<Member> list=new ArrayList<>();
                    for (Member member : result.getData()) {

                        if("1".equals(member.getUserType())){
                            Member m=new Member();
                            m.setUserName("创建者");
                            m.setUserType(member.getUserType());
                            // The heading is added once per role only if Member equality matches
                            // two headings with the same name and type. Otherwise each member of
                            // that role brings its own heading.
                            if(!list.contains(m)) {
                                list.add(m);
                            }
                        }else if("2".equals(member.getUserType())){
                            Member m=new Member();
                            m.setUserName("执行者");
                            m.setUserType(member.getUserType());
                            if(!list.contains(m)){
                                list.add(m);
                            }
                        }else if("3".equals(member.getUserType())){
                            Member m=new Member();
                            m.setUserName("跟踪者");
                            m.setUserType(member.getUserType());
                            if(!list.contains(m)){
                                list.add(m);
                            }
                        }else if("4".equals(member.getUserType())){
                            Member m=new Member();
                            m.setUserName("报告者");
                            m.setUserType(member.getUserType());
                            if(!list.contains(m)){
                                list.add(m);
                            }
                        }else if("5".equals(member.getUserType())){
                            Member m=new Member();
                            m.setUserName("审批人");
                            m.setUserType(member.getUserType());
                            if(!list.contains(m)){
                                list.add(m);
                            }
                        }
                        list.add(member);
                        // The sort compares type codes as strings, so "1" sorts before "2" and
                        // "5". Collections.sort is stable, so a heading, which is added before the
                        // first member of its type, stays ahead of that role's members. For
                        // example, members of types 3, 2 and 3 produce the order heading 2, member
                        // 2, heading 3, member 3, member 3.
                        Collections.sort(list, new Comparator<Member>() {
                            @Override
                            public int compare(Member o1, Member o2) {
                                return o1.getUserType().compareTo(o2.getUserType());
                            }
                        });
                    }
                    memberListSelectedAdapter.addData(list);
                    // The swipe menu is set after every successful load, so a fresh creator
                    // replaces the previous one.
                    setListMenuView();
                }
            }
        });
    }

    /**
     * Sends every user in the picker's shared map to the server in a single request. Keys are
     * sorted into role lists by user_type: "2" execute, "3" track, "4" report, "5" approver and
     * "6" forward. Keys with any other type, including "1", are not sent.
     */
    private void addCardUserByBatch() {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, Object> contentMap = new LinkedMap();
        // The card id is sent under the key taskId.
        contentMap.put("taskId", cardId);

        List<String> executeIds=new ArrayList<>();
        List<String> trackIds=new ArrayList<>();
        List<String> reportIds=new ArrayList<>();
        List<String> approverIds=new ArrayList<>();
        List<String> forwardIds=new ArrayList<>();
        for(String key : PickUserListActivity.userNormalMap.keySet()) {
            Map<String, String> map=PickUserListActivity.userNormalMap.get(key);
            if("2".equals(map.get("user_type"))){
                executeIds.add(key);
            }
            if("3".equals(map.get("user_type"))){
                trackIds.add(key);
            }
            if("4".equals(map.get("user_type"))){
                reportIds.add(key);
            }
            if("5".equals(map.get("user_type"))){
                approverIds.add(key);
            }
            if("6".equals(map.get("user_type"))){
                forwardIds.add(key);
            }

        }
        // Lists that stay empty are still sent as empty JSON arrays, so all five keys are always
        // present.
        JSONArray executeIds_json=new JSONArray(executeIds);
        JSONArray trackIds_json=new JSONArray(trackIds);
        JSONArray reportIds_json=new JSONArray(reportIds);
        JSONArray approverIds_json=new JSONArray(approverIds);
        JSONArray forwardIds_json=new JSONArray(forwardIds);
        contentMap.put("executeIds", executeIds_json);
        contentMap.put("trackIds", trackIds_json);
        contentMap.put("reportIds", reportIds_json);
        contentMap.put("approverIds", approverIds_json);
        contentMap.put("forwardIds", forwardIds_json);
        JSONObject contentJson = new JSONObject(contentMap);

        CardRequestApi.addCardUserByBatch(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, contentJson, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse result) {
                // The list is reloaded only on a valid response. On failure the screen keeps its
                // old rows.
                if (result != null && result.isVaild()) {
                    getCardMemberList();
                }
            }
        });
    }


    /**
     * Runs on the main thread for every posted EventBusObject. Only the picker's
     * "card_detail_select_user_in_organ" type starts the batch add.
     */
    public void onEventMainThread(EventBusObject eventBusObject) {
        if("card_detail_select_user_in_organ".equals(eventBusObject.getType())){
            addCardUserByBatch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The post happens before unregistering, so other screens listening for "update_cardinfo"
        // can refresh the card. This activity has no handler for that type.
        EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
        EventBus.getDefault().unregister(this);
    }


    // 设置删除菜单
    private void setListMenuView() {
        // 创建滑动删除监听事件
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }
            @Override
            public void getView(int position, SwipeMenu menu) {
            }
            /**
             * 创建菜单
             *
             * @param menu
             */
            private void createMenu(SwipeMenu menu) {
                // Only rows whose adapter view type is 1 get the 90 dp red delete button. Other
                // rows get an empty menu and cannot be deleted by swipe.
                if(menu.getViewType() == 1) {
                    SwipeMenuItem item1 = new SwipeMenuItem(
                            CardSetMemberIdentityActivity.this);
                    item1.setBackground(new ColorDrawable(ColorUtil.getColorById(CardSetMemberIdentityActivity.this,R.color.unification_resource_module_red)));
                    item1.setTitle("删除");
                    item1.setTitleColor(Color.WHITE);
                    item1.setTitleSize(15);
                    item1.setWidth(DisplayUtil.dip2px(CardSetMemberIdentityActivity.this, 90));
                    menu.addMenuItem(item1);
                }
            }
        };
        // 添加滑动菜单
        list_view.setMenuCreator(creator);
    }

    /**
     * Deletes one member by its taskUserId.
     */
    private void deleteCardUser(final Member node) {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> contentMap = new LinkedMap();
        contentMap.put("taskUserId", node.getTaskUserId());
        CardRequestApi.deleteCardUser(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, contentMap, new RequestListener() {
            @Override
            public void requestCallBack(Object result) {
                // Runs for any callback, including a null or failed result. The member's identity
                // is dropped from the picker's shared map, so a later batch add will not send it
                // again. The list is then reloaded from the server.
                PickUserListActivity.userNormalMap.remove(node.getIdentityId());
                getCardMemberList();
            }
        });

    }
}
