/*
 * Binds home-ad entries to image-only grid cells: each call to convertToView inflates or reuses a
 * cell, loads the entry's picture from the registry server, sizes the image from the screen width
 * and attaches a click handler. The click handler opens the entry's H5 address in the web view
 * activity. The AdHolder stored as each cell's tag keeps the image view, so recycled cells skip
 * the lookup.
 */
package com.cytalin.unificationappmodule.ui.appmarket.adapter;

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

public class AdList4Adapter extends MyBaseAdapter<HomeAdEntity> {

    /**
     * Looked up once at construction, using the login name and password held by the application
     * implementation.
     */
    private DbUser user;

    public AdList4Adapter(Context context) {
        super(context);

        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        AdHolder adHolder;
        // A null convertView means no recycled cell is available, so one is inflated and its
        // holder is created. Otherwise the holder stored on the recycled cell is reused, which
        // relies on every recycled view having come from this method.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_ad_item_layout, parent,
                    false);
            adHolder = new AdHolder();

            adHolder.iv_ad_img = (ImageView) convertView
                    .findViewById(R.id.iv_ad_img);

            convertView.setTag(adHolder);
        } else {
            adHolder = (AdHolder) convertView.getTag();
        }

        final HomeAdEntity adEntity = getItem(position);

        //这个应该是下载并显示图片
        ImageLoader.getInstance().displayImage(
                ApplicationRequestApi.getAdImgUrl(
                        ApiApplication.getRegistryServerUrl(),
                        adEntity.getEntryPicture()),
                adHolder.iv_ad_img,
                UnificationAppModuleApplication.appHomeDisplayImgOption);

        // Four cells share the screen width minus 200 pixels, and the height keeps a 25:26 ratio
        // using integer division. On a 1080-pixel screen the width is 880/4 = 220 and the height
        // is 220*25/26 = 211.
        int width = (DisplayUtil.widthPixels - 200) / 4;
        int height = width*25/26;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        adHolder.iv_ad_img.setLayoutParams(layoutParams);

        // The listener captures this position's entry and is replaced on every bind, so a recycled
        // cell opens the entry it currently shows.
        convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entries whose H5 address fails StringUtils.isValidUrl do nothing when clicked.
                if (StringUtils.isValidUrl(adEntity.getEntryH5Url())) {
                    Intent browser = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                    browser.putExtra("showNativeActionbar", "1");
                    browser.putExtra("url", adEntity.getEntryH5Url());
                    browser.putExtra("tokenFlag", "1");
                    browser.putExtra("thirdUrl", true);
                    mContext.startActivity(browser);
                }
            }
        }, null));

        return convertView;
    }

    private static final class AdHolder {
        ImageView iv_ad_img;
    }
}
