/*
 * Company lookup screen that switches between two panels depending on whether the search box is
 * blank. With a blank box it shows a pull-to-refresh scroll view holding the recent-search, joined
 * and applying panels. Once text is typed it shows a result list that is cleared on each change
 * and refilled by a name query that runs 200 ms later. Tapping a result calls the identity-switch
 * API, stores the returned token, and updates and re-saves the inherited `user` loaded in
 * onCreate. It then saves a new identity record and opens the company main screen with both.
 * onResume re-saves the same `user` and posts it to the shared user LiveData each time the screen
 * returns.
 */
package com.cytalin.unificationimmodule.ui.organ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytalin.commonunification.activity.CommonActivity;
import com.cytalin.commonunification.adapter.PickShequJiedaoAdapter;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.utils.TimerUtil;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.commonapi.response.DictResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationapilibrary.user.livedata.UserViewModel;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.organ.view.CompanySearchApplyingCompanyView;
import com.cytalin.unificationimmodule.ui.organ.view.CompanySearchJoinedCompanyView;
import com.cytalin.unificationimmodule.ui.organ.view.CompanySearchLastSearchView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.MyScrollView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshScrollView;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * @Description 公司搜索
 */

public class CompanySearchActivity extends CommonActivity {

    /**
     * Search input; blank versus non-blank text decides which panel is visible, and its current
     * text is the query sent by searchCompany.
     */
    private EditText et_search_record;
    private ListView listview_search_company;
    /**
     * Holds DictEntity rows from the name query; emptied on every text change and replaced by each
     * accepted reply.
     */
    private PickShequJiedaoAdapter searchCompanyListAdapter;
    private CompanySearchJoinedCompanyView companysearch_joined;
    private CompanySearchApplyingCompanyView companysearch_applying;
    /**
     * Action rows: create opens a locally stored H5 page, join opens the registration info screen.
     */
    private LinearLayout linear_join_company,linear_create_company;
    /**
     * Container for the recent-search, joined and applying panels; visible only while the search
     * box is blank.
     */
    private PullToRefreshScrollView scrollview_company;
    /**
     * Recent-search panel; pull-down on the scroll view reloads it, and its load callback ends the
     * refresh.
     */
    private CompanySearchLastSearchView companysearch_lastsearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_search_layout);
        // Reads the stored user matching the current login name and password; switchUserIdentity
        // and onResume modify and re-insert this same object.
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        setActionbarHeight(R.id.linear_actionbar_root);
        // initView must run before setListener, because every listener is attached to a view
        // looked up there.
        initView();
        setListener();
    }

    private void initView() {
        setActionBarTitle("单位查询", R.id.title);
        et_search_record = findViewById(R.id.et_search_record);
        linear_join_company = findViewById(R.id.linear_join_company);
        linear_create_company = findViewById(R.id.linear_create_company);
        scrollview_company = findViewById(R.id.scrollview_company);
        companysearch_lastsearch = findViewById(R.id.companysearch_lastsearch);
        companysearch_joined = findViewById(R.id.companysearch_joined);
        companysearch_applying = findViewById(R.id.companysearch_applying);
        listview_search_company = findViewById(R.id.listview_search_company);
        searchCompanyListAdapter = new PickShequJiedaoAdapter(this);
        listview_search_company.setAdapter(searchCompanyListAdapter);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //创建单位机构
        linear_create_company.setOnClickListener(new ClickProxy(1000, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target screen is resolved by class name through StartActivityTools; it is
                // only started if every check below passes.
                Intent intent = StartActivityTools.getActivityIntent(CompanySearchActivity.this, "MyWebViewActivity");
                DbCheckH5VersionService dbCheckH5VersionService = DbCheckH5VersionService.getInstance(ImApplication.getAppImp().getApplication(), CheckH5VersionEntity.class);
                // Cached H5 bundle record for the "componentMobile" key; with no record the click
                // does nothing.
                CheckH5VersionEntity h5Entity = dbCheckH5VersionService.getH5Entity("componentMobile");
                if (h5Entity != null) {
                    String releaseVersion = h5Entity.getReleaseVersion();
                    if (StringUtils.isBlank("componentMobile") || StringUtils.isBlank(releaseVersion)) {
                        return;
                    }
                    releaseVersion = "componentMobile/" + releaseVersion;
                    // Builds <default save root>/localhtml/componentMobile/<releaseVersion> and
                    // passes it through getTargetFilePath; e.g. release "2.1" gives a path ending
                    // in localhtml/componentMobile/2.1.
                    releaseVersion = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + releaseVersion, false, null);
                    File file = new File(releaseVersion);
                    // If that bundle directory is not on disk, the click is silently ignored.
                    if (!file.exists()) {
                        return;
                    }
                    // Opens the bundle's index.html from local storage with the hash route
                    // "#/createenterprise" appended, so the page starts on that route.
                    String url = "file:///" + releaseVersion + "/index.html#/createenterprise";
                    intent.putExtra("url", url);
                    // Both flags are put as the String "0", so the receiving screen has to read
                    // them as string extras.
                    intent.putExtra("showNativeActionbar", "0");
                    intent.putExtra("tokenFlag", "0");
                    startActivity(intent);
                }
            }
        }, null));
        linear_join_company.setOnClickListener(new ClickProxy(1000, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only opens the registration info screen; no data is passed.
                Intent intent = StartActivityTools.getActivityIntent(CompanySearchActivity.this, "RegistUserAddInFoActivity");
                startActivity(intent);
            }
        }, null));
        et_search_record.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-blank text hides the panels, shows the result list and empties it, then
                // schedules a search 200 ms later. Every keystroke creates a new TimerUtil and
                // none are cancelled, so several searches can fire.
                if (!StringUtils.isBlank(et_search_record.getText().toString())) {//查询界面
                    scrollview_company.setVisibility(View.GONE);
                    listview_search_company.setVisibility(View.VISIBLE);
                    searchCompanyListAdapter.clear();
                    TimerUtil timerUtil = new TimerUtil(CompanySearchActivity.this);
                    timerUtil.startTimerTask(200, new TimerUtil.TimerTaskListener() {
                        @Override
                        public void executeTask() {

                        }

                        @Override
                        public void callBackAfterTask() {
                            // searchCompany reads the field when the timer fires, not the text
                            // that triggered this change.
                            searchCompany();
                        }
                    });
                } else {//搜索界面
                    // Blank text restores the panels and empties the results; a late reply for an
                    // earlier query no longer matches the empty field and is dropped.
                    scrollview_company.setVisibility(View.VISIBLE);
                    listview_search_company.setVisibility(View.GONE);
                    searchCompanyListAdapter.clear();
                }
            }
        });
        listview_search_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows in this list are DictEntity objects from the name query; the tapped one
                // becomes the identity to switch to.
                DictEntity companyEntity = (DictEntity) adapterView.getAdapter().getItem(i);
                switchUserIdentity(companyEntity);
            }
        });
        scrollview_company.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // Pull-down only reloads the recent-search panel; the joined and applying panels
                // are not asked to reload here.
                companysearch_lastsearch.getMyRencentlySearchCompany(true);
            }
        });
        companysearch_lastsearch.setViewLoadListener(new CompanySearchLastSearchView.ViewLoadListener() {
            @Override
            public void loadFinish(Object data) {
                // The panel's load callback is where the pull-to-refresh spinner is ended; the
                // data passed in is ignored.
                scrollview_company.onRefreshComplete();
            }
        });
    }

    /**
     * 查询公司
     */
    private void searchCompany() {
        // The search is sent with an empty header map, unlike switchUserIdentity, which sends the
        // app's headers.
        Map<String, String> headers = new LinkedMap();
        Map<String, String> params = new LinkedMap();
        // Captured so the callback can compare it with the live field. E.g. "ab" then "abc" typed
        // quickly: a reply for "ab" that arrives while the field reads "abc" is discarded.
        final String companyName = et_search_record.getText().toString();
        params.put("companyName", companyName);
        RegisterRequestApi.getStreetListByNameRegistry(headers, params, new RequestListener<DictResponse>() {
            @Override
            public void requestCallBack(DictResponse response) {
                // Each valid reply replaces the whole list. When several delayed searches overlap,
                // only a reply whose query still matches the field is shown.
                if (response != null && response.isVaild() && companyName.equals(et_search_record.getText().toString())) {
                    searchCompanyListAdapter.clear();
                    searchCompanyListAdapter.addData(response.getData());
                }
            }
        });
    }

    /**
     * 切换用户身份
     *
     * @param companyEntity
     */
    private void switchUserIdentity(DictEntity companyEntity) {
        // Uses the app's header map, so the switch is made for the currently signed-in session.
        Map<String, String> headers = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        // The tapped company's enterprise id is the only request parameter.
        params.put("enterpriseId", companyEntity.getEnterpriseId());
        RegisterRequestApi.switchUserIdentityForGuest(headers, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                // A null or invalid reply does nothing, and the user stays on this screen.
                if (null != response && response.isVaild()) {
                    Map<String, String> data = response.getData();
                    // The new token is written to shared preferences under "token"; the same value
                    // is also stored in the identity record below.
                    ShareInfo.newInstance(CompanySearchActivity.this).put("token", data.get("token"));
                    // User fields are only updated when a stored user was found, but the identity
                    // record is saved and the next screen opened either way.
                    if (user != null) {
                        user.setUserRealName(data.get("realName"));
                        user.setUserId(data.get("userId"));
                        user.setUserAvator(data.get("userPhoto"));
                        user.setPersonalIdentityId(data.get("personalIdentityId"));
                        user.setPersonalToken(data.get("personalToken"));
                        user.setPersonalBusinessGatewayUrl(data.get("personalBusinessGatewayUrl"));
                        String identityId = data.get("identityId");
                        // Identity type is set to "1" here and again in onResume.
                        user.setUserIdentityType("1");
                        // isJoin is true for any non-blank identityId. Under app key "MBXX01" the
                        // flag is set only when the id equals "0000000001"; otherwise only when it
                        // is non-blank and differs from it. E.g. a blank id gives false in both
                        // branches.
                        boolean isJoin = !StringUtils.isBlank(identityId);
                        if ("MBXX01".equals(ImApplication.getAppImp().getCurrentAppKey())) {
                            user.setJoinCompanyFlag(isJoin && "0000000001".equals(identityId));
                        }else{
                            user.setJoinCompanyFlag(isJoin && !"0000000001".equals(identityId));
                        }
                        // The returned identityId is kept on the user as the temporary identity
                        // id.
                        user.setTmpIdentityId(identityId);
                        user.setUserType(data.get("userType"));
                        user.setUserMobile(data.get("mobile"));
                        //更新accountid
                        user.setAccountId(data.get("imAccountId"));
                        //更新user
                        DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).insert(user);
                    }
                    // Built from the same reply map; note that the domain id comes from the
                    // "businessDomainId" key.
                    DbIdentityEntity dbIdentityEntity = new DbIdentityEntity();
                    dbIdentityEntity.setIdentityId(data.get("identityId"));
                    dbIdentityEntity.setEnterpriseId(data.get("enterpriseId"));
                    dbIdentityEntity.setPostName(data.get("postName"));
                    dbIdentityEntity.setOrganName(data.get("organName"));
                    dbIdentityEntity.setUserToken(data.get("token"));
                    dbIdentityEntity.setMessageGatewayUrl(data.get("messageGatewayUrl"));
                    dbIdentityEntity.setBusinessGatewayUrl(data.get("businessGatewayUrl"));
                    dbIdentityEntity.setPublicGatewayUrl(data.get("publicGatewayUrl"));
                    dbIdentityEntity.setUserId(data.get("userId"));
                    dbIdentityEntity.setHomepageH5Url(data.get("homepageH5Url"));
                    dbIdentityEntity.setDomainId(data.get("businessDomainId"));
                    // Saved through the identity DB service before the intent is built, so the
                    // stored record exists when the next screen starts.
                    DbIdentityService.getInstance(ImApplication.getAppImp().getApplication(), DbIdentityEntity.class).insert(dbIdentityEntity);
                    Intent intent = StartActivityTools.getActivityIntent(CompanySearchActivity.this, "CompanyMainActivity");
                    // Passes the new identity record and the tapped company. This activity is not
                    // finished, so back returns to the search screen.
                    intent.putExtra("identityEntity", dbIdentityEntity);
                    intent.putExtra("company", companyEntity);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from CompanyMainActivity: the identity type
        // is reset to "1", the user is re-saved, and it is posted to the shared LiveData for
        // observers.
        user.setUserIdentityType("1");
        DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).insert(user);
        UserViewModel.getInstance().getUserLiveData().postValue(user);
        DbIdentityService dbIdentityService = DbIdentityService.getInstance(ImApplication.getAppImp().getApplication(), DbIdentityEntity.class);
        dbIdentityService.getIdentity(user.getCurrentIdentityId());
    }
}
