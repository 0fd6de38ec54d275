/*
 * Shows a collapsible list of the companies the user has applied to join, loaded from the server
 * when the view is built from layout XML. The rows use CompanyListAdapter, so tapping a row runs
 * that adapter's identity switch or opens the organisation screen.
 */
package com.cytalin.unificationimmodule.ui.organ.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytalin.unificationapilibrary.login.response.CompanyResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.organ.adapter.CompanyListAdapter;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;

import java.util.Map;

/**
 * 搜索企业首页申请的企业
 */

public class CompanySearchApplyingCompanyView extends LinearLayout {

    private LinearLayout linear_applying_expand;
    private ImageView iv_applying_company_expand_status;
    private ListViewForScrollView listview_applying_company;
    private CompanyListAdapter companyListAdapter;
    private DbUser user;

    public CompanySearchApplyingCompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(),DbUser.class).getUser(
                ImApplication.getAppImp().getLoginName(),
                ImApplication.getAppImp().getLoginPassword());

        // The layout is inflated into this view itself, so the findViewById calls below search its
        // children and must come after this call.
        inflate(getContext(), R.layout.company_search_applying_company_layout,this);
        linear_applying_expand = (LinearLayout) findViewById(R.id.linear_applying_expand);
        iv_applying_company_expand_status = (ImageView) findViewById(R.id.iv_applying_company_expand_status);
        listview_applying_company = (ListViewForScrollView) findViewById(R.id.listview_applying_company);
        // The adapter is attached before the request starts, so the callback has something to
        // fill.
        companyListAdapter = new CompanyListAdapter(getContext());
        listview_applying_company.setAdapter(companyListAdapter);
        setListener();
        // The list is requested only once, at construction, and this view has no other refresh
        // path.
        getApplyingCompany();
    }

    /**
     * 设置对于事件监听
     */
    private void setListener() {
        linear_applying_expand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header taps switch the list between VISIBLE and GONE; INVISIBLE also counts as
                // not visible and expands it. The arrow image follows the state: down when
                // collapsed, up when expanded.
                if (listview_applying_company.getVisibility() == View.VISIBLE){
                    listview_applying_company.setVisibility(View.GONE);
                    iv_applying_company_expand_status.setImageResource(R.drawable.down);
                }else {
                    listview_applying_company.setVisibility(View.VISIBLE);
                    iv_applying_company_expand_status.setImageResource(R.drawable.up);
                }
            }
        });
    }

    /**
     * 获取申请中的公司
     */
    private void getApplyingCompany() {
        Map<String, String> headMap = ImApplication.getAppImp().getHeader();
        RegisterRequestApi.getApplyingIdentityList(headMap, new RequestListener<CompanyResponse>() {
            @Override
            public void requestCallBack(CompanyResponse data) {
                // A valid response replaces the adapter's contents by clearing and then adding. A
                // null or invalid one leaves the current rows untouched, and they start out empty.
                if (data != null && data.isVaild()){
                    companyListAdapter.clear();
                    companyListAdapter.addData(data.getData());
                }
            }
        });
    }
}
