package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * A plain stand-in for Tencent Bugly's CrashReport (not the real SDK): it reports nothing; it logs
 * the init and throws the test crash.
 */
public class CrashReport {
    private static final String TAG = "CrashReport(stand-in)";

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "init " + appId + " debug=" + isDebug + " for " + context.getPackageName());
    }

    public static void testJavaCrash() {
        throw new RuntimeException("test crash (Bugly stand-in)");
    }
}
