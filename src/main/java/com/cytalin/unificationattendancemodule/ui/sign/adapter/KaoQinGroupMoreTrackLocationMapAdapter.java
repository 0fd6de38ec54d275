/*
 * Binds team sign-in records to RecyclerView rows that show the time, place name, address, a day
 * and month badge, and a grid of the record's photos. setDatas holds the caller's list and
 * refreshes every row. getItemCount reads that same list, so until setDatas runs the adapter
 * reports zero rows and binding never starts. Photo URLs are built from each attachment's file id
 * through RegisterRequestApi.
 */
package com.cytalin.unificationattendancemodule.ui.sign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.attendance.entity.TrackByTeamDataEntity;
import com.cytalin.unificationapilibrary.card.entity.FileEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.ui.view.KaoQinViewGroupImageView;

import java.util.ArrayList;
import java.util.List;

public class KaoQinGroupMoreTrackLocationMapAdapter extends RecyclerView.Adapter<KaoQinGroupMoreTrackLocationMapAdapter.MyHolder> {
    private LayoutInflater inflater;
    /**
     * Null until setDatas runs. getItemCount treats null as an empty list.
     */
    private List<TrackByTeamDataEntity.SigninList> models;

    public KaoQinGroupMoreTrackLocationMapAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.track_kaoqing_more_map_list_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        TrackByTeamDataEntity.SigninList signinList = models.get(position);
        holder.mTime.setText(signinList.signinTime);
        holder.mLocationName.setText(signinList.locationName);
        holder.mLocationDetail.setText(signinList.locationAddr);

        // Built fresh on every bind and handed to the image group, so a recycled row never keeps
        // another record's photos. A null photo list still passes an empty list to the view.
        List<FileEntity> datas = new ArrayList<>();
        if (signinList.signinPhotoList!=null){
            for (int i=0;i<signinList.signinPhotoList.size();i++){
                FileEntity fileEntity = new FileEntity();
                fileEntity.setShowPath(RegisterRequestApi.getUserAvatorUrl(signinList.signinPhotoList.get(i).fileId));
                datas.add(fileEntity);
            }
        }

        // These defaults of 0 are what the row shows when signinDate is null or empty, because
        // both text views are set unconditionally below.
        int month = 0;
        int day = 0;
        if (!StringUtils.isEmpty(signinList.signinDate)) {
            // Both parts come from CalendarUtil reading the date with the yyyy-MM-dd pattern. The
            // numbers are printed as returned, with the month followed by its suffix.
            month = CalendarUtil.getMonth1(signinList.signinDate, "yyyy-MM-dd");
            day = CalendarUtil.getDay1(signinList.signinDate, "yyyy-MM-dd");
        }

        holder.mDay.setText(day + "");
        holder.mMonth.setText(month + "月");
        holder.groupImageView.setImageDatas(datas);

    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    /**
     * Stores the given list itself, not a copy. If the caller changes that list afterwards, the
     * adapter must be notified again.
     */
    public void setDatas(List<TrackByTeamDataEntity.SigninList> datas) {
        this.models = datas;
        notifyDataSetChanged();
    }

    /**
     * Resolves each child view once, when the row is created, so each bind only sets text and
     * images.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView mDay;
        TextView mMonth;
        TextView mTime;
        TextView mLocationName;
        TextView mLocationDetail;
        View mDate;
        KaoQinViewGroupImageView groupImageView;

        public MyHolder(View itemView) {
            super(itemView);
            this.groupImageView = (KaoQinViewGroupImageView) itemView.findViewById(R.id.groupImageView);
            this.mDay = (TextView) itemView.findViewById(R.id.day);
            this.mMonth = (TextView) itemView.findViewById(R.id.month);
            this.mTime = (TextView) itemView.findViewById(R.id.time);
            this.mLocationName = (TextView) itemView.findViewById(R.id.locationName);
            this.mLocationDetail = (TextView) itemView.findViewById(R.id.locationDetail);
            this.mDate = itemView.findViewById(R.id.date);
        }
    }

}
