/*
 * Fills a ListView with one member's sign-in records. Each row shows the time, place name, address
 * and a photo grid, plus a day and month header that appears only when the record's showDateText
 * flag is set. Views are looked up once per new row and kept in a holder stored in the view tag.
 * Each bind rebuilds the photo list from attachment file ids through RegisterRequestApi.
 */
package com.cytalin.unificationattendancemodule.ui.sign.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.attendance.entity.TrackByTeamDataEntity;
import com.cytalin.unificationapilibrary.card.entity.FileEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.ui.view.KaoQinViewGroupImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TrackDetailListAdapter extends MyBaseAdapter<TrackByTeamDataEntity.SigninList> {
    public TrackDetailListAdapter(Context mContext) {
        super(mContext);
    }

    private class MyViewHolder {
        TextView mDay;
        TextView mMonth;
        TextView mTime;
        TextView mLocationName;
        TextView mLocationDetail;
        View mDate;
        View line;
        KaoQinViewGroupImageView groupImageView;
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        TrackByTeamDataEntity.SigninList result = getItem(position);
        MyViewHolder myViewHolder;
        // Views are resolved only when no recycled view is supplied. A reused view gives back its
        // holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_person_track_detail_layout, parent, false);
            myViewHolder = new MyViewHolder();
            myViewHolder.groupImageView = (KaoQinViewGroupImageView) convertView.findViewById(R.id.groupImageView);
            myViewHolder.mDay = (TextView) convertView.findViewById(R.id.day);
            myViewHolder.mMonth = (TextView) convertView.findViewById(R.id.month);
            myViewHolder.mTime = (TextView) convertView.findViewById(R.id.time);
            myViewHolder.mLocationName = (TextView) convertView.findViewById(R.id.locationName);
            myViewHolder.mLocationDetail = (TextView) convertView.findViewById(R.id.locationDetail);
            myViewHolder.mDate = convertView.findViewById(R.id.date);
            myViewHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        myViewHolder.mTime.setText(result.signinTime);
        myViewHolder.mLocationName.setText(result.locationName);
        myViewHolder.mLocationDetail.setText(result.locationAddr);

        // Rebuilt on every bind so a recycled row shows only this record's photos. A null photo
        // list yields an empty grid.
        ArrayList<FileEntity> datas = new ArrayList<>();
        if (result.signinPhotoList!=null){
            for (int i=0;i<result.signinPhotoList.size();i++){
                FileEntity fileEntity = new FileEntity();
                fileEntity.setShowPath(RegisterRequestApi.getUserAvatorUrl(result.signinPhotoList.get(i).fileId));
                datas.add(fileEntity);
            }
        }

        // The header block and its line are shown or removed together, based on this per-record
        // flag. With the flag off, both are GONE and take no space.
        if (result.showDateText) {
            myViewHolder.mDate.setVisibility(View.VISIBLE);
            myViewHolder.line.setVisibility(View.VISIBLE);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                // Parsed with the yyyy-MM-dd pattern. Calendar.MONTH counts from 0, hence the +1:
                // a March date reads MONTH 2 and is shown as 3 followed by the month suffix.
                // DAY_OF_MONTH already counts from 1.
                date = simpleDateFormat.parse(result.signinDate);
                Calendar instance = Calendar.getInstance();
                instance.setTime(date);
                int month = instance.get(Calendar.MONTH);
                int day = instance.get(Calendar.DAY_OF_MONTH);
                myViewHolder.mDay.setText(day + "");
                myViewHolder.mMonth.setText((month + 1) + "月");

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            myViewHolder.mDate.setVisibility(View.GONE);
            myViewHolder.line.setVisibility(View.GONE);
        }

        myViewHolder.groupImageView.setImageDatas(datas);

        return convertView;
    }
}
