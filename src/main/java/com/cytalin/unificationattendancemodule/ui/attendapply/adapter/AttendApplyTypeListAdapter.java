/*
 * Shows each attendance apply type as an icon with its definition name. The constructor looks up
 * the logged-in user once, using the login name and password held by AttendanceApplication. That
 * user's business gateway URL, combined with the type's icon name, forms the image URL the
 * ImageLoader loads. Types without an icon get a local drawable instead.
 */
package com.cytalin.unificationattendancemodule.ui.attendapply.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ResourceUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.AttendApplyType;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AttendApplyTypeListAdapter extends MyBaseAdapter<AttendApplyType> {

	/**
	 * Fetched once in the constructor, so every row built by this adapter uses the same gateway
	 * URL.
	 */
	private DbUser user;

	public AttendApplyTypeListAdapter(Context context) {
		super(context);
		user = DbUserService.getInstance(AttendanceApplication
				.getAppImp().getApplication(), DbUser.class)
				.getUser(AttendanceApplication.getAppImp()
				.getLoginName(), AttendanceApplication.getAppImp()
				.getLoginPassword());
	}

	@Override
	public View convertToView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.applytype_item_layout,
					parent, false);
		}
		RelativeLayout relat_app = ViewHolder.get(convertView, R.id.relat_app);
		AttendApplyType applyType = getItem(position);

		ImageView iv_app_icon = ViewHolder
				.get(convertView, R.id.iv_app_icon);
		TextView tv_app_name = ViewHolder.get(convertView, R.id.tv_app_name);

		tv_app_name.setText(applyType.getDefinitionName());
		
		// Both branches set the image, so a recycled view never keeps the icon of the row it
		// showed before; blank covers null, empty and whitespace-only names.
		if (!StringUtils.isBlank(applyType.getIcon())) {
			ImageLoader.getInstance().displayImage(
					AttendanceRequestApi.getAttendShowImg(user.getBusinessGatewayUrl(),applyType.getIcon()),
					iv_app_icon, AttendanceApplication.userLogoDisplayImgOption);
		}else{
			// The fallback drawable id is resolved from its field name in R.drawable.
			iv_app_icon.setImageResource(ResourceUtil.getResourceIdByName(R.drawable.class, "unification_resource_module_signin_local_gallry"));
		}

		return convertView;
	}

}
