/*
 * Single-line text view that measures its text's pixel width for callers that scroll it
 * themselves, and stores a duration they set and read back.
 */
package com.gallelor.android.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯公告：单行文字，滚动由活动按 calculateScrollingLen 的长度移动位置
 */
public class ScrollTextView extends TextView {
	private int rndDuration = 0;

	public ScrollTextView(Context context) {
		super(context);
		setSingleLine(true);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	public void setText(String text) {
		super.setText(text);
	}

	public void setTextSize(int size) {
		super.setTextSize(size);
	}

	/** 文字的像素宽度 */
	public int calculateScrollingLen() {
		Paint paint = getPaint();
		// Uses the current paint, so set the text size first; the width is truncated to whole
		// pixels.
		return (int) paint.measureText(getText().toString());
	}

	public void setRndDuration(int duration) {
		rndDuration = duration;
	}

	public int getRndDuration() {
		return rndDuration;
	}
}
