/*
 * Shows the links of one category row. Each item is a JSONObject whose "name" is shown as text.
 * Tapping an item opens the web-view screen with that item's "url" and the same flag extras the ad
 * list uses. MyCenterAdView8LinkCateogryListAdapter creates and fills one of these per row.
 */
package com.cytalin.unificationappmodule.ui.mycenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;

import org.json.JSONObject;

/**
 * 首页广告条
 */
public class MyCenterAdView8LinkListAdapter extends MyBaseAdapter<JSONObject> {
    /**
     * 当前登录的用户信息
     */
    private DbUser user;

    public MyCenterAdView8LinkListAdapter(Context context) {
        // The logged-in user is read once, when the adapter is built.
        super(context);
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationAppModuleApplication.getAppImp().getLoginName(),
                        UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        AdHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mycenter_adview8_link_item, parent, false);
            holder = new AdHolder();
            holder.tv_link_name = (TextView) convertView.findViewById(R.id.tv_link_name);
            convertView.setTag(holder);
        } else {
            holder = (AdHolder) convertView.getTag();
        }
        final JSONObject rowItemJson = getItem(position);
        // optString yields an empty string when "name" is missing, so the row shows blank text
        // instead of failing.
        holder.tv_link_name.setText(rowItemJson.optString("name"));


        // A new listener is set on every bind, so a recycled view opens the link of the item it
        // currently shows.
        convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read when the tap happens. A missing key yields an empty string, and
                // that is what is passed to the web-view screen.
                String url = rowItemJson.optString("url");
                Intent showInfoIntent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                showInfoIntent.putExtra("showNativeActionbar", "1");
                showInfoIntent.putExtra("url", url);
                showInfoIntent.putExtra("tokenFlag", "1");
                showInfoIntent.putExtra("thirdUrl", true);
                mContext.startActivity(showInfoIntent);
            }
        }, null));

        return convertView;
    }

    private final static class AdHolder {
        TextView tv_link_name;
    }
}
