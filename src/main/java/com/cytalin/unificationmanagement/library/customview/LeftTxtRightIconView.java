/*
 * Horizontal selector bar that centres a text label followed by a small arrow icon. The arrow
 * picks the up or down drawable from the view's selected state. Overriding setSelected keeps the
 * icon in step whenever callers toggle selection.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.schoolstudent.R;

/**
 * 下拉选择条：左边文字，右边箭头；选中（展开）时箭头向上
 */
public class LeftTxtRightIconView extends LinearLayout {

    private TextView tvText;
    private ImageView ivIcon;

    public LeftTxtRightIconView(Context context) {
        super(context);
        init();
    }

    public LeftTxtRightIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        tvText = new TextView(getContext());
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvText.setTextColor(Color.parseColor("#333333"));
        addView(tvText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ivIcon = new ImageView(getContext());
        // The icon is a 12dp square, and its left margin is half that, so the gap scales with it.
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        LayoutParams iconParams = new LayoutParams(size, size);
        iconParams.leftMargin = size / 2;
        addView(ivIcon, iconParams);
        // Called once the icon exists, so a new view starts with the down arrow.
        updateIcon();
    }

    public void setTextData(String text) {
        tvText.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateIcon();
    }

    private void updateIcon() {
        // ivIcon is null until init has created it, so a setSelected call before then only changes
        // the state.
        if (ivIcon != null) {
            ivIcon.setImageResource(isSelected() ? R.drawable.up : R.drawable.down);
        }
    }
}
