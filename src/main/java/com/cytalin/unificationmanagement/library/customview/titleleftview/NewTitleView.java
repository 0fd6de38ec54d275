/*
 * Builds a row in code with a title on the left and, filling the rest of the width, a
 * right-aligned value. The title and the value's hint come from the layout tag's android:text and
 * android:hint. setSelectType keeps the chosen SelectType and shows its labelName; null shows the
 * hint again.
 */
package com.cytalin.unificationmanagement.library.customview.titleleftview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.unificationmanagement.library.customview.titleleftview.entity.SelectType;

/**
 * 一行“标题 + 选中值”：左边标题（布局中 android:text），右边显示选中项名称，
 * 未选时显示提示（布局中 android:hint）。
 */
public class NewTitleView extends LinearLayout {

    /**
     * The standard namespace of android: attributes, read for text and hint.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private TextView tvTitle;
    private TextView tvValue;
    private String hint;
    private SelectType selectType;

    public NewTitleView(Context context) {
        super(context);
        init(null);
    }

    public NewTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        // The 15 dp side padding is only a default: if the layout gave any left or right padding,
        // none of it is replaced.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
        }
        tvTitle = new TextView(getContext());
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setText(readString(attrs, "text"));
        addView(tvTitle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvValue = new TextView(getContext());
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvValue.setTextColor(Color.parseColor("#666666"));
        tvValue.setHintTextColor(Color.parseColor("#bbbbbb"));
        // Right alignment keeps the value against the row's end however long the title is.
        tvValue.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Left padding keeps a 15 dp gap so a long value does not touch the title.
        tvValue.setPadding(pad, 0, 0, 0);
        hint = readString(attrs, "hint");
        tvValue.setHint(hint);
        // Width 0 with weight 1 gives the value all space the title leaves.
        addView(tvValue, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private String readString(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        // A resource reference yields a nonzero id resolved to its string; a literal gives 0 and
        // is returned raw; a missing attribute gives null.
        int resId = attrs.getAttributeResourceValue(ANDROID_NS, name, 0);
        if (resId != 0) {
            return getResources().getString(resId);
        }
        return attrs.getAttributeValue(ANDROID_NS, name);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 设为选中 name/value
     */
    public void setSelectType(String name, String value) {
        // Wraps the pair in a new SelectType, name as the shown label and value as the stored
        // value.
        setSelectType(new SelectType(name, value));
    }

    /**
     * 设为选中项，null 为未选
     */
    public void setSelectType(SelectType selectType) {
        this.selectType = selectType;
        // Null clears the text so the hint becomes visible.
        tvValue.setText(selectType != null ? selectType.getLabelName() : null);
    }

    /**
     * 当前选中项，未选为 null
     */
    public SelectType getSelectType() {
        return selectType;
    }
}
