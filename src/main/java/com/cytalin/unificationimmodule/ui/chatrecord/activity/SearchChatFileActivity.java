/*
 * Searches the messages of one chat session page by page, filtered by message content type "2" and
 * an optional keyword, and shows the results grouped by month. onCreate loads the logged-in user,
 * whose message gateway URL is the request base, reads userSessionId from the intent, sets up
 * views and listeners, then runs a first search. Pull-down, pull-up and the keyboard search action
 * all go through searchContentInChat. The shared refresh flag tells the asynchronous callback
 * whether to clear the list or append to it, and each next page is requested from the send time of
 * the last message shown.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.chat.ImChatRequestApi;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.im.chat.response.ImChatResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.chatrecord.adapter.SearchChatFileAdapter;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class SearchChatFileActivity extends BaseActivity {

    private String userSessionId;

    private PullToRefreshListView listview_chat_file;

    private ClearEditText edit_chat_search_file;

    private SearchChatFileAdapter searchChatFileAdapter;

    private DbUser user;

    //是刷新还是加载更多
    private boolean refresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_chat_file_layout);
        setImmergeState(R.color.unification_resource_module_f4f5f6, R.id.linear_bar);

        // The user is looked up with the stored login name and password and is used later by
        // getServerUrl to supply the gateway URL for every search.
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());

        // Without this extra, searchContentInChat returns at once and the list stays empty.
        userSessionId = getIntent().getStringExtra("userSessionId");

        initView();

        setListener();

        searchContentInChat();
    }

    private void initView() {
        edit_chat_search_file = (ClearEditText) findViewById(R.id.et_search_record);
        // Makes the keyboard show a search key, whose action the editor listener below matches.
        edit_chat_search_file.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edit_chat_search_file.setTextColor(getResources().getColor(R.color.unification_resource_module_titlecolor));


        listview_chat_file = (PullToRefreshListView) findViewById(R.id.listview_chat_file);
        // BOTH enables pull-down to refresh and pull-up to load more, handled by the refresh
        // listener below.
        listview_chat_file.setMode(com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase.Mode.BOTH);

        searchChatFileAdapter = new SearchChatFileAdapter(SearchChatFileActivity.this);
        listview_chat_file.setAdapter(searchChatFileAdapter);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.gray_back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right-hand text closes the screen in the same way as the back icon.
        setTextViewVisibily("取消", R.id.right_text, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listview_chat_file.setOnRefreshListener(new com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase<ListView> refreshView) {
                refresh = true;
                searchContentInChat();
            }

            @Override
            public void onPullUpToRefresh(com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase<ListView> refreshView) {
                refresh = false;
                searchContentInChat();
            }
        });

        edit_chat_search_file.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The search action is always consumed, but a blank keyword starts no search, so
                // the current results remain.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    if (!StringUtils.isBlank(edit_chat_search_file.getText().toString())) {
                        refresh = true;
                        searchContentInChat();
                    }
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 根据搜索内容进行聊天记录的搜索
     */
    private void searchContentInChat() {
        if (StringUtils.isBlank(userSessionId)) {
            return;
        }
        // Refreshes and first loads send the current time as lastMessageDate.
        String lastMessageDate = CalendarUtil.getCurrentByString();
        // For load-more, the cursor is the last message of the last month group: getCount()-1
        // gives the last key, and its list's final entry supplies sendTime. For example, with two
        // month groups, key index 1 is used.
        if (!refresh && searchChatFileAdapter.getCount() > 0) {
            List<ImChatMessageEntity> list = searchChatFileAdapter.getMapItem(searchChatFileAdapter.getKey(searchChatFileAdapter.getCount() - 1));
            if (list != null && list.size() > 0) {
                ImChatMessageEntity chat = list.get(list.size() - 1);
                if (chat != null) {
                    lastMessageDate = chat.getSendTime();
                }
            }
        }
        Map<String, String> header = ImApplication.getAppImp().getHeader();

        // LinkedMap keeps the insertion order of the fields before they become the JSON request
        // body.
        Map<String, String> body = new LinkedMap();
        body.put("lastMessageDate", lastMessageDate);
        body.put("userSessionId", userSessionId);
        body.put("messageContentType", "2");
        // With a blank keyword the field is left out, so the request searches without a keyword
        // filter.
        if (!StringUtils.isBlank(edit_chat_search_file.getText().toString()))
            body.put("keyword", edit_chat_search_file.getText().toString());

        JSONObject request = new JSONObject(body);
        Map<String, String> params = new LinkedMap();
        // The page size goes in the query parameters, separate from the JSON body.
        params.put("pageSize", "10");
        ImChatRequestApi.getChatListBySession(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The URL is read from the user when the request is built.
                return user.getMessageGatewayUrl();
            }
        }, header, request, params, new RequestListener<ImChatResponse>() {
            @Override
            public void requestCallBack(ImChatResponse responseEntity) {
                // The pull indicator is stopped before the validity check, so it also stops when
                // the response is null or invalid.
                listview_chat_file.onRefreshComplete();
                if (responseEntity != null && responseEntity.isVaild()) {
                    // Clearing first means that on a refresh the adapter map read below starts
                    // empty.
                    if (refresh)
                        searchChatFileAdapter.clear();
                    // The adapter's own map is filled in place and then handed back through
                    // addData.
                    Map<String, List<ImChatMessageEntity>> entity = searchChatFileAdapter.getList();
                    if (responseEntity.getData() != null && responseEntity.getData().getList() != null) {
                        for (ImChatMessageEntity chat : responseEntity.getData().getList()) {
                            // Messages are keyed by their year-month, so two messages from the
                            // same month land in one list. A message whose month already exists
                            // from an earlier page is appended to that existing group.
                            String date = CalendarUtil.StringFormat(chat.getSendTime(), "yyyy年MM月");
                            if (entity.containsKey(date)) {
                                entity.get(date).add(chat);
                            } else {
                                List<ImChatMessageEntity> list = new ArrayList<>();
                                list.add(chat);
                                entity.put(date, list);
                            }
                        }
                    }
                    searchChatFileAdapter.addData(entity);
                }
            }
        });
    }
}
