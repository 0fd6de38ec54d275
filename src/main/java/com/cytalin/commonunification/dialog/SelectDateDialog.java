/*
 * Picks a date and minute on five cyclic wheels and returns year-month-day hour:minute text with
 * the seconds fixed at 00. The layout supplies the year, month and day wheels. initView adds hour
 * and minute wheels right after the day wheel, gives each wheel its own text adapter, then wires
 * the listeners and fills in the data. The year is read back as startYear plus the wheel position;
 * the other four values are read as their two-digit labels. When a fling ends on the year or month
 * wheel, the day list is rebuilt for the chosen month and an out-of-range day is moved to the
 * month's last day.
 */
package com.cytalin.commonunification.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.wheelview.TosGallery;
import com.cytalin.unificationmanagement.library.customview.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期时间选择：年、月、日、时、分五个滚轮，确定返回"yyyy-MM-dd HH:mm:ss"（秒为00）
 */
public class SelectDateDialog extends BaseDialog {

    private TextView tv_select_time_cancel;
    private TextView tv_select_time_ok;
    private TextView text_title;
    private WheelView mYearWheel;
    private WheelView mMonthWheel;
    private WheelView mDateWheel;
    private WheelView mHourWheel;
    private WheelView mMinuteWheel;
    private String title;
    // 年份滚轮的第一年：当前年份前100年
    private int startYear;

    public SelectDateDialog(Context ctx, String title) {
        super(ctx, R.layout.new_time_dialog, R.style.unification_uilibrary_module_dialog_bottom_in, Gravity.BOTTOM, false, true);
        this.title = title;
    }

    @Override
    public void initView(View view) {
        tv_select_time_cancel = view.findViewById(R.id.tv_select_time_cancel);
        tv_select_time_ok = view.findViewById(R.id.tv_select_time_ok);
        text_title = view.findViewById(R.id.text_title);
        mYearWheel = view.findViewById(R.id.year);
        mMonthWheel = view.findViewById(R.id.month);
        mDateWheel = view.findViewById(R.id.day);
        // 布局里只有年月日，时、分滚轮加在日滚轮后面，与日滚轮同样大小
        ViewGroup wheelParent = (ViewGroup) mDateWheel.getParent();
        // The day wheel's index places the hour wheel at dayIndex + 1 and the minute wheel at
        // dayIndex + 2, keeping the left-to-right order year, month, day, hour, minute.
        int dayIndex = wheelParent.indexOfChild(mDateWheel);
        mHourWheel = new WheelView(mContext);
        mMinuteWheel = new WheelView(mContext);
        // Each new wheel gets its own copy of the day wheel's params, so they match its size
        // without sharing one LayoutParams instance.
        wheelParent.addView(mHourWheel, dayIndex + 1, copyParams(mDateWheel.getLayoutParams()));
        wheelParent.addView(mMinuteWheel, dayIndex + 2, copyParams(mDateWheel.getLayoutParams()));

        // All five wheels cycle and get separate adapters, which prepareData and the listeners
        // later cast back to WheelTextAdapter.
        WheelView[] wheels = {mYearWheel, mMonthWheel, mDateWheel, mHourWheel, mMinuteWheel};
        for (WheelView wheel : wheels) {
            wheel.setScrollCycle(true);
            wheel.setAdapter(new WheelTextAdapter(mContext));
        }
        setListener();
        // prepareData fills the adapters assigned just above, so it must run after the loop.
        prepareData();
    }

    private ViewGroup.LayoutParams copyParams(ViewGroup.LayoutParams source) {
        // Copying as LinearLayout params keeps weight and margins. The fallback copies only width
        // and height.
        if (source instanceof android.widget.LinearLayout.LayoutParams) {
            return new android.widget.LinearLayout.LayoutParams((android.widget.LinearLayout.LayoutParams) source);
        }
        return new ViewGroup.LayoutParams(source);
    }

