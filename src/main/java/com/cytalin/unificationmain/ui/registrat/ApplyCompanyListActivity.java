/*
 * Loads the companies the signed-in user has applied to join and shows them in a list. onCreate
 * looks up the stored user, binds the views and listeners, then starts the request. The request
 * callback fills ApplyCompanyListAdapter and switches NetStatusView between has-data, no-data and
 * failed states. Tapping a row opens ApplyJoinCompanyStatusActivity with that application's
 * details as intent extras.
 */
package com.cytalin.unificationmain.ui.registrat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.schoolstudent.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unificationapilibrary.commonapi.entity.ApplyCompanyEntity;
import com.cytalin.unificationapilibrary.commonapi.response.ApplyCompanyResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmain.app.UnificationManagementAppImp;
import com.cytalin.unificationmain.ui.registrat.adapter.ApplyCompanyListAdapter;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;

public class ApplyCompanyListActivity extends BaseActivity {


    private LinearLayout     linear_back;
    private NetStatusView    net_status_view;
    private ListView         listview_apply_company;
    private ApplyCompanyListAdapter applyCompanyListAdapter;
    private DbUser user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_company_list_layout);

        setImmergeState(com.cytalin.oppomodule.R.color.unification_resource_module_titlecolor, com.cytalin.oppomodule.R.id.linear_bar);
        setActionBarBackground(R.id.rel_actionbar, com.cytalin.oppomodule.R.color.unification_resource_module_titlecolor, Color.WHITE);
        // Looks up the stored user by the login name and password held in
        // UnificationUserManagementApp. The result may be null, so the item click falls back to an
        // empty mobile string.
        user = DbUserService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), DbUser.class).getUser(UnificationUserManagementApp.getAppImp().getLoginName(), UnificationUserManagementApp.getAppImp().getLoginPassword());

        // Views must be bound before setListener attaches handlers to them and before the request
        // callback touches the adapter and net_status_view.
        initView();

        setListener();

        getApplyCompanyList();
    }


    private void initView(){

        linear_back = (LinearLayout) findViewById(com.cytalin.oppomodule.R.id.linear_back);
        net_status_view = (NetStatusView) findViewById(com.cytalin.oppomodule.R.id.net_status_view);
        listview_apply_company = (ListView) findViewById(R.id.listview_apply_company);

        applyCompanyListAdapter = new ApplyCompanyListAdapter(this);
        // The adapter starts empty and is filled only by getApplyCompanyList's callback.
        listview_apply_company.setAdapter(applyCompanyListAdapter);
    }


    private void setListener(){
        setActionbarIcon(com.cytalin.oppomodule.R.drawable.back, com.cytalin.oppomodule.R.id.left_icon, null);

        linear_back.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));

        listview_apply_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows come from the adapter filled in getApplyCompanyList, so the cast matches
                // what addData received.
                ApplyCompanyEntity applyCompanyEntity = (ApplyCompanyEntity) parent.getAdapter().getItem(position);

                Intent intent = StartActivityTools.getActivityIntent(ApplyCompanyListActivity.this, "ApplyJoinCompanyStatusActivity");
                // These extra keys are the ones ApplyJoinCompanyStatusActivity reads in its
                // onCreate.
                intent.putExtra("mobile",user != null ? user.getUserMobile() : "");
                intent.putExtra("realName",applyCompanyEntity.getRealName());
                intent.putExtra("companyName",applyCompanyEntity.getEnterpriseName());
                intent.putExtra("companyId",applyCompanyEntity.getEnterpriseId());
                intent.putExtra("applyStatus",applyCompanyEntity.getApplyStatus());
                startActivity(intent);
            }
        });

        // Reload reruns the same request, and its callback clears the adapter first, so retrying
        // replaces the rows rather than appending to them.
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                getApplyCompanyList();
            }
        });
    }


    /**
     * Fetches the list using the app's auth header. A valid response replaces the adapter's
     * contents. A null or invalid response leaves the old rows in place and only shows the failed
     * state.
     */
    private void getApplyCompanyList(){

        RegisterRequestApi.getApplyCompanyListByAuth(UnificationUserManagementApp.getAppImp().getHeader(), new RequestListener<ApplyCompanyResponse>() {
            @Override
            public void requestCallBack(ApplyCompanyResponse response) {

                if (response != null){
                    if (response.isVaild()) {
                        // Clearing before addData keeps a reload from duplicating rows that an
                        // earlier successful call already added.
                        applyCompanyListAdapter.clear();
                        applyCompanyListAdapter.addData(response.getData());

                        // A valid response with an empty data list still counts as success, and it
                        // shows the no-data state rather than the failed one.
                        if (applyCompanyListAdapter.getCount() > 0){
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                        }else{
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                        }
                    }else{
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    }
                }else {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                }
            }
        });
    }
}
