/*
 * RecyclerView adapter that shows a UserPostEntity per row, with the post name and a marker that
 * mirrors the entity's selected flag. A tap on an unselected row goes to the item click listener
 * held by the base class. This adapter never changes the flag itself. getSelectedPost returns the
 * first entry whose flag is set, or null.
 */
package com.cytalin.unificationmain.ui.registrat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseRecyclerViewAdapter;
import com.cytalin.instantmessage.base.utils.ObjectUtils;
import com.cytalin.schoolstudent.R;
import com.cytalin.unificationapilibrary.register.entity.UserPostEntity;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.collections.Predicate;

public class RegistryUserPostListAdapter extends BaseRecyclerViewAdapter<UserPostEntity> {

    public RegistryUserPostListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the item layout's own root layout parameters are not applied.
        return new PostViewHolder(mInflater.inflate(R.layout.registry_post_item, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PostViewHolder postViewHolder = (PostViewHolder) holder;
        final UserPostEntity userPostEntity = getItem(position);
        postViewHolder.tv_post_name.setText(userPostEntity.getPostName());
        // The marker only reflects the entity's flag, so the caller must update the entity and
        // rebind for a tap to show.
        postViewHolder.iv_post_selected.setSelected(userPostEntity.isSelected());
        postViewHolder.itemView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on an already selected row are ignored, as are all taps when no listener is
                // set. The position reported is the one captured at bind time.
                if (!userPostEntity.isSelected()) {
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(postViewHolder.itemView, position);
                    }
                }
            }
        }, null));
    }

    //这个只有一层列表 可以用这个方法
    public UserPostEntity getSelectedPost() {
        // Passes a predicate that accepts only entries whose selected flag is set.
        Collection collection = ObjectUtils.checkList(list, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                UserPostEntity postEntity = (UserPostEntity) object;
                if (postEntity.isSelected()) {
                    return true;
                }
                return false;
            }
        });
        // An empty result returns null. Otherwise the first element, in the collection's iteration
        // order, is returned, and any other selected entries are ignored.
        if (collection.size() > 0) {
            return new ArrayList<UserPostEntity>(collection).get(0);
        } else {
            return null;
        }
    }

    /**
     * Looks up both views once when created, so binding only sets values.
     */
    private static class PostViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_post_selected;
        TextView tv_post_name;

        PostViewHolder(View itemView) {
            super(itemView);
            iv_post_selected = (ImageView) itemView.findViewById(R.id.iv_post_selected);
            tv_post_name = (TextView) itemView.findViewById(R.id.tv_post_name);
        }
    }
}
