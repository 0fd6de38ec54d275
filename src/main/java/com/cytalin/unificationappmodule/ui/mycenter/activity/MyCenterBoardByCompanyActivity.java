/*
 * Hosts the board view inside a pull-to-refresh scroll view, with a back icon in the action bar. A
 * pull calls the board view's getLoginUserIdentityList, and the board's load-finish callback ends
 * the refresh indicator, so each pull closes only once the view reports a load. onCreate itself
 * starts no load.
 */
package com.cytalin.unificationappmodule.ui.mycenter.activity;

import android.os.Bundle;
import android.view.View;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.mycenter.view.MyCenterBoardView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.MyScrollView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshScrollView;

public class MyCenterBoardByCompanyActivity extends BaseActivity {
    private MyCenterBoardView mycenterboardview;
    private PullToRefreshScrollView scrollview_mycenter_board;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycenter_board_by_company_layout);
        setActionbarHeight(R.id.linear_actionbar_root);
        initView();
        // Must follow initView, because the listeners are attached to the views it looks up.
        setListener();
    }

    private void initView() {
        setActionBarTitle("我的看板", R.id.title);
        scrollview_mycenter_board = (PullToRefreshScrollView) findViewById(R.id.scrollview_mycenter_board);
        mycenterboardview = (MyCenterBoardView) findViewById(R.id.mycenterboardview);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scrollview_mycenter_board.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // Each pull asks the board view to reload; the indicator keeps spinning until
                // loadFinish below is called.
                mycenterboardview.getLoginUserIdentityList();
            }
        });

        mycenterboardview.setViewLoadListener(new MyCenterBoardView.ViewLoadListener() {
            @Override
            public void loadFinish(Object object) {
                // Stops the pull-to-refresh indicator whenever the board reports a finished load,
                // whatever object it passes.
                scrollview_mycenter_board.onRefreshComplete();
            }
        });
    }
}
