/*
 * Fills each row of a community contact list with an entry's address name and phone number,
 * reusing the recycled row view when one is given.
 */
package com.cytalin.unificationappmodule.ui.appmarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.commonapi.entity.ShequContactEntity;
import com.cytalin.unificationappmodule.R;

/**
 * 社区通讯录列表：名称与电话
 */
public class ShequContactListAdapter extends MyBaseAdapter<ShequContactEntity> {

    public ShequContactListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing false attaches nothing: the parent only supplies layout parameters, because
            // an AdapterView refuses direct addView calls.
            convertView = mInflater.inflate(R.layout.shequ_contact_item, parent, false);
        }
        // The item is the entry at this position in the list held by MyBaseAdapter.
        ShequContactEntity contact = getItem(position);
        TextView tv_address_name = ViewHolder.get(convertView, R.id.tv_address_name);
        TextView tv_phone_num = ViewHolder.get(convertView, R.id.tv_phone_num);
        tv_address_name.setText(contact.getAddressName());
        tv_phone_num.setText(contact.getPhoneNum());
        return convertView;
    }
}
