/*
 * Reports registration, login, payment and exit to the Reyun Tracking SDK. The init, launch and
 * page lifecycle hooks do nothing.
 */
package com.rennonix.gamesdk.util.adsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.reyun.tracking.sdk.Tracking;
import com.rennonix.gamesdk.util.IAdSdk;

public class AdSdk_reyun implements IAdSdk {
    private static final String TAG = "AdSdk_reyun";
    public static final String ID = "RY";

    @Override
    public void init(Context context) {

    }

    @Override
    public void launchGame() {

    }

    @Override
    public void event_register(String accId) {
        // Registration and login both identify the user by Tracking's device id, so the accId and
        // uid arguments are not passed on.
        Tracking.setRegisterWithAccountID(Tracking.getDeviceId());
        Log.d(TAG, "event_register: ");
    }

    @Override
    public void event_login(Long uid) {
        Tracking.setLoginSuccessBusiness(Tracking.getDeviceId());
        Log.d(TAG, "event_login: ");
    }

    @Override
    public void event_pay(String billNo, String money) {
        // money is parsed as a float in CNY, so "30" becomes 30.0. A non-numeric string throws
        // NumberFormatException before setPayment runs.
        Log.d(TAG, "event_pay: orderNo:" + billNo + "|fee:" + Float.parseFloat(money));
        Tracking.setPayment(billNo, "", "CNY", Float.parseFloat(money));
    }

    @Override
    public void onExit() {
        Tracking.exitSdk();
        Log.d(TAG, "exit");
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }
}
