package com.rennonix.gamesdk.util;

import android.os.Build;

/**
 * Facts about the system.
 */
public class SystemHelper {

    public static class Device {

        public static boolean isXiaoMi() {
            return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
        }
    }
}
