/*
 * Shows a row of selectable tabs in a RecyclerView. A selected tab gets larger coloured text and
 * an indicator image, and each tab can show an optional count badge. onBindViewHolder restyles
 * every tab from its entity's selected flag and gives each tab a width of one third of the screen,
 * or an equal share when there are fewer than three tabs. Taps are passed on to the inherited
 * item-click listener with the tab's position. getSelectedPosition looks up which entry is
 * selected. The logged-in user is read once, at construction.
 */
package com.cytalin.unificationappmodule.ui.mycenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseRecyclerViewAdapter;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationmanagement.library.customview.customtab.listener.CustomTabEntity;

public class MyCenterCompanyTabListAdapter extends BaseRecyclerViewAdapter<CustomTabEntity> {
    /**
     * Holds the title, badge and indicator views that each bind reuses.
     */
    private static final class MyAppHolder extends RecyclerView.ViewHolder {
        TextView linkName;
        TextView tv_card_number;
        ImageView iv_tab_select;

        MyAppHolder(View view) {
            super(view);
            linkName = (TextView) view.findViewById(R.id.tv_link_name);
            tv_card_number = (TextView) view.findViewById(R.id.tv_card_number);
            iv_tab_select = (ImageView) view.findViewById(R.id.iv_tab_select);
        }
    }

    public MyCenterCompanyTabListAdapter(Context context) {
        super(context);
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(
                UnificationAppModuleApplication.getAppImp().getLoginName(),
                UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }
    /**
     * Fetched from the user store with the app's stored login name and password.
     */
    private DbUser user;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated without a parent, so layout parameters from the item layout's root
        // are not applied. onBindViewHolder sets the size explicitly for that reason.
        return new MyAppHolder(mInflater.inflate(R.layout.mycenter_company_tab_item,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderItem, final int position) {
        final MyAppHolder holder = (MyAppHolder) holderItem;
        final CustomTabEntity customTabEntity = getItem(position);
        holder.linkName.setText(customTabEntity.getTabTitle());
        // Each branch sets size, colour and indicator visibility, so a recycled holder never keeps
        // styling from another tab.
        if (customTabEntity.isSelected()) {
            holder.linkName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.linkName.setTextColor(ColorUtil.convertToColorInt("#4c90f9"));
            holder.iv_tab_select.setVisibility(View.VISIBLE);
            // Only the first three positions pick an indicator image. A selected tab at a later
            // position keeps whatever image its holder last had.
            if (position == 0) {
                holder.iv_tab_select.setImageResource(R.drawable.tab_selected1);
            }else if (position == 1) {
                holder.iv_tab_select.setImageResource(R.drawable.tab_selected2);
            }else if (position == 2) {
                holder.iv_tab_select.setImageResource(R.drawable.tab_selected3);
            }
        } else {
            holder.iv_tab_select.setVisibility(View.GONE);
            holder.linkName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.linkName.setTextColor(ColorUtil.convertToColorInt("#888888"));
        }

        // The position captured here is the one this holder was bound with. The click is ignored
        // when no item-click listener has been set.
        holder.itemView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            }
        },null));

        // The tab width is the screen width divided by three, or by the item count when there are
        // fewer than three items. On a 1080-pixel screen, tabs are 360 wide, or 540 each with two
        // tabs. Binding happens only when the count is at least one, so the division never uses
        // zero.
        int widthIcon = DisplayUtil.widthPixels / 3;
        if (getItemCount() < 3){
            widthIcon = DisplayUtil.widthPixels / getItemCount();
        }
        // The badge text is the integer count turned into a string, such as "3".
        if (customTabEntity.isShowCountUi()) {
            holder.tv_card_number.setVisibility(View.VISIBLE);
            holder.tv_card_number.setText("" + customTabEntity.getShowCount());
        }else {
            holder.tv_card_number.setVisibility(View.GONE);
        }
        // The height matches the parent and the width is the computed share. New params are set on
        // every bind.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(widthIcon, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.itemView.setLayoutParams(layoutParams);
    }

    /**
     * Returns the index of the first entry marked selected, or -1 when none is. indexOf finds the
     * entry again by equals.
     */
    public int getSelectedPosition() {
        int position = -1;
        for (CustomTabEntity customTabEntity : list) {
            if (customTabEntity.isSelected()) {
                position = list.indexOf(customTabEntity);
                break;
            }
        }
        return position;
    }
}
