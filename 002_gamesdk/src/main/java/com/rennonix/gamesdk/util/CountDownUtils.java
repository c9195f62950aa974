/*
 * Counts down from total and reports each tick to a listener. startDownCount posts an immediate
 * message. Each message decrements the count, notifies the listener, and reposts itself after
 * intervalMs until the count reaches zero.
 */
package com.rennonix.gamesdk.util;

import android.os.Handler;
import android.os.Message;

public class CountDownUtils {

    public static final int TOTAL_COUNT = 10;
    private final int UPDATE_CODE = 1;
    private OnUpdateDownCountListener listener;
    /**
     * Built without a Looper argument, so the creating thread must have a Looper, and every tick
     * and listener call runs on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDATE_CODE) {
                dealTimerData();
            }
            return true;
        }
    });

    private int total;
    private int intervalMs = 1000;
    private int currentRemainCount;

    public CountDownUtils(int total, OnUpdateDownCountListener listener) {
        this.total = total;
        this.listener = listener;
    }

    public CountDownUtils(int total, int intervalMs, OnUpdateDownCountListener listener) {
        this(total, listener);
        this.intervalMs = intervalMs;
    }

    /**
     * The first tick comes right after start, so with total 3 the listener sees 2, then 1, then 0
     * with isFinish true; the starting value is never reported.
     */
    private void dealTimerData() {
        currentRemainCount--;
        boolean isFinish = false;
        if (currentRemainCount <= 0) {
            isFinish = true;
        }
        if (listener != null) {
            listener.onUpdateDownCount(currentRemainCount, isFinish);
        }
        if (isFinish) {
            stopDownCount();
        } else {
            mHandler.sendEmptyMessageDelayed(UPDATE_CODE, intervalMs);
        }
    }

    /**
     * Clears any pending tick first so that two chains never run at once. A total of zero or less
     * is replaced by TOTAL_COUNT, which is 10, and stays replaced for later starts.
     */
    public void startDownCount() {
        if (mHandler != null) {
            stopDownCount();
            if (total <= 0) {
                total = TOTAL_COUNT;
            }
            currentRemainCount = total;
            mHandler.sendEmptyMessage(UPDATE_CODE);
        }
    }

    private void stopDownCount() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Clears the listener after stopping, so a later startDownCount still ticks but reports to no
     * one.
     */
    public void onDestroy() {
        stopDownCount();
        listener = null;
    }


    public interface OnUpdateDownCountListener {
        void onUpdateDownCount(int remainCount, boolean isFinish);
    }
}
