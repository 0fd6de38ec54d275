/*
 * Binds team sign-in records to RecyclerView rows that show only the member's avatar and name.
 * setDatas keeps the caller's list and refreshes all rows. getItemCount reports zero while that
 * list is null, so binding only happens after data is set.
 */
package com.cytalin.unificationattendancemodule.ui.sign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.unificationapilibrary.attendance.entity.TrackByTeamDataEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class KaoQinGroupTrackLocationMapAdapter extends RecyclerView.Adapter<KaoQinGroupTrackLocationMapAdapter.MyHolder> {
    private LayoutInflater inflater;
    private List<TrackByTeamDataEntity.SigninList> models;

    public KaoQinGroupTrackLocationMapAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.track_kaoqing_map_list_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        TrackByTeamDataEntity.SigninList signinList = models.get(position);
        // The avatar URL is built from memberPhoto and loaded asynchronously into the row's image
        // view by Universal Image Loader, using the shared avatar display options from
        // AttendanceApplication.
        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(signinList.memberPhoto), holder.iv_sign_avator, AttendanceApplication.userLogoDisplayImgOption);
        holder.tv_sign_user_name.setText(signinList.memberName);

    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    /**
     * Holds the list by reference rather than copying it. Any later change to that list needs
     * another notify call so the RecyclerView stays in step.
     */
    public void setDatas(List<TrackByTeamDataEntity.SigninList> datas) {
        this.models = datas;
        notifyDataSetChanged();
    }


    /**
     * Resolves the avatar and name views once at creation, so each bind is only an image load and
     * a setText.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_sign_user_name;
        private ImageView iv_sign_avator;

        public MyHolder(View itemView) {
            super(itemView);
            tv_sign_user_name = (TextView) itemView.findViewById(R.id.tv_sign_user_name);
            iv_sign_avator = (ImageView) itemView.findViewById(R.id.iv_sign_avator);
        }
    }

}