    private void setListener() {
        // One listener serves both wheels. It checks which wheel finished flinging, because only
        // the year and month affect the day count.
        TosGallery.OnEndFlingListener changedListener = new TosGallery.OnEndFlingListener() {
            @Override
            public void onEndFling(TosGallery gallery) {
                // 年、月变化时重算当月天数
                if (gallery == mYearWheel || gallery == mMonthWheel) {
                    // The month position is zero-based, which matches Calendar months: position 1
                    // is February.
                    prepareDayData(mYearWheel.getSelectedItemPosition() + startYear, mMonthWheel.getSelectedItemPosition());
                }
            }
        };
        mYearWheel.setOnEndFlingListener(changedListener);
        mMonthWheel.setOnEndFlingListener(changedListener);

        tv_select_time_ok.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    // The isShowing check stops a click that arrives after the dialog has closed
                    // from returning a second result.
                    tipCloseAndReturn(formatTime());
                }
            }
        }, null));
        tv_select_time_cancel.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));
    }

    private void prepareData() {
        text_title.setText(title);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The year list runs from 100 years back to 100 years ahead, inclusive: 201 entries with
        // the current year at position 100.
        startYear = year - 100;
        List<String> years = new ArrayList<>();
        for (int y = startYear; y <= year + 100; y++) {
            years.add(String.valueOf(y));
        }
        ((WheelTextAdapter) mYearWheel.getAdapter()).setData(years);
        ((WheelTextAdapter) mMonthWheel.getAdapter()).setData(numbers(1, 12));
        ((WheelTextAdapter) mHourWheel.getAdapter()).setData(numbers(0, 23));
        ((WheelTextAdapter) mMinuteWheel.getAdapter()).setData(numbers(0, 59));
        // The day list is filled before the selections below, so the day wheel has items when
        // today's day is selected.
        prepareDayData(year, calendar.get(Calendar.MONTH));

        // 默认选中当前时间
        mYearWheel.setSelection(year - startYear);
        // Calendar.MONTH is zero-based, and so is the list: "01" sits at position 0.
        mMonthWheel.setSelection(calendar.get(Calendar.MONTH));
        // DAY_OF_MONTH is one-based, so day 1 maps to position 0.
        mDateWheel.setSelection(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        mHourWheel.setSelection(calendar.get(Calendar.HOUR_OF_DAY));
        mMinuteWheel.setSelection(calendar.get(Calendar.MINUTE));
    }

    // 某年某月（月从0起）的天数列表
    private void prepareDayData(int year, int month) {
        // clear() removes the current time fields, and day 1 keeps set from rolling into the next
        // month when today's day exceeds the target month's length.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        // Example: month 1 in a leap year gives 29 days, otherwise 28.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The old selection is read before setData replaces the list.
        int selected = mDateWheel.getSelectedItemPosition();
        ((WheelTextAdapter) mDateWheel.getAdapter()).setData(numbers(1, days));
        // 原来选的日超出新月份天数时选最后一天
        if (selected >= days) {
            // Example: day 31 is at position 30. In a 30-day month, 30 >= 30, so position 29 is
            // selected, whose label is "30".
            mDateWheel.setSelection(days - 1);
        }
    }

    // 两位数字列表，如 numbers(1, 3) 得 "01","02","03"
    private List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // %02d pads to two digits: 5 becomes "05" and 12 stays "12".
            list.add(String.format("%02d", i));
        }
        return list;
    }

    private String formatTime() {
        // The year is computed from the position rather than the label. Example: month "03", day
        // "07", hour "14" and minute "05" append "-03-07 14:05:00" to the year.
        return (mYearWheel.getSelectedItemPosition() + startYear)
                + "-" + selectedText(mMonthWheel)
                + "-" + selectedText(mDateWheel)
                + " " + selectedText(mHourWheel)
                + ":" + selectedText(mMinuteWheel)
                + ":00";
    }

    private String selectedText(WheelView wheel) {
        // Returns the padded label at the wheel's current position.
        return (String) wheel.getAdapter().getItem(wheel.getSelectedItemPosition());
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The dialog spans the full width stored in DisplayUtil.widthPixels.
        params.width = DisplayUtil.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * A plain string-list adapter. Its rows are TextViews sized so that three fit in the wheel's
     * height.
     */
    private static class WheelTextAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mData;

        WheelTextAdapter(Context context) {
            mContext = context;
        }

        void setData(List<String> data) {
            // The list is replaced, and notifyDataSetChanged makes the wheel redraw with the new
            // items.
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 before setData, so an empty wheel shows no rows.
            return mData != null ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; only new rows get the layout and style below.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(mContext);
                // 每行占滚轮高度的三分之一
                tv.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight() / 3));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.setTextColor(Color.parseColor("#666666"));
            }
            tv.setText(mData.get(position));
            return tv;
        }
    }
}
