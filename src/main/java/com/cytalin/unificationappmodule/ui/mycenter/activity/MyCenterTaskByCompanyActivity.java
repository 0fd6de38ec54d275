/*
 * Hosts the task view inside a pull-to-refresh scroll view. The first load is started directly at
 * the end of onCreate, and each pull repeats it. Both call the task view's
 * getLoginUserIdentityList, and its load-finish callback ends the refresh indicator.
 */
package com.cytalin.unificationappmodule.ui.mycenter.activity;

import android.os.Bundle;
import android.view.View;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.mycenter.view.MyCenterTaskView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.MyScrollView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshScrollView;

public class MyCenterTaskByCompanyActivity extends BaseActivity {
    private MyCenterTaskView mycentertaskview;
    private PullToRefreshScrollView scrollview_mycenter_task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycenter_task_by_company_layout);
        setActionbarHeight(R.id.linear_actionbar_root);
        initView();
        setListener();
        // Started last, once the load-finish listener is registered, so a completed load can reach
        // it.
        mycentertaskview.getLoginUserIdentityList();
    }

    private void initView() {
        setActionBarTitle("我的待办", R.id.title);
        scrollview_mycenter_task = (PullToRefreshScrollView) findViewById(R.id.scrollview_mycenter_task);
        mycentertaskview = (MyCenterTaskView) findViewById(R.id.mycentertaskview);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scrollview_mycenter_task.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // Each pull reloads through the same method as the initial load.
                mycentertaskview.getLoginUserIdentityList();
            }
        });

        mycentertaskview.setViewLoadListener(new MyCenterTaskView.ViewLoadListener() {
            @Override
            public void loadFinish(Object object) {
                // Ends the pull indicator when the task view signals a finished load.
                scrollview_mycenter_task.onRefreshComplete();
            }
        });
    }
}
