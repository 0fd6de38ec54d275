/*
 * Binds phone contacts to rows showing name and number, with a letter header on the first row of
 * each letter group. The header test compares each row only with the row above, so the list must
 * already be sorted by sort letter, as MobileContactListActivity does.
 */
package com.cytalin.unificationimmodule.ui.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.mobileapi.entity.MobileContactEntity;
import com.cytalin.unificationimmodule.R;

/**
 * 手机联系人：首字母相同的第一行显示字母
 */
public class MobileContactListAdapter extends MyBaseAdapter<MobileContactEntity> {

    public MobileContactListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mobile_contact_item, parent, false);
        }
        MobileContactEntity entity = getItem(position);
        TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
        ((TextView) convertView.findViewById(R.id.tv_user_name)).setText(entity.getRealName());
        ((TextView) convertView.findViewById(R.id.tv_mobile)).setText(entity.getMobile());
        // Letters A, A, B give a header on rows 0 and 2 only; visibility is set on every bind
        // because a recycled row may still carry the previous row's header state.
        boolean first = position == 0 || !entity.getSortLetters().equals(getItem(position - 1).getSortLetters());
        catalog.setVisibility(first ? View.VISIBLE : View.GONE);
        catalog.setText(entity.getSortLetters());
        return convertView;
    }
}
