/*
 * Shows a card's task labels in a horizontal list and opens the label editing screen when a label
 * or the arrow icon is tapped. Construction inflates the layout and attaches one adapter, and
 * setData must then be called to fill the adapter and bind both tap handlers to the given card.
 * Each tap copies the card's labels into the static map on AddLabelActivity before starting that
 * activity with the card id.
 */
package com.cytalin.unificationxietongmodule.ui.card.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.unificationapilibrary.card.entity.CardInfo;
import com.cytalin.unificationapilibrary.card.entity.LabelHistory;
import com.cytalin.unificationmanagement.library.customview.horizontalListview.HorizontalListView;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.ui.card.activity.AddLabelActivity;
import com.cytalin.unificationxietongmodule.ui.card.adapter.CardDetailLabelListAdapter;

public class CardLabelsView extends LinearLayout {

    private ImageView iv_mem_arrow;

    private HorizontalListView labelList;

    private CardDetailLabelListAdapter cardLabelListAdapter;

    public CardLabelsView(Context context) {
        this(context, null);
    }

    public CardLabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Runs once from the constructor; the adapter created here is kept for the view's lifetime,
     * and setData only refills it.
     */
    private void initView(
            Context context) {
        inflate(context, R.layout.card_labels_view, this);
        iv_mem_arrow = (ImageView) findViewById(R.id.iv_mem_arrow);
        labelList = (HorizontalListView) findViewById(R.id.listview_tag);
        cardLabelListAdapter = new CardDetailLabelListAdapter(context);
        labelList.setAdapter(cardLabelListAdapter);
    }

    public void setData(
            final CardInfo card) {
        // Clearing first makes repeated setData calls replace the shown labels rather than append
        // to them.
        cardLabelListAdapter.clear();
        cardLabelListAdapter.addData(card.getTaskLabelList());
        labelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent,  View view, int position, long id) {
                // Only the card id goes in the intent; the labels are passed through this static
                // map, which is cleared and refilled, keyed by label id, before each launch so
                // entries from an earlier card do not remain.
                AddLabelActivity.labelMap.clear();
                for (LabelHistory his : card.getTaskLabelList()) {
                    AddLabelActivity.labelMap.put(his.getLabelId(),his);
                }
                Intent intent = new Intent(getContext(),AddLabelActivity.class);
                intent.putExtra("cardId",card.getTaskId());
                getContext().startActivity(intent);
            }
        });
        // The arrow runs the same hand-off as an item tap, with the listener wrapped in
        // ClickProxy.
        this.iv_mem_arrow.setOnClickListener(new ClickProxy(500, new OnClickListener() {
            @Override public void onClick(View v) {
                AddLabelActivity.labelMap.clear();
                for (LabelHistory his : card.getTaskLabelList()) {
                    AddLabelActivity.labelMap.put(his.getLabelId(),his);
                }
                Intent intent = new Intent(getContext(),AddLabelActivity.class);
                intent.putExtra("cardId",card.getTaskId());
                getContext().startActivity(intent);
            }
        },null));
    }

}
