/*
 * Picks a year and a month on two cyclic wheels and returns "year-MM", where the month is a
 * two-digit label. The layout is shared with the full date picker, and its day wheel is hidden.
 * initView looks up the views, assigns one text adapter per wheel, wires the buttons and then
 * calls prepareData, which fills both lists and selects the current year and month. The year is
 * computed as startYear plus the year wheel's position, so startYear must be set by prepareData
 * before OK can be used.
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
 * 年月选择：年、月两个滚轮，确定返回"yyyy-MM"
 */
public class SelectYearMonthDateDialog extends BaseDialog {

    private TextView tv_select_time_cancel;
    private TextView tv_select_time_ok;
    private TextView text_title;
    private WheelView mYearWheel;
    private WheelView mMonthWheel;
    private String title;
    // 年份滚轮的第一年：当前年份前100年
    private int startYear;

    public SelectYearMonthDateDialog(Context ctx, String title) {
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
        // 只选年月，不显示日
        view.findViewById(R.id.day).setVisibility(View.GONE);
        mYearWheel.setScrollCycle(true);
        mMonthWheel.setScrollCycle(true);
        mYearWheel.setAdapter(new WheelTextAdapter(mContext));
        mMonthWheel.setAdapter(new WheelTextAdapter(mContext));

        tv_select_time_ok.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check stops a click that arrives after the dialog has closed from
                // returning a second result.
                if (isShowing()) {
                    // Example: year position 100 is the current year, and month position 2 holds
                    // "03", giving that year followed by "-03".
                    tipCloseAndReturn((mYearWheel.getSelectedItemPosition() + startYear) + "-"
                            + mMonthWheel.getAdapter().getItem(mMonthWheel.getSelectedItemPosition()));
                }
            }
        }, null));
        tv_select_time_cancel.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));
        // This runs last, after the adapters exist, because it casts and fills them.
        prepareData();
    }

    private void prepareData() {
        text_title.setText(title);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Position 0 is 100 years back, so the current year sits at position 100 of 201 entries.
        startYear = year - 100;
        List<String> years = new ArrayList<>();
        for (int y = startYear; y <= year + 100; y++) {
            years.add(String.valueOf(y));
        }
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            // %02d pads the months: 1 becomes "01" and 12 stays "12".
            months.add(String.format("%02d", m));
        }
        ((WheelTextAdapter) mYearWheel.getAdapter()).setData(years);
        ((WheelTextAdapter) mMonthWheel.getAdapter()).setData(months);
        // 默认选中当前年月
        mYearWheel.setSelection(year - startYear);
        // Calendar.MONTH is zero-based, which matches the list: "01" is at position 0.
        mMonthWheel.setSelection(calendar.get(Calendar.MONTH));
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
     * A string-list adapter whose rows are TextViews sized so that three fit in the wheel's
     * height.
     */
    private static class WheelTextAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mData;

        WheelTextAdapter(Context context) {
            mContext = context;
        }

        void setData(List<String> data) {
            // The list is replaced, and notifyDataSetChanged makes the wheel redraw its items.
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
