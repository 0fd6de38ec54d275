/*
 * Fills a ListView of field sign-in entries laid out as a timeline. Each row shows the sign-in
 * time, address, an optional remark, an optional photo grid, and connector lines above and below.
 * The logged-in user is loaded once at construction. On every bind, that user's current identity
 * is looked up to get the gateway URL, and photo links are built from it with
 * AttendanceRequestApi. Rows are recycled through a holder kept in the view tag, so each bind
 * resets the visibility of every optional part.
 */
package com.cytalin.unificationattendancemodule.ui.sign.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.OutsideAttachment;
import com.cytalin.unificationapilibrary.attendance.entity.SignDataEntity;
import com.cytalin.unificationapilibrary.card.entity.FileEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationattendancemodule.ui.view.KaoQinViewGroupImageView;

import java.util.ArrayList;
import java.util.List;

public class SignAdapter extends MyBaseAdapter<SignDataEntity.OutsideInfoList> {
    /**
     * Read once in the constructor from the local user store, using the login name and password.
     * Every bind depends on its current identity id.
     */
    private DbUser user;

    public SignAdapter(Context mContext) {
        super(mContext);

        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());

    }

    private class MyViewHolder {
        TextView signTime;
        TextView signAddress;
        TextView signComment;
        KaoQinViewGroupImageView groupImageView;
        View line;
        View topLine;
    }

    /**
     * Child views are inflated and cached only when no view is offered for reuse. Otherwise the
     * holder comes back from the tag that was set when the view was first built.
     */
    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        SignDataEntity.OutsideInfoList result = getItem(position);
        MyViewHolder myViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_sign_layout, parent, false);
            myViewHolder = new MyViewHolder();
            myViewHolder.signTime = (TextView) convertView.findViewById(R.id.signTime);
            myViewHolder.signAddress = (TextView) convertView.findViewById(R.id.signAddress);
            myViewHolder.signComment = (TextView) convertView.findViewById(R.id.signComment);
            myViewHolder.line = convertView.findViewById(R.id.line);
            myViewHolder.topLine = convertView.findViewById(R.id.topLine);
            myViewHolder.groupImageView = (KaoQinViewGroupImageView) convertView.findViewById(R.id.groupImageView);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        myViewHolder.signTime.setText("签到时间：" + result.signinTime);
        myViewHolder.signAddress.setText(result.locationAddr);

        List<FileEntity> images = new ArrayList<>();
        //获取当前组织下的apiURL用于查看图片
        DbIdentityEntity dbIdentityEntity = DbIdentityService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
        // Stays empty when no identity record exists for the current id. That empty base is still
        // passed to the URL builder for each photo.
        String businessGatewayUrl = "";
        if (dbIdentityEntity != null) {
            businessGatewayUrl = dbIdentityEntity.getBusinessGatewayUrl();
        }
        for (OutsideAttachment item : result.signinPhotoList
                ) {
            FileEntity fileEntity = new FileEntity();
            fileEntity.setShowPath(AttendanceRequestApi.getAttendShowImg(businessGatewayUrl,item.getFileId()));
            images.add(fileEntity);
        }

        // The grid is hidden with GONE when there are no photos, so the row collapses instead of
        // keeping blank space.
        if (images.size() > 0) {
            myViewHolder.groupImageView.setImageDatas(images);
            myViewHolder.groupImageView.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.groupImageView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(result.remarks)) {
            myViewHolder.signComment.setVisibility(View.VISIBLE);
            myViewHolder.signComment.setText(result.remarks);
        } else {
            // Cleared as well as hidden, so a recycled row carries no remark text from an earlier
            // entry.
            myViewHolder.signComment.setText("");
            myViewHolder.signComment.setVisibility(View.GONE);
        }
        // The first row hides its top connector and the last row hides its bottom one, using
        // INVISIBLE so the spacing stays. With three rows, row 0 shows only its bottom line, row 2
        // only its top line, and row 1 both. A single row shows neither.
        if (position == 0) {
            myViewHolder.topLine.setVisibility(View.INVISIBLE);
        } else {
            myViewHolder.topLine.setVisibility(View.VISIBLE);
        }
        if (position == getCount() - 1) {
            myViewHolder.line.setVisibility(View.INVISIBLE);
        } else {
            myViewHolder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
