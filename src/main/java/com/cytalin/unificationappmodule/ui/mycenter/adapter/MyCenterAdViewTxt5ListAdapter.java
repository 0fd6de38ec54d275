/*
 * Fills a list of text cells with ad entries, giving a vertical divider to the first two positions
 * of every group of three and hiding the bottom divider on the last three cells. Each tap opens
 * the entry's H5 page. convertToView inflates the shared mycenter_adviewtxt34_item layout only
 * when no recycled view is supplied and caches its child views in an AdHolder tagged onto the
 * view. On every call it resets both dividers from the position and count, sets the entry name,
 * and replaces the click listener with one bound to that position's entity. The logged-in user is
 * read once, at construction.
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
import com.cytalin.unificationapilibrary.commonapi.entity.HomeAdEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;

/**
 * 首页AdViewTxt5
 */
public class MyCenterAdViewTxt5ListAdapter extends MyBaseAdapter<HomeAdEntity> {

    /**
     * Holds the cell's child views so that a recycled cell reuses them instead of looking them up
     * again.
     */
    private static final class AdHolder {
        TextView tv_link_name;
        View view_ver_line;
        View view_hor_line;
    }
    /**
     * Fetched from the user store with the app's stored login name and password when the adapter
     * is built.
     */
    private DbUser user;

    public MyCenterAdViewTxt5ListAdapter(Context context) {
        super(context);
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(
                UnificationAppModuleApplication.getAppImp().getLoginName(),
                UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        final AdHolder holder;
        // With no cell to recycle, the layout is inflated and given a new holder. Otherwise the
        // holder tagged onto the earlier cell is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mycenter_adviewtxt34_item, parent, false);
            holder = new AdHolder();
            holder.tv_link_name = (TextView) convertView.findViewById(R.id.tv_link_name);
            holder.view_ver_line = (View) convertView.findViewById(R.id.view_ver_line);
            holder.view_hor_line = (View) convertView.findViewById(R.id.view_hor_line);
            convertView.setTag(holder);
        } else {
            holder = (AdHolder) convertView.getTag();
        }

        // 显示 竖线，每行最后一个不显示竖线
        switch (position%3) {
            // position % 3 cycles through 0, 1 and 2. Positions 0, 1, 3 and 4 keep the vertical
            // divider, while positions 2 and 5 lose it. Each case sets visibility so that a
            // recycled cell drops its old state.
            case 0:
                holder.view_ver_line.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.view_ver_line.setVisibility(View.VISIBLE);
                break;
            default:
                holder.view_ver_line.setVisibility(View.GONE);
                break;
        }

        // 显示 横线，最后三根数据不显示
        if (getCount() >= 3) {
            // For 7 entries, positions 4, 5 and 6 hide the bottom divider and positions 0 to 3
            // show it. A list of fewer than three entries hides it on every cell.
            if (position == getCount() - 3) {
                holder.view_hor_line.setVisibility(View.GONE);
            } else if (position == getCount() - 2) {
                holder.view_hor_line.setVisibility(View.GONE);
            } else if (position == getCount() - 1) {
                holder.view_hor_line.setVisibility(View.GONE);
            } else {
                holder.view_hor_line.setVisibility(View.VISIBLE);
            }
        } else {
            holder.view_hor_line.setVisibility(View.GONE);
        }

        // 设置数据
        final HomeAdEntity rowItemJson = this.getItem(position);
        holder.tv_link_name.setText(rowItemJson.getEntryName());

        // A fresh listener is bound on each call so that a recycled cell opens its current
        // entity's URL. The URL is passed on without a blank check.
        convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");

                intent.putExtra("showNativeActionbar", "1");
                intent.putExtra("url", rowItemJson.getEntryH5Url());
                intent.putExtra("tokenFlag","1");
                intent.putExtra("thirdUrl", true);
                mContext.startActivity(intent);
            }
        },null));

        return convertView;
    }

}
