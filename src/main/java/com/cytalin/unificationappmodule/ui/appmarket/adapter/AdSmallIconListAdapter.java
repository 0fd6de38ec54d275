/*
 * Binds home-ad entries to two-column cells that show an icon, a name, a subtitle and divider
 * views. Each call to convertToView reuses or inflates a cell and sets the divider visibility from
 * the position parity and item count. It then fills the texts, loads the icon from the registry
 * server and attaches a click handler that opens the entry's H5 address in the web view activity.
 * The AdHolder set as the cell's tag caches the views.
 */
package com.cytalin.unificationappmodule.ui.appmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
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

public class AdSmallIconListAdapter extends MyBaseAdapter<HomeAdEntity> {

    /**
     * Obtained once in the constructor from the application's stored login name and password.
     */
    private DbUser user;

    public AdSmallIconListAdapter(Context context) {
        super(context);

        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        AdHolder adHolder;
        // Inflation and view lookups happen only for a fresh cell. A recycled cell is expected to
        // carry the AdHolder set as its tag here.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_ad_smallicon_item_layout, parent,
                    false);
            adHolder = new AdHolder();

            adHolder.iv_ad_img = (ImageView) convertView
                    .findViewById(R.id.iv_ad_img);
            adHolder.tv_ad_name = (TextView) convertView.findViewById(R.id.tv_ad_name);
            adHolder.tv_ad_desc = (TextView) convertView.findViewById(R.id.tv_ad_desc);

            adHolder.view_ver_line = convertView.findViewById(R.id.view_ver_line);
            adHolder.view_hor_line = convertView.findViewById(R.id.view_hor_line);

            convertView.setTag(adHolder);
        } else {
            adHolder = (AdHolder) convertView.getTag();
        }

        // Even positions are the left column and show the vertical divider, while odd positions
        // hide it. For example, position 3 gives mod 1 and the divider is hidden.
        int mod = position % 2;
        if (mod == 0) {
            adHolder.view_ver_line.setVisibility(View.VISIBLE);
        } else {
            adHolder.view_ver_line.setVisibility(View.GONE);
        }

        // After this step the vertical divider is hidden in both columns, whatever the parity
        // branch above set.
        adHolder.view_ver_line.setVisibility(View.GONE);


        // The last two positions, the bottom row when the row is full, hide the horizontal
        // divider, and a single item hides it too. With 5 items, positions 3 and 4 hide it and
        // positions 0 to 2 show it.
        if(getCount() >= 2){
            if(position == (getCount() - 2)){
                adHolder.view_hor_line.setVisibility(View.GONE);
            }else if(position == (getCount() - 1)){
                adHolder.view_hor_line.setVisibility(View.GONE);
            }else{
                adHolder.view_hor_line.setVisibility(View.VISIBLE);
            }
        }else{
            adHolder.view_hor_line.setVisibility(View.GONE);
        }

        // The horizontal divider ends up hidden for every position after this step, whatever the
        // count checks decided.
        adHolder.view_hor_line.setVisibility(View.GONE);


        final HomeAdEntity adEntity = getItem(position);
        adHolder.tv_ad_name.setText(adEntity.getEntryName());
        adHolder.tv_ad_desc.setText(adEntity.getSubTitle());

        //这个应该是下载并显示图片
        ImageLoader.getInstance().displayImage(
                ApplicationRequestApi.getAdImgUrl(
                        ApiApplication.getRegistryServerUrl(),
                        adEntity.getEntryPicture()),
                adHolder.iv_ad_img,
                UnificationAppModuleApplication.appHomeDisplayImgOption);

        // Rebuilding the listener on each bind ties it to the entry now shown in this cell rather
        // than to the one the recycled cell held before.
        convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click does nothing unless the entry's H5 address passes
                // StringUtils.isValidUrl.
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
        TextView tv_ad_name;
        TextView tv_ad_desc;

        View view_ver_line;
        View view_hor_line;
    }
}
