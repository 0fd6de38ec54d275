/*
 * Shows the result of a company registration and offers a login button. The registration entity
 * arrives in the "regist_data" intent extra. The user's real name and phone are read from the
 * local user database by the app's stored login name and password, and each is shown only when
 * present. The login button does not log in here: it posts a "login_api" event with the stored
 * credentials and then closes the screen, leaving the login to whatever handles that event.
 */
package com.cytalin.unificationmain.ui.registrat;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.schoolstudent.R;
import com.cytalin.unificationapilibrary.commonapi.entity.RegistDataEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmain.app.UnificationManagementAppImp;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 注册成功界面
 */
public class RegistCompanySuccessActivity extends BaseActivity {
    private LinearLayout linear_back;
    private TextView tv_regist_login;
    private TextView tv_realname, tv_mobile, tv_company_name, tv_company_code;
    private DbUser user;
    private RegistDataEntity registData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_company_success);
        setImmergeState(com.cytalin.oppomodule.R.color.unification_resource_module_titlecolor,
                com.cytalin.oppomodule.R.id.linear_bar);
        setActionBarBackground(com.cytalin.oppomodule.R.id.linear_actionbar,
                com.cytalin.oppomodule.R.color.unification_resource_module_titlecolor, Color.WHITE);

        // Null when the extra is missing; setData checks for that before filling the company
        // fields.
        registData = (RegistDataEntity) getIntent().getSerializableExtra("regist_data");
        // Looks up the local user by the current login name and password. The result may be null,
        // and setData and XTLogin both check for null.
        user = DbUserService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), DbUser.class).
                getUser(UnificationManagementAppImp.getAppImp().getLoginName(),
                        UnificationManagementAppImp.getAppImp().getLoginPassword());

        initView();
        setData();
        setListener();
    }

    private void initView() {
        linear_back = (LinearLayout) findViewById(com.cytalin.oppomodule.R.id.linear_back);
        tv_regist_login = (TextView) findViewById(R.id.tv_regist_login);
        tv_realname = (TextView) findViewById(R.id.tv_realname);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_company_name = (TextView) findViewById(com.cytalin.oppomodule.R.id.tv_company_name);
        tv_company_code = (TextView) findViewById(R.id.tv_company_code);
    }

    private void setListener() {
        setActionbarIcon(com.cytalin.oppomodule.R.drawable.back, com.cytalin.oppomodule.R.id.left_icon, null);
        linear_back.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));
        tv_regist_login.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XTLogin();
            }
        }, null));
    }

    private void setData() {
        if (registData != null) {
            tv_company_name.setText(registData.getEnterpriseName());
            tv_company_code.setText(registData.getRegistryCode());
        }
        if (user != null) {
            tv_realname.setText(user.getUserRealName());
            tv_mobile.setText(user.getUserMobile());
        }
    }

    /**
     * 通过事件总线用当前用户的账号密码登录
     */
    private void XTLogin() {
        // If no user was found, both values are empty strings and the event is still posted.
        String mobile = (user != null ? user.getUserName() : "");
        String password = (user != null ? user.getUserPassword() : "");
        Map params = new LinkedMap();
        params.put("mobile", mobile);
        params.put("password", password);

        // The map is carried as the event's object under the type "login_api". finish() runs right
        // after posting, so this screen closes whatever the login outcome.
        EventBus.getDefault().post(new EventBusObject("login_api", params));
        finish();
    }
}
