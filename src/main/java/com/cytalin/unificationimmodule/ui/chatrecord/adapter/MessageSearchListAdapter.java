/*
 * Shows message search results, one row per chat message, with the sender's avatar, the sender's
 * name, the send time and the content. Rows are inflated once and then reused through a holder
 * stored in the view tag. The content goes to an ExpressTextView through setSpanText rather than
 * plain setText, and the sender's photo value is turned into a full URL before ImageLoader loads
 * it.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.expressionlibrary.expresstextview.ExpressTextView;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MessageSearchListAdapter extends MyBaseAdapter<ImChatMessageEntity>{

	public MessageSearchListAdapter(Context context) {
		super(context);
	}


	@Override
	public View convertToView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with false gives the row its layout params from the list without
			// attaching it, because the list adds the row itself.
			convertView = mInflater.inflate(
					R.layout.message_search_list_item_layout, parent, false);
			holder.iv_avatar =(RoundImageView)convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_message = (ExpressTextView) convertView.findViewById(R.id.tv_message);
			convertView.setTag(holder);
		} else {
			// A reused row keeps its holder, so the views found at inflation are bound again to
			// the new item.
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImChatMessageEntity messageEntity = getItem(position);
		holder.tv_name.setText(messageEntity.getFromObjectName());
		holder.tv_message.setSpanText(messageEntity.getMessageContent());
		holder.tv_time.setText(messageEntity.getSendTime());
		
		// The stored photo value is not a full address; RegisterRequestApi builds the full avatar
		// URL from it.
		String userAvatorUrl = RegisterRequestApi.getUserAvatorUrl(messageEntity.getFromObjectPhoto());

		//加载头像
		ImageLoader.getInstance().displayImage(userAvatorUrl,
				holder.iv_avatar, ImApplication.userLogoDisplayImgOption);
		
		return convertView;
	}
	
	private static class ViewHolder {
		RoundImageView iv_avatar; 
		TextView  tv_name;
		ExpressTextView  tv_message;
		TextView  tv_time;
	}
}
