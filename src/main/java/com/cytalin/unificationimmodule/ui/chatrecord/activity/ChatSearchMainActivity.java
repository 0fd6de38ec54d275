/*
 * Searches one session's messages by keyword and links to image and attachment searches. Typing
 * swaps the search-type panel for the result list, and clearing the text swaps them back. The
 * keyboard search action and pull-down set refresh to true and search from the current time.
 * Pull-up sets refresh to false and anchors on the last result's send time. The callback reads the
 * same flag to decide whether to clear results before adding the page. Tapping a result opens the
 * history screen with that message's historyId and the session id and type, while the image and
 * attachment entries forward only the session id and type.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.chat.ImChatRequestApi;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatEntity;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.im.chat.response.ImChatResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.chatrecord.adapter.MessageSearchListAdapter;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class ChatSearchMainActivity extends BaseActivity {
    /**
     * linear_search_type is the panel of search-type entries; it is visible only while the search
     * text is empty.
     */
    private LinearLayout linear_search_type, linear_search_by_img, linear_search_by_attachment;
    private PullToRefreshListView listview_chat_search;
    private ClearEditText et_search_record;
    private TextView tv_search_cancel;
    private MessageSearchListAdapter messageSearchListAdapter;
    /**
     * True when the next response should replace the results, false when it should be appended. It
     * is read again in the callback, so it holds whatever the most recent trigger set.
     */
    private boolean refresh = false;
    /**
     * Taken from the intent and forwarded unchanged to every screen opened from here.
     */
    private String userSessionId, sessionType;
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_search_main_layout);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        userSessionId = getIntent().getStringExtra("userSessionId");
        sessionType = getIntent().getStringExtra("sessionType");
        initView();
        setListener();
    }

    private void initView() {
        tv_search_cancel = (TextView) findViewById(R.id.tv_search_cancel);
        et_search_record = (ClearEditText) findViewById(R.id.et_search_record);
        // Makes the keyboard offer the search action that onEditorAction matches below.
        et_search_record.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        linear_search_type = (LinearLayout) findViewById(R.id.linear_search_type);
        linear_search_by_img = (LinearLayout) findViewById(R.id.linear_search_by_img);
        linear_search_by_attachment = (LinearLayout) findViewById(R.id.linear_search_by_attachment);
        listview_chat_search = (PullToRefreshListView) findViewById(R.id.listview_chat_search);
        listview_chat_search.setMode(PullToRefreshBase.Mode.BOTH);
        // Hidden until text is typed; the text watcher and the search callback make it visible.
        listview_chat_search.setVisibility(View.GONE);

        messageSearchListAdapter = new MessageSearchListAdapter(this);
        listview_chat_search.setAdapter(messageSearchListAdapter);
    }

    private void setListener() {
        tv_search_cancel.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));
        listview_chat_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter the click came from, using the position as
                // passed. A null item opens nothing.
                ImChatMessageEntity item = (ImChatMessageEntity) parent.getAdapter().getItem(position);
                if (item != null) {
                    // The target activity is resolved by name through StartActivityTools.
                    // historyId tells the history screen which record to center on.
                    Intent intent = StartActivityTools.getActivityIntent(ChatSearchMainActivity.this, "ChatHistoryActivity");
                    intent.putExtra("historyId", item.getHistoryId());
                    intent.putExtra("userSessionId", userSessionId);
                    intent.putExtra("sessionType", sessionType);
                    startActivity(intent);
                }
            }
        });
        linear_search_by_img.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = StartActivityTools.getActivityIntent(ChatSearchMainActivity.this, "SearchChatImgActivity");
                intent.putExtra("userSessionId", userSessionId);
                intent.putExtra("sessionType", sessionType);
                startActivity(intent);
            }
        }, null));
        linear_search_by_attachment.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = StartActivityTools.getActivityIntent(ChatSearchMainActivity.this, "SearchChatFileActivity");
                intent.putExtra("userSessionId", userSessionId);
                intent.putExtra("sessionType", sessionType);
                startActivity(intent);
            }
        }, null));
        et_search_record.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the field's full text rather than the changed span. Any non-empty text,
                // even spaces, shows the list, and an empty field restores the type panel.
                if (et_search_record.getText().toString().length() > 0) {
                    listview_chat_search.setVisibility(View.VISIBLE);
                    linear_search_type.setVisibility(View.GONE);
                } else {
                    listview_chat_search.setVisibility(View.GONE);
                    linear_search_type.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_search_record.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A blank query still consumes the search action, returning true, but starts
                    // no request.
                    if (!StringUtils.isBlank(et_search_record.getText().toString())) {
                        refresh = true;
                        searchContentInChat();
                    }
                    return true;
                }
                return false;
            }
        });
        listview_chat_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts the search from the current time and replaces the results.
                refresh = true;
                searchContentInChat();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up continues from the last result and appends.
                refresh = false;
                searchContentInChat();
            }
        });
    }

    private void searchContentInChat() {
        // Without a session id the search returns before any other step.
        if (StringUtils.isBlank(userSessionId)) return;
        if (StringUtils.isBlank(et_search_record.getText().toString())) {
            // A blank keyword ends the pull indicator and sends nothing.
            listview_chat_search.onRefreshComplete();
            return;
        }
        String startTime = CalendarUtil.getCurrentByString();
        // The anchor moves only when appending. For example, with 10 results and refresh false,
        // lastMessageDate becomes the 10th result's send time; with refresh true it stays the
        // current time.
        if (!refresh) {
            if (messageSearchListAdapter.getCount() > 0) {
                ImChatMessageEntity item = messageSearchListAdapter.getItem(messageSearchListAdapter.getCount() - 1);
                if (item != null) {
                    startTime = item.getSendTime();
                }
            }
        }
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        params.put("lastMessageDate", startTime);
        params.put("userSessionId", userSessionId);
        // A fixed content-type value and the keyword join the same JSON params. The request goes
        // to the same session-list endpoint the history screen uses for paging back.
        params.put("messageContentType", "1");
        params.put("keyword", et_search_record.getText().toString());
        JSONObject jsonObject = new JSONObject(params);

        Map body = new LinkedMap();
        body.put("pageSize", "10");

        ImChatRequestApi.getChatListBySession(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, jsonObject, body, new RequestListener<ImChatResponse>() {
            @Override
            public void requestCallBack(ImChatResponse result) {
                // Shows the list and ends the pull whether or not the result is usable.
                listview_chat_search.setVisibility(View.VISIBLE);
                listview_chat_search.onRefreshComplete();
                if (result != null && result.isVaild()) {
                    ImChatEntity data = result.getData();
                    List<ImChatMessageEntity> list = data.getList();
                    // Clears only for a fresh search, so pull-up pages accumulate below earlier
                    // ones.
                    if (refresh) {
                        messageSearchListAdapter.clear();
                    }
                    // Runs only for a valid result, so a failed request leaves the current results
                    // in place.
                    messageSearchListAdapter.addData(list);
                }
            }
        });
    }

}
