/*
 * Lets the logged-in user choose between the list and group contact layouts and saves the choice
 * on their stored user record. The record is loaded by login name and password on create. Each
 * option writes its code into the record, stores it and closes the screen.
 */
package com.cytalin.unification.usermanagement.ui.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;

/****************************
 * 类的作用: 通讯录展示样式
 ******************************/
public class ContactShowModeSettingActivity extends BaseActivity {

    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_show_mode_setting);
        setImmergeState(R.id.linear_bar);

        // With no stored user the screen closes before initView, which uses user without a null
        // check.
        user = DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbUser.class).getUser(
                UnificationUserManagementApp.getAppImp().getLoginName(), UnificationUserManagementApp.getAppImp().getLoginPassword());
        if (user == null) {
            finish();
            return;
        }

        initView();
    }

    private void initView() {
        setActionBarTitle("通讯录样式", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The two status icons work as one checkmark, and exactly one of them is visible.
        TextView tv_style_list = (TextView) findViewById(R.id.tv_style_list);
        ImageView iv_style_list_status = (ImageView) findViewById(R.id.iv_style_list_status);
        TextView tv_style_group = (TextView) findViewById(R.id.tv_style_group);
        ImageView iv_style_group_status = (ImageView) findViewById(R.id.iv_style_group_status);

        // Only the exact string "1" marks the group style, and any other value, null included,
        // shows the list checkmark.
        if ("1".equals(user.getContactShowType())) {
            iv_style_list_status.setVisibility(View.INVISIBLE);
            iv_style_group_status.setVisibility(View.VISIBLE);
        } else {
            iv_style_list_status.setVisibility(View.VISIBLE);
            iv_style_group_status.setVisibility(View.INVISIBLE);
        }

        tv_style_list.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The change is made on the in-memory record and is persisted only in
                // intentWithData, so both options go through it.
                user.setContactShowType("0");
                intentWithData();
            }
        }, null));

        tv_style_group.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                user.setContactShowType("1");
                intentWithData();
            }
        }, null));
    }

    private void intentWithData() {
        // The whole record is written back through insert and then the screen finishes, so a
        // choice is never saved without closing.
        DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbUser.class).insert(user);

        finish();
    }
}
