/*
 * Vertical widget that stacks a small grey caption, a round image 48dp square and a darker
 * caption, all centred horizontally. The views are created once in init, in display order. The
 * public methods only hide the top caption, set the bottom text, or hand an image URL to Universal
 * Image Loader.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 竖排“上文字 + 中间圆形图片 + 下文字”（如排行榜名次）
 */
public class ImgByTopTxtByBottomView extends LinearLayout {

    private TextView tvTop;
    private RoundImageView ivMiddle;
    private TextView tvBottom;

    public ImgByTopTxtByBottomView(Context context) {
        super(context);
        init();
    }

    public ImgByTopTxtByBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Sizes are converted with truncation and no rounding, so at a density of 1.5 the 5dp
        // margin becomes 7px.
        float density = getResources().getDisplayMetrics().density;
        tvTop = new TextView(getContext());
        tvTop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvTop.setTextColor(Color.parseColor("#666666"));
        addView(tvTop, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ivMiddle = new RoundImageView(getContext());
        // A density of 3 gives a 144px square for the image.
        int size = (int) (48 * density);
        LayoutParams imgParams = new LayoutParams(size, size);
        // Equal 5dp gaps separate the image from both captions.
        imgParams.topMargin = imgParams.bottomMargin = (int) (5 * density);
        addView(ivMiddle, imgParams);
        tvBottom = new TextView(getContext());
        tvBottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvBottom.setTextColor(Color.parseColor("#333333"));
        addView(tvBottom, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideTopText() {
        // GONE removes the caption's space as well, so the image moves up to the top edge.
        tvTop.setVisibility(GONE);
    }

    public void setBottomText(String text) {
        tvBottom.setText(text);
    }

    /**
     * 中间图片，按地址加载
     */
    public void setMiddleImg(String url, DisplayImageOptions options) {
        // Universal Image Loader needs ImageLoader configured before displayImage is called; the
        // options control placeholders and caching for this load.
        ImageLoader.getInstance().displayImage(url, ivMiddle, options);
    }
}
