/*
 * Serves as the personal menu screen: it shows the user's name and avatar and opens the settings,
 * profile, password, cache and about screens. One shared click listener dispatches on the clicked
 * view's id. The screen registers with the EventBus in onCreate and unregisters in onDestroy. In
 * between, it reloads the avatar on an avatar-update event and closes on the logout event posted
 * by DeleteUserActivity. The name and avatar are reloaded from the local database each time the
 * screen resumes.
 */
package com.cytalin.unification.usermanagement.ui.setting.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.app.CommonApplication;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationroot.event.EventBusObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class MyMenuActivity extends BaseActivity {

    /**
     * These views are bound once in initView, which must run before setListener attaches the
     * handler to them.
     */
    private LinearLayout linear_update_pwd;
    private LinearLayout linear_systemset, linear_user_info, linear_app_cache;
    private LinearLayout linear_about;
    private ImageView riv_tou;
    private TextView tv_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymenu_activity);
        setImmergeState(R.id.linear_bar);
        setActionBarBackground(R.id.linear_actionbar_root, R.color.unification_resource_module_titlecolor, Color.WHITE);

        initView();
        setListener();
        // Registration is the last step of onCreate, after the views exist, because the event
        // handler writes to riv_tou.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        setActionBarTitle("我的", R.id.title);

        linear_update_pwd = (LinearLayout) findViewById(R.id.linear_update_pwd);
        linear_systemset = (LinearLayout) findViewById(R.id.linear_systemset);
        linear_user_info = (LinearLayout) findViewById(R.id.linear_user_info);
        linear_app_cache = (LinearLayout) findViewById(R.id.linear_app_cache);
        linear_about = (LinearLayout) findViewById(R.id.linear_about);
        riv_tou = (ImageView) findViewById(R.id.left_riv_tou);
        tv_name = (TextView) findViewById(R.id.tv_name);
    }

    private void setListener() {
        // The back icon shares the same listener, and its id R.id.left_icon is what routes it to
        // finish.
        setActionbarIcon(R.drawable.back, R.id.left_icon, OnClickListener);
        linear_systemset.setOnClickListener(OnClickListener);
        linear_user_info.setOnClickListener(OnClickListener);
        linear_update_pwd.setOnClickListener(OnClickListener);
        linear_app_cache.setOnClickListener(OnClickListener);
        linear_about.setOnClickListener(OnClickListener);
    }

    /**
     * Ids that match no branch are ignored, so a new row needs both a setOnClickListener call and
     * a branch here.
     */
    private View.OnClickListener OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_icon) {
                finish();
            } else if (id == R.id.linear_systemset) {
                startActivity(new Intent(MyMenuActivity.this, SettingActiviy.class));
            } else if (id == R.id.linear_update_pwd) {
                // The password and about screens are resolved from a class-name string through
                // StartActivityTools, not from a class reference.
                Intent i = StartActivityTools.getActivityIntent(MyMenuActivity.this, "UpdatePasswordActivity");
                startActivity(i);
            } else if (id == R.id.linear_user_info) {
                startActivity(new Intent(MyMenuActivity.this, MySettingActivity.class));
            } else if (id == R.id.linear_app_cache) {
                startActivity(new Intent(MyMenuActivity.this, CacheManagementActivity.class));
            } else if (id == R.id.linear_about) {
                Intent intent = StartActivityTools.getActivityIntent(MyMenuActivity.this, "AboutAppInfoActivity");
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in onCreate, so the bus drops its
        // reference to this activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * EventBus calls this on the main thread for each posted EventBusObject. Only two type strings
     * are acted on, and all others are ignored.
     */
    public void onEventMainThread(EventBusObject eventBusObject) {
        if ("update_login_user_avator".equals(eventBusObject.getType())) {
            // The avatar event carries no data, so the user row is reread by login name and
            // password, and nothing changes if the row is missing.
            DbUser user = DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbUser.class).getUser(UnificationUserManagementApp.getAppImp().getLoginName(),
                    UnificationUserManagementApp.getAppImp().getLoginPassword());

            if (user != null) {
                ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(user.getUserAvator()), riv_tou, UnificationUserManagementApp.userLogoDisplayImgOption);
            }
        } else if ("finish_activity_logout".equals(eventBusObject.getType())) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereading on every resume picks up changes saved to the user row while another screen
        // was in front.
        DbUser user = DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbUser.class).getUser(CommonApplication.getAppImp().getLoginName(), CommonApplication.getAppImp().getLoginPassword());

        if (user != null) {
            tv_name.setText(user.getUserRealName());
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(user.getUserAvator()), riv_tou, UnificationUserManagementApp.userLogoDisplayImgOption);
        }
    }
}
