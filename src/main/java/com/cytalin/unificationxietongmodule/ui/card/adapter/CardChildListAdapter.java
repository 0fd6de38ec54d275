/*
 * Fills each row of a list of child task cards from a CardInfo item. A row shows a status icon and
 * label, the title, a time chip and an optional report-count chip inside a flex group, an overdue
 * note and a comma-joined member line. Rows reuse a view holder kept in the row's tag, so every
 * bind resets each view it may have changed before: it empties the flex group and sets every
 * visibility on each call. The time text and the overdue day count both come from start and end
 * strings in "yyyy-MM-dd HH:mm:ss" form.
 */
package com.cytalin.unificationxietongmodule.ui.card.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.entity.CardInfo;
import com.cytalin.unificationapilibrary.card.entity.Member;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.LineStyleView;
import com.cytalin.unificationmanagement.library.customview.imglefttxtright.ImgLeftTxtRightView;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

import java.util.List;

public class CardChildListAdapter extends MyBaseAdapter<CardInfo> {


    /**
     * Current user record, looked up once per adapter instance from the local user store by the
     * app's login name and password.
     */
    private DbUser user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());


    public CardChildListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View view, ViewGroup viewGroup) {
        CardChildViewHolder viewHolder = null;
        // Only a freshly inflated row looks up its child views; the holder is stored as the tag so
        // a recycled row skips findViewById and reads it back in the else branch.
        if (view == null) {
            viewHolder = new CardChildViewHolder();
            view = mInflater.inflate(R.layout.card_detail_card_child_item, null);
            viewHolder.iv_card_child_status = (ImageView) view.findViewById(R.id.iv_card_child_status);
            viewHolder.tv_card_child_status = (TextView) view.findViewById(R.id.tv_card_child_status);
            viewHolder.tv_card_child_name = (TextView) view.findViewById(R.id.tv_card_child_name);
            viewHolder.tv_card_child_finish = (TextView) view.findViewById(R.id.tv_card_child_finish);
            viewHolder.flex_card_group = (FlexboxLayout) view.findViewById(R.id.flex_card_group);
            viewHolder.view_card_child_bottom_line = (View) view.findViewById(R.id.view_card_child_bottom_line);

            viewHolder.img_text_card_members = (ImgLeftTxtRightView) view.findViewById(R.id.img_text_card_members);


            view.setTag(viewHolder);
        } else {
            viewHolder = (CardChildViewHolder) view.getTag();
        }
        // A recycled row still holds the chips added for its previous item, so the group is
        // cleared before any new chip is added.
        viewHolder.flex_card_group.removeAllViews();
        final CardInfo cardInfo = getItem(position);

        viewHolder.iv_card_child_status.setVisibility(View.VISIBLE);
        // Status codes "1" to "4" map to to-do, in progress, done and suspended; any other value,
        // null included, shows awaiting assignment.
        if ("1".equals(cardInfo.getTaskStatus())) {
            viewHolder.tv_card_child_status.setText("待办");
            viewHolder.iv_card_child_status.setImageResource(R.drawable.unification_xietong_module_card_detail_cardstatus_daiban);
        } else if ("2".equals(cardInfo.getTaskStatus())) {
            viewHolder.tv_card_child_status.setText("进行中");
            viewHolder.iv_card_child_status.setImageResource(R.drawable.unification_xietong_module_card_detail_cardstatus_doing);
        } else if ("3".equals(cardInfo.getTaskStatus())) {
            viewHolder.tv_card_child_status.setText("已完成");
            viewHolder.iv_card_child_status.setImageResource(R.drawable.unification_xietong_module_card_detail_cardstatus_complete);
        } else if ("4".equals(cardInfo.getTaskStatus())) {
            viewHolder.tv_card_child_status.setText("挂起");
            viewHolder.iv_card_child_status.setImageResource(R.drawable.unification_xietong_module_card_detail_cardstatus_hang);
        } else {
            viewHolder.tv_card_child_status.setText("待分配");
            viewHolder.iv_card_child_status.setImageResource(R.drawable.unification_xietong_module_card_detail_cardstatus_allote);
        }
        viewHolder.tv_card_child_name.setText(cardInfo.getTaskTitle());
        // The divider under the row is hidden only for the last item, e.g. position 4 when there
        // are 5 rows.
        if (position == getCount() - 1) {
            viewHolder.view_card_child_bottom_line.setVisibility(View.GONE);
        } else {
            viewHolder.view_card_child_bottom_line.setVisibility(View.VISIBLE);
        }
        String startTime = cardInfo.getStartTime();
        String endTime = cardInfo.getEndTime();

        // Stays 0 unless both start and end are present, and it feeds only the overdue text below.
        int day = 0;
        // With one time missing, the other raw string is shown unformatted: a lone end time is
        // copied into startTime, and a lone start time is kept as it is.
        if (StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime)) {
            if (StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
                startTime = endTime;
            }
        } else {
            day = CalendarUtil.getDiffDays(CalendarUtil.stringToDateTime(endTime),
                    CalendarUtil.stringToDateTime(CalendarUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")));
            // With both present, a range within one day shows the end as a time only, e.g. "M月d日
            // EE 09:00-17:30"; a range across days gives both ends a date and weekday.
            if (CalendarUtil.isSameDate(startTime, endTime)) {
                startTime = CalendarUtil.StringFormat(startTime, "yyyy-MM-dd HH:mm:ss", "M月d日 EE HH:mm") + "-" + CalendarUtil.StringFormat(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
            } else {
                startTime = CalendarUtil.StringFormat(startTime, "yyyy-MM-dd HH:mm:ss", "M月d日 EE HH:mm") + "-" + CalendarUtil.StringFormat(endTime, "yyyy-MM-dd HH:mm:ss", "M月d日 EE HH:mm");
            }
        }
        // Still empty only when both times are missing, and then the chip shows "随时" (anytime).
        if (StringUtils.isEmpty(startTime)) {
            startTime = "随时";
        }
        // The time chip is added on every bind, so the group already holds it before any report
        // chip is considered.
        ImgLeftTxtRightView img_text_time = new ImgLeftTxtRightView(mContext, "" + startTime, -1);
        img_text_time.setTextView("#05567a", R.dimen.font_size_15);
        img_text_time.setData();
        if (viewHolder.flex_card_group.getChildCount() > 0) {
            LineStyleView child1 = new LineStyleView(mContext);
            child1.setLine(1, 3, "#666666");
            viewHolder.flex_card_group.addView(child1);
        }
        viewHolder.flex_card_group.addView(img_text_time);


        String timeStyle = "";
        // End and current time are compared to the minute, and a result of -1 is treated as
        // overdue, showing "已延期" plus the day count, e.g. a day value of 3 gives "已延期3天".
        // Otherwise the note is cleared, which also resets a recycled row.
        int compare = CalendarUtil.compare2Date(CalendarUtil.StringFormat(endTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"), CalendarUtil.getCurrentDate("yyyy-MM-dd HH:mm"));
        if (-1 == compare) {
            //已过期
            timeStyle = "已延期" + day + "天";
        } else {
            timeStyle = "";
        }

        viewHolder.tv_card_child_finish.setText(timeStyle);


        String reportCount = cardInfo.getReportCount();
        // A blank count adds nothing. A count above 0 adds an icon chip, with a separator line
        // before it because the time chip is already in the group.
        if (!StringUtils.isBlank(reportCount)) {
            int reportCountNum = Integer.parseInt(reportCount);
            if (reportCountNum > 0) {
                ImgLeftTxtRightView img_text_statistics = new ImgLeftTxtRightView(mContext, reportCount, R.drawable.compass_card_report);
                img_text_statistics.setTextView("#666666", R.dimen.font_size_15);
                img_text_statistics.setData();
                if (viewHolder.flex_card_group.getChildCount() > 0) {
                    LineStyleView child = new LineStyleView(mContext);
                    child.setLine(1, 3, "#666666");
                    viewHolder.flex_card_group.addView(child);
                }
                viewHolder.flex_card_group.addView(img_text_statistics);
            }
        }


        List<Member> taskUserList = cardInfo.getTaskUserList();
        // Member names are joined with commas and no trailing comma, e.g. three members A, B and C
        // give "A,B,C"; a null or empty list hides the member view.
        if (taskUserList != null && taskUserList.size() > 0) {
            StringBuffer users = new StringBuffer();
            for (int i = 0; i < taskUserList.size(); i++) {
                users.append(taskUserList.get(i).getUserName());
                if (i != taskUserList.size() - 1) {
                    users.append(",");
                }
            }
            viewHolder.img_text_card_members.setTextView("#666666", R.dimen.font_size_15);
            viewHolder.img_text_card_members.setData(R.drawable.compass_workprogramme_joinuser, users.toString());
            viewHolder.img_text_card_members.setVisibility(View.VISIBLE);
        } else {
            viewHolder.img_text_card_members.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * Cached child views of one row, created once per inflated row and kept in its tag.
     */
    private static class CardChildViewHolder {
        ImageView iv_card_child_status;
        TextView tv_card_child_status;
        TextView tv_card_child_name;
        TextView tv_card_child_finish;
        FlexboxLayout flex_card_group;
        View view_card_child_bottom_line;

        ImgLeftTxtRightView img_text_card_members;
    }


}
