package com.cytalin.unificationmanagement.library.customview.imglefttxtright;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * “左图标 + 右文字”小标签。图标为 -1 时不显示图标
 */
public class ImgLeftTxtRightView extends LinearLayout {

    private ImageView ivImg;
    private TextView tvText;
    private String text;
    private int drawable = -1;

    public ImgLeftTxtRightView(Context context, String text, int drawable) {
        super(context);
        this.text = text;
        this.drawable = drawable;
        init();
    }

    public ImgLeftTxtRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        ivImg = new ImageView(getContext());
        int size = (int) (14 * density);
        LayoutParams imgParams = new LayoutParams(size, size);
        imgParams.rightMargin = (int) (3 * density);
        addView(ivImg, imgParams);
        tvText = new TextView(getContext());
        tvText.setTextColor(Color.parseColor("#666666"));
        tvText.setSingleLine(true);
        addView(tvText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ivImg.setVisibility(GONE);
    }

    /**
     * 文字颜色（如 "#666666"）和字号（尺寸资源）
     */
    public void setTextView(String color, int dimenId) {
        tvText.setTextColor(Color.parseColor(color));
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenId));
    }

    /**
     * 显示构造时给的图标和文字
     */
    public void setData() {
        setData(drawable, text);
    }

    public void setData(int drawable, String text) {
        this.drawable = drawable;
        this.text = text;
        if (drawable != -1) {
            ivImg.setImageResource(drawable);
            ivImg.setVisibility(VISIBLE);
        } else {
            ivImg.setVisibility(GONE);
        }
        tvText.setText(text);
    }
}
