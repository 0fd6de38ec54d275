/*
 * Shows the "my center" screen. onCreate loads the logged-in user from the local user database,
 * then wires the views, then registers with EventBus; onDestroy unregisters. Pulling down from the
 * top makes the banner, ad and business-list views reload. In the shown code, the pull indicator
 * stops only when an event of type "notification_ui_after_home_myapp_success" arrives. Other
 * events redraw the avatar or reload the user record. Scrolling sets the header's alpha from the
 * scroll offset, and the add icon opens a one-entry menu that starts the scan screen.
 */
package com.cytalin.unificationappmodule.ui.mycenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.OptionListPop;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.mycenter.view.MyCenterAdView;
import com.cytalin.unificationappmodule.ui.mycenter.view.MyCenterBannerView;
import com.cytalin.unificationappmodule.ui.mycenter.view.MyCenterBusinessRootView;
import com.cytalin.unificationmanagement.library.customview.BasePopWindow;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.MyScrollView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshScrollView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MyCenterActivity extends BaseActivity {

    private PullToRefreshScrollView scrollView;
    private TextView title;
    private MyCenterBannerView app_home_banner_view;
    private MyCenterBusinessRootView mybusinessroot_view;
    private ImageView riv_tou;

    /**
     * Stays null when no stored record matches the login name and password, so every read below
     * checks for null first.
     */
    private DbUser user;
    private MyCenterAdView mycenter_ad_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_center_layout);
        setImmergeState(R.id.linear_bar);

        // This must run before initView, because initView draws the avatar from this record.
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationAppModuleApplication.getAppImp().getLoginName(),
                        UnificationAppModuleApplication.getAppImp().getLoginPassword());
        initView();
        // This is paired with the unregister call in onDestroy. Under greenrobot EventBus naming,
        // onEventMainThread receives posted EventBusObject events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, the in-memory user gets identity type "2", and its personal token is
        // stored under the key "token" in ShareInfo.
        if (user != null) {
            user.setUserIdentityType("" + 2);
            ShareInfo.newInstance(this).put("token", user.getPersonalToken());
        }
        // str starts empty, so the title resolves to "发现" here.
        String str = "";
        if (StringUtils.isBlank(str)) {
            str = "发现";
        }
        title.setText(str);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventBusObject dto) {
        if ("update_login_user_avator".equals(dto.getType())) {

            // Uses the avatar field of the user record as last read. An empty string is passed
            // when there is no user.
            ImageLoader.getInstance().displayImage(
                    RegisterRequestApi.getUserAvatorUrl(user != null ? user.getUserAvator() : ""), riv_tou,
                    UnificationAppModuleApplication.userLogoDisplayImgOption);
        } else if ("update_user_current_company_info".equals(dto.getType())) {
            // Rereads the record, so later resumes and avatar redraws use the current data.
            user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class)
                    .getUser(UnificationAppModuleApplication.getAppImp().getLoginName(),
                            UnificationAppModuleApplication.getAppImp().getLoginPassword());
        } else if ("notification_ui_after_home_myapp_success".equals(dto.getType())) {
            // Ends the pull-to-refresh that onRefresh started through getAppHomeData.
            scrollView.onRefreshComplete();
        }
    }

    private void initView() {
        findViewById(R.id.rel_has_company).setVisibility(View.VISIBLE);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // Only a pull from the top triggers a refresh.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Starts the header fully opaque. The scroll listener below then sets the alpha on each
        // scroll.
        findViewById(R.id.app_home).setAlpha(1);

        title = (TextView) findViewById(R.id.title);
        app_home_banner_view = (MyCenterBannerView) findViewById(R.id.app_home_banner_view);
        app_home_banner_view.setStop(true);
        mybusinessroot_view = (MyCenterBusinessRootView) findViewById(R.id.mybusinessroot_view);
        mycenter_ad_view = (MyCenterAdView) findViewById(R.id.mycenter_ad_view);


        riv_tou = (ImageView) findViewById(R.id.riv_tou);
        riv_tou.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivityTools.startActivity(MyCenterActivity.this, "MyMenuActivity");
            }
        }, null));
        // Draws the avatar once at setup. Later changes arrive through the
        // "update_login_user_avator" event.
        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(user != null ? user.getUserAvator() :
                ""), riv_tou, UnificationAppModuleApplication.userLogoDisplayImgOption);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                getAppHomeData();
            }
        });

        scrollView.getRefreshableView().setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Alpha is scrollY / 100, rounded half-up to two decimals, with a floor of 0.05.
                // For example, 37 gives 0.37, 3 gives 0.03 and is raised to 0.05, and 250 gives
                // 2.5. Dividing by 100 always terminates, so the unscaled divide cannot throw.
                BigDecimal b1 = new BigDecimal(scrollY);
                BigDecimal b2 = new BigDecimal(100);
                float a = b1.divide(b2).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                if (a < 0.05) {
                    a = 0.05f;
                }
                findViewById(R.id.app_home).setAlpha(a);
            }
        });

        // The menu holds one item of type 3. The callback checks that same type before it starts
        // the scan screen.
        setActionbarIcon(R.drawable.em_add, R.id.right_icon, new ClickProxy(1000, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<FunctionItem> items = new ArrayList<>();
                FunctionItem itemArr = new FunctionItem(R.drawable.scan, "扫一扫", 3);
                items.add(itemArr);
                OptionListPop optionListPop = new OptionListPop(MyCenterActivity.this, items);
                optionListPop.showAsDropDown(findViewById(R.id.right_icon), new BasePopWindow.PopWindowCallBack() {
                    @Override
                    public void tipCallBack(Object o) {
                        FunctionItem item = (FunctionItem) o;
                        if (item.getType() == 3) {
                            capture();
                        }
                    }
                });

            }
        }, null));
    }

    /**
     * Asks each section to reload. The refresh indicator is stopped later, by the completion
     * event, not here.
     */
    private void getAppHomeData() {
        app_home_banner_view.getBannerData();
        mycenter_ad_view.getHomeAdData();
        mybusinessroot_view.getMyBusinessRootList();
    }

    private void capture() {
        startActivity(StartActivityTools.getActivityIntent(MyCenterActivity.this, "CaptureActivity"));
    }

}
