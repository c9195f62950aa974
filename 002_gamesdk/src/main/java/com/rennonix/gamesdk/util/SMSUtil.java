/*
 * Static helpers for sending text messages: one reports whether the SEND_SMS permission is
 * granted, one reports whether the SIM card is ready, and one sends a message. They share no
 * state, and sendSMS does not run either check itself.
 */
package com.rennonix.gamesdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.rennonix.gamesdk.outer.util.Log;

import java.util.ArrayList;

public class SMSUtil {

    private static final String TAG = "TTSDK:SMSUtil";

    /**
     * 检测是否有SEND_SMS权限
     */
    public static boolean checkSMSPermission(Context context) {
        Log.d(TAG, "checkSMSPermission");
        // A result other than PERMISSION_GRANTED or PERMISSION_DENIED falls through to the final
        // false.
        int permissionCheck = ActivityCompat.checkSelfPermission(context,Manifest.permission.SEND_SMS);
        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            Log.d(TAG, "没有发短信权限");
            return false;
        } else if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "有发短信的权限");
            return true;
        }

        return false;
    }

    /**
     * 检查SIM卡
     */
    public static boolean checkSIMState(Context context) {
        Log.d(TAG, "checkSIMState");
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY returns true; every other state, including ones not listed here,
        // returns false.
        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                Log.d(TAG, "未知状态");
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                Log.d(TAG, "无卡");
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                Log.d(TAG, "需要PIN解锁");
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                Log.d(TAG, "需要PUK解锁");
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                Log.d(TAG, "需要NetworkPIN解锁");
                break;
            case TelephonyManager.SIM_STATE_READY:
                Log.d(TAG, "良好");
                return true;
            default:
                break;
        }

        return false;
    }

    /**
     * 发送短信
     */
    public static void sendSMS(String phoneNumber, String smsMsg) {
        Log.d(TAG, "sendSMS");
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits text too long for one SMS into segments, and each segment goes out
        // as its own message through the default service center, with no sent or delivery intents,
        // so no result comes back here.
        ArrayList<String> parts = smsManager.divideMessage(smsMsg);
        for (String msg : parts) {
            smsManager.sendTextMessage(phoneNumber, null, msg, null, null);
            Log.d(TAG, "sendSMS: " + msg);
        }
    }
}
