/*
 * Adapts the Kuaishou TurboAgent monitoring SDK to IAdSdk. init builds a TurboConfig and starts
 * TurboAgent. launch, register and pay map to its activation, registration and payment events, and
 * resume and pause forward the activity's page lifecycle.
 */
package com.rennonix.gamesdk.util.adsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.rennonix.gamesdk.util.IAdSdk;

public class AdSdk_kuaishou implements IAdSdk {
    public static final String ID = "KS";
    private static final String TAG = "AdSdk_kuaishou";



    @Override
    public void init(Context context) {
        Log.d(TAG, "init: ");
        // The app id, name and channel are fixed constants rather than values read from the
        // context.
        TurboConfig config = TurboConfig.TurboConfigBuilder.create(context)
                .setAppId("YOUR_KUAISHOU_APP_ID")
                .setAppName("dthx")
                .setAppChannel("TT")
                .setEnableDebug(true) // 当您需要查看sdk输出的log时打开，可用于本地测试。请在release包关闭。
                .build();
        TurboAgent.init(config);
    }

    @Override
    public void launchGame() {
        Log.d(TAG, "launchGame: ");
        TurboAgent.onAppActive();
    }

    @Override
    public void event_register(String account) {
        Log.d(TAG, "event_register: "+account);
        TurboAgent.onRegister();
    }

    @Override
    public void event_login(Long uid) {
        Log.d(TAG, "event_login: ");

    }

    @Override
    public void event_pay(String billNo, String money) {
        // money is parsed as a decimal amount, so "6.5" is passed as 6.5. A non-numeric string
        // throws NumberFormatException in this log line, before onPay runs.
        Log.d(TAG, "event_pay: "+ Double.parseDouble(money));
        TurboAgent.onPay(Double.parseDouble(money));
    }

    @Override
    public void onExit() {
        Log.d(TAG, "onExit: ");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume: ");
        TurboAgent.onPageResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause: ");
        TurboAgent.onPagePause(activity);
    }
}
