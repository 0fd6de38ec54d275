/*
 * Binds board members to rows showing name and avatar, but getCount caps the rows at ten. Members
 * past the tenth are never requested, and a null list gives no rows.
 */
package com.cytalin.unificationxietongmodule.ui.board.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.board.entity.BoardMemberEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BoardMembersListAdapter extends MyBaseAdapter<BoardMemberEntity>{

	public BoardMembersListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// Example: 15 members give 10 rows and 4 members give 4; the list itself is left
		// unchanged.
		return (null != list ? (list.size()<=10?list.size():10) : 0);
	}

	@Override
	public View convertToView(int position, View convertView, ViewGroup parent) {
		// Used without a null check, so each of the first ten entries must be non-null.
		BoardMemberEntity item = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.board_member_item, null);
		}
		TextView boardMemberName = ViewHolder.get(convertView, R.id.board_member_name);
		RoundImageView usericon = ViewHolder.get(convertView, R.id.board_member_avatar);
		boardMemberName.setText(item.getBoardUserName());
		// 显示用户头像
		ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(item.getBoardUserPhoto()), usericon, XietongApplication.userLogoDisplayImgOption);
		return convertView;
	}
}
