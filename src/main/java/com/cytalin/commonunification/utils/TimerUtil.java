/*
 * Runs a listener's work off the main thread and later calls it back on the main thread.
 * startTimerTask starts an AsyncTask whose doInBackground calls executeTask and then sleeps;
 * onPostExecute then calls callBackAfterTask. Because the delay follows the task, the callback
 * arrives roughly the task's duration plus delayMilliseconds after the start.
 */
package com.cytalin.commonunification.utils;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 定时工具类
 */

public final class TimerUtil {

    private android.content.Context mContext;

    public TimerUtil(android.content.Context context) {
        this.mContext = context;

    }

    /**
     * 定时任务处理
     *
     * @param delayMilliseconds 延时时间
     */
    public void startTimerTask(final long delayMilliseconds, final TimerTaskListener
            timerTaskListener) {
        // Started with execute(), so the task runs on AsyncTask's shared serial executor behind
        // any others queued there.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                if (timerTaskListener != null) {
                    timerTaskListener.executeTask();
                }
                // Zero or negative delays skip the sleep; an interrupt ends the wait early and the
                // callback still runs.
                if (delayMilliseconds > 0) {
                    try {
                        Thread.sleep(delayMilliseconds);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void temp) {
                super.onPostExecute(temp);
                if (timerTaskListener != null) {
                    timerTaskListener.callBackAfterTask();
                }
            }

        }.execute();
    }

    public interface TimerTaskListener {
        /**
         * 具体任务
         */
        void executeTask();

        /**
         * 任务执行之后的操作
         */
        void callBackAfterTask();
    }

}
