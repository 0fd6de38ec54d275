/*
 * Shows a bottom date picker with three cyclic wheels for year, month and day. Years run from 100
 * before to 100 after the current year. The picker opens on today, or on the date parsed from time
 * when one is given. When a wheel stops after a fling, mCurYear, mCurMonth or mCurDate is updated.
 * A month change, or a year change while February is selected, rebuilds the day list and clamps
 * the day position. Confirming returns "year-MM-dd" built from the wheel labels. Months are
 * 0-based Calendar values throughout.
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
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.wheelview.TosGallery;
import com.cytalin.unificationmanagement.library.customview.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * @Description：新的时间选择器
 */
public class NewSelectDateDialog extends BaseDialog {
    /**
     * February's 28 is replaced by a leap-year check in prepareDayData.
     */
    private final static int[] DAYS_PER_MONTH = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * The index is the 0-based Calendar month, and the label is the 1-based month padded to two
     * digits.
     */
    private final static String[] MONTH_NAME = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    private TextView tv_select_time_cancel;
    private TextView tv_select_time_ok;
    private WheelView mYearWheel;
    private WheelView mMonthWheel;
    private WheelView mDateWheel;
    private TextView text_title;
    private String title;
    private List<String> mMonths;
    private List<String> mDates;
    /**
     * This is the year at year-wheel position 0, so the year equals position plus startYear.
     */
    private int startYear;
    /**
     * This is a 0-based index into mDates, so the selected day of the month is this value plus 1.
     */
    private int mCurDate = 0;
    private int mCurMonth = 0;
    private int mCurYear = 0;
    /**
     * These hold the initial date: month is 0-based as returned by Calendar.MONTH, and day is
     * 1-based.
     */
    private int year;
    private int month;
    private int day;
    private String time = "";

    public NewSelectDateDialog(Context ctx, String title) {
        super(ctx, R.layout.new_time_dialog, R.style.unification_uilibrary_module_dialog_bottom_in, Gravity.BOTTOM, false, true);
        this.title = title;
    }

    public NewSelectDateDialog(Context ctx, String title, String time) {
        super(ctx, R.layout.new_time_dialog, R.style.unification_uilibrary_module_dialog_bottom_in, Gravity.BOTTOM, false, true);
        this.title = title;
        this.time = time;
    }

