/*
 * One-line view that lists a card's task members as "成员: " followed by their names. It inflates
 * its own layout in the constructor.
 */
package com.cytalin.unificationxietongmodule.ui.card.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.unificationapilibrary.card.entity.CardInfo;
import com.cytalin.unificationapilibrary.card.entity.Member;
import com.cytalin.unificationxietongmodule.R;

/**
 * 卡片详情中的成员一行：成员姓名，点击进入成员身份设置（由 CardOtherInfoView 设置）
 */
public class CardMemsView extends LinearLayout {

    private TextView tv_card_mems;

    public CardMemsView(Context context) {
        super(context);
        inflate(context, R.layout.card_mems_view, this);
        tv_card_mems = (TextView) findViewById(R.id.tv_card_mems);
    }

    public void setData(CardInfo card) {
        StringBuilder names = new StringBuilder();
        for (Member member : card.getTaskUserList()) {
            // A separator goes before every name except the first, so A, B and C give "A、B、C". An
            // empty member list shows just "成员: ". getTaskUserList must not return null.
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(member.getUserName());
        }
        tv_card_mems.setText("成员: " + names);
    }
}
