/*
 * Shows the monthly statistics and my attendance tabs. Before building the fragments, it loads the
 * logged-in user and writes the current month and that user's current identity into the shared
 * ExtraDataUtil store, for the queries behind those tabs. The first two linear_tabs children
 * become the tab headers. showTab adds each fragment the first time it is selected and afterwards
 * only hides or shows it.
 */
package com.cytalin.unificationattendancemodule.ui.attendancestatistics.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationattendancemodule.ui.attendancestatistics.fragment.MounthFragment;
import com.cytalin.unificationattendancemodule.ui.attendancestatistics.fragment.MyAttendanceFragment;
import com.cytalin.unificationattendancemodule.ui.daka.fragment.BaseKaoQinFragment;

/**
 * 考勤统计：月度统计和我的考勤两个页签
 */
public class KaoQinStatisticsActivity extends BaseActivity {
    private BaseKaoQinFragment[] fragments;
    private LinearLayout linear_tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.kaoqin_statistics_activity);
        setImmergeState(R.id.linear_bar);
        setActionBarTitle("考勤统计", R.id.title);
        // The user is looked up by the login name and password the application holds; it supplies
        // the current identity id below.
        DbUser user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        // 我的考勤按当前月份、当前身份查询
        ExtraDataUtil.getInstance().put("attend_date", CalendarUtil.getCurrentDate("yyyy-MM"));
        ExtraDataUtil.getInstance().put("identityId", user.getCurrentIdentityId());
        // The tab loop below needs linear_tabs to have at least as many TextView children as this
        // array has entries.
        fragments = new BaseKaoQinFragment[]{new MounthFragment("月度统计"), new MyAttendanceFragment("我的考勤")};
        linear_tabs = (LinearLayout) findViewById(R.id.linear_tabs);
        for (int i = 0; i < fragments.length; i++) {
            final int index = i;
            TextView tab = (TextView) linear_tabs.getChildAt(i);
            tab.setText(fragments[i].getTitle());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // Always opens on the monthly statistics tab; unlike the ranking screen, no intent extra
        // picks the starting tab.
        showTab(0);
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            linear_tabs.getChildAt(i).setSelected(i == index);
            if (i == index) {
                // Fragments that are already added get hidden rather than removed, so switching
                // back shows the same instance with its state.
                if (fragments[i].isAdded()) {
                    transaction.show(fragments[i]);
                } else {
                    transaction.add(R.id.frame_content, fragments[i]);
                }
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        // State-loss commit: it does not throw if the state is already saved, at the cost of
        // possibly dropping this change.
        transaction.commitAllowingStateLoss();
    }
}
