/*
 * Shows three ranking tabs for an attendance group: early arrivals for today, diligence for a
 * month, and lateness, whose fragment depends on which screen opened this one. Intent extras
 * choose the group, month, entry source and first tab, with defaults when they are missing. Tab
 * views are the children of linear_tabs. showTab keeps every fragment once it is added and only
 * switches which one is visible.
 */
package com.cytalin.unificationattendancemodule.ui.attendancestatistics.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.ui.attendancestatistics.fragment.DayLateRankFragment;
import com.cytalin.unificationattendancemodule.ui.attendancestatistics.fragment.DiligentFragment;
import com.cytalin.unificationattendancemodule.ui.attendancestatistics.fragment.EarlyFragment;
import com.cytalin.unificationattendancemodule.ui.attendancestatistics.fragment.LateFragment;
import com.cytalin.unificationattendancemodule.ui.daka.fragment.BaseKaoQinFragment;

/**
 * 排行榜：早到榜（当日）、勤奋榜（当月）、迟到榜（从月度统计进入为当月次数，否则为当日时长）
 */
public class KaoQinRankActivity extends BaseActivity {
    private BaseKaoQinFragment[] fragments;
    private LinearLayout linear_tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved bundle is not passed on; the fragments below are created afresh on every
        // onCreate.
        super.onCreate(null);
        setContentView(R.layout.kaoqin_statistics_activity);
        setImmergeState(R.id.linear_bar);
        setActionBarTitle("排行榜", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String attendGroupId = getIntent().getStringExtra("attendGroupId");
        if (StringUtils.isEmpty(attendGroupId)) {
            // Sentinel meaning all groups; MonthStaticInfoActivity leaves the group filter out
            // when it gets this value.
            attendGroupId = "attend_group_all";
        }
        String month = getIntent().getStringExtra("selectDate");
        if (StringUtils.isEmpty(month)) {
            month = CalendarUtil.getCurrentDate("yyyy-MM");
        }
        String today = CalendarUtil.getCurrentDate("yyyy-MM-dd");
        // When opened from the monthly statistics screen (from equals "statMonth"), lateness is
        // ranked for the month; from anywhere else it is ranked for today.
        BaseKaoQinFragment late = "statMonth".equals(getIntent().getStringExtra("from"))
                ? new LateFragment(attendGroupId, "迟到榜", month) : new DayLateRankFragment(attendGroupId, "迟到榜", today);
        fragments = new BaseKaoQinFragment[]{new EarlyFragment(attendGroupId, "早到榜", today),
                new DiligentFragment(attendGroupId, "勤奋榜", month), late};
        linear_tabs = (LinearLayout) findViewById(R.id.linear_tabs);
        for (int i = 0; i < linear_tabs.getChildCount(); i++) {
            final int index = i;
            TextView tab = (TextView) linear_tabs.getChildAt(i);
            // Layout children past the third are hidden and get no listener, so the layout may
            // hold more tab views than there are fragments.
            tab.setVisibility(i < fragments.length ? View.VISIBLE : View.GONE);
            if (i >= fragments.length) {
                continue;
            }
            tab.setText(fragments[i].getTitle());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // The requested tab is capped at the last one: currentTab 5 gives min(5, 2) = 2, the
        // lateness tab.
        showTab(Math.min(getIntent().getIntExtra("currentTab", 0), fragments.length - 1));
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            linear_tabs.getChildAt(i).setSelected(i == index);
            if (i == index) {
                // A fragment is added the first time its tab is chosen and only shown or hidden
                // afterwards, so it keeps its loaded state across tab switches.
                if (fragments[i].isAdded()) {
                    transaction.show(fragments[i]);
                } else {
                    transaction.add(R.id.frame_content, fragments[i]);
                }
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        // Commits without throwing even if the activity state is already saved; in that case the
        // change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
