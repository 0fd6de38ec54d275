/*
 * Hosts the attendance module's five screens as tabs of a TabActivity, each tab running its own
 * activity started from an Intent. A custom row of five icon-and-label buttons drives tab
 * switching: onClick resets every button through clear, highlights the tapped one and selects the
 * matching tab by index. onCreate must assign tabHost before bindViews, because bindViews already
 * selects tab 0. The tab indices used in onClick follow the order of the addTab calls, and
 * location permissions are requested once the tabs are in place.
 */
package com.cytalin.unificationattendancemodule.ui.home.activity;

import android.Manifest;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.easypermission.EasyPermission;
import com.easypermission.GrantResult;
import com.easypermission.PermissionRequestListener;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.ui.attendancestatistics.activity.KaoQinStatisticsActivity;
import com.cytalin.unificationattendancemodule.ui.attendapply.activity.AttendApplyActivity;
import com.cytalin.unificationattendancemodule.ui.attendgrowth.activity.AttendGrowthActivity;
import com.cytalin.unificationattendancemodule.ui.daka.activity.NewDaKaActivity;
import com.cytalin.unificationattendancemodule.ui.sign.activity.SignActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KaoQinHostActivity extends TabActivity implements View.OnClickListener {
    /**
     * Icon and label of each custom tab button, paired per tab; clear and onClick swap their
     * drawables and text colors to show which tab is selected.
     */
    private ImageView mDakaImg, iv_sign, iv_shenqing, iv_statistics, ivAttendGrowth;
    private TextView mDakaText, tv_sign, tv_shenqing, tv_statistics, tvAttendGrowth;
    private TabHost tabHost;

    /**
     * Sets up the window, the map SDK, the tab buttons and the tabs in that order, then asks for
     * location permissions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoqin_tab_host);
        setImmergeState();

        // The Baidu map SDK is initialized before any tab is added, so it is ready before the tab
        // host starts the hosted activities.
        SDKInitializer.initialize(this);
        tabHost = getTabHost();
        bindViews();
        /**
         * 传入 标签id 标题栏名称 目标窗口标识
         */
        addTab("act1", "打卡", NewDaKaActivity.class);
        addTab("act2", "签到", SignActivity.class);
        addTab("act3", "时间轴", AttendGrowthActivity.class);
        addTab("act4", "申请", AttendApplyActivity.class);
        addTab("act5", "统计", KaoQinStatisticsActivity.class);
        requestPermission();
    }

    /**
     * Makes the status bar see-through so the layout can draw under it. On API 19 and 20 only the
     * translucent-status flag is used. From API 21 that flag is added and then cleared again, and
     * the window instead lays out full screen behind a status bar painted transparent. Below API
     * 19 nothing changes.
     */
    protected void setImmergeState() {
        // 4.4及以上版本开启
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Looks up each button's container, icon and label, and makes this activity the click handler
     * for all five containers. onClick matches the containers to tabs by view id, not by the order
     * they are bound here.
     */
    private void bindViews() {
        LinearLayout dakaLL = (LinearLayout) findViewById(R.id.dakaLL);
        mDakaImg = (ImageView) findViewById(R.id.dakaImg);
        mDakaText = (TextView) findViewById(R.id.dakaText);

        LinearLayout signLL = (LinearLayout) findViewById(R.id.linear_sign);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        tv_sign = (TextView) findViewById(R.id.tv_sign);

        LinearLayout shenqingLL = (LinearLayout) findViewById(R.id.linear_shenqing);
        iv_shenqing = (ImageView) findViewById(R.id.iv_shenqing);
        tv_shenqing = (TextView) findViewById(R.id.tv_shenqing);

        LinearLayout mLinearStatistics = (LinearLayout) findViewById(R.id.linear_statistics);
        iv_statistics = (ImageView) findViewById(R.id.iv_statistics);
        tv_statistics = (TextView) findViewById(R.id.tv_statistics);

        LinearLayout attendGrowthLL = (LinearLayout) findViewById(R.id.linear_attend_growth);
        ivAttendGrowth = (ImageView) findViewById(R.id.iv_attend_growth);
        tvAttendGrowth = (TextView) findViewById(R.id.tv_attend_growth);

        dakaLL.setOnClickListener(this);
        signLL.setOnClickListener(this);
        shenqingLL.setOnClickListener(this);
        mLinearStatistics.setOnClickListener(this);
        attendGrowthLL.setOnClickListener(this);
        // Same reset-then-highlight sequence that onClick uses for the first button, giving the
        // initial selected look.
        clear();
        mDakaImg.setBackgroundResource(R.drawable.unification_attendance_module_daka_pressed);
        mDakaText.setTextColor(getResources().getColor(R.color.unification_resource_module_titlecolor));
        tabHost.setCurrentTab(0);
    }


    /**
     * 申请权限
     */
    private void requestPermission() {
        //申请定位权限
        List<String> permissionList = new ArrayList<>();
        // Coarse, fine and extra-commands location permissions are requested together in one
        // EasyPermission call on this activity.
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        EasyPermission.with(this)
                //添加权限
                .addPermissions(permissionList)
                .request(new PermissionRequestListener() {
                    @Override
                    public void onGrant(Map<String, GrantResult> resultMap) {

                    }

                    @Override
                    public void onCancel(String permission) {

                    }
                });
    }

    /**
     * 添加标签页
     *
     * @param tag   标签id
     * @param title 标题栏名称
     * @param c     目标窗口标识
     */
    private void addTab(String tag, String title, Class c) {
        // Builds one tab: the tag identifies it, the title becomes its indicator, and its content
        // is an Intent for class c, so the tab host runs that activity inside the tab. Each call
        // appends, so a tab's index equals the number of tabs added before it.
        TabHost.TabSpec spec = tabHost.newTabSpec(tag);
        spec.setIndicator(title);
        Intent intent = new Intent(getApplicationContext(), c);
        spec.setContent(intent);
        tabHost.addTab(spec);

    }

    /**
     * Resets every button first, so only one ends up highlighted; the view id then picks which
     * icon and label get the pressed look and which tab index becomes current. An id matching none
     * of the five leaves all buttons in their normal look and the current tab unchanged.
     */
    @Override
    public void onClick(View v) {
        clear();
        int id = v.getId();
        if (id == R.id.dakaLL) {
            mDakaImg.setBackgroundResource(R.drawable.unification_attendance_module_daka_pressed);
            mDakaText.setTextColor(getResources().getColor(R.color.unification_resource_module_titlecolor));
            tabHost.setCurrentTab(0);
        } else if (id == R.id.linear_sign) {
            iv_sign.setBackgroundResource(R.drawable.unification_attendance_module_qiandao_pressed);
            tv_sign.setTextColor(getResources().getColor(R.color.unification_resource_module_titlecolor));
            tabHost.setCurrentTab(1);
        } else if (id == R.id.linear_attend_growth) {
            ivAttendGrowth.setBackgroundResource(R.drawable.unification_attendance_module_kaoqin_pressed);
            tvAttendGrowth.setTextColor(getResources().getColor(R.color.unification_resource_module_titlecolor));
            tabHost.setCurrentTab(2);
        } else if (id == R.id.linear_shenqing) {
            iv_shenqing.setBackgroundResource(R.drawable.unification_attendance_module_shenqing_pressed);
            tv_shenqing.setTextColor(getResources().getColor(R.color.unification_resource_module_titlecolor));
            tabHost.setCurrentTab(3);
        } else if (id == R.id.linear_statistics) {
            iv_statistics.setBackgroundResource(R.drawable.unification_attendance_module_tongji_pressed);
            tv_statistics.setTextColor(getResources().getColor(R.color.unification_resource_module_titlecolor));
            tabHost.setCurrentTab(4);
        }
    }

    /**
     * Puts all five buttons back to their normal drawables and gray text; callers then highlight
     * the selected one.
     */
    private void clear() {
        mDakaImg.setBackgroundResource(R.drawable.unification_attendance_module_daka_normal);
        mDakaText.setTextColor(getResources().getColor(R.color.unification_resource_module_gray));
        iv_sign.setBackgroundResource(R.drawable.unification_attendance_module_qiandao_normal);
        tv_sign.setTextColor(getResources().getColor(R.color.unification_resource_module_gray));
        iv_shenqing.setBackgroundResource(R.drawable.unification_attendance_module_shenqing_normal);
        tv_shenqing.setTextColor(getResources().getColor(R.color.unification_resource_module_gray));
        iv_statistics.setBackgroundResource(R.drawable.unification_attendance_module_tongji_normal);
        tv_statistics.setTextColor(getResources().getColor(R.color.unification_resource_module_gray));
        ivAttendGrowth.setBackgroundResource(R.drawable.unification_attendance_module_kaoqin_normal);
        tvAttendGrowth.setTextColor(getResources().getColor(R.color.unification_resource_module_gray));
    }

}
