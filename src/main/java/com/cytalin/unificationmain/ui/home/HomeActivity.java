/*
 * Hosts the main screens as TabHost tabs under a custom bottom bar built from the logged-in user's
 * stored app rows. initTabs loads those rows, and addTab creates one tab and one bar item per row,
 * keeping tabList and tabViews aligned by index with the TabHost's tab order. selectTab switches
 * the tab and restyles every bar item. Events that EventBus delivers on the main thread can switch
 * to the messages tab, hide or show the bar, toggle the new-message dot, rebuild the screen or
 * close it.
 */
package com.cytalin.unificationmain.ui.home;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.schoolstudent.R;
import com.cytalin.unificationapilibrary.application.db.dbservice.LocalAppService;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmain.app.UnificationManagementAppImp;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页：底部标签栏由InitActivity保存的应用行生成（showInBottom为show，按bottomAppOrder排序），
 * 每个标签承载其路由名对应的界面
 */
public class HomeActivity extends TabActivity {
    /** 路由名 -> 标签界面 */
    private static final Map<String, String> ROUTE_SCREENS = new HashMap<String, String>();

    static {
        // Keys are matched against each app row's route name to choose the screen name that
        // StartActivityTools resolves.
        ROUTE_SCREENS.put("xiaoxi", "ChatRecordListActivity");
        ROUTE_SCREENS.put("lianxiren", "ContactListActivity");
        ROUTE_SCREENS.put("yingyong", "AppHomeActivity");
        ROUTE_SCREENS.put("myinfo", "MyCenterActivity");
        ROUTE_SCREENS.put("0", "BoardMainActivity");
        ROUTE_SCREENS.put("daibanzhongxin", "CompassMainActivity");
        ROUTE_SCREENS.put("10000", "MyWebViewActivity");
    }

    private TabHost tabHost;
    private LinearLayout linear_home_bottom;
    private List<AppEntity> tabList = new ArrayList<AppEntity>();
    private List<View> tabViews = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        tabHost = getTabHost();
        linear_home_bottom = (LinearLayout) findViewById(R.id.linear_home_bottom);
        initTabs();
        // Registering after initTabs means no event can arrive before tabList and tabViews are
        // filled.
        EventBus.getDefault().register(this);
    }

    /**
     * 按本地应用行生成底部标签
     */
    private void initTabs() {
        // Looks up the stored user by the current login name and password; if none matches, no
        // tabs are built and the bar stays empty.
        DbUser user = DbUserService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationManagementAppImp.getAppImp().getLoginName(),
                        UnificationManagementAppImp.getAppImp().getLoginPassword());
        if (user == null) {
            return;
        }
        // Rows are added in the order the query returns them, and that order becomes the tab
        // order.
        List<AppEntity> list = LocalAppService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(),
                AppEntity.class).getAppList(user.getUserId(), null, "show", true);
        if (list == null) {
            return;
        }
        for (AppEntity appEntity : list) {
            addTab(appEntity);
        }
        // With an empty list this does nothing, because selectTab rejects index 0 when there are
        // no tabs.
        selectTab(0);
    }

    private void addTab(final AppEntity appEntity) {
        TabHost.TabSpec spec = tabHost.newTabSpec(appEntity.getKeyId()).setIndicator(appEntity.getApplicationName());
        Class<?> screen = StartActivityTools.getActivityClass(ROUTE_SCREENS.get(appEntity.getApplicationRouteName()));
        if (screen != null) {
            Intent intent = new Intent(this, screen);
            // Each tab's screen receives the app's entry URL and the whole app entity as extras.
            intent.putExtra("url", appEntity.getApplicationEntryUrl());
            intent.putExtra("appEntity", appEntity);
            spec.setContent(intent);
        } else {
            // 该路由的界面不在本次构建中
            spec.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    // An empty view still adds a tab, so TabHost indices stay aligned with tabList
                    // and tabViews.
                    return new View(HomeActivity.this);
                }
            });
        }
        tabHost.addTab(spec);

        // Read before this app is appended, so the first tab gets 0 and the second gets 1, the
        // same index the TabHost gives the tab just added.
        final int index = tabList.size();
        View item = LayoutInflater.from(this).inflate(R.layout.home_bottom_item, linear_home_bottom, false);
        ((TextView) item.findViewById(R.id.tv_home_tab_name)).setText(appEntity.getApplicationName());
        item.setOnClickListener(new ClickProxy(300, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        }, null));
        linear_home_bottom.addView(item);
        tabList.add(appEntity);
        tabViews.add(item);
    }

    private void selectTab(int index) {
        // Guards an empty bar and out-of-range indices; the callers in this class never pass a
        // negative index.
        if (index >= tabList.size()) {
            return;
        }
        tabHost.setCurrentTab(index);
        // Every item is restyled, not just the old and new ones, so exactly the selected item has
        // the pressed icon and title colour.
        for (int i = 0; i < tabList.size(); i++) {
            AppEntity appEntity = tabList.get(i);
            View item = tabViews.get(i);
            ((ImageView) item.findViewById(R.id.iv_home_tab_icon)).setImageResource(i == index ? appEntity.getPressedImg() : appEntity.getNormalImg());
            ((TextView) item.findViewById(R.id.tv_home_tab_name)).setTextColor(getResources().getColor(i == index
                    ? R.color.unification_resource_module_titlecolor : R.color.unification_resource_module_gray));
        }
        // Opening the messages tab clears its new-message dot.
        if ("xiaoxi".equals(tabList.get(index).getApplicationRouteName())) {
            showNewMsgDot(false);
        }
    }

    /**
     * Returns the first tab whose route matches, or -1 when the user has no such tab.
     */
    private int indexOfRoute(String routeName) {
        for (int i = 0; i < tabList.size(); i++) {
            if (routeName.equals(tabList.get(i).getApplicationRouteName())) {
                return i;
            }
        }
        return -1;
    }

    private void showNewMsgDot(boolean show) {
        int index = indexOfRoute("xiaoxi");
        if (index >= 0) {
            tabViews.get(index).findViewById(R.id.view_home_tab_dot).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void onEventMainThread(EventBusObject event) {
        String type = event.getType();
        if ("change_home_bottom_tab".equals(type)) {
            // Falls back to the first tab when there is no messages tab, because indexOfRoute then
            // returns -1.
            selectTab(Math.max(indexOfRoute("xiaoxi"), 0));
        } else if ("notification_home_bottom_hide".equals(type)) {
            linear_home_bottom.setVisibility(View.GONE);
        } else if ("notification_home_bottom_show".equals(type)) {
            linear_home_bottom.setVisibility(View.VISIBLE);
        } else if ("notification_home_bottom_change".equals(type)) {
            // 底部应用有变化：重新打开主页，按新的应用行生成标签
            startActivity(new Intent(this, HomeActivity.class));
            // Finishing after starting the new instance leaves a single HomeActivity, whose
            // onCreate rebuilds the tabs from the current rows.
            finish();
        } else if ("coldchain_update_newmsg_dot".equals(type)) {
            // The dot shows only for message "1" while another tab is in front; any other message
            // hides it.
            showNewMsgDot("1".equals(event.getMessage()) && tabHost.getCurrentTab() != indexOfRoute("xiaoxi"));
        } else if ("finish_activity_logout".equals(type)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}
