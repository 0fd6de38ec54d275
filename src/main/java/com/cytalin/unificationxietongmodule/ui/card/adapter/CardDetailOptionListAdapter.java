/*
 * Binds a row of card detail options into cells that split the screen width among up to four
 * items. Each option is a FunctionItem with a title and either a drawable resource or an image
 * URL. A tap on a cell goes to the item click listener from BaseRecyclerViewAdapter along with the
 * bound position.
 */
package com.cytalin.unificationxietongmodule.ui.card.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseRecyclerViewAdapter;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationxietongmodule.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CardDetailOptionListAdapter extends BaseRecyclerViewAdapter<FunctionItem> {

    public CardDetailOptionListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.card_detail_attr_view_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder currentHolder = (MyViewHolder) holder;
        final FunctionItem item = getItem(position);

        if (item.getText() != -1) {
            currentHolder.tv_card_attr_value.setText(item.getText());
        }
        currentHolder.tv_card_attr_value.setText(item.getTitle());
        // -1 marks an item with no drawable resource. The icon then stays hidden unless the item
        // carries a non-empty image URL, which Universal Image Loader loads into it; this also
        // hides an icon left over in a recycled holder.
        if (item.getDrawable() != -1) {
            currentHolder.iv_card_attr_img.setImageResource(item.getDrawable());
            currentHolder.iv_card_attr_img.setVisibility(View.VISIBLE);
        } else {
            currentHolder.iv_card_attr_img.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(item.getImgUrl())) {
                ImageLoader.getInstance().displayImage(item.getImgUrl(), currentHolder.iv_card_attr_img);
                currentHolder.iv_card_attr_img.setVisibility(View.VISIBLE);
            }
        }
        if (position == 0) {
            currentHolder.text_count.setVisibility(View.GONE);
        } else {
            currentHolder.text_count.setVisibility(View.GONE);
        }

        // The handler is wrapped in ClickProxy with 500, and the tap is ignored when no listener
        // is set.
        currentHolder.linear_card_detail_option.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(currentHolder.linear_card_detail_option, position);
                }
            }
        }, null));

        // Cell width is screen width over the item count, with the count capped at 4. With 3 items
        // on a 1080-pixel screen each cell is 360; with 6 items each is 270. A bind only happens
        // when there is at least one item, so the divisor is never 0.
        int count = 4;
        if (getItemCount() <= 4) {
            count = getItemCount();
        }

        int width = DisplayUtil.widthPixels / count;
        // Height fills the parent; only the width depends on the item count.
        currentHolder.linear_card_detail_option.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Holds the icon, label, count text and clickable cell of one option.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_card_attr_img;
        TextView tv_card_attr_value;
        TextView text_count;
        RelativeLayout linear_card_detail_option;

        MyViewHolder(View view) {
            super(view);
            iv_card_attr_img = (ImageView) view.findViewById(R.id.iv_card_attr_img);
            tv_card_attr_value = (TextView) view.findViewById(R.id.tv_card_attr_value);
            text_count = (TextView) view.findViewById(R.id.text_count);
            linear_card_detail_option = (RelativeLayout) view.findViewById(R.id.linear_card_detail_option);
        }
    }
}
