/*
 * Fills a ListView with members' sign-in records. Each row shows an avatar, a name, a place name,
 * the sign-in date and a formatted count of sign-ins. Rows reuse a recycled view when one is
 * offered, and child views are found through the shared ViewHolder helper on every bind.
 */
package com.cytalin.unificationattendancemodule.ui.sign.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.attendance.entity.TrackByTeamDataEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TrackListNewSignAdapter extends MyBaseAdapter<TrackByTeamDataEntity.SigninList> {
    public TrackListNewSignAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.track_newsign_list_item, parent, false);
        }

        // These lookups run on every bind, including for reused views, using the ids from the row
        // layout inflated above.
        RoundImageView iv_sign_avator = (RoundImageView) ViewHolder.get(convertView, R.id.iv_sign_avator);
        TextView tv_sign_user_name = (TextView) ViewHolder.get(convertView, R.id.tv_sign_user_name);
        TextView tv_sign_time = (TextView) ViewHolder.get(convertView, R.id.tv_sign_time);
        TextView tv_sign_count = (TextView) ViewHolder.get(convertView, R.id.tv_sign_count);
        TextView locationName = (TextView) ViewHolder.get(convertView, R.id.location);

        TrackByTeamDataEntity.SigninList result = getItem(position);
        // The avatar is loaded asynchronously by Universal Image Loader from a URL built from
        // memberPhoto, using the app's shared avatar display options.
        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(result.memberPhoto), iv_sign_avator, AttendanceApplication.userLogoDisplayImgOption);
        locationName.setText(result.locationName);
        tv_sign_user_name.setText(result.memberName);
        tv_sign_time.setText(result.signinDate);
        // signinCount is inserted into a format string resource, so the wording lives in resources
        // and only the number comes from the record.
        tv_sign_count.setText(StringUtils.getFormatStringById(mContext,R.string.unification_attendance_module_mem_sign_count,result.signinCount));
        return convertView;
    }
}
