/*
 * Rejects clicks arriving within 800 ms of the last accepted click, using one static timestamp
 * shared by every caller in the process.
 */
package com.rennonix.gamesdk.container.pictureselector.tools;

public class DoubleUtils {
    private static final long TIME = 800;
    private static long lastClickTime = 0;

    public static boolean isFastDoubleClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        long timeInterval = currentClickTime - lastClickTime;
        if (timeInterval < TIME) {
            flag = true;
        } else {
            // Only accepted clicks move the timestamp, so taps at 0, 500 and 900 ms return false,
            // true, false.
            lastClickTime = currentClickTime;
        }
        return flag;
    }
}
