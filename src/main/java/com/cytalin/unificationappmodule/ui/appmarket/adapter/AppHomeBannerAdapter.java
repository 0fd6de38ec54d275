/*
 * Pages through banner entities as full-width images, and each image opens its entry H5 URL in the
 * web view when tapped. Entries are appended with addData and dropped with clearList, and both
 * notify the pager so it rebuilds its pages. instantiateItem builds a fresh ImageView per page and
 * adds it to the container with a height derived from the screen width. destroyItem removes that
 * same view, which is why isViewFromObject compares the page view and the key object by identity.
 */
package com.cytalin.unificationappmodule.ui.appmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.AppHomeBannerEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationmanagement.library.customview.AbsPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:应用首页轮播图适配器
 */
public class AppHomeBannerAdapter extends AbsPagerAdapter {
    private List<AppHomeBannerEntity> bannerList;
    private Context mContext;
    private DbUser user;

    public AppHomeBannerAdapter(Context mContext) {
        this.mContext = mContext;
        bannerList = new ArrayList<>();
        // The user record is looked up once, at construction, from the stored login name and
        // password.
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public int getCount() {
        return bannerList != null ? bannerList.size() : 0;
    }

    public void addData(List<AppHomeBannerEntity> data) {
        // A null list adds nothing, but the pager is still notified.
        if (data != null) {
            bannerList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearList() {
        if (bannerList != null) {
            bannerList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * There is no bounds check, so position must lie in 0..getCount()-1 or the list lookup throws.
     */
    public AppHomeBannerEntity getItem(int position) {
        return bannerList != null ? bannerList.get(position) : null;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        final ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        final AppHomeBannerEntity imgFile = getItem(position);
        if (imgFile != null) {
            // The image URL is built from the registry server URL and the entry's picture value,
            // using the shared app-home display options.
            ImageLoader.getInstance().displayImage(ApplicationRequestApi.getAdImgUrl(ApiApplication.getRegistryServerUrl(), imgFile.getEntryPicture()), view, UnificationAppModuleApplication.appHomeDisplayImgOption);
            view.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap does nothing when the entry has no H5 URL. Otherwise the web view
                    // receives the URL with showNativeActionbar "1", tokenFlag "1" and thirdUrl
                    // true.
                    if (!StringUtils.isBlank(imgFile.getEntryH5Url())) {
                        Intent intent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                        intent.putExtra("showNativeActionbar", "1");
                        intent.putExtra("url", imgFile.getEntryH5Url());
                        intent.putExtra("tokenFlag", "1");
                        intent.putExtra("thirdUrl", true);
                        mContext.startActivity(intent);
                    }
                }
            }, null));
        }
        // The height is (width - 10) * 100 / 117 in integer arithmetic. For example, a width of
        // 1080 gives 107000 / 117 = 914 pixels, truncated from about 914.5.
        container.addView(view, new ViewGroup.LayoutParams(DisplayUtil.widthPixels, (DisplayUtil.widthPixels - 10) * 100 / 117));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned, which also serves as the page's key
        // object.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
