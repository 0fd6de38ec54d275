/*
 * Shows a collapsible, paged list of companies the user recently searched, five per page, with a
 * "more" label that loads the next page. index holds the next page to request: a refresh resets it
 * to 1, and each valid response moves it forward. A response reporting page 1 clears the rows
 * first. The hosting code can register a ViewLoadListener to learn when a refresh has finished.
 */
package com.cytalin.unificationimmodule.ui.organ.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.unificationapilibrary.login.entity.RecentlySearchCompanyEntity;
import com.cytalin.unificationapilibrary.login.response.RecentlySearchCompanyResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.organ.adapter.CompanyListAdapter;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 搜索企业首页最近搜索的公司
 */

public class CompanySearchLastSearchView extends LinearLayout {

    private LinearLayout linear_last_search_expand;
    private ImageView iv_last_company_expand_status;
    private LinearLayout linear_company_last;
    private ListViewForScrollView listview_last_search_company;
    private CompanyListAdapter companyListAdapter;
    private TextView tv_last_search_company_more;
    private DbUser user;
    /**
     * Checked when the response arrives, not when the request starts. A listener set right after
     * construction can therefore still be told about the initial refresh, if the response comes
     * back after it is set.
     */
    private ViewLoadListener viewLoadListener;

    /**
     * 当前页码
     */
    private int index = 1;

    public CompanySearchLastSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(),DbUser.class).getUser(
                ImApplication.getAppImp().getLoginName(),
                ImApplication.getAppImp().getLoginPassword());

        inflate(getContext(), R.layout.company_search_last_search_layout,this);
        linear_last_search_expand = (LinearLayout) findViewById(R.id.linear_last_search_expand);
        iv_last_company_expand_status = (ImageView) findViewById(R.id.iv_last_company_expand_status);
        linear_company_last = (LinearLayout) findViewById(R.id.linear_company_last);
        listview_last_search_company = (ListViewForScrollView) findViewById(R.id.listview_last_search_company);
        companyListAdapter = new CompanyListAdapter(getContext());
        listview_last_search_company.setAdapter(companyListAdapter);
        tv_last_search_company_more = (TextView) findViewById(R.id.tv_last_search_company_more);
        setListener();
        // The first load is a refresh, so it starts from page 1 and notifies the listener.
        getMyRencentlySearchCompany(true);
    }

    /**
     * 设置对于事件监听
     */
    private void setListener() {
        linear_last_search_expand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the collapsible part is the container linear_company_last, switched between
                // VISIBLE and GONE, with the arrow down when collapsed and up when expanded.
                if (linear_company_last.getVisibility() == View.VISIBLE){
                    linear_company_last.setVisibility(View.GONE);
                    iv_last_company_expand_status.setImageResource(R.drawable.down);
                }else {
                    linear_company_last.setVisibility(View.VISIBLE);
                    iv_last_company_expand_status.setImageResource(R.drawable.up);
                }
            }
        });

        tv_last_search_company_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "more" tap passes flag false, so index is kept and the next page is requested
                // and appended.
                getMyRencentlySearchCompany(false);
            }
        });
    }

    /**
     * @Description: 我最近浏览企业列表
     */
    public void getMyRencentlySearchCompany(boolean flag) {
        Map<String, String> headMap = ImApplication.getAppImp().getHeader();
        LinkedMap params = new LinkedMap();

        /**
         * 是否刷新
         */
        if (flag) {
            // A refresh restarts paging at page 1; otherwise index is whatever the last successful
            // response left behind.
            index = 1;
        }
        // The page index goes to the app's getPageNum helper along with the params map, and the
        // page size is fixed at "5".
        ImApplication.getAppImp().getPageNum(params,index);
        params.put("pageSize","5");
        RegisterRequestApi.getMyRecentlySearchIdentityList(headMap, params, new RequestListener<RecentlySearchCompanyResponse>() {
            @Override
            public void requestCallBack(RecentlySearchCompanyResponse data) {

                if (data != null && data.isVaild()){
                    RecentlySearchCompanyEntity responseData = data.getData();
                    if (responseData != null){
                        int pageNum = responseData.getPageNum();
                        responseData.getPageSize();

                        // Clearing depends on the page number the server reports, not on flag.
                        // Trace: a refresh sends 1; the page 1 response clears and adds, and index
                        // becomes 2. A "more" tap then sends 2; the page 2 response appends, and
                        // index becomes 3.
                        if (pageNum == 1){
                            companyListAdapter.clear();
                        }
                        // index moves forward only on a valid response with data, so after a
                        // failed request the next "more" tap asks for the same page again.
                        index++;
                        companyListAdapter.addData(responseData.getList());
                    }
                }

                // Runs whatever the outcome. The label shows once 5 rows are held: a first page of
                // 3 rows hides it and a full page of 5 shows it. A following page of 2 makes the
                // count 7, so the label stays visible.
                if (companyListAdapter.getCount() >= 5){
                    tv_last_search_company_more.setVisibility(View.VISIBLE);
                }else {
                    tv_last_search_company_more.setVisibility(View.GONE);
                }

                // Only refresh loads notify, even when the request failed, and the listener
                // receives null.
                if (flag && viewLoadListener != null){
                    viewLoadListener.loadFinish(null);
                }
            }
        });
    }

    /**
     * Callback for the owner of this view; this view always passes null as the argument.
     */
    public interface ViewLoadListener{
        void loadFinish(Object data);
    }

    /**
     * May be set after construction; the stored listener is read only when a refresh response
     * arrives.
     */
    public void setViewLoadListener(ViewLoadListener viewLoadListener){
        this.viewLoadListener = viewLoadListener;
    }
}
