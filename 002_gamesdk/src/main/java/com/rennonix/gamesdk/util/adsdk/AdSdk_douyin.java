/*
 * Forwards register, login and purchase events to the ByteDance GameReportHelper. The init,
 * launch, exit and lifecycle hooks do nothing.
 */
package com.rennonix.gamesdk.util.adsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.GameReportHelper;
import com.rennonix.gamesdk.util.IAdSdk;

public class AdSdk_douyin implements IAdSdk {
    private static final String TAG = "AdSdk_douyin";
    public static final String ID = "DY";

    @Override
    public void init(Context context) {

    }

    @Override
    public void launchGame() {

    }

    @Override
    public void event_register(String accId) {
        GameReportHelper.onEventRegister(accId,true);
        Log.d(TAG, " register:" + accId);
    }

    @Override
    public void event_login(Long uid) {
        // The uid argument is not passed on; the login is reported with an empty method string and
        // success set to true.
        GameReportHelper.onEventLogin("", true);
        Log.d(TAG, "login");
    }

    @Override
    public void event_pay(String billNo, String money) {
        Log.d(TAG, "event_pay: orderNo:" + billNo + "|fee:" + money);
        // The cast truncates toward zero, so a money of "12.9" is reported as 12. A non-numeric
        // string throws NumberFormatException here, before anything is reported.
        int totalAmount = (int) Double.parseDouble(money);
        GameReportHelper.onEventPurchase("", "",
                "", 1,
                "", "¥", true, totalAmount);
        Log.d(TAG, "下单成功:orderNo:" + billNo + "  fee:" + totalAmount);

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }
}
