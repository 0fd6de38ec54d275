/*
 * Shows a collapsible list of reminders for a card, fetched from the server. After construction, a
 * caller passes a card id to getCardRemindList. The response refills the adapter, and the whole
 * view is shown only when at least one reminder came back. Tapping the header row opens or closes
 * the list and swaps the arrow icon to match.
 */
package com.cytalin.unificationxietongmodule.ui.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.CardExpandStatusEntity;
import com.cytalin.unificationapilibrary.card.response.CardRemindResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.card.adapter.CardRemindListAdapter;
import com.cytalin.unificationxietongmodule.ui.card.dbservice.CardDbService;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class CardRemindListView extends LinearLayout {
    private LinearLayout linear_card_remind_expand;
    private ImageView iv_card_remind_list_status;
    private ListViewForScrollView listview_card_remind_list;
    private CardRemindListAdapter cardRemindListAdapter;
    private CardDbService cardDbService;
    /**
     * Logged-in user read from the local database at construction; its current identity id selects
     * which gateway the reminder request goes to.
     */
    private DbUser user;

    public CardRemindListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.card_remind_list_layout, this);
        linear_card_remind_expand = (LinearLayout) findViewById(R.id.linear_card_remind_expand);
        iv_card_remind_list_status = (ImageView) findViewById(R.id.iv_card_remind_list_status);
        listview_card_remind_list = (ListViewForScrollView) findViewById(R.id.listview_card_remind_list);
        cardRemindListAdapter = new CardRemindListAdapter(getContext());
        listview_card_remind_list.setAdapter(cardRemindListAdapter);
        cardDbService = new CardDbService(getContext(), CardExpandStatusEntity.class);
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        setListener();
    }

    private void setListener() {
        listview_card_remind_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        linear_card_remind_expand.setOnClickListener(new ClickProxy(500, new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRelationUiStatus();
            }
        }, null));
    }


    /**
     * Sends only the task id as a parameter; visibility is set in the callback, not here, so the
     * view keeps its previous state until a response arrives.
     */
    public void getCardRemindList(String cardId){
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("taskId",cardId);
        CardRequestApi.getCardRemindList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The gateway URL comes from the identity record for the user's current identity;
                // if no record exists, null is returned as the URL.
                DbIdentityEntity dbIdentityEntity = DbIdentityService.getInstance(XietongApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                if (dbIdentityEntity!=null) {
                    return dbIdentityEntity.getBusinessGatewayUrl();
                } else {
                    return null;
                }
            }
        }, header, params, new RequestListener<CardRemindResponse>() {
            @Override
            public void requestCallBack(CardRemindResponse obj) {
                // A missing or invalid response, or a valid one with no items, hides the view. A
                // valid response replaces the old items rather than appending, so three reminders
                // clear the previous list and show the view with three rows.
                if (obj!=null) {
                    if (obj.isVaild()) {
                        cardRemindListAdapter.clear();
                        cardRemindListAdapter.addData(obj.getData());
                        if (cardRemindListAdapter.getCount()>0) {
                            setVisibility(VISIBLE);
                        } else {
                            setVisibility(GONE);
                        }
                    } else {
                        setVisibility(GONE);
                    }
                } else {
                    setVisibility(GONE);
                }
            }
        });
    }

    /**
     * The list's own visibility is the open or closed state: a GONE list opens with the up arrow,
     * and any other state, VISIBLE or INVISIBLE, closes it with the down arrow.
     */
    private void updateRelationUiStatus() {
        if (listview_card_remind_list.getVisibility() == View.GONE) {
            listview_card_remind_list.setVisibility(View.VISIBLE);
            iv_card_remind_list_status.setImageResource(R.drawable.up);
        } else {
            listview_card_remind_list.setVisibility(View.GONE);
            iv_card_remind_list_status.setImageResource(R.drawable.down);
        }
    }
}
