/*
 * Drives a RecyclerView strip of category names. The selected entry gets larger, darker text and a
 * visible indicator; the others are smaller and grey. Taps are forwarded to the base adapter's
 * item-click listener with the bound position. Item width divides the full width when there are
 * fewer than five entries; otherwise each item takes one fifth.
 */
package com.cytalin.unificationappmodule.ui.mycenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseRecyclerViewAdapter;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.commonapi.entity.HomeAdEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;

/**
 * 广告8分类
 */
public class MyCenterAdView8CategoryListAdapter extends BaseRecyclerViewAdapter<HomeAdEntity> {


    /**
     * 当前登录的用户信息
     */
    private DbUser user;

    public MyCenterAdView8CategoryListAdapter(Context context) {
        super(context);
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationAppModuleApplication.getAppImp().getLoginName(),
                        UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so onBindViewHolder must set the layout parameters itself,
        // which it does at the end.
        return new MyAppHolder(mInflater.inflate(R.layout.mycenter_adview8_category_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
        final MyAppHolder curHolder = (MyAppHolder) h;
        HomeAdEntity curEntry = getItem(position);


        curHolder.linkName.setText(curEntry.getEntryName());
        // Both branches set text size, colour and indicator visibility, so a recycled holder never
        // keeps the selected look of an earlier item.
        if (curEntry.isCategorySelected()) {
            curHolder.linkName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            curHolder.linkName.setTextColor(ColorUtil.convertToColorInt("#222222"));
            curHolder.view_selected.setVisibility(View.VISIBLE);
        } else {
            curHolder.linkName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            curHolder.linkName.setTextColor(ColorUtil.convertToColorInt("#505454"));
            curHolder.view_selected.setVisibility(View.GONE);
        }

        // Forwards the position bound here. If no listener is set, the tap is ignored.
        curHolder.itemView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mOnItemClickLitener) {
                    mOnItemClickLitener.onItemClick(curHolder.itemView, position);
                }
            }
        }, null));

        // With widthPixels 1080, 3 items get 360 each, so they fill the width. 8 items get 216
        // each, so the strip scrolls. The division by getItemCount only runs while an item is
        // being bound.
        int defaultWidth=DisplayUtil.widthPixels/5;
        int itemWidth = getItemCount() < 5 ? DisplayUtil.widthPixels / getItemCount(): defaultWidth;
        curHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));


    }

    private final static class MyAppHolder extends RecyclerView.ViewHolder {
        TextView linkName;
        View view_selected;

        MyAppHolder(View itemView) {
            super(itemView);
            linkName = (TextView) itemView.findViewById(R.id.tv_link_name);
            view_selected = itemView.findViewById(R.id.view_selected);
        }
    }
}
