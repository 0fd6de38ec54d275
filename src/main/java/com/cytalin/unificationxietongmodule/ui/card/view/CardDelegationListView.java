/*
 * Shows the child tasks of one CardInfo as a collapsible list under a header row. setDataCardInfo
 * loads the children into a CardChildListAdapter and hides the whole view when there are none.
 * Tapping the header toggles the list and swaps the arrow icon. Tapping a child opens
 * ApplyCardDetailActivity for that child's task id.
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
import com.cytalin.unificationapilibrary.card.entity.CardExpandStatusEntity;
import com.cytalin.unificationapilibrary.card.entity.CardInfo;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.card.activity.ApplyCardDetailActivity;
import com.cytalin.unificationxietongmodule.ui.card.adapter.CardChildListAdapter;
import com.cytalin.unificationxietongmodule.ui.card.dbservice.CardDbService;

public class CardDelegationListView extends LinearLayout {
    private LinearLayout linear_card_delegation_expand;
    private ImageView iv_card_delegation_list_status;
    private ListViewForScrollView listview_card_delegation_list;
    private CardChildListAdapter cardChildListAdapter;

    private CardInfo cardInfo;
    private CardDbService cardDbService;
    private DbUser user;

    public CardDelegationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.card_delegation_list_layout, this);

        linear_card_delegation_expand = (LinearLayout) findViewById(R.id.linear_card_delegation_expand);
        iv_card_delegation_list_status = (ImageView) findViewById(R.id.iv_card_delegation_list_status);
        listview_card_delegation_list = (ListViewForScrollView) findViewById(R.id.listview_card_delegation_list);

        // The adapter is created once and reused; setDataCardInfo clears and refills it instead of
        // replacing it.
        cardChildListAdapter = new CardChildListAdapter(getContext());
        listview_card_delegation_list.setAdapter(cardChildListAdapter);

        cardDbService = new CardDbService(getContext(),
                CardExpandStatusEntity.class);

        user = DbUserService.getInstance(
                XietongApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(XietongApplication.getAppImp().getLoginName(),
                        XietongApplication.getAppImp().getLoginPassword());

        setListener();
    }

    private void setListener() {
        listview_card_delegation_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The cast relies on the adapter holding the CardInfo children added in
                        // setDataCardInfo.
                        CardInfo cardInfo = (CardInfo) parent.getAdapter()
                                .getItem(position);
                        Intent intent = new Intent(getContext(), ApplyCardDetailActivity.class);
                        intent.putExtra("cardId",
                                cardInfo.getTaskId());
                        // Every child opened from this list is sent with showMore set to true,
                        // along with its task id as cardId.
                        intent.putExtra("showMore", true);
                        getContext().startActivity(intent);
                    }
                });
        // expand/collapse toggle, throttled to one click per 500 ms
        linear_card_delegation_expand.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRelationUiStatus();
            }
        }, null));
    }

    /**
     * cardInfo must be non-null, because its children are read directly. Clearing first means
     * repeated calls show only the latest card's children. Visibility follows the count after the
     * add: zero children hides the view, and one or more shows it.
     */
    public void setDataCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
        cardChildListAdapter.clear();
        cardChildListAdapter.addData(cardInfo.getChildrensTask());

        if (cardChildListAdapter.getCount() > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

    }

    /**
     * The next state comes from the list's current visibility. GONE becomes VISIBLE with the up
     * icon, and VISIBLE or INVISIBLE becomes GONE with the down icon. The starting state is
     * whatever the layout sets.
     */
    private void updateRelationUiStatus() {
        if (listview_card_delegation_list.getVisibility() == View.GONE) {
            listview_card_delegation_list.setVisibility(View.VISIBLE);
            iv_card_delegation_list_status.setImageResource(R.drawable.up);
        } else {
            listview_card_delegation_list.setVisibility(View.GONE);
            iv_card_delegation_list_status.setImageResource(R.drawable.down);
        }
    }
}
