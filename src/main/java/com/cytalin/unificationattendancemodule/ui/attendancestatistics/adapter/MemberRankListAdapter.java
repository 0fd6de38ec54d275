/*
 * Renders ranking rows: a rank number from the row position, the member name, a type-dependent
 * label before the rank value, and the avatar loaded with the application's avatar display
 * settings.
 */
package com.cytalin.unificationattendancemodule.ui.attendancestatistics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.attendance.entity.MemberRank;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 排行榜：名次、头像、姓名和排行依据（迟到次数或时长、平均工时、上班打卡时间）
 */
public class MemberRankListAdapter extends MyBaseAdapter<MemberRank> {
    //late 迟到，diligent 勤奋，early 早到
    private String type;
    //statDay 当日排行
    private String from;

    public MemberRankListAdapter(Context context, String type) {
        // With no source given, rows get the plain lateness label.
        this(context, type, null);
    }

    public MemberRankListAdapter(Context context, String type, String from) {
        super(context);
        this.type = type;
        this.from = from;
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.member_rank_item, parent, false);
        }
        // The rank is position + 1, so the list must already be in rank order; row 0 shows 1.
        MemberRank item = getItem(position);
        ((TextView) ViewHolder.get(convertView, R.id.tv_rank_index)).setText(String.valueOf(position + 1));
        ((TextView) ViewHolder.get(convertView, R.id.tv_rank_name)).setText(item.memberName);
        ((TextView) ViewHolder.get(convertView, R.id.tv_rank_value)).setText(label() + item.rankValue);
        // Uses AttendanceApplication.userLogoDisplayImgOption, so the module's onCreate must have
        // built it for the avatar placeholders to apply.
        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(item.memberPhoto),
                (ImageView) ViewHolder.get(convertView, R.id.iv_rank_avator), AttendanceApplication.userLogoDisplayImgOption);
        return convertView;
    }

    /**
     * Any type other than diligent or early gets a lateness label: with from "statDay" and value 3
     * the row shows 当日迟到 3, otherwise 迟到 3.
     */
    private String label() {
        if ("diligent".equals(type)) {
            return "平均工时 ";
        } else if ("early".equals(type)) {
            return "上班打卡 ";
        }
        return "statDay".equals(from) ? "当日迟到 " : "迟到 ";
    }
}
