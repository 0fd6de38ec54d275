/*
 * Shows home ad entries as image tiles. Each picture is loaded from the registry server URL, and
 * each image is sized to half the screen width minus margins. Tapping a tile opens the web-view
 * screen with the ad's H5 URL, but only when that URL passes StringUtils.isValidUrl.
 */
package com.cytalin.unificationappmodule.ui.mycenter.adapter;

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

/**
 * 首页广告条
 */
public class MyCenterAdListAdapter extends MyBaseAdapter<HomeAdEntity> {
    /**
     * 当前登录的用户信息
     */
    private DbUser user;

    /**
     * The logged-in user is read once, when the adapter is built.
     */
    public MyCenterAdListAdapter(Context context) {
        super(context);
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationAppModuleApplication.getAppImp().getLoginName(),
                        UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        AdHolder holder;
        if (convertView == null) {
            // Inflating with the parent but without attaching lets the parent's layout parameters
            // apply.
            convertView = mInflater.inflate(R.layout.home_ad_item_layout, parent, false);
            holder = new AdHolder();
            holder.iv_ad_img = (ImageView) convertView.findViewById(R.id.iv_ad_img);
            convertView.setTag(holder);
        } else {
            holder = (AdHolder) convertView.getTag();
        }
        final HomeAdEntity adEntity = getItem(position);
        ImageLoader.getInstance().displayImage(
                ApplicationRequestApi.getAdImgUrl(ApiApplication.getRegistryServerUrl(), adEntity.getEntryPicture()),
                holder.iv_ad_img, UnificationAppModuleApplication.appHomeDisplayImgOption);

        // Width is (widthPixels - 80) / 2, and height is width * 9 / 11 in integer math. With
        // widthPixels 1080, width = 500 and height = 4500 / 11 = 409.
        int itemWidth=(DisplayUtil.widthPixels-40*2)/2;
        int itemHeight=itemWidth*9/11;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        // These are FrameLayout parameters, so the image's parent in the item layout must be a
        // FrameLayout.
        params.gravity = Gravity.CENTER;
        holder.iv_ad_img.setLayoutParams(params);

        // A new listener is set on every bind, so a recycled row opens the ad it currently shows.
        convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing or invalid H5 URL makes the tap do nothing.
                if (StringUtils.isValidUrl(adEntity.getEntryH5Url())) {
                    // The web-view screen is looked up by name. The URL goes in the "url" extra,
                    // with the flag extras "showNativeActionbar", "tokenFlag" and "thirdUrl".
                    Intent showInfoIntent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                    showInfoIntent.putExtra("showNativeActionbar", "1");
                    showInfoIntent.putExtra("url", adEntity.getEntryH5Url());
                    showInfoIntent.putExtra("tokenFlag", "1");
                    showInfoIntent.putExtra("thirdUrl", true);
                    mContext.startActivity(showInfoIntent);
                }
            }
        }, null));

        return convertView;
    }

    private final static class AdHolder {
        ImageView iv_ad_img;
    }
}
