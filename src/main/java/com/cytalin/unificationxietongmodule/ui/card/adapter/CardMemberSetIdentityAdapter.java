/*
 * Holds one flat list in which members with a blank identity id act as group headings and the rest
 * are the members under them. The caller decides the order of headings and members in the list.
 * isGroup is the single test used for the view type, the layout choice and getMemberList, so those
 * three always agree on which rows are headings.
 */
package com.cytalin.unificationxietongmodule.ui.card.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.card.entity.Member;
import com.cytalin.unificationxietongmodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务成员按身份分组：没有身份ID的行是分组标题（创建者、执行者…，视图类型0），其余是成员（视图类型1，可左滑删除）
 */
public class CardMemberSetIdentityAdapter extends MyBaseAdapter<Member> {

    public CardMemberSetIdentityAdapter(Context context) {
        super(context);
    }

    /** 成员行（不含分组标题） */
    public List<Member> getMemberList() {
        // Builds a new list in adapter order with the headings removed. For example, [heading, A,
        // B, heading, C] gives [A, B, C]. Changing the returned list does not change the adapter.
        List<Member> members = new ArrayList<>();
        for (Member member : list) {
            if (!isGroup(member)) {
                members.add(member);
            }
        }
        return members;
    }

    private static boolean isGroup(Member member) {
        return StringUtils.isBlank(member.getIdentityId());
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a heading and type 1 is a member. With two view types declared, ListView only
        // recycles a row into a position of the same type, so convertToView can choose the layout
        // once, when it inflates.
        return isGroup(getItem(position)) ? 0 : 1;
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        Member member = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(isGroup(member) ? R.layout.card_member_identity_group : R.layout.card_member_identity_item, parent, false);
        }
        // Both layouts must contain tv_name, because a heading also shows its title through
        // getUserName.
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        tv_name.setText(member.getUserName());
        return convertView;
    }
}
