/*
 * Runs a home-screen banner carousel: a ScrolViewPager fed by AppHomeBannerAdapter, with a
 * RadioGroup of dots. Construction loads the logged-in DbUser and at once calls getBannerData.
 * That method requests the banner list from the user's business gateway URL with the app key. Its
 * callback refills the adapter and the dots. It hides the whole view when the list is empty;
 * otherwise it syncs the dot and starts a background thread that moves the pager one page every
 * 5000 ms. The page-change listener and setCurrentPage keep the checked dot equal to the current
 * page, and setStop together with the autoPlayThread field end that thread.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.PropertiesUtil;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.AppHomeBannerEntity;
import com.cytalin.unificationapilibrary.commonapi.response.AppHomeBannerResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.AppHomeBannerAdapter;
import com.cytalin.unificationmanagement.library.customview.ScrolViewPager;
import com.cytalin.unificationroot.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 首页顶部广告轮播View
 */
public class AppHomeBannerView extends LinearLayout {

    private AppHomeBannerAdapter homeBannerAdapter;

    private RadioGroup dotgroup;
    /**
     * Changed only through setStop; the auto-play loop leaves at its next check once this is true.
     */
    private boolean isStop = false;
    /**
     * Holds the newest auto-play thread; an older loop exits at its next check because it no
     * longer matches this field.
     */
    private volatile Thread autoPlayThread;

    private ScrolViewPager viewpager_banner;

    private DbUser user;

    public AppHomeBannerView(Context context) {
        super(context);
        initView();
    }

    public AppHomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppHomeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.app_home_banner_view_layout, this);

        // Looked up by the stored login name and password; getBannerData reads its business
        // gateway URL as the server URL, so this must run before the request.
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
        dotgroup = (RadioGroup) findViewById(R.id.dotgroup);
        viewpager_banner = (ScrolViewPager) findViewById(R.id.viewpager_banner);
        // Full screen width by width*50/117 pixels in integer division; on a 1080-pixel-wide
        // screen that is 54000/117 = 461 pixels high.
        RelativeLayout.LayoutParams aParams = new RelativeLayout.LayoutParams(DisplayUtil.widthPixels, DisplayUtil.widthPixels * 50 / 117);
        viewpager_banner.setLayoutParams(aParams);

        homeBannerAdapter = new AppHomeBannerAdapter(getContext());
        viewpager_banner.setAdapter(homeBannerAdapter);
        viewpager_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Swipes and auto-play advances both land here, so the checked dot follows the
                // page either way.
                setCurrentPage();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The first load runs during construction; the method is public so a caller can run it
        // again to refresh.
        getBannerData();
    }

    /**
     * 获取广告轮播数据
     */
    public void getBannerData() {
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        // The app key is read from the config file at BaseApplication.config_file_path under the
        // key "appKey".
        params.put("app_key", PropertiesUtil.readData(getContext(), "appKey", BaseApplication.config_file_path));
        ConfigServer configServer = new ConfigServer() {

            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        };

        CommonRequestApi.getHomeBannerList(configServer, header, params, new RequestListener<AppHomeBannerResponse>() {

            @Override
            public void requestCallBack(AppHomeBannerResponse response) {
                List<AppHomeBannerEntity> appHomeBannerEntityList = new ArrayList<AppHomeBannerEntity>();
                // The adapter is cleared before the response is checked, so a null or invalid
                // response leaves an empty list and the view ends up GONE.
                homeBannerAdapter.clearList();
                if (response != null && response.isVaild()) {
                    appHomeBannerEntityList.addAll(response.getData());
                }
                homeBannerAdapter.addData(appHomeBannerEntityList);

                // One dot is built per banner in order, so dot i stands for page i, which
                // setCurrentPage relies on.
                dotgroup.removeAllViews();
                for (int i = 0; i < appHomeBannerEntityList.size(); i++) {
                    RadioButton pointRadio = setPointView();
                    dotgroup.addView(pointRadio);
                }
                if (appHomeBannerEntityList.size() > 0) {
                    AppHomeBannerView.this.setVisibility(View.VISIBLE);
                    setCurrentPage();
                    // Every non-empty load starts a new thread; replacing autoPlayThread retires
                    // the previous loop.
                    autoPlayView();
                } else {
                    AppHomeBannerView.this.setVisibility(View.GONE);
                }
            }
        });
    }

    private RadioButton setPointView() {
        RadioButton pointRadio = new RadioButton(getContext());
        // Each dot is 20 by 20 raw pixels with a 15-pixel right margin; the transparent button
        // drawable hides the radio circle, so page_dot_selector is what is drawn.
        RadioGroup.LayoutParams aParams = new RadioGroup.LayoutParams(20, 20);
        aParams.setMargins(0, 0, 15, 0);
        pointRadio.setLayoutParams(aParams);
        pointRadio.setButtonDrawable(R.color.alltranslucent_background);
        pointRadio.setBackgroundResource(R.drawable.page_dot_selector);
        return pointRadio;
    }

    /**
     * 设置轮播图的当前页
     */
    private void setCurrentPage() {
        try {
            // Clicking the RadioButton at the pager's current index checks it and unchecks its
            // siblings in the group; if no dot exists at that index, getChildAt returns null and
            // the exception is caught and printed.
            dotgroup.getChildAt(viewpager_banner.getCurrentItem()).performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使viewpager自动播放
     */
    private void autoPlayView() {
        autoPlayThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (!isStop && autoPlayThread == Thread.currentThread()) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            int currentItem = viewpager_banner.getCurrentItem() + 1;
                            // 以页数判断是否回到第一页，子View数只包含已加载的页
                            if (currentItem >= homeBannerAdapter.getCount()) {
                                // With 3 banners, successive ticks select items 1, 2, 0, 1 and so
                                // on.
                                currentItem = 0;
                            }
                            viewpager_banner.setCurrentItem(currentItem);
                        }
                    });
                    // The loop posts before it sleeps, so the first advance happens as soon as the
                    // thread starts and then every 5000 ms after it.
                    SystemClock.sleep(5000);
                }
            }
        });
        autoPlayThread.start();
    }

    /**
     * 设置判断viewpager是否暂停线程，当activity停止的时候应该尽快将其停止
     *
     * @param isStop
     */
    public void setStop(boolean isStop) {
        // Setting true ends the loop after its current sleep; setting false does not restart an
        // exited thread, since only a new non-empty getBannerData result starts one.
        this.isStop = isStop;
    }
}
