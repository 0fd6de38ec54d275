/*
 * Shows a company's home screen, titled with the company passed in the launching intent, built
 * from three views that load their own data: a banner, a business list and an ad area. onCreate
 * reads the logged-in user and the identityEntity and company extras, and stores the identity's
 * user token in ShareInfo under "token". It then builds the views and registers with EventBus;
 * onDestroy unregisters. Pulling from the top, or a "manager_app_refresh_app_home" event, makes
 * all three views reload. The refresh indicator closes only when a
 * "notification_ui_after_home_myapp_success" event arrives.
 */
package com.cytalin.unificationappmodule.ui.appmarket.activity;

import android.os.Bundle;
import android.view.View;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.appmarket.view.AppHomeBannerView;
import com.cytalin.unificationappmodule.ui.appmarket.view.HomeAdView;
import com.cytalin.unificationappmodule.ui.appmarket.view.MyBusinessRootView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.MyScrollView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshScrollView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

public class CompanyMainActivity extends BaseActivity {

    private DictEntity company;
    private DbIdentityEntity identityEntity;
    private DbUser user;
    private HomeAdView home_ad_view;
    private AppHomeBannerView app_home_banner_view;
    private PullToRefreshScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_main_layout);
        setImmergeState(R.id.linear_bar);

        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
        // Both extras must be present: identityEntity is used at once for its token, and company
        // for the title in initView.
        identityEntity = (DbIdentityEntity) getIntent().getSerializableExtra("identityEntity");
        company = (DictEntity) getIntent().getSerializableExtra("company");

        ShareInfo.newInstance(this).put("token", identityEntity.getUserToken());
        initView();
        EventBus.getDefault().register(this);
    }

    private MyBusinessRootView mybusinessroot_view;

    private void initView() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setActionBarTitle(company.getEnterpriseName(), R.id.title);


        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // Refresh is only possible by pulling from the start of the scroll view.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        app_home_banner_view = (AppHomeBannerView) findViewById(R.id.app_home_banner_view);
        app_home_banner_view.setStop(true);
        mybusinessroot_view = (MyBusinessRootView) findViewById(R.id.mybusinessroot_view);
        home_ad_view = (HomeAdView) findViewById(R.id.home_ad_view);


        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                getAppHomeData();
            }
        });
    }

    /**
     * 获取首页应用信息
     */
    private void getAppHomeData() {
        // Starts the three loads without waiting; none of them ends the pull-to-refresh here,
        // which is left to the EventBus event.
        app_home_banner_view.getBannerData();
        mybusinessroot_view.getMyBusinessRootList();
        home_ad_view.getHomeAdData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //使用EventBus回传数据到主线程中操作
    public void onEventMainThread(EventBusObject event) {
        if ("manager_app_refresh_app_home".equals(event.getType())) {
            getAppHomeData();//获取首页布局设置
        } else if ("notification_ui_after_home_myapp_success".equals(event.getType())) {
            //结束下拉刷新
            scrollView.onRefreshComplete();
        }
    }
}
