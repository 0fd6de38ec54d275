/*
 * Binds technical-support users into an alphabetically sectioned list with avatars. The
 * constructor loads the logged-in user once. Each convertToView call fills a row and asks
 * getSectionForPosition and then getPositionForSection whether the row starts its letter group; if
 * so, the row shows that letter as a header. Both methods read the first character of an item's
 * sort letters, so every item needs a non-empty sort string.
 */
package com.cytalin.unificationimmodule.ui.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.im.contact.entity.TechnicalUserEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 技术支持公司用户列表
 */
public class CompanyTechnicalSupportUserListAdapter extends MyBaseAdapter<TechnicalUserEntity>implements SectionIndexer {

	private DbUser user;
	/**
	 * Looks up the current user by the application's stored login name and password and keeps the
	 * result for every later bind.
	 */
	public CompanyTechnicalSupportUserListAdapter (Context context) {
		super(context);
		this.user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class)
				.getUser(ImApplication.getAppImp().
						getLoginName(), ImApplication.getAppImp().getLoginPassword());
	}

	@Override
	public View convertToView (int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row inflates the layout and stores a holder of its views as the tag, so a
		// recycled row reuses the holder without new lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.expandable_childlist_item, null);
			holder.tv_view = (TextView) convertView.findViewById(R.id.textView);
			holder.iv_view = (ImageView) convertView.findViewById(R.id.iv_view);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.tv_enterprise_name = (TextView) convertView.findViewById(R.id.tv_enterprise_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 隐藏企业名称
		holder.tv_enterprise_name.setVisibility(View.GONE);


		final TechnicalUserEntity mContent = getItem(position);


		holder.tv_view.setText(mContent.getIdentityName());

		ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(mContent.getIdentityPhoto()),
				holder.iv_view, ImApplication.
						userLogoDisplayImgOption);

		String dbIdentityId = user.getCurrentIdentityId();

		DbIdentityService.getInstance(ImApplication.getAppImp().
				getApplication(), DbIdentityEntity.class).getIdentity(dbIdentityId);

		// Only the first row whose upper-cased sort letter matches this row's section shows a
		// header. For sort letters A, A, B, row 1 has section 65, whose first position is 0, so
		// its header is hidden while rows 0 and 2 show theirs.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(mContent.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		return convertView;
	}


	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition (int position) {
		// Returns the first sort character as an int code without changing its case; an empty sort
		// string throws here.
		return getItem(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection (int section) {
		// Scans from index 0 on every call, so each bind costs time in proportion to the list
		// size; returns -1 when no item matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = getItem(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String getAlpha (String str) {
		// " b" gives "B" and "7" gives "#"; a blank or empty string throws on substring.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections () {
		return null;
	}

	private final class ViewHolder {
		TextView tv_view;
		ImageView iv_view;
		TextView catalog;
		TextView tv_enterprise_name;
	}
}
