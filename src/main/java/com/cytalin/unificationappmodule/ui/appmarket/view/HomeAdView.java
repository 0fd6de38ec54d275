/*
 * Builds the home-screen ad area. On construction it loads the logged-in user, inflates a
 * container and requests the home ad category list from that user's business gateway. The response
 * callback empties the container, then adds one child view per category, choosing the child by the
 * category's icon type string "1" to "8", so the children follow the order of the response list.
 * Only types 1 and 2 are handed their category entity; types 3 to 8 are added with just their
 * inflated layout. The whole view is shown when at least one child was added and hidden otherwise,
 * including after a null, invalid or empty response.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.PropertiesUtil;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.AdCategoryEntity;
import com.cytalin.unificationapilibrary.commonapi.response.HomeAdDataResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationroot.app.BaseApplication;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class HomeAdView extends LinearLayout {

    /**
     * Receives one child view per ad category; it is emptied at the start of every response.
     */
    private LinearLayout linear_ad_root;
    /**
     * Logged-in user looked up by the app's stored login name and password; its business gateway
     * URL is the server for the ad request.
     */
    private DbUser user;

    public HomeAdView(Context context) {
        super(context);
        initView();
    }

    public HomeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The user is assigned before getHomeAdData runs, because the ConfigServer passed to the
        // request reads it for the server URL.
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
        inflate(getContext(), R.layout.home_ad_view, this);
        linear_ad_root = (LinearLayout) findViewById(R.id.linear_ad_root);
        setListener();
        getHomeAdData();
    }

    /**
     * Public so the area can be refreshed; each call sends a new request, and its callback
     * replaces all existing children rather than appending to them.
     */
    public void getHomeAdData() {
        Map<String, String> headerMap = UnificationAppModuleApplication.getAppImp().getHeader();
        Map<String, String> paramMap = new LinkedMap();
        // The app key is read from the properties file at BaseApplication.config_file_path under
        // the name appKey; LinkedMap keeps the parameters in insertion order.
        paramMap.put("app_key", PropertiesUtil.readData(getContext(), "appKey", BaseApplication.config_file_path));
        CommonRequestApi.getHomeAdList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, headerMap, paramMap, new RequestListener<HomeAdDataResponse>() {
            @Override
            public void requestCallBack(HomeAdDataResponse response) {
                // Clearing happens before the response is checked, so a repeated call replaces the
                // previous ads and a failed response also removes stale ones.
                linear_ad_root.removeAllViews();//删除所有子view
                if (response != null) {
                    if (response.isVaild()) {
                        if (response.getData() != null) {
                            List<AdCategoryEntity> data = response.getData();
                            for (AdCategoryEntity entity : data) {
                                String categoryType = entity.getIconType();
                                // Icon types are compared as strings; a null type or any value
                                // outside "1" to "8" matches no branch, and that category is
                                // skipped without adding a view.
                                if ("1".equals(categoryType)) {
                                    HomeAdView1 adView1 = new HomeAdView1(getContext());
                                    // The child is attached to the container before its data is
                                    // set; the type 2 branch uses the same order.
                                    linear_ad_root.addView(adView1);
                                    adView1.setAdViewData(entity);
                                } else if ("2".equals(categoryType)) {
                                    HomeAdView2 adView2 = new HomeAdView2(getContext());
                                    linear_ad_root.addView(adView2);
                                    adView2.setAdViewData(entity);
                                } else if ("3".equals(categoryType)) {
                                    HomeAdView3 adView3 = new HomeAdView3(getContext());
                                    linear_ad_root.addView(adView3);
                                } else if ("4".equals(categoryType)) {
                                    HomeAdView4 adView4 = new HomeAdView4(getContext());
                                    linear_ad_root.addView(adView4);
                                } else if ("5".equals(categoryType)) {
                                    HomeAdView5 adView5 = new HomeAdView5(getContext());
                                    linear_ad_root.addView(adView5);
                                } else if ("6".equals(categoryType)) {
                                    HomeAdView6 adView6 = new HomeAdView6(getContext());
                                    linear_ad_root.addView(adView6);
                                } else if ("7".equals(categoryType)) {
                                    HomeAdView7 adView7 = new HomeAdView7(getContext());
                                    linear_ad_root.addView(adView7);
                                } else if ("8".equals(categoryType)) {
                                    HomeAdView8 adView8 = new HomeAdView8(getContext());
                                    linear_ad_root.addView(adView8);
                                }
                            }
                        }
                    }
                }
                // Visibility follows the children actually added, so a response whose categories
                // all have unknown types still leaves the view GONE.
                if (linear_ad_root.getChildCount() > 0) {
                    HomeAdView.this.setVisibility(VISIBLE);
                } else {
                    HomeAdView.this.setVisibility(GONE);
                }
            }
        });
    }

    private void setListener() {

    }
}
