/*
 * Lists the users tied to a message's read status, each row showing an avatar and a name, and
 * showing a read time only when the adapter is not in unread mode. Each row keeps a holder in its
 * view tag, so recycled rows skip the findViewById lookups. setUnReadStatus switches the mode and
 * redraws the rows, and the mode starts as unread, so read times stay hidden until it is set to
 * false.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.im.chat.entity.MsgReadUserEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MessageReadStatusListAdapter extends MyBaseAdapter<MsgReadUserEntity>{

	/**
	 * True hides the read-time column and false shows it; it starts true, so a new adapter treats
	 * its list as unread users.
	 */
	private boolean unReadStatus = true;
	
	public MessageReadStatusListAdapter(Context context) {
		super(context);
	}


	@Override
	public View convertToView(final int position, View convertView, ViewGroup parent) {

		MsgReadStatusHolder holder = null;
		if (null==convertView) {
			holder = new MsgReadStatusHolder();
			convertView = mInflater.inflate(R.layout.message_readstatus_item, null);
			
			holder.iv_user_avator = (RoundImageView) convertView.findViewById(R.id.iv_user_avator);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_msg_read_time = (TextView) convertView.findViewById(R.id.tv_msg_read_time);
			
			convertView.setTag(holder);
		} else {
			holder = (MsgReadStatusHolder) convertView.getTag();
		}
		
		MsgReadUserEntity userEntity = getItem(position);
		holder.tv_user_name.setText(userEntity.getUserName());
		ImageLoader.getInstance().displayImage(RegisterRequestApi
				.getUserAvatorUrl(userEntity.getUserPhoto()), holder.iv_user_avator, ImApplication.userLogoDisplayImgOption);
		// Both branches set visibility because a recycled row may have been bound in the other
		// mode.
		if (unReadStatus) {
			holder.tv_msg_read_time.setVisibility(View.GONE);
		} else {
			holder.tv_msg_read_time.setVisibility(View.VISIBLE);
			holder.tv_msg_read_time.setText(userEntity.getReadTime());
		}
		return convertView;
	}

	public void setUnReadStatus(boolean unReadStatus) {
		this.unReadStatus = unReadStatus;
		// Redraws the rows so the time column appears or disappears at once, without resetting the
		// data.
		notifyDataSetChanged();
	}

	private static class MsgReadStatusHolder {
		RoundImageView iv_user_avator;
		TextView tv_user_name;
		TextView tv_msg_read_time;
	}
}
