/*
 * Wraps an AdapterView item-click listener so that clicks arriving within timeInterval
 * milliseconds of the last forwarded click are dropped, and notifies iAgain, if set, for each
 * dropped click.
 */
package com.cytalin.commonunification.utils;

import android.view.View;
import android.widget.AdapterView;

public class OnItemClickProxy implements AdapterView.OnItemClickListener {
    long mLastClickTime = 0;
    long timeInterval;
    private AdapterView.OnItemClickListener onItemClickListener;

    IAgain iAgain;

    public OnItemClickProxy(long timeInterval, AdapterView.OnItemClickListener onItemClickListener, IAgain iAgain) {
        this.timeInterval = timeInterval;
        this.onItemClickListener = onItemClickListener;
        this.iAgain = iAgain;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        // The comparison is strict. With timeInterval 500 and a forward at 1000, a click at 1500
        // is dropped and one at 1501 passes. mLastClickTime starts at 0, so the first click
        // passes.
        if (currentTime - mLastClickTime > timeInterval) {
            onItemClickListener.onItemClick(parent, view, position, id);
            // The timestamp is updated only on a forwarded click, so dropped clicks never extend
            // the blocking window.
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
