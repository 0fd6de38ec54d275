/*
 * Fills a ListView with team members shown only by avatar and name. Rows are recycled, and the two
 * views are found through the shared ViewHolder helper on each bind.
 */
package com.cytalin.unificationattendancemodule.ui.sign.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.attendance.entity.TrackByTeamDataEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

//页面展示的列表
public class TrackListNoSignAdapter extends MyBaseAdapter<TrackByTeamDataEntity.SigninList> {
    public TrackListNoSignAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the ListView offers none to reuse. Otherwise the old
        // view is refilled in place.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.track_nosign_list_item, parent, false);
        }

        RoundImageView iv_sign_avator = (RoundImageView) ViewHolder.get(convertView, R.id.iv_sign_avator);
        TextView tv_sign_user_name = (TextView) ViewHolder.get(convertView, R.id.tv_sign_user_name);
        TrackByTeamDataEntity.SigninList result = getItem(position);
        // The avatar URL is built from memberPhoto and loaded asynchronously with the app's shared
        // avatar display options. Every reused row therefore starts a fresh load for its own
        // member.
        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(result.memberPhoto), iv_sign_avator, AttendanceApplication.userLogoDisplayImgOption);
        tv_sign_user_name.setText(result.memberName);
        return convertView;
    }
}
