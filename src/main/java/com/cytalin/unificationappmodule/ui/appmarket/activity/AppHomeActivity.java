/*
 * Home screen of the app module. It reads the logged-in user from the local database, shows the
 * user's avatar, and in onResume switches between a company layout titled with the current
 * enterprise name and a no-company view. Pull-to-refresh and the "manager_app_refresh_app_home"
 * event both reload the banner, business list and ad views, and the pull spinner stops only when
 * "notification_ui_after_home_myapp_success" arrives. The user field is shared state that
 * onEventMainThread replaces after guide preference changes. Two linked guide overlays step
 * forward and back through click callbacks and hand off to other guides through
 * "notification_show_guide" events.
 */
package com.cytalin.unificationappmodule.ui.appmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.view.GuideView;
import com.cytalin.commonunification.view.HomeNoCompanyView;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.MapUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.modulebridgelibrary.dialog.SelectOrganPopView;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.MytemplateEntity;
import com.cytalin.unificationapilibrary.commonapi.response.MytemplateResponse;
import com.cytalin.unificationapilibrary.login.db.dbservice.DbCompanyService;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.appmarket.view.AppHomeAddGuideView;
import com.cytalin.unificationappmodule.ui.appmarket.view.AppHomeBannerView;
import com.cytalin.unificationappmodule.ui.appmarket.view.AppHomeMenuGuideView;
import com.cytalin.unificationappmodule.ui.appmarket.view.HomeAdView;
import com.cytalin.unificationappmodule.ui.appmarket.view.MyBusinessRootView;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.MyScrollView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshScrollView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 描述:统一应用模块首页管理类
 */

public class AppHomeActivity extends BaseActivity {

