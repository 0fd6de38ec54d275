/*
 * Shows a menu of registration choices and opens one of three follow-up screens by name through
 * StartActivityTools: register a company, search for a company to join, or list join applications.
 * Each screen receives the mobile number from the launching intent, and the join screen also
 * receives the real name. The activity registers on the default EventBus in onCreate and
 * unregisters in onDestroy. While registered, a "finish_regist_next_ui_activity_when_success"
 * event closes it, so a later step of the flow can dismiss this menu once registration succeeds.
 */
package com.cytalin.unificationmain.ui.registrat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.schoolstudent.R;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

public class RegistTypeActivity extends BaseActivity {

    private LinearLayout linear_back;
    private LinearLayout linear_regist_company;
    private LinearLayout linear_join_company;
    private LinearLayout linear_apply_list;
    /**
     * 当前用户手机号
     */
    private String mobile;
    /**
     * 当前用户姓名
     */
    private String realName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_layout);
        setImmergeState(com.cytalin.oppomodule.R.color.unification_resource_module_titlecolor, com.cytalin.oppomodule.R.id.linear_bar);
        setActionBarBackground(com.cytalin.oppomodule.R.id.linear_actionbar, com.cytalin.oppomodule.R.color.unification_resource_module_titlecolor, Color.WHITE);
        // getStringExtra yields null when the launcher omits the extra, and these values are then
        // forwarded unchanged to the next screens.
        mobile = getIntent().getStringExtra("mobile");
        realName = getIntent().getStringExtra("realName");
        initView();
        setListener();

        // Registration comes after the views and listeners are ready, and it must be balanced by
        // the unregister in onDestroy, or the bus keeps delivering events to a destroyed activity.
        EventBus.getDefault().register(this);

        // Forces the company-registration entry to be shown whatever visibility the layout gives
        // it.
        linear_regist_company.setVisibility(View.VISIBLE);
    }

    private void initView() {
        linear_back = (LinearLayout) findViewById(com.cytalin.oppomodule.R.id.linear_back);
        linear_regist_company = (LinearLayout) findViewById(R.id.linear_regist_company);
        // The join and apply-list rows are resolved through the oppomodule R class, while the
        // company-registration row uses this app's R, so each id must exist in its matching
        // resource set.
        linear_join_company = (LinearLayout) findViewById(com.cytalin.oppomodule.R.id.linear_join_company);
        linear_apply_list = (LinearLayout) findViewById(com.cytalin.oppomodule.R.id.linear_apply_list);
    }

    private void setListener() {
        setActionbarIcon(com.cytalin.oppomodule.R.drawable.back, com.cytalin.oppomodule.R.id.left_icon, null);
        linear_back.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));
        linear_regist_company.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转注册企业页面
                Intent intent = StartActivityTools.getActivityIntent(RegistTypeActivity.this, "RegistCompanyActivity");
                intent.putExtra("mobile", mobile);
                startActivity(intent);
            }
        }, null));
        linear_join_company.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转搜索加入企业页面
                Intent intent = StartActivityTools.getActivityIntent(RegistTypeActivity.this, "JoinCompanySearchCompanyActivity");
                intent.putExtra("realName", realName);
                intent.putExtra("mobile", mobile);
                startActivity(intent);
            }
        }, null));
        linear_apply_list.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加入企业进度查询列表
                Intent intent = StartActivityTools.getActivityIntent(RegistTypeActivity.this, "ApplyCompanyListActivity");
                intent.putExtra("mobile", mobile);
                startActivity(intent);
            }
        }, null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus 2 on the main thread for every posted EventBusObject, and any other event
     * type is ignored. Comparing from the constant side keeps a null type from throwing.
     */
    public void onEventMainThread(EventBusObject event) {
        if ("finish_regist_next_ui_activity_when_success".equals(event.getType())) {
            finish();
        }
    }
}
