/*
 * Shows the logged-in user's conversation list and sends taps, swipe actions and a popup menu on
 * to other screens or to gateway requests. A load runs server-first: getSessionList fetches the
 * records, syncs them into the local record store, then getSessionFromLocal reads that store back
 * and fills the adapter. The screen therefore renders from local data even when the response is
 * null or invalid. The user field, loaded in onCreate and reloaded on some events, supplies the
 * gateway URL and the user id to every request and store call. The list field keeps the last full
 * load, so the search box can filter it without a request, and EventBus events trigger reloads,
 * unread clearing and avatar refresh.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cytalin.commonunification.dialog.OptionListPop;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.utils.OnItemClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.task.AsyncTask;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.JsonValidator;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.MapUtil;
import com.cytalin.instantmessage.base.utils.PropertiesUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.modulebridgelibrary.dialog.SelectOrganPopView;
import com.cytalin.unificationapilibrary.application.db.dbservice.LocalAppService;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.im.db.dbservice.LocalRecordService;
import com.cytalin.unificationapilibrary.im.record.ImRecordRequestApi;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;
import com.cytalin.unificationapilibrary.im.record.response.RecordResponse;
import com.cytalin.unificationapilibrary.login.db.dbservice.DbCompanyService;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.chatrecord.adapter.ChatRecordListAdapter;
import com.cytalin.unificationmanagement.library.customview.BasePopWindow;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenu;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuCreator;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuItem;
import com.cytalin.unificationmanagement.library.customview.SwipeMenuListview.SwipeMenuListView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListMenuView;
import com.cytalin.unificationroot.app.BaseApplication;
import com.cytalin.unificationroot.event.EventBusObject;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRecordListActivity extends BaseActivity {

    private ClearEditText et_search_record;
    private PullToRefreshListMenuView list_view;
    private ChatRecordListAdapter adapter;
    private NetStatusView net_status_view;
    private ImageView iv_select_organ;
    private TextView title;
    private RelativeLayout linear_organ;
    /**
     * Last full result read by getSessionFromLocal. filterData searches this field, not the
     * adapter, so widening a query after narrowing it still sees every record. It is null until
     * the first local read finishes and stays null if that read returns null.
     */
    private List<ImRecord> list;
    private SelectOrganPopView selectPop;
    /**
     * Logged-in user, looked up by login name and password. When it is null, request URLs become
     * empty strings and the local read yields null. clearRecordUnReadCount and the company-info
     * event both reassign it.
     */
    private DbUser user;
    /**
     * Header rows inflated in initview and added above the records.
     */
    private LinearLayout linear_lianxiren,linear_daiban,linear_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workremind_activity);
        setImmergeState();

        // Loaded before initview and setListener because setListener reads the user for the avatar
        // icon.
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        initview();
        setListener();

        // Registered before the first load so events posted during it reach onEventMainThread.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        getSessionList();
    }

    private void initview() {
        title = (TextView) findViewById(R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        // Starts in the has-data state. getSessionFromLocal sets has-data or no-data after each
        // load.
        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
        View view= View.inflate(this,R.layout.im_record_list_header_layout,null);
        linear_lianxiren= (LinearLayout) view.findViewById(R.id.linear_lianxiren);
        linear_daiban= (LinearLayout) view.findViewById(R.id.linear_daiban);
        linear_app= (LinearLayout) view.findViewById(R.id.linear_app);
        et_search_record = (ClearEditText) findViewById(R.id.et_search_record);
        list_view = (PullToRefreshListMenuView) findViewById(R.id.list_view);
        // The header goes on the inner list, so positions passed to onItemClick count it. Its row
        // carries no ImRecord, and the null check there skips it.
        list_view.getRefreshableView().addHeaderView(view);
        // Pull-down refresh only. The search watcher switches to DISABLED while a query is typed
        // and back to this mode when the box is cleared.
        list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new ChatRecordListAdapter(this);
        list_view.setAdapter(adapter);
        iv_select_organ = (ImageView) findViewById(R.id.iv_select_organ);
        linear_organ = (RelativeLayout) findViewById(R.id.linear_organ);
    }

    private void setListener() {

        // Read from the app's properties config file. Exactly "1" shows a back arrow that finishes
        // this screen. Any other value, including null, shows the user's avatar, which opens
        // MyMenuActivity.
        String showBackView = PropertiesUtil.readData(this, "showBackView", BaseApplication.config_file_path);

        if ("1".equals(showBackView)) {

            setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }

            });

        } else {
            // With no user, an empty avatar name is passed to getUserAvatorUrl.
            String userlogo = "";
            if (user != null) {
                userlogo = user.getUserAvator();
            }

            setActionbarIcon(RegisterRequestApi.getUserAvatorUrl(userlogo), R.id.riv_tou, ImApplication.userLogoDisplayImgOption, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartActivityTools.startActivity(ChatRecordListActivity.this, "MyMenuActivity");
                }
            });
        }

        // Each of the three header rows opens its screen with actionBarStyle "1". onResume sets
        // linear_daiban and linear_app to GONE.
        linear_lianxiren.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "ContactListActivity");
                intent.putExtra("actionBarStyle", "1");
                startActivity(intent);
            }
        }, null));
        linear_daiban.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "CompassMainActivity");
                intent.putExtra("actionBarStyle", "1");
                startActivity(intent);
            }
        }, null));
        linear_app.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent app_intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "MyAppListActivity");
                app_intent.putExtra("actionBarStyle", "1");
                startActivity(app_intent);
            }
        }, null));

        list_view.setOnItemClickListener(new OnItemClickProxy(500, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read through the parent's adapter rather than the field, so the position lines
                // up with the list that includes the header rows.
                ImRecord record = (ImRecord) parent.getAdapter().getItem(position);
                if (record != null) {
                    // Routing by the sessionType string. "5", "18" and "88" go to
                    // SystemMsgActivity, "9" and "17" to BussinessRecordListActivity, and "6" to
                    // AnnouncementListActivity. "12", "14" and "15" go to their own record lists,
                    // "10" and every unmatched type go to ChatActivity, and "21" depends on its
                    // businessArgs. Intent extras carry sessionId, userSessionId and sessionName;
                    // "6" and "88" send no sessionType.
                    String sessionType = record.getSessionType();
                    if ("5".equals(sessionType)) {
                        Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "SystemMsgActivity");
                        intent.putExtra("sessionId", record.getSessionId());
                        intent.putExtra("userSessionId", record.getUserSessionId());
                        intent.putExtra("sessionType", sessionType);
                        intent.putExtra("sessionName", record.getSessionName());
                        startActivity(intent);
                    } else if ("9".equals(sessionType)) {
                        Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "BussinessRecordListActivity");
                        intent.putExtra("sessionId", record.getSessionId());
                        intent.putExtra("userSessionId", record.getUserSessionId());
                        intent.putExtra("sessionType", sessionType);
                        intent.putExtra("sessionName", record.getSessionName());
                        startActivity(intent);
                    } else if ("6".equals(sessionType)) {
                        Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "AnnouncementListActivity");
                        intent.putExtra("sessionId", record.getSessionId());
                        intent.putExtra("userSessionId", record.getUserSessionId());
                        intent.putExtra("sessionName", record.getSessionName());
                        startActivity(intent);
                    } else if ("88".equals(sessionType)) {
                        Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "SystemMsgActivity");
                        intent.putExtra("sessionId", record.getSessionId());
                        intent.putExtra("userSessionId", record.getUserSessionId());
                        intent.putExtra("sessionName", record.getSessionName());
                        startActivity(intent);
                    } else if ("12".equals(sessionType)) {
                        //审核消息,审核流程的消息记录
                        Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "ShenHeRecordListActivity");
                        intent.putExtra("sessionId", record.getSessionId());
                        intent.putExtra("userSessionId", record.getUserSessionId());
                        intent.putExtra("sessionType", sessionType);
                        intent.putExtra("sessionName", record.getSessionName());
                        startActivity(intent);
                    } else if ("14".equals(sessionType)) {
                        //個人審核消息,審核流程的消息記錄
                        Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "PersonalShenHeRecordListActivity");
                        intent.putExtra("sessionId", record.getSessionId());
                        intent.putExtra("userSessionId", record.getUserSessionId());
                        intent.putExtra("sessionType", sessionType);
                        intent.putExtra("sessionName", record.getSessionName());
                        startActivity(intent);
                    }else if ("10".equals(sessionType)){
                        // ChatActivity takes its arguments from ExtraDataUtil under the
                        // "ChatActivity" key rather than from intent extras, so the puts must come
                        // before startActivity. Only this branch adds domainId.
                        Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "ChatActivity");
                        ExtraDataUtil.getInstance().put("ChatActivity","sessionId",record.getSessionId());
                        ExtraDataUtil.getInstance().put("ChatActivity","sessionType",record.getSessionType());
                        ExtraDataUtil.getInstance().put("ChatActivity","sessionName", record.getSessionName());
                        ExtraDataUtil.getInstance().put("ChatActivity","userSessionId", record.getUserSessionId());
                        ExtraDataUtil.getInstance().put("ChatActivity","domainId", record.getDomainId());
                        ExtraDataUtil.getInstance().put("ChatActivity","businessType", "normal");
                        startActivity(intent);

                    } else if ("15".equals(sessionType)) {
                        Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "CompanyRecordListActivity");
                        intent.putExtra("sessionId", record.getSessionId());
                        intent.putExtra("userSessionId", record.getUserSessionId());
                        intent.putExtra("sessionType", sessionType);
                        intent.putExtra("sessionName", record.getSessionName());
                        startActivity(intent);
                    } else if ("17".equals(sessionType)) {
                        Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "BussinessRecordListActivity");
                        intent.putExtra("sessionId", record.getSessionId());
                        intent.putExtra("userSessionId", record.getUserSessionId());
                        intent.putExtra("sessionType", sessionType);
                        intent.putExtra("sessionName", record.getSessionName());
                        startActivity(intent);
                    }else if ("18".equals(sessionType)) {
                        Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "SystemMsgActivity");
                        intent.putExtra("sessionId", record.getSessionId());
                        intent.putExtra("userSessionId", record.getUserSessionId());
                        intent.putExtra("sessionType", sessionType);
                        intent.putExtra("sessionName", record.getSessionName());
                        startActivity(intent);

                    }else if ("21".equals(sessionType)){
                        // businessArgs must be a JSON object. If it is not, or if its businessType
                        // is neither "1" nor "2", the tap does nothing. A JSONException is printed
                        // and then ignored.
                        String body = record.getBusinessArgs();
                        if (new JsonValidator().isJsonObject(body)) {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                String typeTemp = jsonObject.optString("businessType");
                                if ("1".equals(typeTemp)){
                                    Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "RegistUserAddInFoActivity");
                                    startActivity(intent);
                                }else if ("2".equals(typeTemp)){
                                    Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "MyWebViewActivity");
                                    // Opens the locally stored "componentMobile" HTML bundle only
                                    // when three things hold: a version record exists, its release
                                    // version is not blank, and the resolved path exists on disk.
                                    // If any check fails, no screen opens.
                                    CheckH5VersionEntity versionEntity = DbCheckH5VersionService.getInstance(ImApplication.getAppImp().getApplication(), CheckH5VersionEntity.class).getH5Entity("componentMobile");
                                    if (versionEntity != null) {
                                        String version = versionEntity.getReleaseVersion();
                                        String fileName = "componentMobile";
                                        if (!StringUtils.isBlank(fileName)){
                                            if (!StringUtils.isBlank(version)) {
                                                String filePath = fileName + "/" + version;
                                                String path = FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + filePath;
                                                String url = FileDownloadUtils.getTargetFilePath(path, false, null);
                                                File file = new File(url);
                                                if (file.exists()) {//如果文件存在
                                                    url = "file:///" +url +"/index.html#/createenterprise";
                                                    intent.putExtra("url",url);
                                                    intent.putExtra("showNativeActionbar","0");
                                                    intent.putExtra("tokenFlag","0");
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Default for every sessionType not matched above, null included. It opens
                        // ChatActivity the same way as "10", but without domainId.
                        Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "ChatActivity");
                        ExtraDataUtil.getInstance().put("ChatActivity", "sessionId", record.getSessionId());
                        ExtraDataUtil.getInstance().put("ChatActivity", "sessionType", record.getSessionType());
                        ExtraDataUtil.getInstance().put("ChatActivity", "sessionName", record.getSessionName());
                        ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId", record.getUserSessionId());
                        ExtraDataUtil.getInstance().put("ChatActivity", "businessType", "normal");
                        startActivity(intent);
                    }
                }
            }
        }, null));
        // Pull-down reruns the full server-then-local load.
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                getSessionList();
            }
        });

        // The right action icon opens a dropdown of FunctionItem entries. The int type of each
        // entry (1, 2 and 4 in this list) selects the action in tipCallBack below.
        setActionbarIcon(R.drawable.em_add, R.id.right_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FunctionItem> list = new ArrayList<>();
                FunctionItem item = new FunctionItem(R.drawable.group_chat, "发起群聊", 1);
                list.add(item);
                FunctionItem item1 = new FunctionItem(R.drawable.single_chat, "发起单聊", 2);
                list.add(item1);
                FunctionItem item2 = new FunctionItem(R.drawable.add_friend, "添加好友", 4);
                list.add(item2);
                OptionListPop pop = new OptionListPop(ChatRecordListActivity.this, list);
                pop.showAsDropDown(findViewById(R.id.right_icon), new BasePopWindow.PopWindowCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        FunctionItem item = (FunctionItem) obj;
                        if (item.getType() == 1) {
                            groupchat();
                        } else if (item.getType() == 2) {
                            singlechat();
                        } else if (item.getType() == 3) {
                            capture();
                        } else if (item.getType() == 4) {
                            // Type 4 opens the add-friend chooser with no extras.
                            Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "AddFriendSelectTypeActivity");
                            startActivity(intent);
                        } else if (item.getType() == 5) {
                            if (user != null) {
                                Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "MyWebViewActivity");

                                CheckH5VersionEntity versionEntity = DbCheckH5VersionService.getInstance(ImApplication.getAppImp().getApplication(), CheckH5VersionEntity.class).getH5Entity("componentMobile");
                                if (versionEntity != null) {
                                    String version = versionEntity.getReleaseVersion();
                                    String fileName = "componentMobile";
                                    if (!StringUtils.isBlank(fileName)){
                                        if (!StringUtils.isBlank(version)) {
                                            String filePath = fileName + "/" + version;
                                            String path = FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + filePath;
                                            String url = FileDownloadUtils.getTargetFilePath(path, false, null);
                                            File file = new File(url);
                                            if (file.exists()) {//如果文件存在
                                                url = "file:///" +url +"/index.html#/createenterprise";
                                                LogUtils.paintE(true,"本地文件存在，url="+url,this);

                                                intent.putExtra("url",url);
                                                intent.putExtra("showNativeActionbar","0");
                                                intent.putExtra("tokenFlag","0");
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                }
                            }
                        }else if (item.getType() == 6){
                            Intent intent = StartActivityTools.getActivityIntent(ChatRecordListActivity.this, "RegistUserAddInFoActivity");
                            startActivity(intent);
                        }
                    }
                });
            }
        });

        // The menu index (0, 1, 2) follows the order in which setListMenuView adds its items.
        list_view.getRefreshableView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                menuItemClick(position, index);
            }
        });

        et_search_record.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty query filters the cached list locally and disables pull refresh.
                // Clearing the box restores pull mode and reloads from the server, rather than
                // just restoring the cached list.
                if (!StringUtils.isEmpty(et_search_record.getText().toString())) {
                    filterData(et_search_record.getText().toString());
                    list_view.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    getSessionList();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Retry from the status view shows the loading state, then repeats the full load.
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getSessionList();
            }
        });
        linear_organ.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, null));


    }

    private void capture() {
        Intent intent = StartActivityTools.getActivityIntent(this, "CaptureActivity");
        startActivity(intent);
    }

    /**
     * Installs a creator that builds three 90dp items per row: mark read, pin or unpin, and
     * delete. It is called after every load and every filter, so the creator is replaced each
     * time.
     */
    private void setListMenuView() {

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void getView(int viewType, SwipeMenu menu) {
                return;
            }

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // Row view type 0 titles the middle item "置顶", any other type "取消置顶".
                // menuItemClick decides the real action from topFlag, not from this title.
                int viewType = menu.getViewType();

                // Added first, so it arrives as index 0 in menuItemClick.
                SwipeMenuItem readItem = new SwipeMenuItem(ChatRecordListActivity.this);
                readItem.setBackground(new ColorDrawable(ColorUtil.getColorById(ChatRecordListActivity.this, R.color.gray1)));
                readItem.setTitle("标记为已读");
                readItem.setTitleColor(Color.WHITE);
                readItem.setTitleSize(15);
                readItem.setWidth((DisplayUtil.dip2px(ChatRecordListActivity.this, 90)));
                menu.addMenuItem(readItem);

                // Added second, so it is index 1.
                SwipeMenuItem topItem = new SwipeMenuItem(ChatRecordListActivity.this);
                topItem.setBackground(new ColorDrawable(ColorUtil.getColorById(ChatRecordListActivity.this, R.color.unification_resource_module_titlecolor)));

                if (viewType == 0) {
                    topItem.setTitle("置顶");
                } else {
                    topItem.setTitle("取消置顶");
                }

                topItem.setTitleColor(Color.WHITE);
                topItem.setTitleSize(15);
                topItem.setWidth((DisplayUtil.dip2px(ChatRecordListActivity.this, 90)));
                menu.addMenuItem(topItem);

                // Added last, so it is index 2, which deletes.
                SwipeMenuItem deleteItem = new SwipeMenuItem(ChatRecordListActivity.this);
                deleteItem.setBackground(new ColorDrawable(ColorUtil.getColorById(ChatRecordListActivity.this, R.color.unification_resource_module_red)));
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(15);
                deleteItem.setWidth((DisplayUtil.dip2px(ChatRecordListActivity.this, 90)));
                menu.addMenuItem(deleteItem);
            }
        };
        list_view.getRefreshableView().setMenuCreator(creator);
    }

    private void menuItemClick(int position, int index) {
        // Looked up on the adapter field by the raw position from the menu; a null record does
        // nothing.
        ImRecord record = adapter.getItem(position);

        if (record != null) {
            switch (index) {
                case 0:
                    clearRecordUnReadCount(record.getUserSessionId());
                    break;
                case 1:
                    // A null or empty topFlag does nothing. "0" pins the session; any other value
                    // unpins it.
                    String topFlag = record.getTopFlag();
                    if (!StringUtils.isEmpty(topFlag)) {
                        if ("0".equals(topFlag)) {
                            setRecordTop(record);
                        } else {
                            setRecordCancelTop(record);
                        }
                    }

                    break;
                case 2:
                    deleteRecord(record);
                    break;
            }

        }
    }

    /**
     * Sends the userSessionId to the gateway to pin the session. The callback reloads the whole
     * list whatever the response holds, so the new order comes from the server.
     */
    private void setRecordTop(ImRecord record) {

        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("userSessionId", record.getUserSessionId());
        // The URL provider reads the user field each time it is asked, so it sees later reloads.
        // With no user it returns "".
        ImRecordRequestApi.setRecordTopStatus(new ConfigServer() {
            @Override
            public String getServerUrl() {
                String serverUrl = "";
                if (user != null) {
                    serverUrl = user.getMessageGatewayUrl();
                }
                return serverUrl;
            }
        }, header, params, new RequestListener() {
            @Override
            public void requestCallBack(Object obj) {
                getSessionList();
            }
        });
    }

    /**
     * Same request shape as setRecordTop, sent to the unpin endpoint and followed by a full
     * reload.
     */
    private void setRecordCancelTop(ImRecord record) {

        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("userSessionId", record.getUserSessionId());
        ImRecordRequestApi.setRecordCancelTopStatus(new ConfigServer() {
            @Override
            public String getServerUrl() {
                String serverUrl = "";
                if (user != null) {
                    serverUrl = user.getMessageGatewayUrl();
                }
                return serverUrl;
            }
        }, header, params, new RequestListener() {
            @Override
            public void requestCallBack(Object obj) {
                getSessionList();
            }
        });
    }

    /**
     * Deletes the session on the server by userSessionId. The local row disappears when the
     * reload's reconciliation finds the server no longer returns it.
     */
    private void deleteRecord(ImRecord record) {

        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("userSessionId", record.getUserSessionId());
        ImRecordRequestApi.deleteRecord(new ConfigServer() {
            @Override
            public String getServerUrl() {
                String serverUrl = "";
                if (user != null) {
                    serverUrl = user.getMessageGatewayUrl();
                }
                return serverUrl;
            }
        }, header, params, new RequestListener() {
            @Override
            public void requestCallBack(Object obj) {
                getSessionList();
            }
        });
    }

    /**
     * Clears one session's unread count on the server. It also lowers the stored user's total by
     * that session's unread count as the adapter shows it, then updates the launcher badge. The
     * local adjustment runs right after the request call returns, not in its callback. The
     * "notification_record_read_status" event also calls this.
     */
    private void clearRecordUnReadCount(final String userSessionId) {

        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("userSessionId", userSessionId);
        ImRecordRequestApi.clearRecordUnReadCount(new ConfigServer() {
            @Override
            public String getServerUrl() {
                String serverUrl = "";
                if (user != null) {
                    serverUrl = user.getMessageGatewayUrl();
                }
                return serverUrl;
            }
        }, header, params, new RequestListener() {
            @Override
            public void requestCallBack(Object obj) {
                // Sets the badge from whichever user the field holds when the callback runs, then
                // reloads the list.
                ShortcutBadger.applyCount(ChatRecordListActivity.this, user != null ? user.getMsgTotalCount() : 0);
                getSessionList();
            }
        });
        // The stored user is read again, as the message listener counts new messages on its own
        // copy.
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        if (user != null) {
            int msgTotalCountTemp = user.getMsgTotalCount();

            // The session's unread messages, as the list shows them, are taken off the total,
            // which never goes below 0.
            int unread = 0;
            // Scans every adapter row with the same userSessionId. If several match, the last one
            // parsed wins, and an unparsable count leaves the previous value. Only rows in the
            // adapter count, so under an active search a filtered-out session contributes 0.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (TextUtils.equals(userSessionId, adapter.getItem(i).getUserSessionId())) {
                    try {
                        unread = Integer.parseInt(adapter.getItem(i).getUnreadCount());
                    } catch (Exception e) {
                    }
                }
            }
            // Example: a total of 12 with session unread "5" gives 7. A total of 3 with unread 5
            // gives max(0, -2) = 0. A total of 0 is left as it is.
            if (msgTotalCountTemp > 0) {
                user.setMsgTotalCount(Math.max(0, msgTotalCountTemp - unread));
            }

            // Written back to the user store, then the badge shows the new total.
            DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).insert(user);
            ShortcutBadger.applyCount(ChatRecordListActivity.this, user.getMsgTotalCount());
        }
    }


    /**
     * Opens the picker in multi-select mode with the current user already selected. The selection
     * is keyed by user id and holds the map that MapUtil builds from the user object. It requires
     * the user field to be non-null. The local name user shadows the field, hence this.user.
     */
    private void groupchat() {
        Intent intent = StartActivityTools.getActivityIntent(this, "PickUserListActivity");
        Map<String, Map<String, Object>> list = new LinkedMap();
        Map<String, Object> user = MapUtil.convertObjectToMap(this.user);
        list.put(this.user.getUserId(), user);
        intent.putExtra("clearFlag", true);
        intent.putExtra("operType", "normal");
        intent.putExtra("bussinessType", "create_group_chat");
        intent.putExtra("title", "发起群聊");
        intent.putExtra("singleSelect", false);
        intent.putExtra("selectedList", (Serializable) list);
        startActivity(intent);
    }

    /**
     * Same picker in single-select mode, with nothing preselected.
     */
    private void singlechat() {
        Intent intent = StartActivityTools.getActivityIntent(this, "PickUserListActivity");
        intent.putExtra("clearFlag", true);
        intent.putExtra("operType", "normal");
        intent.putExtra("bussinessType", "create_single_chat");
        intent.putExtra("title", "发起单聊");
        intent.putExtra("singleSelect", true);
        startActivity(intent);
    }

    /**
     * Fetches the session list from the gateway with an empty parameter map, reconciles the local
     * store with it, then renders from the store.
     */
    private void getSessionList() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, Object> params = new LinkedMap();

        ImRecordRequestApi.getMyImRecordList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                String serverUrl = "";
                if (user != null) {
                    serverUrl = user.getMessageGatewayUrl();
                }
                return serverUrl;
            }
        }, header, params, new RequestListener<RecordResponse>() {
            @Override
            public void requestCallBack(RecordResponse recordResponse) {

                // When the response is null or invalid, the store is left untouched, and rendering
                // below still shows the cached rows.
                if (recordResponse != null && recordResponse.isVaild()) {
                    List<ImRecord> list = recordResponse.getData();

                    // Returns the rows stored for this user. A null result skips the deletion
                    // step.
                    List<ImRecord> localList = LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).getSessionListByUser(user.getUserId());
                    if (localList != null) {
                        // drop local records that the server no longer returns
                        Collection deleteList = CollectionUtils.retainAll(localList, list);
                        localList.removeAll(deleteList);

                        LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).deleteSessionList(localList);
                    }

                    if (list != null) {
                        for (ImRecord record : list) {
                            // Each server row is keyed by sessionId followed by userId, e.g. "s7"
                            // and "u3" give "s7u3", so one session stored for two users gets two
                            // keys.
                            record.setKeyId(record.getSessionId() + user.getUserId());
                            record.setUserId(user.getUserId());
                            LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).insert(record);
                        }
                    }
                }

                // Runs after every response, valid or not, so the list and the refresh spinner
                // always get settled.
                getSessionFromLocal();

            }
        });

    }

    /**
     * Reads the store for the user in doInBackground. In onPostExecute it ends the refresh
     * spinner, replaces the adapter contents, keeps the full result in list and sets the status
     * view.
     */
    private void getSessionFromLocal() {
        new AsyncTask<Void, Void, List<ImRecord>>() {

            @Override
            protected List<ImRecord> doInBackground(Void... params) {
                // No user yields null rather than a query.
                return user == null ? null : LocalRecordService.getInstance(ImApplication.getAppImp().getApplication(), ImRecord.class).getSessionListByUser(user.getUserId());
            }

            @Override
            protected void onPostExecute(List<ImRecord> imMessages) {
                super.onPostExecute(imMessages);
                list_view.onRefreshComplete();
                adapter.clear();
                list = imMessages;
                adapter.addData(list);

                // The menu creator is reinstalled after each load.
                setListMenuView();
                // The status state follows the adapter count after the new data, so an empty
                // result shows the no-data view.
                if (adapter.getCount() > 0) {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                } else {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                }
            }
        }.execute();
    }

    /**
     * Keeps records whose session name or latest content contains the typed text. Pattern.quote
     * makes this a literal, case-sensitive substring match, so "a.b" matches "a.b" but not "axb".
     * Null fields count as empty. Before the first load, list is null and the adapter is left
     * unchanged.
     */
    private void filterData(String regular) {
        List<ImRecord> tempList = new ArrayList<>();
        Pattern pa = Pattern.compile(Pattern.quote(regular));
        if (list == null) {
            return;
        }
        for (ImRecord record : list) {
            String name = record.getSessionName();
            String content = record.getLastestContent();
            Matcher ma = pa.matcher(name == null ? "" : name);
            Matcher ma1 = pa.matcher(content == null ? "" : content);
            if (ma.find() || ma1.find()) {
                tempList.add(record);
            }
        }
        // The adapter shows only the matches, while list still holds the full set for the next
        // query.
        adapter.clear();
        adapter.addData(tempList);

        setListMenuView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Looks up the "待办中心" app for this user in the local app store; with no user the lookup is
        // skipped.
        AppEntity appEntity = user == null ? null : LocalAppService.getInstance(ImApplication.getAppImp().getApplication(), AppEntity.class).getAppByUserAndName(user.getUserId(), "待办中心");
        if (appEntity != null) {
            if ("show".equals(appEntity.getShowInBottom())) {
                linear_daiban.setVisibility(View.GONE);
            } else {
                linear_daiban.setVisibility(View.GONE);
            }
        } else {
            linear_daiban.setVisibility(View.GONE);
        }

        // Same lookup for the "应用" app.
        AppEntity appEntity2 = user == null ? null : LocalAppService.getInstance(ImApplication.getAppImp().getApplication(), AppEntity.class).getAppByUserAndName(user.getUserId(), "应用");
        if (appEntity2 != null) {
            if ("show".equals(appEntity2.getShowInBottom())) {
                linear_app.setVisibility(View.GONE);
            } else {
                linear_app.setVisibility(View.GONE);
            }
        } else {
            linear_app.setVisibility(View.GONE);
        }

        // Stays empty unless a company name is found, which makes the title fall back to "消息".
        String enterprisename = "";
        if (user!=null){
            if (user.isJoinCompanyFlag()){
                // Only users with the join-company flag get a name. The identity comes from
                // currentIdentityId, then the company is keyed by enterpriseId followed by userId,
                // e.g. "e5" and "u3" give "e5u3". A missing identity or company leaves the name
                // empty.
                DbIdentityEntity dbIdentityEntity = DbIdentityService.getInstance(ImApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                if (dbIdentityEntity != null) {
                    CompanyEntity companyEntity = DbCompanyService.getInstance(ImApplication.getAppImp().getApplication(),CompanyEntity.class).getCompany(dbIdentityEntity.getEnterpriseId()+user.getUserId());
                    if (companyEntity!=null){
                        enterprisename = companyEntity.getEnterpriseName();
                    }
                }
                iv_select_organ.setVisibility(View.GONE);
            } else {
                iv_select_organ.setVisibility(View.GONE);
            }
        }

        // The title is set on every resume: the enterprise name found above, else "消息".
        title.setText(StringUtils.isBlank(enterprisename) ? "消息" : enterprisename);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 2 calls this on the main thread for each posted EventBusObject. The type string
     * picks the action, and unmatched types are ignored.
     */
    public void onEventMainThread(EventBusObject eventBusObject) {
        if ("get_capture_code".equals(eventBusObject.getType())) {

            // The message is expected to be a JSON object carrying userId and id. Any exception
            // while parsing it or building the intent is caught, so a bad payload opens nothing.
            String time = eventBusObject.getMessage();
            if (!StringUtils.isBlank(time)) {
                if (new JsonValidator().isJsonObject(time)){
                    try {
                        Map<String, String> body = new Gson().fromJson(time, Map.class);
                        Intent intent = StartActivityTools.getActivityIntent(this, "UserProfileFromRegistryActivity");
                        intent.putExtra("userId",body.get("userId"));
                        intent.putExtra("identityId",body.get("id"));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        }else if ("notification_record_read_status".equals(eventBusObject.getType())){
            // The message carries the userSessionId whose unread count is cleared.
            clearRecordUnReadCount(eventBusObject.getMessage());
        }else if ("notification_record_update".equals(eventBusObject.getType())){
            // A record update triggers the full server-then-local reload.
            getSessionList();
        }else if ("update_login_user_avator".equals(eventBusObject.getType())){
            // Rebuilds the avatar icon from the user field as it is currently held; the field is
            // not reloaded here.
            String userlogo = "";
            if (user != null) {
                userlogo = user.getUserAvator();
            }

            setActionbarIcon(RegisterRequestApi.getUserAvatorUrl(userlogo), R.id.riv_tou, ImApplication.userLogoDisplayImgOption, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartActivityTools.startActivity(ChatRecordListActivity.this, "MyMenuActivity");
                }
            });
        }else if ("notification_new_message_to_ui".equals(eventBusObject.getType())){
            // A new message also triggers the full reload.
            getSessionList();
        }else if ("update_user_current_company_info".equals(eventBusObject.getType())) {
            // Only refreshes the field. The title picks up the new company on the next onResume.
            user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());

        }

    }
}
