/*
 * Shows the user's contact home screen: a list of enterprises, a list of contacts, header entries
 * that open related screens, and a search box. Contacts are fetched from the registry server and
 * synced into the local contact database. Entries that are no longer on the server are deleted and
 * the rest are inserted, and the list is then read back from the database on a background task.
 * allContactList holds the last loaded list, and the search box filters that copy in memory.
 * Intent extras choose which header entries and which action-bar icon appear. EventBus events,
 * registered in onCreate and unregistered in onDestroy, can close the screen, reload the user or
 * refresh the contacts.
 */
package com.cytalin.unificationimmodule.ui.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.task.AsyncTask;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.modulebridgelibrary.dialog.SelectOrganPopView;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.db.dbservice.DbImContactService;
import com.cytalin.unificationapilibrary.im.contact.entity.ImContactEntity;
import com.cytalin.unificationapilibrary.im.contact.response.ImContactResponse;
import com.cytalin.unificationapilibrary.im.organ.ImOrganRequestApi;
import com.cytalin.unificationapilibrary.im.organ.entity.OrganEntity;
import com.cytalin.unificationapilibrary.im.organ.response.ImOrganListResponse;
import com.cytalin.unificationapilibrary.login.db.dbservice.DbCompanyService;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.contact.adapter.ContactListAdapter;
import com.cytalin.unificationimmodule.ui.contact.adapter.OrganByGroupListAdapter;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.MyScrollView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshScrollView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;

public class ContactListActivity extends BaseActivity {
    private PullToRefreshScrollView pulltorefreshView;
    private ListViewForScrollView listView;
    private ListViewForScrollView pulltorefresh_organ_group;
    private LinearLayout listheader;
    private EditText query;
    private DbUser user;
    private TextView title;
    private ContactListAdapter contactListAdapter;
    /**
     * The full list from the last database load and the only source for filterData. It is cleared
     * and refilled only in getLocalImcontactList.
     */
    private final List<ImContactEntity> allContactList = new ArrayList<>();
    private OrganByGroupListAdapter organByGroupListAdapter;
    private RelativeLayout linear_organ;
    private ImageView riv_tou;
    private SelectOrganPopView selectPop;
    private String showAllItem;//是否显示所有的item项

