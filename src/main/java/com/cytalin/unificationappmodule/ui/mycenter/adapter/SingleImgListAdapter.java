/*
 * Shows one full-width ad image per list row, loaded from the registry server, and opens the ad's
 * H5 page when the row is tapped. convertToView inflates home_ad_item6_layout only when no
 * recycled view is supplied and keeps the image view in an AdHolder tagged onto the row. On each
 * call it starts the image load, sizes the image from the screen width, and replaces the row's
 * click listener with one bound to that position's entity. The logged-in user is read once, at
 * construction.
 */
package com.cytalin.unificationappmodule.ui.mycenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.HomeAdEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 首页单图适配器
 */
public class SingleImgListAdapter extends MyBaseAdapter<HomeAdEntity> {

    /**
     * Holds the row's image view so a recycled row reuses it.
     */
    private static final class AdHolder {
        ImageView iv_ad_img;
    }
    /**
     * Fetched from the user store with the app's stored login name and password.
     */
    private DbUser user;

    public SingleImgListAdapter(Context context) {
        super(context);
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(
                UnificationAppModuleApplication.getAppImp().getLoginName(),
                UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        final AdHolder holder;
        // With no row to recycle, the layout is inflated and given a new holder. Otherwise the
        // holder tagged onto the earlier row is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_ad_item6_layout, parent, false);
            holder = new AdHolder();
            holder.iv_ad_img = (ImageView) convertView.findViewById(R.id.iv_ad_img);
            convertView.setTag(holder);
        } else {
            holder = (AdHolder) convertView.getTag();
        }

        //填充数据
        final HomeAdEntity adEntity = this.getItem(position);
        // 加载图片
        ImageLoader.getInstance().displayImage(ApplicationRequestApi.getAdImgUrl(ApiApplication.getRegistryServerUrl(),adEntity.getEntryPicture()), holder.iv_ad_img, UnificationAppModuleApplication.appHomeDisplayImgOption);

        // 设置图片的宽高
        int width = DisplayUtil.widthPixels;
        // The height is 3/25 of the screen width using integer division. A width of 1080 gives
        // 1080 * 3 / 25 = 3240 / 25 = 129.
        int height = width * 3 / 25;

        // FrameLayout params are used, which fits a layout that places the image inside a
        // FrameLayout. The size is set again on every call.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        holder.iv_ad_img.setLayoutParams(params);

        // Rebinding the listener on every call makes a recycled row open its current ad. An ad
        // with a blank URL does nothing when tapped.
        convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isBlank(adEntity.getEntryH5Url())) {
                    Intent intent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                    intent.putExtra("showNativeActionbar", "1");
                    intent.putExtra("url", adEntity.getEntryH5Url());
                    intent.putExtra("tokenFlag","1");
                    intent.putExtra("thirdUrl", true);
                    mContext.startActivity(intent);
                }
            }
        },null));

        return convertView;
    }

}
