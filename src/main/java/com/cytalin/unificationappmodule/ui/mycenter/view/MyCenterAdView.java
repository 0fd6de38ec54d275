/*
 * A container for the personal-center ad section. On construction it looks up the logged-in user
 * in the local database, inflates its layout and requests the ad category list. The request goes
 * to that user's business gateway URL. When the response arrives, it clears its root layout and
 * adds one sub-view for each category whose iconType is "1" to "8", then fills that sub-view from
 * the category. The whole section is hidden when no child was added. The user field, set in
 * initView, is read each time the request needs its server URL.
 */
package com.cytalin.unificationappmodule.ui.mycenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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

public class MyCenterAdView extends LinearLayout {
    private LinearLayout linear_ad_root;
    /**
     * Assigned only in initView, so every later getHomeAdData call still uses the user found at
     * construction time.
     */
    private DbUser user;

    /**
     * Every constructor calls initView, so creating this view in code or from XML always starts an
     * ad request.
     */
    public MyCenterAdView(Context context) {
        super(context);
        initView();
    }

    public MyCenterAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyCenterAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    private void initView() {
        //获取数据库数据 拿到登录链接
        DbUserService dbUserService = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class);
        // The user is matched by the login name and password that the application implementation
        // currently holds.
        user = dbUserService.getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
        // The layout is inflated directly into this view, which is why findViewById on this view
        // can then find linear_ad_root.
        inflate(getContext(), R.layout.home_ad_view, this);
        linear_ad_root = (LinearLayout) findViewById(R.id.linear_ad_root);
        setListener();
        // The request is started last, so linear_ad_root and user are both set before the callback
        // can use them.
        getHomeAdData();

    }

    /**
     * Public, so callers can refresh the section; each response clears and rebuilds the children
     * instead of adding to them.
     */
    public void  getHomeAdData(){

        // The app key comes from the "appKey" entry of the configuration properties file and is
        // sent as the app_key parameter.
        String appKey = PropertiesUtil.readData(getContext(), "appKey", BaseApplication.config_file_path);
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        // LinkedMap keeps the parameters in insertion order.
        Map<String, String> params = new LinkedMap();

        params.put("app_key", appKey);
        CommonRequestApi.getHomeAdList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The URL is read from user when the request asks for it, not captured when
                // getHomeAdData is called.
                return user.getBusinessGatewayUrl();
            }
        }, header, params, new RequestListener<HomeAdDataResponse>() {
            @Override
            public void requestCallBack(HomeAdDataResponse entity) {

                // Children are removed before the response is checked, so a null or invalid
                // response still leaves the section empty and then hidden.
                linear_ad_root.removeAllViews();
                if (null==entity||!entity.isVaild() ||null == entity.getData()){
                }else {

                    List<AdCategoryEntity> categoryEntities = entity.getData();
                    // Categories are added in response order, and any iconType outside "1" to "8"
                    // (including null) is skipped. For example, types "1", "9", "6" produce two
                    // children: a MyCenterAdView1 followed by a MyCenterAdView6.
                    for (AdCategoryEntity adCategoryEntity: categoryEntities){
                        String iconType = adCategoryEntity.getIconType();
                        if ("1".equals(iconType)){
                            MyCenterAdView1 myCenterAdView1 = new MyCenterAdView1(getContext());
                            linear_ad_root.addView(myCenterAdView1);
                            myCenterAdView1.setAdViewData(adCategoryEntity);
                        }else if ("2".equals(iconType)){
                            MyCenterAdView2 myCenterAdView2 = new MyCenterAdView2(getContext());
                            linear_ad_root.addView(myCenterAdView2);
                            myCenterAdView2.setAdViewData(adCategoryEntity);
                        }else if ("3".equals(iconType)){
                            MyCenterAdView3 myCenterAdView3 = new MyCenterAdView3(getContext());
                            linear_ad_root.addView(myCenterAdView3);
                            myCenterAdView3.setAdViewData(adCategoryEntity);
                        }else if ("4".equals(iconType)){
                            MyCenterAdView4 myCenterAdView4 = new MyCenterAdView4(getContext());
                            linear_ad_root.addView(myCenterAdView4);
                            myCenterAdView4.setAdViewData(adCategoryEntity);
                        }else if ("5".equals(iconType)){
                            MyCenterAdView5 myCenterAdView5 = new MyCenterAdView5(getContext());
                            linear_ad_root.addView(myCenterAdView5);
                            myCenterAdView5.setAdViewData(adCategoryEntity);
                        }else if ("6".equals(iconType)){
                            MyCenterAdView6 myCenterAdView6 = new MyCenterAdView6(getContext());
                            linear_ad_root.addView(myCenterAdView6);
                            myCenterAdView6.setAdViewData(adCategoryEntity);
                        }else if ("7".equals(iconType)){
                            MyCenterAdView7 myCenterAdView7 = new MyCenterAdView7(getContext());
                            linear_ad_root.addView(myCenterAdView7);
                            myCenterAdView7.setAdViewData(adCategoryEntity);
                        }else if ("8".equals(iconType)){
                            MyCenterAdView8 myCenterAdView8 = new MyCenterAdView8(getContext());
                            linear_ad_root.addView(myCenterAdView8);
                            myCenterAdView8.setAdViewData(adCategoryEntity);
                        }
                    }
                }

                // Visibility follows the child count, not the response status. A valid response
                // whose categories all have unknown types still yields zero children, so the
                // section becomes GONE.
                if (linear_ad_root.getChildCount() > 0){
                    setVisibility(View.VISIBLE);
                }else {
                    setVisibility(View.GONE);
                }
            }
        });
    }


    private void setListener() {

    }
}
