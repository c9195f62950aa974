/*
 * Runs a countdown on a Handler. startDownCount sets the remaining count and sends an immediate
 * message. Each message lowers the count, reports it to the listener and posts again intervalMs
 * later until the count reaches zero. onDestroy cancels pending messages and drops the listener.
 */
package com.rennonix.gamesdk.util;

import android.os.Handler;
import android.os.Message;

public class CountDownWrapper {

    public static final int SMS_CODE_TOTAL_COUNT = 60;
    private int currentRemainCount;
    private int total;
    private int intervalMs = 1000;
    private static final int DEFAULT_TOTAL_COUNT = 30;
    private CountDownWrapper.OnUpdateDownCountListener listener;
    private final int UPDATE_CODE = 1;
    /**
     * Built with the constructing thread's Looper, so every update and listener call happens on
     * that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == UPDATE_CODE) {
                dealTimerData();
            }
            return true;
        }
    });

    public CountDownWrapper(int total, OnUpdateDownCountListener listener) {
        this.total = total;
        this.listener = listener;
    }

    private void dealTimerData() {
        // Example: with total 60, the first report is 59 right after start, and 0 with isLast true
        // comes 59 intervals later.
        currentRemainCount--;
        boolean isLast = currentRemainCount <= 0;
        if (listener != null) {
            listener.onUpdateDownCount(currentRemainCount, isLast);
        }
        if (isLast) {
            stopDownCount();
        } else {
            mHandler.sendEmptyMessageDelayed(UPDATE_CODE, intervalMs);
        }
    }

    public void startDownCount() {
        if (mHandler != null) {
            // Clearing pending messages first keeps a restart from running two tick chains at
            // once.
            stopDownCount();
            // A non-positive total is replaced by 30 and stays stored in the field for later
            // starts.
            if (total <= 0) {
                total = DEFAULT_TOTAL_COUNT;
            }
            this.currentRemainCount = total;
            mHandler.sendEmptyMessage(UPDATE_CODE);
        }
    }

    private void stopDownCount() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onDestroy() {
        stopDownCount();
        listener = null;
    }

    public interface OnUpdateDownCountListener {
        void onUpdateDownCount(int currentCount, boolean isLast);
    }
}