    private HomeAdView home_ad_view;
    private AppHomeBannerView app_home_banner_view;
    private RelativeLayout linear_organ;
    private ImageView iv_select_organ;
    private PullToRefreshScrollView scrollView;
    private DbUser user;
    private TextView title;
    private HomeNoCompanyView no_company_view;
    /**
     * Onboarding overlays, one anchored on the right action icon and one on the avatar; each
     * callback shows or hides the other, so both must be built before either is shown.
     */
    private GuideView guideView6;
    private GuideView guideView7;
    private ImageView riv_tou;
    private MyBusinessRootView mybusinessroot_view;
    /**
     * Template items built from the server response, each paired with one of three drawables in
     * rotation; filled only by the asynchronous callback in getMyCenterTemplateList.
     */
    private List<FunctionItem> myTemplateList = new ArrayList<>();
    private SelectOrganPopView selectPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_home_layout);

        setImmergeState(R.id.linear_bar);
        myTemplateList.clear();
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationAppModuleApplication.getAppImp().getLoginName(),
                        UnificationAppModuleApplication.getAppImp().getLoginPassword());
        initView();
        // Registered after initView so event handlers find the views already set up; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // Does nothing when no user was found, since the gateway URL comes from the user record.
        getMyCenterTemplateList();

    }

    private void initView() {
        no_company_view = (HomeNoCompanyView) findViewById(R.id.no_company_view);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // Only pulling down from the top of the scroll view triggers a refresh.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        findViewById(R.id.app_home).setAlpha(1);
        title = (TextView) findViewById(R.id.title);
        app_home_banner_view = ((AppHomeBannerView) findViewById(R.id.app_home_banner_view));
        app_home_banner_view.setStop(true);
        mybusinessroot_view = (MyBusinessRootView) findViewById(R.id.mybusinessroot_view);
        home_ad_view = (HomeAdView) findViewById(R.id.home_ad_view);
        iv_select_organ = (ImageView) findViewById(R.id.iv_select_organ);
        linear_organ = (RelativeLayout) findViewById(R.id.linear_organ);
        riv_tou = (ImageView) findViewById(R.id.riv_tou);
        riv_tou.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the activity registered under the name "MyMenuActivity" through
                // StartActivityTools.
                StartActivityTools.startActivity(AppHomeActivity.this, "MyMenuActivity");
            }
        }, null));
        // A null user loads with an empty avatar path, and userLogoDisplayImgOption then shows the
        // default avatar drawable for the empty URI; that option set must already have been built
        // by the application's onCreate.
        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(user != null ? user.getUserAvator() : ""), riv_tou, UnificationAppModuleApplication.userLogoDisplayImgOption);

        linear_organ.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, null));

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // Refresh only starts the three loaders; the spinner is stopped later by an event,
                // not here.
                getAppHomeData();

            }
        });

        scrollView.getRefreshableView().setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                double alfae = new BigDecimal(scrollY).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                int loffest = alfae < 0.05 ? -1 : (alfae == 0.05 ? 0 : 1);
            }
        });
        // First guide, on the right action icon: "guide_next" hides it and shows guideView7, and
        // "guide_back" hides it and posts a request for guide_view_5. guideView7 is assigned a few
        // lines below, before any click can reach this callback.
        guideView6 = GuideView.Builder
                .newInstance(this)
                .setTargetView(findViewById(R.id.right_icon))
                .setCustomGuideView(new AppHomeAddGuideView(this, new GuideView.ClickCallBack() {
                    @Override
                    public void onClickCallBack(View view, Object object) {
                        String string = (String) object;
                        if ("guide_next".equals(string)) {
                            guideView6.hide();
                            guideView7.show();
                        } else if ("guide_back".equals(string)) {
                            guideView6.hide();
                            EventBus.getDefault().post(new EventBusObject("notification_show_guide", "guide_view_5"));
                        }
                    }
                }))
                .setDirction(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setRadius(8)
                .build();

        // Second guide, on the avatar: "guide_ok" closes it and posts guide_view_hide, and
        // "guide_back" returns to guideView6. "guide_hide" and "guide_show" store ShowGuide as "0"
        // or "1" on the user record and leave the overlay open. Those two preference branches are
        // skipped entirely when user is null.
        guideView7 = GuideView.Builder
                .newInstance(this)
                .setTargetView(findViewById(R.id.riv_tou))
                .setCustomGuideView(new AppHomeMenuGuideView(this, new GuideView.ClickCallBack() {
                    @Override
                    public void onClickCallBack(View view, Object object) {
                        String clickFlag = (String) object;
                        if ("guide_ok".equals(clickFlag)) {
                            guideView7.hide();
                            EventBus.getDefault().post(new EventBusObject("notification_show_guide", "guide_view_hide"));
                        } else if ("guide_hide".equals(clickFlag) && user != null) {
                            user.setShowGuide("0");
                            // The whole user record is written back through insert with only the
                            // ShowGuide value changed.
                            DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).insert(user);
                            // The same event is handled in onEventMainThread, which replaces user
                            // with a fresh database read.
                            EventBus.getDefault().post(new EventBusObject("update_user_current_company_info"));
                        } else if ("guide_show".equals(clickFlag) && user != null) {
                            user.setShowGuide("1");
                            DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).insert(user);
                            EventBus.getDefault().post(new EventBusObject("update_user_current_company_info"));
                        } else if ("guide_back".equals(clickFlag)) {
                            guideView7.hide();
                            guideView6.show();
                            EventBus.getDefault().post(new EventBusObject("update_user_current_company_info"));
                        }
                    }
                }))
                .setDirction(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setRadius(8)
                .build();
    }

    /**
     * 扫一扫
     */
    private void capture() {
        Intent intent = StartActivityTools.getActivityIntent(this, "CaptureActivity");
        startActivity(intent);
    }

    /**
     * 创建群聊
     */
    private void groupchat() {
        Intent intent = StartActivityTools.getActivityIntent(this, "PickUserListActivity");
        Map<String, Object> map = new LinkedMap();
        map.put(user.getUserId(), MapUtil.convertObjectToMap(user));
        intent.putExtra("clearFlag", true);
        intent.putExtra("operType", "normal");
        intent.putExtra("bussinessType", "create_group_chat");
        intent.putExtra("title", "发起群聊");
        intent.putExtra("singleSelect", false);
        intent.putExtra("selectedList", (Serializable) map);
        startActivity(intent);
    }

    /**
     * 创建单聊
     */
    private void singlechat() {
        Intent intent = StartActivityTools.getActivityIntent(this, "PickUserListActivity");
        intent.putExtra("clearFlag", true);
        intent.putExtra("operType", "normal");
        intent.putExtra("bussinessType", "create_single_chat");
        intent.putExtra("title", "发起单聊");
        intent.putExtra("singleSelect", true);
        startActivity(intent);
    }


    /**
     * 获取首页数据
     */
    private void getAppHomeData() {
        // Each child view fetches its own data, and the three calls are started one after another
        // without waiting on each other.
        app_home_banner_view.getBannerData();
        mybusinessroot_view.getMyBusinessRootList();
        home_ad_view.getHomeAdData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // organName stays empty when there is no user, no current identity or no company record,
        // and the title then falls back to "首页".
        String organName = "";
        if (user != null) {
            if (user.isJoinCompanyFlag()) {
                // The company key is the identity's enterprise id concatenated with the user id,
                // so enterprise "E1" and user "U9" look up "E1U9".
                DbIdentityEntity identityEntity = DbIdentityService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                if (null != identityEntity) {
                    CompanyEntity companyEntity = DbCompanyService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), CompanyEntity.class).getCompany(identityEntity.getEnterpriseId() + user.getUserId());
                    if (null != companyEntity) organName = companyEntity.getEnterpriseName();
                }
                // With a company, the company layout is shown and the no-company view is hidden;
                // the organ selector arrow and right icon are hidden in both branches.
                no_company_view.setVisibility(View.GONE);
                findViewById(R.id.rel_has_company).setVisibility(View.VISIBLE);
                iv_select_organ.setVisibility(View.GONE);
                findViewById(R.id.right_icon).setVisibility(View.GONE);
            } else {
                //未加入企业
                no_company_view.setVisibility(View.VISIBLE);
                findViewById(R.id.rel_has_company).setVisibility(View.GONE);
                iv_select_organ.setVisibility(View.GONE);
                findViewById(R.id.right_icon).setVisibility(View.GONE);
            }
        }
        // Recomputed on every resume, so it reflects whatever user record the field holds at that
        // moment.
        String titleText = StringUtils.isBlank(organName) ? "首页" : organName;
        title.setText(titleText);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread for each posted EventBusObject; it branches on the
     * type string, and types not listed are ignored.
     */
    public void onEventMainThread(EventBusObject busObject) {
        // The avatar branch reloads with the same display options as initView. The company-info
        // branch replaces user with a fresh database read, which later onResume calls and gateway
        // requests then use. The refresh-done branch is the only place that ends the
        // pull-to-refresh spinner.
        if ("update_login_user_avator".equals(busObject.getType())) {
            //更新用户头像
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(user != null ? user.getUserAvator() : ""), riv_tou, UnificationAppModuleApplication.userLogoDisplayImgOption);
        } else if ("update_user_current_company_info".equals(busObject.getType())) {
            //重新读取当前用户信息
            user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class)
                    .getUser(UnificationAppModuleApplication.getAppImp().getLoginName(),
                            UnificationAppModuleApplication.getAppImp().getLoginPassword());
        } else if ("notification_ui_after_home_myapp_success".equals(busObject.getType())) {
            //结束下拉刷新
            scrollView.onRefreshComplete();
        } else if ("manager_app_refresh_app_home".equals(busObject.getType())) {
            //刷新首页
            getAppHomeData();
        } else if ("notification_show_guide".equals(busObject.getType())) {
            // Only the guide_view_6 message opens the first overlay here; other guide messages,
            // including guide_view_5 and guide_view_hide posted by this class, are not acted on.
            if ("guide_view_6".equals(busObject.getMessage())) {
                guideView6.show();
            }
        }
    }

    private void getMyCenterTemplateList() {
        // Without a user there is no gateway URL, so no request is made and the list stays empty.
        if (user == null) {
            return;
        }
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        CommonRequestApi.getTemplateList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // Reads the user field when the request asks for the URL, so a reload of user
                // before then changes the target gateway.
                return user.getBusinessGatewayUrl();
            }
        }, header, new RequestListener<MytemplateResponse>() {
            @Override
            public void requestCallBack(MytemplateResponse response) {
                // Cleared on every callback, including a failed one, so an invalid response leaves
                // the list empty rather than holding old items.
                myTemplateList.clear();
                if (response != null && response.isVaild()) {
                    for (MytemplateEntity entity : response.getData()) {
                        // The drawable rotates by position: index 0 gets template1, 1 gets
                        // template2, 2 gets template3, and 3 starts again at template1, so the
                        // fifth entity (index 4) gets template2.
                        if (myTemplateList.size() % 3 == 0) {
                            myTemplateList.add(new FunctionItem(R.drawable.template1, entity.getTemplateName(), "", entity));
                        } else if (myTemplateList.size() % 3 == 1) {
                            myTemplateList.add(new FunctionItem(R.drawable.template2, entity.getTemplateName(), "", entity));
                        } else if (myTemplateList.size() % 3 == 2) {
                            myTemplateList.add(new FunctionItem(R.drawable.template3, entity.getTemplateName(), "", entity));
                        }
                    }
                }
            }
        });
    }


    private void switchMytemplate(MytemplateEntity entity) {
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        Map<String, String> map = new LinkedMap();
        map.put("templateId", entity.getTemplateId());
        CommonRequestApi.switchTemplate(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, map, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    getAppHomeData();
                }
            }
        });
    }


}
