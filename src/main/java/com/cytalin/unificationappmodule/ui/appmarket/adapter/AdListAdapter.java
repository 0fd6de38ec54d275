/*
 * Binds home-ad entries to image-only cells laid out two per row. Each call to convertToView
 * inflates or reuses a cell, loads the entry's picture from the registry server, sizes the image
 * from the screen width and centers it. It then attaches a click handler that opens the entry's H5
 * address in the web view activity. The AdHolder kept as the cell's tag holds the image view
 * between binds.
 */
package com.cytalin.unificationappmodule.ui.appmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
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

public class AdListAdapter extends MyBaseAdapter<HomeAdEntity> {

    /**
     * Read once at construction from the login name and password held by the application
     * implementation.
     */
    private DbUser user;

    public AdListAdapter(Context context) {
        super(context);

        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        AdHolder adHolder;
        // A new cell is inflated only when no recycled view is passed in. A recycled view is
        // expected to carry the AdHolder that this method set as its tag.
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

        // Two cells share the screen width minus 120 pixels, and the height keeps a 9:11 ratio
        // with integer division. On a 1080-pixel screen the width is 960/2 = 480 and the height is
        // 480*9/11 = 392.
        int width = (DisplayUtil.widthPixels - 120) / 2;
        int height = width*9/11;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // Centering applies within the parent, which these FrameLayout params assume is a
        // FrameLayout.
        layoutParams.gravity = Gravity.CENTER;
        adHolder.iv_ad_img.setLayoutParams(layoutParams);

        // Because the listener is rebuilt on each bind around the entry captured for this
        // position, a reused cell never opens a stale entry.
        convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks on entries whose H5 address is not a valid URL are ignored.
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
