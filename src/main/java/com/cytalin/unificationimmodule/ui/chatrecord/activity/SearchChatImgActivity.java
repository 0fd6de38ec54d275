/*
 * Lists the messages of one chat session that match a fixed content type, grouped under month
 * headings, in a pull-to-refresh list that can both reload and load more. onCreate loads the
 * logged-in user and the session id from the intent, builds the view and listeners, then runs the
 * first query. Pulling down sets refresh to true and queries from the current time. Pulling up
 * sets it false and queries from the send time of the last entry already shown. Each response is
 * merged into the adapter's month-keyed map, which is cleared first only when refresh is true.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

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
import com.cytalin.unificationimmodule.ui.chatrecord.adapter.SearchChatImgAdapter;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class SearchChatImgActivity extends BaseActivity {
    private PullToRefreshListView listview_chat_img;
    private SearchChatImgAdapter searchChatImgAdapter;
    private DbUser user;
    private String userSessionId;
    /**
     * When true, the next response replaces the list and the query starts from now. When false,
     * the response is merged into the existing groups. It starts true, so the first load also
     * clears the adapter.
     */
    private boolean refresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_chat_img_layout);
        setImmergeState(R.color.unification_resource_module_f4f5f6, R.id.linear_bar);
        // The stored user is looked up by the saved login name and password. Its message gateway
        // URL is the server address for every request made here.
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        userSessionId = getIntent().getStringExtra("userSessionId");
        setActionBarBackground(R.id.linear_actionbar, R.color.unification_resource_module_f4f5f6, -1);
        initView();
        setListener();
        searchContentInChat();
    }

    private void initView() {
        setActionBarTitle("图片", R.id.title);
        listview_chat_img = (PullToRefreshListView) findViewById(R.id.listview_chat_img);
        // BOTH enables pulling down and pulling up, which feed the two callbacks registered in
        // setListener.
        listview_chat_img.setMode(PullToRefreshBase.Mode.BOTH);
        searchChatImgAdapter = new SearchChatImgAdapter(this);
        listview_chat_img.setAdapter(searchChatImgAdapter);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.gray_back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview_chat_img.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh = true;
                searchContentInChat();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh = false;
                searchContentInChat();
            }
        });
    }

    private void searchContentInChat() {
        // A null, empty or blank session id means no request is sent at all.
        if (StringUtils.isBlank(userSessionId)) {
            return;
        }
        // The default cursor is the current time, so a refresh, or a load-more on an empty list,
        // starts from the latest messages.
        String lastMessageDate = CalendarUtil.getCurrentByString();
        if (!refresh && searchChatImgAdapter.getCount() > 0) {
            // For load-more, the cursor is taken from the last message of the group at the
            // adapter's last position. Its send time replaces "now" as lastMessageDate. If that
            // group is missing or empty, the current time is kept.
            List<ImChatMessageEntity> chatMessageEntityList = searchChatImgAdapter.getMapItem(searchChatImgAdapter.getKey(searchChatImgAdapter.getCount() - 1));
            if (chatMessageEntityList != null && chatMessageEntityList.size() > 0) {
                ImChatMessageEntity imChatMessageEntity = chatMessageEntityList.get(chatMessageEntityList.size() - 1);
                if (imChatMessageEntity != null) {
                    lastMessageDate = imChatMessageEntity.getSendTime();
                }
            }
        }
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> bodyParams = new LinkedMap();
        bodyParams.put("lastMessageDate", lastMessageDate);
        bodyParams.put("userSessionId", userSessionId);
        // Every request uses content type "3". The page size of "10" travels separately in the
        // query map, not in the JSON body.
        bodyParams.put("messageContentType", "3");
        JSONObject encyParams = new JSONObject(bodyParams);
        Map<String, String> params = new LinkedMap();
        params.put("pageSize", "10");
        ImChatRequestApi.getChatListBySession(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, encyParams, params, new RequestListener<ImChatResponse>() {
            @Override
            public void requestCallBack(ImChatResponse response) {
                // The pull indicator is stopped before the response is checked, so it also stops
                // when the request fails or returns invalid data.
                listview_chat_img.onRefreshComplete();
                if (response != null && response.isVaild()) {
                    // Only a pull-down or the initial load clears the adapter. A pull-up keeps the
                    // existing groups, so messages from a month already shown join that month's
                    // list.
                    if (refresh) {
                        searchChatImgAdapter.clear();
                    }
                    // The map returned by getList is filled in place, then handed back through
                    // addData to refresh the list.
                    Map<String, List<ImChatMessageEntity>> searchStringMap = searchChatImgAdapter.getList();
                    if (response.getData() != null) {
                        if (response.getData().getList() != null) {
                            for (ImChatMessageEntity chatMessageEntity : response.getData().getList()) {
                                // The group key is the send time reformatted with "yyyy年MM月". For
                                // example, two messages from the same month share one list, and a
                                // message from the following month creates a new key with a
                                // one-element list.
                                String sendTime = CalendarUtil.StringFormat(chatMessageEntity.getSendTime(), "yyyy年MM月");
                                if (searchStringMap.containsKey(sendTime)) {
                                    searchStringMap.get(sendTime).add(chatMessageEntity);
                                } else {
                                    List<ImChatMessageEntity> list = new ArrayList<>();
                                    list.add(chatMessageEntity);
                                    searchStringMap.put(sendTime, list);
                                }
                            }
                        }
                    }
                    searchChatImgAdapter.addData(searchStringMap);
                }
            }
        });
    }
}
