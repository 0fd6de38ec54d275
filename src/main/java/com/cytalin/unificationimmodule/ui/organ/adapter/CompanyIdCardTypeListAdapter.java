/*
 * Shows dictionary entries as selectable rows, each with a label, a description and a selected
 * marker taken from the entity's own isSelected flag. Taps on rows that are not yet selected are
 * passed to the base adapter's item click listener along with the row position. getSelectedPost
 * later reads back whichever entry carries the flag.
 */
package com.cytalin.unificationimmodule.ui.organ.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseRecyclerViewAdapter;
import com.cytalin.instantmessage.base.utils.ObjectUtils;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationimmodule.R;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.collections.Predicate;

public class CompanyIdCardTypeListAdapter extends BaseRecyclerViewAdapter<DictEntity> {

    public CompanyIdCardTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostViewHolder(mInflater.inflate(R.layout.company_idcardtype_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PostViewHolder postViewHolder = (PostViewHolder) holder;
        final DictEntity userPostEntity = getItem(position);
        postViewHolder.tv_idcardtype_name.setText(userPostEntity.getLabel());
        postViewHolder.tv_idcardtype_desc.setText(userPostEntity.getDesc());
        postViewHolder.iv_idcardtype_selected.setSelected(userPostEntity.isSelected());
        // Hides the divider under the last row only. With 3 items, only position 2 loses it, and
        // setting VISIBLE in the other case restores it on recycled holders.
        if (position == getItemCount() - 1) {
            postViewHolder.view_line_companyidcardtype.setVisibility(View.GONE);
        } else {
            postViewHolder.view_line_companyidcardtype.setVisibility(View.VISIBLE);
        }

        postViewHolder.itemView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing, and taps are ignored when
                // no listener is set. This adapter never changes isSelected itself.
                if (!userPostEntity.isSelected()) {
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(postViewHolder.itemView, position);
                    }
                }
            }
        }, null));
    }

    /**
     * Returns the first entry whose isSelected is true, or null when none is flagged. If several
     * are flagged, the first element of the collection returned by ObjectUtils.checkList is
     * returned.
     */
    public DictEntity getSelectedPost() {
        Collection collection = ObjectUtils.checkList(this.list, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                return ((DictEntity) object).isSelected();
            }
        });
        if (collection.size() > 0) {
            return new ArrayList<DictEntity>(collection).get(0);
        } else {
            return null;
        }
    }


    /**
     * Resolves the four child views once per holder, so onBindViewHolder only sets values on them.
     */
    private static class PostViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_idcardtype_selected;
        TextView tv_idcardtype_name;
        TextView tv_idcardtype_desc;
        View view_line_companyidcardtype;

        PostViewHolder(View itemView) {
            super(itemView);
            iv_idcardtype_selected = (ImageView) itemView.findViewById(R.id.iv_idcardtype_selected);
            tv_idcardtype_name = (TextView) itemView.findViewById(R.id.tv_idcardtype_name);
            tv_idcardtype_desc = (TextView) itemView.findViewById(R.id.tv_idcardtype_desc);
            view_line_companyidcardtype = itemView.findViewById(R.id.view_line_companyidcardtype);
        }
    }

}
