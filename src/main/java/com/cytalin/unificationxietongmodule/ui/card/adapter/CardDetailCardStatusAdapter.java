/*
 * List adapter for choosing a card status: each row shows the item's icon and title, and a check
 * mark appears on any row whose type equals the stored status.
 */
package com.cytalin.unificationxietongmodule.ui.card.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationxietongmodule.R;

import com.cytalin.unificationmanagement.library.customview.FunctionItem;


/**
 * 卡片状态选择：图标、名称，当前状态（type 与 cardStatus 相同）打勾
 */
public class CardDetailCardStatusAdapter extends MyBaseAdapter<FunctionItem> {

    /**
     * Defaults to 0 until set, so before setCardStatus runs only an item of type 0 is checked.
     */
    private int cardStatus;

    public CardDetailCardStatusAdapter(Context context) {
        super(context);
    }

    /**
     * Only stores the value; rows show the new check mark the next time they are bound.
     */
    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.card_status_item, parent, false);
        }
        FunctionItem item = getItem(position);
        ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        ImageView iv_check = ViewHolder.get(convertView, R.id.iv_check);
        iv_icon.setImageResource(item.getDrawable());
        tv_title.setText(item.getTitle());
        // Visibility is set on every bind, so a recycled row that was checked loses its mark when
        // its new item does not match.
        iv_check.setVisibility(item.getType() == cardStatus ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
