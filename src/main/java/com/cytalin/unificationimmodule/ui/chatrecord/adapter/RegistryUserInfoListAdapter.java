/*
 * Binds each string item of the list to a left-aligned 12sp TextView as the row shown for that
 * position.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;

public class RegistryUserInfoListAdapter extends
		MyBaseAdapter<String> {

	public RegistryUserInfoListAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View convertToView(int position, View convertView, ViewGroup parent) {
		TextView tv = null;
		// Styling runs only for new views, so a recycled convertView must be a TextView made here.
		if (convertView == null) {
			convertView = new TextView(mContext);
			tv = (TextView) convertView;
			tv.setGravity(Gravity.LEFT);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}
		tv = tv == null ? (TextView) convertView : tv;
		tv.setText(getItem(position));
		return convertView;
	}

}
