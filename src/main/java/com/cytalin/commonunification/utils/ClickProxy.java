/*
 * Throttles a click listener: a click is forwarded only when more than timeInterval milliseconds
 * have passed since the last forwarded one; otherwise the optional IAgain callback runs instead.
 */
package com.cytalin.commonunification.utils;

import android.view.View;

/**
 * 防重复点击：间隔内的重复点击不执行，交给 IAgain 处理
 */
public class ClickProxy implements View.OnClickListener {
    long mLastClickTime = 0;
    long timeInterval;
    private View.OnClickListener onClickListener;

    IAgain iAgain;

    public ClickProxy(long timeInterval, View.OnClickListener onClickListener, IAgain iAgain) {
        this.timeInterval = timeInterval;
        this.onClickListener = onClickListener;
        this.iAgain = iAgain;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Because mLastClickTime starts at 0, the first click always passes. Example with
        // timeInterval 1000: a forwarded click at t, the next at t+400 goes to onAgain, and the
        // next at t+1200 passes. Rejected clicks do not move the timestamp.
        if (currentTime - mLastClickTime > timeInterval) {
            onClickListener.onClick(v);
            // The stamp is taken after the listener returns, so the interval is measured from the
            // end of a slow handler.
            mLastClickTime = System.currentTimeMillis();
        } else {
            if (iAgain != null) {
                iAgain.onAgain();
            }
        }
    }

    public interface IAgain {
        public void onAgain();
    }
}
