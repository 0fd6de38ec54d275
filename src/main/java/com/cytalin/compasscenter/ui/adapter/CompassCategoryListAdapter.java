/*
 * RecyclerView adapter that binds each category's tab title into one text view and highlights the
 * row whose categoryId equals the stored current category's id, using the view's selected state.
 * Clicks on the text view are forwarded to the item click listener from the base adapter, together
 * with the position bound at that time.
 */
package com.cytalin.compasscenter.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.compasscenter.R;
import com.cytalin.instantmessage.base.base.BaseRecyclerViewAdapter;
import com.cytalin.unificationapilibrary.compass.entity.CompassCategory;

/**
 * 任务分类列表adapter
 *
 */
public class CompassCategoryListAdapter extends
        BaseRecyclerViewAdapter<CompassCategory> {

    /**
     * Null means no row is highlighted; it is set only through setSelectedCategory.
     */
    private CompassCategory currentCategory;

    public CompassCategoryListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(
                R.layout.task_category_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final CompassCategory compassCategory = getItem(position);

        myViewHolder.tv_category_name.setText(compassCategory.getTabTitle());

        if (null != currentCategory) {
            // equals is called on the item's id, so every bound item needs a non-null categoryId.
            myViewHolder.tv_category_name.setSelected(compassCategory.getCategoryId().equals(currentCategory.getCategoryId()));
        } else {
            myViewHolder.tv_category_name.setSelected(false);
        }


        // 点击时，如果设置了回调则回调
        myViewHolder.tv_category_name.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // Passes the position captured when the row was bound, not one looked up at
                    // click time.
                    mOnItemClickLitener.onItemClick(myViewHolder.tv_category_name, position);
                }
            }
        }, null));
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_category_name;

        MyViewHolder(View view) {
            super(view);
            tv_category_name = (TextView) view.findViewById(R.id.tv_category_name);
        }
    }

    /**
     * Only stores the category; rows already bound keep their old highlight until the adapter is
     * refreshed.
     */
    public void setSelectedCategory(CompassCategory currentCategory) {
        this.currentCategory = currentCategory;
    }
}
