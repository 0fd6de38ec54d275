/*
 * Searches compass tasks by title as the user types and shows matches in a pull-to-refresh list,
 * 20 per page. The tab extra picks which server list is queried, and categoryId is used only when
 * tab is outside 0 to 5. Text changes, pull-down, pull-up and the network-status reload all go
 * through getTaskListByCategory. That method shares the index page counter and the requestSeq
 * counter with the response handler getTaskSuccess. Only the newest request's response reaches
 * getTaskSuccess, which tags each task with an option type, replaces or appends adapter rows, sets
 * the pull mode and updates the status view.
 */
package com.cytalin.compasscenter.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.compasscenter.R;
import com.cytalin.compasscenter.app.CompassApplication;
import com.cytalin.compasscenter.ui.adapter.CompassTaskListAdapter;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.compass.CompassRequestApi;
import com.cytalin.unificationapilibrary.compass.entity.CompassDataEntity;
import com.cytalin.unificationapilibrary.compass.entity.CompassTaskEntity;
import com.cytalin.unificationapilibrary.compass.resonance.CompassDataResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class CompassSearchListActivity extends BaseActivity {
    private NetStatusView net_status_view;
    private TextView tv_search_cancel;
    private EditText edit_search_board;
    private CompassTaskListAdapter compassTaskListAdapter;
    private PullToRefreshListView listview_board_search;
    /**
     * Logged-in user read from the local database in onCreate; every request takes its server URL
     * from this user's business gateway URL.
     */
    private DbUser user;
    /**
     * Page to request next: reset to 1 on new text or pull-down, raised by one after each accepted
     * response, and sent unchanged on pull-up and reload.
     */
    private int index = 1;//第一页
    /**
     * Chooses the endpoint in getTaskListByCategory (0 to 5 each map to one call, any other value
     * uses the category query) and the option type in getTaskSuccess; it is 0 when the intent has
     * no tab extra.
     */
    private int tab;
    /**
     * Sent only when tab is outside 0 to 5; null when the intent has no categoryId extra.
     */
    private String categoryId;//分类id
    private int requestSeq;//最近一次请求的序号，只处理它的结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compass_search_layout);
        setImmergeState(R.color.white, R.id.linear_bar);
        // The user is looked up by the stored login name and password, and must be set before any
        // request, because every server URL is read from it.
        user = DbUserService.getInstance(CompassApplication.getAppImp().getApplication(), DbUser.class).getUser(CompassApplication.getAppImp().getLoginName(), CompassApplication.getAppImp().getLoginPassword());
        tab = getIntent().getIntExtra("tab", 0);
        categoryId = getIntent().getStringExtra("categoryId");
        initView();
        setListener();
    }

    private void initView() {
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        tv_search_cancel = (TextView) findViewById(R.id.tv_search_cancel);
        edit_search_board = (EditText) findViewById(R.id.edit_search_board);
        listview_board_search = (PullToRefreshListView) findViewById(R.id.listview_board_search);
        // Kept hidden until the search box holds text, so an empty query shows no list.
        listview_board_search.setVisibility(View.GONE);
        compassTaskListAdapter = new CompassTaskListAdapter(this);
        listview_board_search.setAdapter(compassTaskListAdapter);
    }

    private void setListener() {
        // Cancel closes the search screen without passing anything back to the caller.
        tv_search_cancel.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));

        listview_board_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the parent's adapter rather than compassTaskListAdapter;
                // if the list view wraps its adapter to add header rows, this keeps position
                // aligned with the item.
                CompassTaskEntity taskEntity = (CompassTaskEntity) parent.getAdapter().getItem(position);
                Intent intent = StartActivityTools.getActivityIntent(CompassSearchListActivity.this, "ApplyCardDetailActivity");
                // Removes any stored baseUrl entry for the detail screen before launching it.
                ExtraDataUtil.getInstance().remove("ApplyCardDetailActivity", "baseUrl");
                // The detail screen gets the task id as cardId, plus the task type and showMore
                // set to true.
                intent.putExtra("cardId", taskEntity.getTaskId());
                intent.putExtra("taskType", taskEntity.getTaskType());
                intent.putExtra("showMore", true);
                startActivity(intent);
            }
        });

        edit_search_board.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tests the box's current text rather than s. Each change that leaves text starts
                // a fresh page-1 search, so typing "ab" sends two requests and requestSeq lets
                // only the second through.
                if (!StringUtils.isEmpty(edit_search_board.getText().toString())) {
                    listview_board_search.setVisibility(View.VISIBLE);
                    index = 1;
                    getTaskListByCategory();
                } else {
                    // Clearing the box only hides the list: the adapter keeps its rows and no
                    // request is sent.
                    listview_board_search.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listview_board_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, and the response to page 1 clears the adapter
                // before adding rows.
                index = 1;
                getTaskListByCategory();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests page index, which getTaskSuccess already moved past the last
                // loaded page.
                getTaskListByCategory();
            }
        });

        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // Shows the loading state, then repeats the request for the current page and query
                // text.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getTaskListByCategory();
            }
        });
    }

    private void getTaskListByCategory() {
        Map<String, String> header = CompassApplication.getAppImp().getHeader();
        Map<String, String> postMap = new LinkedMap();
        // The app implementation writes the page number for index into postMap under its own key.
        CompassApplication.getAppImp().getPageNum(postMap, index);
        // Asks for 20 tasks per page; taskTitle carries the search text exactly as typed,
        // untrimmed.
        postMap.put("pageSize", "20");
        postMap.put("taskTitle",edit_search_board.getText().toString());
        // The same fields are sent both as the map and as a JSON body.
        JSONObject postJson = new JSONObject(postMap);
        // Each call takes a new sequence number and captures it, and its callback acts only if
        // requestSeq still equals it. Example: typing "a" then "b" sends seq 1 and seq 2; if seq 1
        // answers last, 1 != 2 and that response is dropped.
        final int seq = ++requestSeq;
        // Tabs 0 to 5 each call their own endpoint with the same arguments and the same kind of
        // callback; only the API method differs.
        if (tab == 0) {
            CompassRequestApi.getCompassUndoTaskList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    // Read from the user each time the API asks for the URL.
                    return user.getBusinessGatewayUrl();
                }
            }, header, postMap, postJson, new RequestListener<CompassDataResponse>() {
                @Override
                public void requestCallBack(CompassDataResponse compassDataResponse) {
                    if (seq == requestSeq) {
                        getTaskSuccess(tab, compassDataResponse);
                    }
                }
            });
        } else if (tab == 1) {
            CompassRequestApi.getCompassAllotTaskList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    return user.getBusinessGatewayUrl();
                }
            }, header, postMap, postJson, new RequestListener<CompassDataResponse>() {
                @Override
                public void requestCallBack(CompassDataResponse compassDataResponse) {
                    if (seq == requestSeq) {
                        getTaskSuccess(tab, compassDataResponse);
                    }
                }
            });
        } else if (tab == 2) {
            CompassRequestApi.getCompassOnDoingTaskList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    return user.getBusinessGatewayUrl();
                }
            }, header, postMap, postJson, new RequestListener<CompassDataResponse>() {
                @Override
                public void requestCallBack(CompassDataResponse compassDataResponse) {
                    if (seq == requestSeq) {
                        getTaskSuccess(tab, compassDataResponse);
                    }
                }
            });
        } else if (tab == 3) {
            CompassRequestApi.getCompassDoneTaskList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    return user.getBusinessGatewayUrl();
                }
            }, header, postMap, postJson, new RequestListener<CompassDataResponse>() {
                @Override
                public void requestCallBack(CompassDataResponse compassDataResponse) {
                    if (seq == requestSeq) {
                        getTaskSuccess(tab, compassDataResponse);
                    }
                }
            });
        } else if (tab == 4) {
            CompassRequestApi.getCompassMyCreateTaskList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    return user.getBusinessGatewayUrl();
                }
            }, header, postMap, postJson, new RequestListener<CompassDataResponse>() {
                @Override
                public void requestCallBack(CompassDataResponse compassDataResponse) {
                    if (seq == requestSeq) {
                        getTaskSuccess(tab, compassDataResponse);
                    }
                }
            });
        } else if (tab == 5) {
            CompassRequestApi.getCompassFollowTaskList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    return user.getBusinessGatewayUrl();
                }
            }, header, postMap, postJson, new RequestListener<CompassDataResponse>() {
                @Override
                public void requestCallBack(CompassDataResponse compassDataResponse) {
                    if (seq == requestSeq) {
                        getTaskSuccess(tab, compassDataResponse);
                    }
                }
            });
        } else {
            // Any other tab searches within categoryId: postMap still carries the page, size and
            // title, but the JSON body holds only categoryId.
            Map<String, String> postCategoryMap = new LinkedMap();
            postCategoryMap.put("categoryId", categoryId);
            JSONObject postCategoryJson = new JSONObject(postCategoryMap);
            CompassRequestApi.getCompassTaskByCategory(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    return user.getBusinessGatewayUrl();
                }
            }, header, postMap, postCategoryJson, new RequestListener<CompassDataResponse>() {
                @Override
                public void requestCallBack(CompassDataResponse compassDataResponse) {
                    if (seq == requestSeq) {
                        getTaskSuccess(tab, compassDataResponse);
                    }
                }
            });
        }
    }

    /**
     * Runs only for the newest request; tab is the field's value passed in.
     */
    private void getTaskSuccess(int tab, CompassDataResponse compassDataResponse) {
        // Stops the pull indicator first, so it ends whether the response succeeded or failed.
        listview_board_search.onRefreshComplete();
        if (compassDataResponse != null) {
            if (compassDataResponse.isVaild()) {
                CompassDataEntity compassDataEntity = compassDataResponse.getData();
                if (compassDataEntity != null) {
                    if (compassDataEntity.getList() != null) {
                        for (CompassTaskEntity taskEntity : compassDataEntity.getList()) {
                            // Tags every task with an option type for the adapter: tab 1 gives
                            // "1", tabs above 5 give "2", and all others, including negative
                            // values, give "0".
                            if (tab == 1) {
                                taskEntity.setTaskOptionType("1");
                            } else if (tab > 5) {
                                taskEntity.setTaskOptionType("2");
                            } else {
                                taskEntity.setTaskOptionType("0");
                            }
                        }
                    }
                    // Both numbers come from the server's response rather than from index, and
                    // totalPage is read from getPageSize.
                    int pageNum = compassDataEntity.getPageNum();
                    int totalPage = compassDataEntity.getPageSize();
                    // A first page replaces the list and turns pull-up back on; later pages append
                    // to it.
                    if (pageNum == 1) {
                        listview_board_search.setMode(PullToRefreshBase.Mode.BOTH);
                        compassTaskListAdapter.clear();
                    }
                    // The last page switches pull-up off. Example: with totalPage 3, page 1 clears
                    // and sets BOTH, page 2 appends, and page 3 appends and leaves only pull-down.
                    // With a single page both checks pass, so page 1 ends in PULL_FROM_START.
                    if (pageNum == totalPage) {
                        listview_board_search.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // index advances after every accepted page, even when that page's list is null
                    // or empty.
                    index++;
                    compassTaskListAdapter.addData(compassDataEntity.getList());
                }

                // Reached even when the data entity is null. The status reflects the whole
                // adapter, so an empty later page still shows the has-data state while earlier
                // rows remain.
                if (compassTaskListAdapter.getCount() > 0) {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                } else {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                }
            } else {
                // An invalid or missing response shows the failure state, whose reload retries the
                // same page and text.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
            }
        } else {
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
        }
    }
}
