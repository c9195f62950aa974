/*
 * Thin wrapper over the Bugly CrashReport library: init registers crash reporting with the
 * application context, an app id and a debug switch, and testJavaCrash triggers a test Java crash.
 */
package com.velvivan.bugly;

import android.app.Activity;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyHelper {

    public static void init(Activity activity, String appId, boolean isDebug) {
        // 第三个参数为SDK调试模式开关
        CrashReport.initCrashReport(activity.getApplicationContext(), appId, isDebug);
    }

    /**
     * Bugly java 端异常 crash 测试
     */
    public static void testJavaCrash() {
        CrashReport.testJavaCrash();
    }
}