    private String actionBarStyle;//actionBar风格
    private ImageView iv_select_organ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_fragment_contact_list);
        setImmergeState(R.id.linear_bar);

        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        // The value "2" hides the address-book, new-friend and group entries in setListener. Any
        // other value, or no extra, leaves them visible.
        showAllItem = getIntent().getStringExtra("showAllItem");
        // The value "1" gives a back arrow in onResume. Anything else, including no extra, gives
        // the user's avatar, which opens the menu screen.
        actionBarStyle = getIntent().getStringExtra("actionBarStyle");
        initView();
        setListener();
        // The enterprise and contact requests are independent. Each fills its own adapter from its
        // own callback, in whatever order the callbacks arrive.
        getMyEnterprisetList();
        getContactList();
        // This registration is paired with the unregister in onDestroy, so onEventMainThread
        // receives events for the whole life of the screen.
        EventBus.getDefault().register(this);
    }

    private void initView() {

        title = (TextView) findViewById(R.id.title);

        pulltorefreshView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshView);
        listView = (ListViewForScrollView) findViewById(R.id.pulltorefresh_listview);
        contactListAdapter = new ContactListAdapter(this);
        listView.setAdapter(contactListAdapter);

        pulltorefresh_organ_group = (ListViewForScrollView) findViewById(R.id.pulltorefresh_organ_group);
        organByGroupListAdapter = new OrganByGroupListAdapter(this);
        pulltorefresh_organ_group.setAdapter(organByGroupListAdapter);
        listheader = (LinearLayout) findViewById(R.id.listheader);
        // The view is a ClearEditText but is kept as an EditText, because only its text-change
        // events are used.
        query = (ClearEditText) findViewById(R.id.et_search_record);

        // 设置默认全部item都显示
        //添加小组入口
        findViewById(R.id.group_item).setVisibility(View.VISIBLE);
        findViewById(R.id.view_line1).setVisibility(View.VISIBLE);
        findViewById(R.id.view_line2).setVisibility(View.VISIBLE);
        findViewById(R.id.addressbook).setVisibility(View.VISIBLE);
        findViewById(R.id.view_line3).setVisibility(View.VISIBLE);

        iv_select_organ = (ImageView) findViewById(R.id.iv_select_organ);

        linear_organ = (RelativeLayout) findViewById(R.id.linear_organ);
        riv_tou = (ImageView) findViewById(R.id.riv_tou);

    }


    private void setListener() {
        riv_tou.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityTools.startActivity(ContactListActivity.this, "MyMenuActivity");
            }
        }, null));

        linear_organ.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, null));

        // A pull reloads both lists. The refresh indicator is ended only in getLocalImcontactList,
        // so it stops after the contact path finishes, whatever the enterprise request returns.
        pulltorefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                getMyEnterprisetList();
                getContactList();
            }

        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Opens the profile screen by name, passing the tapped contact's userId.
                ImContactEntity entity = (ImContactEntity) adapterView.getAdapter().getItem(position);
                Intent intent = StartActivityTools.getActivityIntent(ContactListActivity.this, "UserProfileFromRegistryActivity");
                intent.putExtra("userId", entity.getUserId());
                startActivity(intent);
            }
        });
        pulltorefresh_organ_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Passes the whole OrganEntity as the "organ" extra. putExtra accepts it only as a
                // Serializable or Parcelable.
                OrganEntity entity = (OrganEntity) adapterView.getAdapter().getItem(position);
                Intent intent = StartActivityTools.getActivityIntent(ContactListActivity.this, "OrganListActivity");
                intent.putExtra("organ", entity);
                startActivity(intent);
            }
        });

        // 设置搜索框
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Typing hides the header entries, turns off pull-to-refresh and filters the list.
            // Emptying the box restores both and reloads contacts from the server, which brings
            // back the full list.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    listheader.setVisibility(View.GONE);
                    pulltorefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                    filterData(s.toString());
                } else {
                    listheader.setVisibility(View.VISIBLE);
                    pulltorefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    getContactList();
                }
            }

        });

        // One listener serves all the header entries and chooses the target screen by view id.
        HeaderItemClickListener listener = new HeaderItemClickListener();
        findViewById(R.id.organization_item).setOnClickListener(listener);
        findViewById(R.id.addressbook).setOnClickListener(listener);
        findViewById(R.id.group_item).setOnClickListener(listener);
        findViewById(R.id.linear_myfriend).setOnClickListener(listener);
        findViewById(R.id.linear_technical_support).setOnClickListener(listener);

        // 添加新朋友
        LinearLayout application_item = (LinearLayout) findViewById(R.id.application_item);
        application_item.setVisibility(View.VISIBLE);
        application_item.setOnClickListener(listener);

        // Must run after application_item is made visible above. Otherwise that earlier call would
        // undo the hiding for the new-friend entry.
        if ("2".equals(showAllItem)) {
            findViewById(R.id.addressbook).setVisibility(View.GONE);
            application_item.setVisibility(View.GONE);
            findViewById(R.id.group_item).setVisibility(View.GONE);
        }

    }

    /**
     * The filter runs over the full list from the last load, so each keystroke filters all
     * contacts again. The full list comes back only when the box is emptied, through
     * getContactList in afterTextChanged.
     */
    private void filterData(String filter) {
        // Pattern.quote makes the filter match as literal text, so "a.b" matches only "a.b" and
        // not "axb". find() matches anywhere in the name and is case-sensitive, so "li" matches
        // "Ali" but not "Li". Contacts with a blank name never match.
        List<ImContactEntity> result = new ArrayList<>();
        // 按字面文本匹配用户名
        Pattern p = Pattern.compile(Pattern.quote(filter));
        for (ImContactEntity entity : allContactList) {
            final String name = entity.getUserName();
            if (StringUtils.isBlank(name)) {
                continue;
            }
            Matcher m = p.matcher(name);
            if (m.find()) {
                result.add(entity);
            }
        }
        // Only the adapter is replaced by the matches. allContactList is left as it was for the
        // next keystroke.
        contactListAdapter.clear();
        contactListAdapter.addData(result);
    }

    //获取企业列表
    private void getMyEnterprisetList() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        // The enterprise list comes from the registry server. Only a valid response replaces the
        // adapter data. A null or invalid response keeps the list already shown.
        ImOrganRequestApi.getMyEnterPriseList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, header, new RequestListener<ImOrganListResponse>() {
            @Override
            public void requestCallBack(ImOrganListResponse response) {
                if (response != null) {
                    if (response.isVaild()) {
                        organByGroupListAdapter.clear();
                        organByGroupListAdapter.addData(response.getData());
                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the avatar URL reflects a user reloaded by an event while the
        // screen was in the background.
        if ("1".equals(actionBarStyle)) {
            setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            // A null user passes an empty string as the avatar, so the screen does not stop on a
            // missing user here.
            setActionbarIcon(RegisterRequestApi.getUserAvatorUrl(user != null ? user.getUserAvator() : ""), R.id.riv_tou, ImApplication.userLogoDisplayImgOption, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StartActivityTools.startActivity(ContactListActivity.this, "MyMenuActivity");
                }
            });
        }
        String titleName = "";
        if (user != null) {
            // The company record is looked up by the enterprise id of the user's current identity
            // joined to the user id as one string key. If the identity or the company is missing,
            // the title stays empty.
            if (user.isJoinCompanyFlag()) {
                DbIdentityEntity identity = DbIdentityService.getInstance(ImApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                if (identity != null) {
                    // 公司名称
                    CompanyEntity companyEntity = DbCompanyService.getInstance(ImApplication.getAppImp().getApplication(), CompanyEntity.class).getCompany(identity.getEnterpriseId() + user.getUserId());
                    if (companyEntity != null) {
                        titleName = companyEntity.getEnterpriseName();
                    }
                }
                iv_select_organ.setVisibility(View.GONE);
            } else {
                iv_select_organ.setVisibility(View.GONE);
            }
        }
        // Falls back to the fixed contacts title when no company name was found, or when the name
        // is blank.
        if (StringUtils.isBlank(titleName)) {
            titleName = "联系人";
        }
        title.setText(titleName);

    }

    // 获取服务端的联系人列表
    private void getContactList() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        ImContactRequestApi.getContractList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, header, new RequestListener<ImContactResponse>() {
            @Override
            public void requestCallBack(ImContactResponse response) {
                // A null or invalid response skips the database sync, but the local list is still
                // reloaded below.
                if (response != null) {
                    if (response.isVaild()) {
                        List<ImContactEntity> imUserIdList = response.getData();
                        // These are the contacts stored for the current login user before this
                        // sync.
                        List<ImContactEntity> localContactList = DbImContactService.getInstance(ImApplication.getAppImp().getApplication(), ImContactEntity.class).getMyContactList(user.getUserId());

                        // localUserIdList 交 imUserIdList
                        if (localContactList != null) {
                            // retainAll returns a new collection of the local entries that are
                            // also in the server list, as judged by the entity's equals. Removing
                            // those from the local list leaves only entries the server no longer
                            // has, and those are deleted. For example, local {A,B,C} and server
                            // {B,C,D} delete A, and the loop below inserts B, C and D.
                            List list = (List) CollectionUtils.retainAll(localContactList, imUserIdList);
                            // 删除服务端已不存在的联系人
                            localContactList.removeAll(list);
                            DbImContactService.getInstance(ImApplication.getAppImp().getApplication(), ImContactEntity.class).deleteContactList(localContactList);
                        }

                        for (ImContactEntity en : imUserIdList) {
                            // The key joins the contact's user id with the login user's id, so the
                            // same contact is stored once per login user. Every server entry is
                            // inserted, including ones already stored.
                            en.setKeyId(en.getUserId() + user.getUserId());
                            en.setLoginUseId(user.getUserId());
                            DbImContactService.getInstance(ImApplication.getAppImp().getApplication(), ImContactEntity.class).insert(en);
                        }
                    }
                }
                // Called on every outcome, including a null or invalid response. This way the
                // refresh indicator always ends and the list always reflects the database.
                getLocalImcontactList();
            }
        });
    }


    private void getLocalImcontactList() {
        // The database read runs in doInBackground, off the main thread. onPostExecute then
        // updates the views on the main thread.
        new AsyncTask<Void, Void, List<ImContactEntity>>() {

            @Override
            protected List<ImContactEntity> doInBackground(Void... params) {
                return DbImContactService.getInstance(ImApplication.getAppImp().getApplication(), ImContactEntity.class).getMyContactList(user.getUserId());
            }

            @Override
            protected void onPostExecute(List<ImContactEntity> result) {
                super.onPostExecute(result);
                pulltorefreshView.onRefreshComplete();

                // Rebuilding allContactList here makes later searches filter this load. A null
                // result leaves it empty.
                allContactList.clear();
                if (result != null) {
                    allContactList.addAll(result);
                }
                contactListAdapter.clear();
                contactListAdapter.addData(result);
            }
        }.execute();
    }


    /**
     * Maps each header view id to the name of the screen StartActivityTools opens. Ids not listed
     * do nothing.
     */
    private class HeaderItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.application_item) {
                // 添加新朋友
                StartActivityTools.startActivity(ContactListActivity.this, "NewFriendListActivity");
            } else if (id == R.id.group_item) {
                // 小组入口
                StartActivityTools.startActivity(ContactListActivity.this, "GroupListActivity");
            } else if (id == R.id.addressbook) {
                // 通讯录
                // 通讯录添加好友
                StartActivityTools.startActivity(ContactListActivity.this, "MobileContactListActivity");
            } else if (id == R.id.linear_myfriend) {
                // 我的好友
                StartActivityTools.startActivity(ContactListActivity.this, "MyFriendListActivity");
            } else if (id == R.id.organization_item) {
                // Opens the organisation list with no "organ" extra, unlike a tap on a row of the
                // enterprise list.
                Intent intent = StartActivityTools.getActivityIntent(ContactListActivity.this, "OrganListActivity");
                startActivity(intent);
            } else if (id == R.id.linear_technical_support) {
                StartActivityTools.startActivity(ContactListActivity.this, "CompanyTyListActivity");
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops delivering events to this screen once it is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * EventBus calls this on the main thread for each posted EventBusObject, because of the
     * onEventMainThread method name. The event type string picks the action.
     */
    public void onEventMainThread(EventBusObject event) {
        // The event object names the screen to keep. This screen finishes unless that name equals
        // its simple class name, "ContactListActivity".
        if ("finish_activity_logout".equals(event.getType())) {
            String oneLogin = (String) event.getObject();
            if (this.getClass().getSimpleName().equals(oneLogin)) {
                //事件指定的界面不需要销毁。
            } else {
                finish();
            }
        } else if ("update_user_current_company_info".equals(event.getType())) {// 重新读取当前用户
            // Only the user field is reloaded here. The title and avatar change at the next
            // onResume, because only onResume reads them.
            user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        } else if ("notification_contact_list".equals(event.getType())) {// 刷新联系人列表
            // Runs the full server, sync and database reload, which also refills allContactList.
            getContactList();
        }
    }
}
