/*
 * Customer-service lookup screen: while the search box is blank it shows a paged, pull-to-refresh
 * list of the user's recently searched companies. Typed text swaps to a separate result list
 * filled by a name query 200 ms after each change. Tapping a row in either list opens the locally
 * stored "pitayaMobile" H5 bundle at its customerService route. It passes the row's gateway URL
 * and enterprise id as a params map. Paging shares the `index` field: pull-down resets it to 1,
 * pull-up reuses it, and each valid page advances it.
 */
package com.cytalin.unificationimmodule.ui.organ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cytalin.commonunification.activity.CommonActivity;
import com.cytalin.commonunification.adapter.PickShequJiedaoAdapter;
import com.cytalin.commonunification.utils.TimerUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.commonapi.response.DictResponse;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.login.entity.RecentlySearchCompanyEntity;
import com.cytalin.unificationapilibrary.login.response.RecentlySearchCompanyResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.organ.adapter.CompanyListSearchByKeywordAdapter;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * @Description
 * 客服查询
 */

public class CompanySearchByKeyWordActivity extends CommonActivity {
    /**
     * Search input; its current text is the query and decides which list is shown.
     */
    private EditText et_search_record;
    private ListView listview_search_company;
    /**
     * Holds DictEntity rows from the name query.
     */
    private PickShequJiedaoAdapter searchCompanyListAdapter;
    /**
     * Holds CompanyEntity rows from the recent-search pages.
     */
    private CompanyListSearchByKeywordAdapter companyListAdapter;
    private PullToRefreshListView listview_company;
    /**
     * Next page number to request. It starts at 1, is reset to 1 on pull-down, and is incremented
     * after each valid non-null page.
     */
    private int index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_search_by_keyword_layout);
        setActionbarHeight(R.id.linear_actionbar_root);
        initView();
        setListener();
        // Loads the first recent-search page as soon as the screen is built.
        getMyRencentlySearchCompany();
    }

    private void initView() {
        setActionBarTitle("客服查询", R.id.title);
        et_search_record = findViewById(R.id.et_search_record);
        listview_company = findViewById(R.id.listview_company);
        companyListAdapter = new CompanyListSearchByKeywordAdapter(this);
        listview_company.setAdapter(companyListAdapter);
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
        et_search_record.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-blank text shows the result list and schedules a search 200 ms later. Each
                // change creates its own TimerUtil, and earlier results stay visible until a valid
                // reply replaces them.
                if (!StringUtils.isBlank(et_search_record.getText().toString())) {//查询界面
                    listview_company.setVisibility(View.GONE);
                    listview_search_company.setVisibility(View.VISIBLE);
                    TimerUtil timerUtil = new TimerUtil(CompanySearchByKeyWordActivity.this);
                    timerUtil.startTimerTask(200, new TimerUtil.TimerTaskListener() {
                        @Override
                        public void executeTask() {

                        }

                        @Override
                        public void callBackAfterTask() {
                            searchCompany();
                        }
                    });
                } else {//搜索界面
                    // Blank text brings back the recent list; the search adapter keeps its rows
                    // but is hidden.
                    listview_company.setVisibility(View.VISIBLE);
                    listview_search_company.setVisibility(View.GONE);
                }
            }
        });
        listview_search_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows here are DictEntity objects; their gateway comes from getDomainGatewayUrl.
                DictEntity companyEntity = (DictEntity) adapterView.getAdapter().getItem(i);
                DbCheckH5VersionService dbCheckH5VersionService = DbCheckH5VersionService.getInstance(ImApplication.getAppImp().getApplication(), CheckH5VersionEntity.class);
                // Cached H5 bundle record for the "pitayaMobile" key; with no record the tap does
                // nothing.
                CheckH5VersionEntity h5Entity = dbCheckH5VersionService.getH5Entity("pitayaMobile");
                if (h5Entity != null) {
                    String releaseVersion = h5Entity.getReleaseVersion();
                    if (StringUtils.isBlank("pitayaMobile") || StringUtils.isBlank(releaseVersion)) {
                        return;
                    }
                    releaseVersion = "pitayaMobile/" + releaseVersion;
                    // Builds <default save root>/localhtml/pitayaMobile/<releaseVersion>; e.g.
                    // release "3.0" gives a path ending in localhtml/pitayaMobile/3.0.
                    releaseVersion = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + releaseVersion, false, null);
                    File file = new File(releaseVersion);
                    // A bundle directory that is not on disk makes the tap a no-op.
                    if (!file.exists()) {
                        return;
                    }
                    // Local index.html with the "#/customerService" hash route, so the page opens
                    // on that route.
                    String url = "file:///" + releaseVersion + "/index.html#/customerService";
                    Intent intent = StartActivityTools.getActivityIntent(CompanySearchByKeyWordActivity.this, "MyWebViewActivity");
                    intent.putExtra("url", url);
                    intent.putExtra("showNativeActionbar", "0");
                    intent.putExtra("tokenFlag", "0");
                    Map<String, String> params = new LinkedMap();
                    params.put("domainGatewayUrl", companyEntity.getDomainGatewayUrl());
                    params.put("enterpriseId", companyEntity.getEnterpriseId());
                    // The cast relies on LinkedMap being Serializable, so the map can travel as a
                    // single extra.
                    intent.putExtra("params", (Serializable) params);
                    startActivity(intent);
                }
            }
        });
        listview_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows here are CompanyEntity objects; same flow as above, but the gateway comes
                // from getBusinessDomainGateway.
                CompanyEntity companyEntity = (CompanyEntity) adapterView.getAdapter().getItem(i);
                DbCheckH5VersionService dbCheckH5VersionService = DbCheckH5VersionService.getInstance(ImApplication.getAppImp().getApplication(), CheckH5VersionEntity.class);
                CheckH5VersionEntity h5Entity = dbCheckH5VersionService.getH5Entity("pitayaMobile");
                if (h5Entity != null) {
                    String releaseVersion = h5Entity.getReleaseVersion();
                    if (StringUtils.isBlank("pitayaMobile") || StringUtils.isBlank(releaseVersion)) {
                        return;
                    }
                    releaseVersion = "pitayaMobile/" + releaseVersion;
                    releaseVersion = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + releaseVersion, false, null);
                    File file = new File(releaseVersion);
                    if (!file.exists()) {
                        return;
                    }
                    String url = "file:///" + releaseVersion + "/index.html#/customerService";
                    Intent intent = StartActivityTools.getActivityIntent(CompanySearchByKeyWordActivity.this, "MyWebViewActivity");
                    intent.putExtra("url", url);
                    intent.putExtra("showNativeActionbar", "0");
                    intent.putExtra("tokenFlag", "0");
                    Map<String, String> params = new LinkedMap();
                    params.put("domainGatewayUrl", companyEntity.getBusinessDomainGateway());
                    params.put("enterpriseId", companyEntity.getEnterpriseId());
                    intent.putExtra("params", (Serializable) params);
                    startActivity(intent);
                }
            }
        });
        listview_company.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting before the call makes the request fetch page 1, whose reply clears the
                // old rows.
                index = 1;
                getMyRencentlySearchCompany();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page held in index, which the last valid reply already advanced.
                getMyRencentlySearchCompany();
            }
        });
    }

    /**
     * 查询公司
     */
    private void searchCompany() {
        // Sent with an empty header map, unlike the recent-search request.
        Map<String, String> headers = new LinkedMap();
        Map<String, String> params = new LinkedMap();
        params.put("companyName", et_search_record.getText().toString());
        RegisterRequestApi.getStreetListByNameRegistry(headers, params, new RequestListener<DictResponse>() {
            @Override
            public void requestCallBack(DictResponse response) {
                // Each valid reply replaces the whole result list.
                if (response != null && response.isVaild()) {
                    searchCompanyListAdapter.clear();
                    searchCompanyListAdapter.addData(response.getData());
                }
            }
        });
    }

    /**
     * 获取历史搜索过的公司
     */
    private void getMyRencentlySearchCompany() {
        // Uses the app's header map, so the recent list belongs to the signed-in session.
        Map<String, String> headers = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        // getPageNum writes the page parameter from index into params; the page size is fixed at
        // "20".
        ImApplication.getAppImp().getPageNum(params, index);
        params.put("pageSize", "20");
        RegisterRequestApi.getMyRecentlySearchIdentityList(headers, params, new RequestListener<RecentlySearchCompanyResponse>() {
            @Override
            public void requestCallBack(RecentlySearchCompanyResponse response) {
                // The spinner is stopped before any checks, so it also ends on failed or invalid
                // replies.
                listview_company.onRefreshComplete();
                if (response != null && response.isVaild()) {
                    RecentlySearchCompanyEntity data = response.getData();
                    if (data != null) {
                        int pageNum = data.getPageNum();
                        int pageSize = data.getPageSize();
                        // Page 1 re-enables pulling from both ends and clears old rows before the
                        // new ones are added.
                        if (pageNum == 1) {
                            listview_company.setMode(PullToRefreshBase.Mode.BOTH);
                            companyListAdapter.clear();
                        }
                        // When the reply's pageNum equals its pageSize, pull-up is turned off.
                        // E.g. with pageSize 20, the list switches to pull-down only when page 20
                        // arrives.
                        if (pageNum == pageSize) {
                            listview_company.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // Advanced only after a valid non-null page, so a failed pull-up asks for
                        // the same page again.
                        index++;
                        companyListAdapter.addData(data.getList());
                    }

                }
            }
        });
    }
}
