/*
 * Binds card members to rows, each showing the member's name and an avatar. The avatar is loaded
 * by ImageLoader from the URL that RegisterRequestApi builds from the member's photo value. Rows
 * are reused when convertView is non-null, and subviews are looked up through ViewHolder.get.
 * getItem is expected to return a non-null Member for every position.
 */
package com.cytalin.unificationxietongmodule.ui.board.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.card.entity.Member;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BoardCardMembersListAdapter extends MyBaseAdapter<Member>{
		
	public BoardCardMembersListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View convertToView(int position, View convertView, ViewGroup parent) {
		// Used without a null check, so the backing list must not contain null entries.
		Member item = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.unification_xietong_module_card_member_item, null);
		}
		// 头像
		RoundImageView usericon = ViewHolder.get(convertView, R.id.card_member_avatar);
		TextView boardMemberName = ViewHolder.get(convertView, R.id.board_member_name);

		//名字
		boardMemberName.setText(item.getUserName());
		boardMemberName.setVisibility(View.VISIBLE);
		// 头像
		ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(item.getUserPhoto()), usericon, XietongApplication.userLogoDisplayImgOption);
		return convertView;
	}
	
}
