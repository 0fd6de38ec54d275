/*
 * Lays out ready-made View objects as RecyclerView rows, placing each one in the FrameLayout of a
 * shared parent layout, so the items are views rather than data.
 */
package com.cytalin.unificationxietongmodule.ui.card.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cytalin.instantmessage.base.base.BaseRecyclerViewAdapter;
import com.cytalin.unificationxietongmodule.R;

public class CardInfoListAdapter extends BaseRecyclerViewAdapter<View> {


    public CardInfoListAdapter(Context context) {
        super(context);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup views, int type) {
        return new CardInfoParentHolder(mInflater.inflate(R.layout.card_info_parent_view, views, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CardInfoParentHolder currentHolder = (CardInfoParentHolder) holder;
        View item = getItem(position);
        // A recycled holder still holds the view it showed before, and a view may have only one
        // parent. So the frame is emptied and the item is detached from any previous parent before
        // it is added; Android throws when adding a view that still has a parent.
        currentHolder.frame_parent.removeAllViews();
        if (item.getParent() instanceof ViewGroup) {
            ((ViewGroup) item.getParent()).removeView(item);
        }
        currentHolder.frame_parent.addView(item);

    }

    private static class CardInfoParentHolder extends RecyclerView.ViewHolder {

        FrameLayout frame_parent;

        CardInfoParentHolder(View itemView) {
            super(itemView);
            frame_parent = (FrameLayout) itemView.findViewById(R.id.frame_parent);

        }
    }

}
