/*
 * List adapter for task cards. Each row shows the title, application, board, short type name,
 * report count, label chips in a nested flexbox list, follow and unread markers, a formatted time
 * range with an overdue label, and key:value lines parsed from a JSON string. A selection mode,
 * toggled by showSelectView, reveals a per-row checkbox backed by each task's selected flag;
 * getSelectedList and selectAll work on those flags. Every row uses the same layout whatever its
 * view type.
 */
package com.cytalin.compasscenter.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.compasscenter.R;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.instantmessage.base.utils.ObjectUtils;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.compass.entity.CompassTaskEntity;
import com.cytalin.unificationmanagement.library.customview.RecycleViewForScrollView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Predicate;

public class CompassTaskListAdapter extends MyBaseAdapter<CompassTaskEntity> {

    public CompassTaskListAdapter(Context context) {
        super(context);
    }

    /**
     * Reports four view types, while getItemViewType returns 0, 1, 2 or -1.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        CompassTaskEntity compassTaskEntity = getItem(position);
        if (compassTaskEntity != null) {
            if ("0".equals(compassTaskEntity.getTaskOptionType())) {
                return 0;
            } else if ("1".equals(compassTaskEntity.getTaskOptionType())) {
                return 1;
            } else if ("2".equals(compassTaskEntity.getTaskOptionType())) {
                return 2;
            } else {
                // -1 matches Android's AdapterView.ITEM_VIEW_TYPE_IGNORE, so rows with any other
                // taskOptionType, or a null item, are not recycled.
                return -1;
            }
        }
        return -1;
    }

    /**
     * Flipped by showSelectView(); it controls whether the checkbox is visible on every row.
     */
    private boolean showSelectView = false;

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.compass_zonglan_task_list_item, null);
        }

        final CompassTaskEntity card = getItem(position);

        TextView tv_card_name = ViewHolder.get(convertView, R.id.tv_card_name);
        View view_task_unread = ViewHolder.get(convertView, R.id.view_task_unread);
        TextView tv_business_name = ViewHolder.get(convertView, R.id.tv_business_name);
        TextView tv_board_name = ViewHolder.get(convertView, R.id.tv_board_name);
        TextView tv_card_type = ViewHolder.get(convertView, R.id.tv_card_type);
        TextView tv_card_time = ViewHolder.get(convertView, R.id.tv_card_time);
        TextView tv_card_status = ViewHolder.get(convertView, R.id.tv_card_status);
        TextView tv_card_report = ViewHolder.get(convertView, R.id.tv_card_report);
        ImageView task_selected = ViewHolder.get(convertView, R.id.task_selected);
        ImageView iv_task_follow_status = ViewHolder.get(convertView, R.id.iv_task_follow_status);

        LinearLayout linear_card_businessdata = ViewHolder.get(convertView, R.id.linear_card_businessdata);

        // The nested label list is made non-clickable, unpressed and disabled so that it does not
        // respond to touches itself.
        RecycleViewForScrollView recycler_card_label = (RecycleViewForScrollView) convertView.findViewById(R.id.recycler_card_label);
        recycler_card_label.setClickable(false);
        recycler_card_label.setPressed(false);
        recycler_card_label.setEnabled(false);

        // A new wrapping flexbox layout manager and a new label adapter are made on each bind, so
        // a reused row never keeps the previous task's labels.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mContext);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);

        recycler_card_label.setLayoutManager(layoutManager);

        if (card.getTaskLabelList() != null && card.getTaskLabelList().size() != 0) {
            recycler_card_label.setVisibility(View.VISIBLE);
            CompassCardLabelListAdapter cardLabelListAdapter = new CompassCardLabelListAdapter(mContext);
            recycler_card_label.setAdapter(cardLabelListAdapter);
            cardLabelListAdapter.clear();
            cardLabelListAdapter.addData(card.getTaskLabelList());
        } else {
            recycler_card_label.setVisibility(View.GONE);
        }


        if ("1".equals(card.getConcernedFlag())) {// 关注标识
            iv_task_follow_status.setVisibility(View.VISIBLE);
        } else {
            iv_task_follow_status.setVisibility(View.GONE);
        }

        if ("1".equals(card.getUnreadFlag())) {
            view_task_unread.setVisibility(View.VISIBLE);
        } else {
            view_task_unread.setVisibility(View.GONE);
        }

        tv_card_name.setText(card.getTaskTitle());
        tv_business_name.setText(card.getApplicationName());
        tv_board_name.setText(card.getBoardName());
        tv_card_type.setText(card.getTaskDefineShortName());
        tv_card_report.setText(card.getReportCount());

        // If either time is missing, diffDays stays 0; an empty begin time takes the raw,
        // unformatted end time, and a missing end time leaves the begin time unformatted. If both
        // are present, diffDays runs from the end time to now, and the range is shown as "M月d日 EE
        // HH:mm" followed by either just "HH:mm" for a same-day end or the full pattern again.
        String beginTime = card.getStartTime();
        String endTime = card.getEndTime();
        int diffDays = 0;
        if (StringUtils.isEmpty(beginTime) || StringUtils.isEmpty(endTime)) {
            if (StringUtils.isEmpty(beginTime)) {
                if (!StringUtils.isEmpty(endTime)) {
                    beginTime = endTime;
                } else {
                    beginTime = "";
                }
            }
        } else {
            diffDays = CalendarUtil.getDiffDays(CalendarUtil.stringToDateTime(endTime), CalendarUtil.stringToDateTime(CalendarUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")));
            if (CalendarUtil.isSameDate(beginTime, endTime)) {
                beginTime = CalendarUtil.StringFormat(beginTime, "yyyy-MM-dd HH:mm:ss", "M月d日 EE HH:mm") + "-" + CalendarUtil.StringFormat(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
            } else {
                beginTime = CalendarUtil.StringFormat(beginTime, "yyyy-MM-dd HH:mm:ss", "M月d日 EE HH:mm") + "-" + CalendarUtil.StringFormat(endTime, "yyyy-MM-dd HH:mm:ss", "M月d日 EE HH:mm");
            }
        }

        // An empty result, which happens only when both times are missing, shows the fixed
        // placeholder text instead.
        tv_card_time.setText(StringUtils.isEmpty(beginTime) ? "随时" : beginTime);
        String extensionStatus = "";
        String currentTime = CalendarUtil.getCurrentDate("yyyy-MM-dd HH:mm");
        // The end time is cut to minutes so it can be compared with the current minute; when
        // compare2Date returns -1, the overdue label shows diffDays, which is 0 unless both times
        // were present.
        if (-1 == CalendarUtil.compare2Date(CalendarUtil.StringFormat(endTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"), currentTime)) {
            extensionStatus = "已延期" + diffDays + "天";
        }
        tv_card_status.setText(extensionStatus);

        if (showSelectView) {
            task_selected.setVisibility(View.VISIBLE);
        } else {
            task_selected.setVisibility(View.GONE);
        }

        // The checkbox mirrors the task's own flag; a click flips that flag and redraws, so the
        // state stays in the data rather than in the recycled view.
        task_selected.setSelected(card.isSelected());
        task_selected.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card.setSelected(!card.isSelected());
                notifyDataSetChanged();
            }
        }, null));

        // The reused row may still hold the lines of a previously bound task, so they are removed
        // before new ones are added.
        linear_card_businessdata.removeAllViews();
        String businessBriefData = card.getBusinessBriefData();

        // Gson returns null for a null or empty string, which hides the block, and an empty object
        // also hides it.
        Map result = new Gson().fromJson(businessBriefData, Map.class);
        if (result != null) {
            if (result.isEmpty()) {
                linear_card_businessdata.setVisibility(View.GONE);
            } else {
                linear_card_businessdata.setVisibility(View.VISIBLE);
                Set<String> keySet = result.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // The cast requires every value in the JSON object to be a string, because
                    // Gson maps JSON numbers to Double.
                    String value = (String) result.get(key);

                    TextView tv_card_data = new TextView(mContext);

                    // Each entry becomes one gray 14sp line; for example, {"amount":"12"} is shown
                    // as "amount:12".
                    String content = key + ":" + value;
                    tv_card_data.setText(content);
                    tv_card_data.setTextColor(ColorUtil.convertToColorInt("#666666"));
                    tv_card_data.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                    linear_card_businessdata.addView(tv_card_data);
                }
            }
        } else {
            linear_card_businessdata.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Filters the full list with a predicate on the selected flag, whether or not the checkboxes
     * are currently shown.
     */
    public List<CompassTaskEntity> getSelectedList() {
        return ObjectUtils.checkList(list, new Predicate() {
            @Override
            public boolean evaluate(Object o) {
                return ((CompassTaskEntity) o).isSelected();
            }
        });
    }

    public void showSelectView() {
        // XOR with true flips the flag, so each call toggles the mode, and the redraw shows or
        // hides every checkbox.
        showSelectView ^= true;
        notifyDataSetChanged();
    }

    /**
     * Sets or clears every task's flag and redraws; it does not change whether the checkboxes are
     * visible.
     */
    public void selectAll(boolean selected) {
        for (CompassTaskEntity card : list) {
            card.setSelected(selected);
        }
        notifyDataSetChanged();
    }
}
