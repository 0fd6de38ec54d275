// Stand-in for com.github.lzyzsd.jsbridge.BridgeWebViewForScrollView (X5 flavour): a BridgeWebView that takes its full content height inside a ScrollView.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

public class BridgeWebViewForScrollView extends BridgeWebView {

    public BridgeWebViewForScrollView(Context context) {
        super(context);
    }

    public BridgeWebViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // as tall as the page, so the outer ScrollView does the scrolling
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