    private boolean isLeapYear(int year) {
        // The Gregorian rule applies: 2000 is a leap year, 1900 is not, and 2024 is.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    @Override
    public void initView(View view) {
        tv_select_time_cancel = view.findViewById(R.id.tv_select_time_cancel);
        tv_select_time_ok = view.findViewById(R.id.tv_select_time_ok);
        text_title = view.findViewById(R.id.text_title);
        mYearWheel = view.findViewById(R.id.year);
        mMonthWheel = view.findViewById(R.id.month);
        mDateWheel = view.findViewById(R.id.day);
        mYearWheel.setScrollCycle(true);
        mMonthWheel.setScrollCycle(true);
        mDateWheel.setScrollCycle(true);

        // setListener installs the WheelTextAdapters that prepareData casts and fills, so it must
        // run first.
        setListener();
        prepareData();
    }

    private void setListener() {
        TosGallery.OnEndFlingListener changedListener = new TosGallery.OnEndFlingListener() {
            @Override
            public void onEndFling(TosGallery gallery) {
                int position = gallery.getSelectedItemPosition();
                // The wheel is identified by reference, and the stopped position is routed to the
                // matching setter.
                if (gallery == mDateWheel) {
                    setDate(position);
                } else if (gallery == mMonthWheel) {
                    setMonth(position);
                } else if (gallery == mYearWheel) {
                    // Year positions are offsets from startYear, so position 100 is the current
                    // year.
                    setYear(position + startYear);
                }
            }
        };

        mYearWheel.setOnEndFlingListener(changedListener);
        mMonthWheel.setOnEndFlingListener(changedListener);
        mDateWheel.setOnEndFlingListener(changedListener);

        mDateWheel.setSoundEffectsEnabled(true);
        mMonthWheel.setSoundEffectsEnabled(true);
        mYearWheel.setSoundEffectsEnabled(true);

        mDateWheel.setAdapter(new WheelTextAdapter(mContext));
        mMonthWheel.setAdapter(new WheelTextAdapter(mContext));
        mYearWheel.setAdapter(new WheelTextAdapter(mContext));

        tv_select_time_ok.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    // The isShowing check keeps a click that arrives after closing from returning
                    // a second result.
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

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DisplayUtil.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    private void prepareData() {
        text_title.setText(title);

        List<String> years = new ArrayList<>();
        mMonths = new ArrayList<>();
        mDates = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Together with endYear this gives 201 years, both ends included.
        startYear = year - 100;
        int endYear = year + 100;
        for (int y = startYear; y <= endYear; y++) {
            years.add(String.valueOf(y));
        }
        Collections.addAll(mMonths, MONTH_NAME);

        ((WheelTextAdapter) mYearWheel.getAdapter()).setData(years);
        ((WheelTextAdapter) mMonthWheel.getAdapter()).setData(mMonths);

        // The first build fills the day wheel for today's month so that setSelectDate can position
        // it.
        prepareDayData(year, month);

        setSelectDate(time);
        prepareDayData(year, month);
        // Selecting the day again is needed because prepareDayData only clamps the wheel's
        // previous position.
        mDateWheel.setSelection(day - 1);

        // The stored values are synced to the positioned wheels, since fling events only report
        // later changes.
        mCurYear = year;
        mCurMonth = month;
        mCurDate = day - 1;
    }

    private void prepareDayData(int year, int month) {
        mDates.clear();
        // month must be 0..11, otherwise the array lookup throws.
        int days = DAYS_PER_MONTH[month];
        // 二月按闰年计算天数
        if (Calendar.FEBRUARY == month) {
            days = isLeapYear(year) ? 29 : 28;
        }
        for (int d = 0; d < days; d++) {
            // Days are padded to two digits: d=0 gives "01" and d=9 gives "10".
            if (d < 9)
                mDates.add("0" + String.valueOf(d + 1));
            else
                mDates.add(String.valueOf(d + 1));

        }
        ((WheelTextAdapter) mDateWheel.getAdapter()).setData(mDates);
        // The old position is kept where it still fits, for example day 31 (position 30) becomes
        // 30 (position 29) when April is chosen.
        int position = Math.min(mDateWheel.getSelectedItemPosition(), mDates.size() - 1);
        mDateWheel.setSelection(position);
        setDate(position);
    }


    private void setSelectDate(String timeStr) {
        if (!StringUtils.isEmpty(timeStr)) {
            // month is used directly as a month-wheel position and a DAYS_PER_MONTH index, so it
            // must be 0-based here.
            year = CalendarUtil.getYear(timeStr);
            month = CalendarUtil.getMonth(timeStr);
            day = CalendarUtil.getDay(timeStr);
        }
        // The wheel positions are derived from the values: the year position is year minus
        // startYear, and the day position is day minus 1.
        mYearWheel.setSelection(year - startYear);
        mMonthWheel.setSelection(month);
        mDateWheel.setSelection(day - 1);
    }

    private void setDate(int date) {
        if (date != mCurDate) {
            mCurDate = date;
        }
    }

    private void setYear(int year) {
        if (year != mCurYear) {
            mCurYear = year;
        }
        // Only February's length depends on the year, so other months keep their day list.
        if (mCurMonth == Calendar.FEBRUARY) {
            prepareDayData(mCurYear, mCurMonth);
        }
    }


    private void setMonth(int month) {
        // Switching to a month of a different length rebuilds the days and clamps the selected
        // day.
        if (month != mCurMonth) {
            mCurMonth = month;
            prepareDayData(mCurYear, mCurMonth);
        }
    }

    private String formatTime() {
        // 返回选中的时间
        String curTime = "";
        curTime += mCurYear;
        // For example, year Y with mCurMonth 1 and mCurDate 4 gives "Y-02-05".
        curTime += "-" + mMonths.get(mCurMonth);
        curTime += "-" + mDates.get(mCurDate);
        return curTime;
    }

    /**
     * Each wheel shows a list of strings. getItem returns null, so selections are read by position
     * only.
     */
    protected class WheelTextAdapter extends BaseAdapter {
        Context mContext = null;
        List<String> mData = null;

        public WheelTextAdapter(Context context) {
            mContext = context;
        }

        public void setData(List<String> data) {
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before setData is called the wheel has no rows.
            return mData != null ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextView(mContext);
                // Each row is a third of the wheel's height, so three rows show at once.
                int itemHeight = parent.getHeight() / 3;
                convertView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                TextView tv = (TextView) convertView;
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.setTextColor(Color.parseColor("#666666"));
            }

            TextView tv = (TextView) convertView;
            // Recycled views keep their styling, but the text is always reset for the new
            // position.
            tv.setText(mData.get(position));

            return convertView;
        }
    }
}
