// Stand-in for the UVC camera library's com.serenegiant.common.BaseActivity1: an Activity with a worker thread for queueEvent.
package com.serenegiant.common;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

public class BaseActivity1 extends Activity {

    private HandlerThread workerThread;
    private Handler workerHandler;

    /** Runs task on this activity's worker thread after delayMillis (0: as soon as possible). */
    protected final synchronized void queueEvent(Runnable task, long delayMillis) {
        if (workerHandler == null) {
            workerThread = new HandlerThread(getClass().getSimpleName() + "-worker");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
        workerHandler.postDelayed(task, delayMillis);
    }

    @Override
    protected void onDestroy() {
        synchronized (this) {
            if (workerThread != null) {
                workerThread.quitSafely();
                workerThread = null;
                workerHandler = null;
            }
        }
        super.onDestroy();
    }
}
