/*
 * Builds a horizontal row in code: a hidden icon, a title, a value text that takes up the
 * remaining width, and a hidden description at the far end. Title and hint come from the layout
 * tag's android:text and android:hint, as either resource references or literals. setSelectType
 * stores the choice and shows its labelName, so clearing it to null brings the hint back.
 * setLeftIcon and setDiscrption reveal their parts when called.
 */
package com.cytalin.unificationmanagement.library.customview.titleleftview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.unificationmanagement.library.customview.titleleftview.entity.SelectType;

/**
 * 一行“图标 + 标题 + 选中值 + 说明”，选中值紧跟标题靠左显示。
 * 标题取布局中 android:text，未选时值位置显示 android:hint。
 */
public class NewTitleLeftView extends LinearLayout {

    /**
     * The standard namespace of android: attributes, used to read text and hint from the layout
     * tag.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvValue;
    private TextView tvDiscrption;
    private SelectType selectType;

    public NewTitleLeftView(Context context) {
        super(context);
        init(null);
    }

    public NewTitleLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        // The 15 dp side padding applies only when the layout set none on either side, so explicit
        // padding is kept.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
        }
        int iconSize = (int) (20 * getResources().getDisplayMetrics().density);
        ivIcon = new ImageView(getContext());
        // Stays gone, taking no space, until setLeftIcon is called.
        ivIcon.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = pad / 2;
        addView(ivIcon, iconParams);

        tvTitle = new TextView(getContext());
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvTitle.setTextColor(Color.parseColor("#999999"));
        String title = readString(attrs, "text");
        tvTitle.setText(title);
        // With no android:text, or when built from code with no attributes, the title is hidden
        // and the value starts at the left padding.
        tvTitle.setVisibility(title == null ? GONE : VISIBLE);
        tvTitle.setPadding(0, 0, pad / 2, 0);
        addView(tvTitle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvValue = new TextView(getContext());
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvValue.setTextColor(Color.parseColor("#333333"));
        tvValue.setHintTextColor(Color.parseColor("#bbbbbb"));
        tvValue.setHint(readString(attrs, "hint"));
        // Width 0 with weight 1 lets the value fill the space between title and description; its
        // text starts right after the title and pushes the description to the right end.
        addView(tvValue, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        tvDiscrption = new TextView(getContext());
        tvDiscrption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvDiscrption.setTextColor(Color.parseColor("#999999"));
        tvDiscrption.setVisibility(GONE);
        addView(tvDiscrption, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private String readString(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        // A reference such as @string/x has a nonzero id that is resolved through getString; a
        // literal has id 0 and is returned as written, and an absent attribute gives null.
        int resId = attrs.getAttributeResourceValue(ANDROID_NS, name, 0);
        if (resId != 0) {
            return getResources().getString(resId);
        }
        return attrs.getAttributeValue(ANDROID_NS, name);
    }

    public void setLeftIcon(int resId) {
        ivIcon.setImageResource(resId);
        ivIcon.setVisibility(VISIBLE);
    }

    /**
     * 右侧说明文字
     */
    public void setDiscrption(String discrption) {
        tvDiscrption.setText(discrption);
        // Null hides the description; an empty string keeps it visible with no text.
        tvDiscrption.setVisibility(discrption == null ? GONE : VISIBLE);
    }

    public void setSelectType(String name, String value) {
        // The first argument becomes the displayed label and the second the value.
        setSelectType(new SelectType(name, value));
    }

    /**
     * 设为选中项，null 为未选
     */
    public void setSelectType(SelectType selectType) {
        this.selectType = selectType;
        // Clearing to null empties the text, so the hint read at construction shows again.
        tvValue.setText(selectType != null ? selectType.getLabelName() : null);
    }

    public SelectType getSelectType() {
        return selectType;
    }
}
