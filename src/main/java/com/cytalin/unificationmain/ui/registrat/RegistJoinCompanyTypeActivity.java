/*
 * Lets the user choose whether to find the company to join by its name or by its code. Both
 * options open the same search screen, passing realName and mobile unchanged from the incoming
 * intent, plus a "searchByField" value that selects the mode. The activity stays on the back stack
 * during the search. It closes itself when a "finish_regist_next_ui_activity_when_success" event
 * is posted, so a later step of the flow can dismiss it. It registers with EventBus in onCreate
 * and unregisters in onDestroy.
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

/**
 * 注册界面-加入单位-选择加入单位方式
 */
public class RegistJoinCompanyTypeActivity extends BaseActivity {
    private LinearLayout linear_back;
    private LinearLayout linear_join_company_by_name, linear_join_company_by_code;
    /**
     * Read once from the intent extras and forwarded unchanged by both buttons; either may be null
     * if the extra is absent.
     */
    private String realName, mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_join_company_layout);
        setImmergeState();
        setActionBarBackground(com.cytalin.oppomodule.R.id.linear_actionbar,
                com.cytalin.oppomodule.R.color.unification_resource_module_titlecolor, Color.WHITE);
        realName = getIntent().getStringExtra("realName");
        mobile = getIntent().getStringExtra("mobile");
        initView();
        setListener();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        linear_back = (LinearLayout) findViewById(com.cytalin.oppomodule.R.id.linear_back);
        linear_join_company_by_name = (LinearLayout) findViewById(R.id.linear_join_company_by_name);
        linear_join_company_by_code = (LinearLayout) findViewById(R.id.linear_join_company_by_code);
    }

    private void setListener() {
        setActionbarIcon(com.cytalin.oppomodule.R.drawable.back, com.cytalin.oppomodule.R.id.left_icon, null);
        linear_back.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));
        linear_join_company_by_name.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //通过单位名称方式查找单位
                Intent intent = StartActivityTools.getActivityIntent(RegistJoinCompanyTypeActivity.this, "JoinCompanySearchCompanyActivity");
                // The two buttons differ only in this value: "search_company_by_name" here and
                // "search_company_by_code" below.
                intent.putExtra("searchByField", "search_company_by_name");
                intent.putExtra("realName", realName);
                intent.putExtra("mobile", mobile);
                startActivity(intent);
            }
        }, null));
        linear_join_company_by_code.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //通过单位代码方式查找单位
                Intent intent = StartActivityTools.getActivityIntent(RegistJoinCompanyTypeActivity.this, "JoinCompanySearchCompanyActivity");
                intent.putExtra("searchByField", "search_company_by_code");
                intent.putExtra("realName", realName);
                intent.putExtra("mobile", mobile);
                startActivity(intent);
            }
        }, null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering drops EventBus's reference to the destroyed activity, so it is no longer
        // kept alive or sent events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the finish event type is acted on; every other EventBusObject is ignored.
     */
    public void onEventMainThread(EventBusObject eventBusObject) {
        if ("finish_regist_next_ui_activity_when_success".equals(eventBusObject.getType())) {
            finish();
        }
    }
}
