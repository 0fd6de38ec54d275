/*
 * Binds home-ad entries to three-column cells that show an icon, a name, a subtitle and divider
 * views. Each call to convertToView reuses or inflates a cell and sets the divider visibility from
 * the position and item count. It then fills the texts, loads the icon from the registry server
 * and attaches a click handler that opens the entry's H5 address in the web view activity. The
 * AdHolder kept as the cell's tag caches all five views.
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

public class AdSmallIcon3ListAdapter extends MyBaseAdapter<HomeAdEntity> {

    /**
     * Fetched once in the constructor, using the login name and password held by the application
     * implementation.
     */
    private DbUser user;

    public AdSmallIcon3ListAdapter(Context context) {
        super(context);

        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        AdHolder adHolder;
        // Only a fresh cell pays for inflation and the five findViewById lookups. Recycled cells
        // get their views from the tag set here.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_ad_smallicon3_item_layout, parent,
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

        // The column index is position % 3. For example, position 4 gives 1, which shows the
        // vertical divider, while column 2 hides it.
        int mod = position % 3;
        if (mod == 0) {
            adHolder.view_ver_line.setVisibility(View.VISIBLE);
        } else if (mod == 1) {
            adHolder.view_ver_line.setVisibility(View.VISIBLE);
        } else {
            adHolder.view_ver_line.setVisibility(View.GONE);
        }

        // Whatever column the branch above chose, the vertical divider ends up hidden after this
        // step.
        adHolder.view_ver_line.setVisibility(View.GONE);


        // The last three positions, which are the bottom row when the row is full, hide the
        // horizontal divider, and fewer than three items hide it everywhere. With 7 items,
        // positions 4, 5 and 6 hide it and positions 0 to 3 show it.
        if(getCount() >= 3){
            if(position == (getCount() - 3)){
                adHolder.view_hor_line.setVisibility(View.GONE);
            }else if(position == (getCount() - 2)){
                adHolder.view_hor_line.setVisibility(View.GONE);
            }else if(position == (getCount() - 1)){
                adHolder.view_hor_line.setVisibility(View.GONE);
            }else{
                adHolder.view_hor_line.setVisibility(View.VISIBLE);
            }
        }else{
            adHolder.view_hor_line.setVisibility(View.GONE);
        }

        // This step leaves the horizontal divider hidden for every position, whatever the count
        // checks above decided.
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

        // The listener is rebuilt on each bind around this position's entry, so a recycled cell
        // acts on the entry it now displays.
        convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entries whose H5 address does not pass StringUtils.isValidUrl do nothing when
                // clicked.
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

        /**
         * Divider views are kept as plain View, since only their visibility is changed.
         */
        View view_ver_line;
        View view_hor_line;
    }
}
